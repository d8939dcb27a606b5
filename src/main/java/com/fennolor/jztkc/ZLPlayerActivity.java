/*
 * Hosts the Unity player and wires crash reporting, BI logging, voice, immersive mode and the
 * CInterface SDK bridge into the activity. CInterface is told of each lifecycle step from onCreate
 * to onDestroy, and of new intents, after the superclass call. onCreate picks log endpoints by
 * package name, reports channel ids, and logs activation and startup-end step codes. Key, touch
 * and generic motion input is swallowed until InitFinish sets bEnableInput. Camera and album
 * results become onGetImage actions for CInterface, and then every activity result is forwarded to
 * CInterface as well.
 */
package com.fennolor.jztkc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.unity3d.player.UnityPlayerActivity;
import com.fennolor.ZLUtility.ZLUtility;
import com.fennolor.nx.bilogutil.NXBiLogUtil;
import com.fennolor.photoutil.ImageFilePath;
import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.bilog.UploadLogLib.UploadLog;
import com.fennolor.sdk.photo.ZLPhotoUtils;
import com.fennolor.utils.ImmersiveModeUtil;

import java.io.File;
import java.util.HashMap;

public class ZLPlayerActivity extends UnityPlayerActivity {

    static {
        // Loaded once when the class is initialised, before any instance method runs.
        System.loadLibrary("AzureMobile");
    }

    private static final String BILOG_TW_URL = "http://log-tw.example/clientBiLog";
    private static final String BILOG_TW_URL_BAK = "http://203.0.113.10/clientBiLog";
    private static final String BILOG_URL = "http://log.example/clientBiLog";
    private static final String BILOG_URL_BAK = "http://203.0.113.11/clientBiLog";
    private static final String BILOG_GAME_ID = "213";
    private static final String BILOG_MODULE_NAME = "jz_bilogs";

    private static final String TW_BUNDLE_ID = "com.szn.jz";
    private static final String HK_BUNDLE_ID = "hk.com.szn.jz";

    private static final String BILOG_STEPCODE_DEVICEACTIVE_AFTER_SDK_INIT       = "1";

    private static final String BILOG_STEPCODE_LBS_INIT_START = "20701";
    private static final String BILOG_STEPCODE_LBS_INIT_END = "20702";
    private static final String BILOG_STEPCODE_GVOICE_INIT_END = "20703";
    private static final String BILOG_STEPCODE_ONCREATE_END = "20704";

    public static String CaptureImageFilePath = "";

    /**
     * Cleared at the start of onCreate and set only by InitFinish. While it is false, every input
     * override below returns true, so the event counts as handled and never reaches the
     * superclass.
     */
    protected boolean bEnableInput = false;
    /**
     * Gates both ImmersiveModeUtil.start in onCreate and its re-application in onResume.
     */
    protected boolean bUseImmersiveMode = true;

    public static boolean bWaitingFuncRet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset before super.onCreate, so input arriving while the player starts is dropped.
        bEnableInput = false;
        super.onCreate(savedInstanceState);
        initDataDirectory();

        // The crash handler installed next records the current default handler as it is
        // constructed, so it can pass crashes on to whatever handled them before.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(getPackageName()); //设置渠道
        //捕获未处理异常
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(this));
        // Any package other than the two listed bundle ids gets Bugly crash reporting and the main
        // log endpoints; those two skip Bugly and log to the TW endpoints, each with a second URL.
        if (!getPackageName().equals(TW_BUNDLE_ID) && !getPackageName().equals(HK_BUNDLE_ID)) {
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
            CrashReport.putUserData(this, "Mac", UploadLog.getInstance().getMacAddress());
            NXBiLogUtil.bilogInit(this, BILOG_URL, BILOG_URL_BAK, BILOG_GAME_ID);
        } else {
            NXBiLogUtil.bilogInit(this, BILOG_TW_URL, BILOG_TW_URL_BAK, BILOG_GAME_ID);
        }
        NXBiLogUtil.NotifyModuleName(BILOG_MODULE_NAME);

        // The constructed instance is not kept here; the rest of the class reaches the bridge
        // through static CInterface calls and CInterface.currentCInterface.
        new CInterface(this);

        CInterface.init(111,"123");
        CInterface.onCreate(savedInstanceState);

        // Every event name gets null back, and the caputureImage branch does nothing.
        CInterface.setSdkEventCallBack(new CInterface.CISdkEventCallBack() {

            @SuppressWarnings("unused")
            @Override
            public Object onSdkEvent(String name, HashMap<String, Object> param) {

                if(name.equals("caputureImage")) {

                }

                return null;
            }
        });

        GCloudVoiceEngine.getInstance().init(getApplicationContext(), this);
        if (bUseImmersiveMode) {
            ImmersiveModeUtil.start(this);
        }

        try {		//上报支持的渠道
            int channelId , platType;
            // getChannelId packs two values: for 1234, platType is 1234 % 10 = 4 and the channel
            // is 1234 / 10 = 123. A non-numeric reply makes parseInt throw, which also skips the
            // sub-channel report, and onCreate carries on.
            channelId = Integer.parseInt(
                    CInterface.currentCInterface.action("getChannelId", new HashMap<>()));
            platType = channelId % 10;//平台
            NXBiLogUtil.NotifyPlatTypeAndChannel(platType, channelId / 10);

            //上报子渠道ID
            int sub_channel_id;
            sub_channel_id = Integer.parseInt(
                    CInterface.currentCInterface.action("getSubChannelID", new HashMap<>()));
            NXBiLogUtil.NotifySubChannelID(sub_channel_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 激活
        NXBiLogUtil.logByCodeWithDeviceactive(BILOG_STEPCODE_DEVICEACTIVE_AFTER_SDK_INIT, "", "");

        // Logged last, after the activation step code, to mark the end of onCreate.
        NXBiLogUtil.logByCode(BILOG_STEPCODE_ONCREATE_END,"", "");
    }
    //捕获未处理异常处理内部类
    public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler{
        private Context context;
        // The handler in place before this one (crash reporting, the system's), told after the print.
        private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        public UncaughtExceptionHandler(Context context) {
            this.context = context;
        }
        /**
         * Prints the throwable and its stack trace, then hands it to the earlier default handler
         * so that handler still runs; with none recorded, the method just returns.
         */
        public void uncaughtException(Thread thread, Throwable ex)
        {
            System.out.println("Exception caught by ZLPlayerActivity");
            System.out.println("ZLPlayerActivity:" + ex.toString());
            ex.printStackTrace();
            if (previous != null) {
                previous.uncaughtException(thread, ex);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        CInterface.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CInterface.onRestart();

    }


    @Override
    protected void onResume() {
        super.onResume();
        CInterface.onResume();
        if (bUseImmersiveMode) {
            ImmersiveModeUtil.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        CInterface.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CInterface.onStop();
    }


    @Override
    protected void onDestroy() {
        // setMyExceptionHandler runs before the superclass and CInterface teardown, and
        // restoreDefaultExceptionHandler runs after both, bracketing them.
        ZLUtility.setMyExceptionHandler();

        super.onDestroy();
        CInterface.onDestroy();

        ZLUtility.restoreDefaultExceptionHandler();
    }

    @Override
    protected void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
        // Only the camera and album request codes are handled here; every request code, these
        // included, is then passed to CInterface.onActivityResult.
        switch (requestCode) {
            case ZLPhotoUtils.GETIAMGE_WITH_CAMERA: {

                // A result other than RESULT_OK or RESULT_CANCELED sends no onGetImage but still resets
                // the photo state.
                if (resultCode == RESULT_OK) {
                    // This request reads the image from ZLPhotoUtils; GETIAMGE_WITH_ALBUM reads it from
                    // the returned intent instead.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception, such as one from resolving the path, is printed, and
                            // no onGetImage is sent.
                            try {

                                Uri selectedImage = ZLPhotoUtils.getInstance().getImageUri();
                                String path = ImageFilePath.getPath(ZLPlayerActivity.this, selectedImage);
                                HashMap<String, String> map = new HashMap<String, String>();
                                // result "0" with the resolved path means success; cancel sends
                                // "1" with the literal localpath "failed".
                                map.put("result", "0");
                                map.put("localpath", path);
                                CInterface.currentCInterface.onAction("onGetImage", map);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (resultCode == RESULT_CANCELED) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("result", "1");
                    map.put("localpath", "failed");
                    CInterface.currentCInterface.onAction("onGetImage", map);
                }
           	    ZLPhotoUtils.getInstance().reSetGetImage();
            }
            break;

            case ZLPhotoUtils.GETIAMGE_WITH_ALBUM: {
                if (resultCode == RESULT_OK) {
                    try {

                        // A null data intent makes this throw; the catch below prints it, so no
                        // onGetImage is sent.
                        Uri selectedImage = data.getData();
                        String path = ImageFilePath.getPath(ZLPlayerActivity.this, selectedImage);
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("result", "0");
                        map.put("localpath", path);
                        CInterface.currentCInterface.onAction("onGetImage", map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (resultCode == RESULT_CANCELED) {

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("result", "1");
                    map.put("localpath", "failed");
                    CInterface.currentCInterface.onAction("onGetImage", map);
                }
                // Runs for every result code of this request, as in the camera case.
                ZLPhotoUtils.getInstance().reSetGetImage();

            }
            break;
        }



        CInterface.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CInterface.onNewIntent(intent);
    }

    /**
     * An empty hook: onTrimMemory passes its level here and onLowMemory calls it with a fixed 80.
     * It is protected, so a subclass can override it.
     */
    protected void _onLowMemory(int level){

    }

    public void onTrimMemory(int level) {
        _onLowMemory(level);
    }

    @Override
    public void onLowMemory() {
        _onLowMemory(80);
    }

    /**
     * Lets input through; only onCreate clears the flag again.
     */
    public void InitFinish(){
        bEnableInput = true;
    }

    /**
     * Stores the path as the capture result and clears the wait flag.
     */
    public void CancelWaitingFunc(String defaultPath)
    {
        CaptureImageFilePath = defaultPath;
        bWaitingFuncRet = false;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(!bEnableInput) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if(!bEnableInput) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(!bEnableInput) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!bEnableInput) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent (MotionEvent event) {
        if(!bEnableInput) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        if(!bEnableInput) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private void initDataDirectory() {
        try {
            // getExternalFilesDir returns null when shared storage isn't available; the result is
            // only logged, not stored.
            File sdcard = getExternalFilesDir(null);
            if (sdcard != null) {
                Log.d("JoyStick", "external path:" + sdcard.getAbsolutePath());
            } else {
                Log.d("JoyStick", "external path init failed: get directory is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("JoyStick", "external path init failed: get directory exception");
        }
    }
}
