/*
 * Receives Firebase data messages and, for entries keyed "elva", stores the message body per uid
 * in AihelpDao, then hands the uid to a main-thread Handler. The handler reads flags from the
 * AIHELP_MESSAGE, USERINFO and GUEST_USERINFO preference files to decide whether to show a
 * "haveMessage" toast, show the toolbar and refresh ServiceCenter. The "serviceopen" flag is
 * shared by both steps: onMessageReceived stores nothing while it is "open", and the handler shows
 * the toast only while it is "close". A separate builder posts a system notification from a
 * message's notification title and body.
 */
package com.rallara.gamesdk.thailand.firebase;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.rallara.gamesdk.thailand.bean.UserInfo;
import com.rallara.gamesdk.thailand.db.AihelpDao;
import com.rallara.gamesdk.thailand.global.SPConstants;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.utils.FlViewToastUtils;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.utils.UserInfoUtil;
import com.rallara.gamesdk.thailand.view.activity.center.ServiceCenter;
import com.rallara.gamesdk.thailand.view.toolbar.FlToolBarControler;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Bound to the main looper so the toast, toolbar and service refresh run on the UI thread,
     * because Firebase calls onMessageReceived on a background thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String aihelp_uid = (String) msg.obj;
                    SPUtils mSpUtils = new SPUtils(MyFirebaseMessagingService.this, SPConstants.AIHELP_MESSAGE);
                    // smartAihelp defaults to 1 when unset, so the reaction runs unless another
                    // value has been stored under that key.
                    int smartAihelp = mSpUtils.getInt("smartAihelp", 1);
                    if (1 == smartAihelp) {
                        String loginStatus_guest = new SPUtils(MyFirebaseMessagingService.this, SPConstants.GUEST_USERINFO).getString("loginStatus", "logout");
                        String loginStatus = new SPUtils(MyFirebaseMessagingService.this, SPConstants.USERINFO).getString("loginStatus", "logout");
                        // Both the guest and the regular login state must be "logout", which is
                        // also their default when unset; in that case the toast is shown without
                        // checking the uid.
                        if ("logout".equals(loginStatus_guest) && "logout".equals(loginStatus)) {
                            FlViewToastUtils.show(MyFirebaseMessagingService.this, LanguageFactory.getLanguage().get("haveMessage"), 3);
                        } else {
                            UserInfo currentUserInfo = UserInfoUtil.getCurrentUserInfo(MyFirebaseMessagingService.this);
                            // When someone is logged in, only a message addressed to the current
                            // user's id triggers a reaction; messages for other uids stay stored
                            // but are ignored here.
                            if (currentUserInfo.getUserId().equals(aihelp_uid)) {
                                String serviceStatus = mSpUtils.getString("serviceopen", "close");
                                MyLogger.lczLog().i("客服界面打开状态" + serviceStatus);
                                // The toast and toolbar appear only while the service screen is
                                // closed, but the refresh below runs in both cases.
                                if ("close".equals(serviceStatus)) {
                                    FlViewToastUtils.show(MyFirebaseMessagingService.this, LanguageFactory.getLanguage().get("haveMessage"), 3);
                                    FlToolBarControler.show();
                                }
                                ServiceCenter.refrushService(MyFirebaseMessagingService.this);
                            }
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every data key is logged, but only the "elva" key acts; it reads "uid" and "body" from
        // the same map.
        Map<String, String> map = remoteMessage.getData();
        for (String key : map.keySet()) {
            Object value = map.get(key);
            MyLogger.lczLog().i("Key: " + key + " Value: " + value);
            // AIHelp messages are stored only while the service screen is not open
            if ("elva".equals(key)) {
                String serviceStatus = new SPUtils(this, SPConstants.AIHELP_MESSAGE).getString("serviceopen", "close");
                if (!"open".equals(serviceStatus)) {
                    String aihelp_uid = map.get("uid");
                    AihelpDao aihelpDao = new AihelpDao(this);
                    // Keeps one row per uid: an existing row gets the new body, otherwise a new
                    // row is added.
                    if (aihelpDao.containsMe(aihelp_uid)) {
                        aihelpDao.updateByUserId(aihelp_uid, map.get("body"));
                    } else {
                        aihelpDao.add(aihelp_uid, map.get("body"));
                    }
                    // what = 1 matches the handler's only case; any other value would be dropped.
                    sendHandlerMessage(1, aihelp_uid);
                }
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * obtainMessage reuses a pooled Message; what selects the handler case, and obj carries the uid.
     */
    public void sendHandlerMessage(int what, Object uid) {
        Message msg = mHandler.obtainMessage();
        msg.what = what;
        msg.obj = uid;
        mHandler.sendMessage(msg);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        // Uses channel id "1"; getNotification() must be non-null because its title and body are
        // read below.
        String channelId = "1";

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(remoteMessage.getNotification().getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(null);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The current time truncated to int serves as the notification id, so successive
        // notifications usually get different ids and do not replace each other.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }
}
