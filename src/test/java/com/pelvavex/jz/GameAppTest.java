/*
 * Covers what happens from app launch onward: the splash notice, how it leads into the game
 * activity, and the SDK setup the game activity triggers. Every test starts from a fresh state, so
 * no device id is stored at the start. The activation tests launch twice and reset
 * FLGameSDKManager's static instance between launches so that init runs again. StandInServer's
 * request and BI counts show what each launch sent.
 */
package com.pelvavex.jz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.fennolor.jztkc.ZLPlayerActivity;
import com.fennolor.unisdk.FLTHConfigReader;
import com.fennolor.unisdk.activity.UniSplashActivity;
import com.fennolor.sdk.bilog.UploadLogLib.UploadLog;
import com.google.firebase.FirebaseApp;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.rallara.gamesdk.thailand.FLGameSDKManager;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Launch, the game activity and the SDK init. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    /**
     * No launch happens here, so each test picks the splash, launch or start path it needs.
     */
    @Before
    public void setUp() {
        AppHarness.freshStart();
    }

    @Test
    public void splashShowsNoticeOnFirstRunOnlyAndEntersTheGame() {
        // setup runs the activity through create, start and resume; the notice shows and nothing
        // starts until it is accepted.
        ActivityController<UniSplashActivity> first = Robolectric.buildActivity(UniSplashActivity.class).setup();
        AppHarness.idle();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertNull(shadowOf(first.get()).getNextStartedActivity());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        // The game is started by action only; resolving the intent through the package manager
        // shows that it reaches ZLPlayerActivity.
        Intent next = shadowOf(first.get()).getNextStartedActivity();
        assertEquals("fennolor.intent.action.MAIN", next.getAction());
        assertEquals(ZLPlayerActivity.class.getName(),
                AppHarness.context().getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(first.get().isFinishing());

        // On the second run the latest dialog is still the first notice, so no new one was shown,
        // and the game starts at once.
        ActivityController<UniSplashActivity> second = Robolectric.buildActivity(UniSplashActivity.class).setup();
        AppHarness.idle();
        assertEquals(notice, ShadowAlertDialog.getLatestDialog());
        assertEquals("fennolor.intent.action.MAIN", shadowOf(second.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void backOnTheNoticeAlsoEntersTheGame() {
        ActivityController<UniSplashActivity> splash = Robolectric.buildActivity(UniSplashActivity.class).setup();
        AppHarness.idle();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The back key on the notice also starts the game and dismisses the dialog.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("fennolor.intent.action.MAIN", shadowOf(splash.get()).getNextStartedActivity().getAction());
        assertFalse(notice.isShowing());
    }

    @Test
    public void launchInitialisesTheSdkAndLogsToTheBiEndpoint() throws Exception {
        ActivityController<ZLPlayerActivity> game = AppHarness.launch();

        assertNotNull(FirebaseApp.getInstance());
        assertEquals("10001", FLTHConfigReader.CHANNEL_APPID);
        assertEquals("0", new JSONObject(AppHarness.lastGameMessage("init")).getString("result"));
        int deviceId = new SPUtils(AppHarness.context(), "fl_deviceInfo").getInt("deviceId", 0);
        assertTrue(deviceId > 0);
        // Waits for each listed BI code to reach StandInServer; the order in which they arrive is
        // not checked.
        for (String code : new String[] {"1", "20704", "20110", "20130", "20120"}) {
            AppHarness.waitFor(() -> StandInServer.biCount(code) > 0);
        }
        String bi = StandInServer.biLogs().get(StandInServer.biLogs().size() - 1);
        assertTrue(bi, bi.contains("\"platType\":3") && bi.contains("\"channel\":68"));

        ZLPlayerActivity activity = game.get();
        // SDK clients set up at launch: the chat service's app id and device token, the crash
        // reporter's "Mac" user data taken from UploadLog, and the voice engine bound to the game
        // activity.
        assertEquals("standin_aihelp_app", ELvaChatServiceSdk.getAppId());
        assertNotNull(ELvaChatServiceSdk.getDeviceToken());
        assertEquals(UploadLog.getInstance().getMacAddress(), CrashReport.getUserData("Mac"));
        assertEquals(activity, GCloudVoiceEngine.getInstance().getActivity());

        // Input is dropped until the engine reports InitFinish.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        // Before InitFinish, dispatch returns true for both the touch and the key, so they stop
        // there. Afterwards the unhandled A key passes on and returns false.
        assertTrue(activity.dispatchTouchEvent(touch));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        activity.InitFinish();
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

        // A second start keeps the stored device id and does not activate again.
        assertEquals(1, StandInServer.requestCount("/device/active"));
        game.pause().stop().destroy();
        // Clearing the static instance makes the next launch build a new manager and run init
        // again.
        AppHarness.setStatic(FLGameSDKManager.class, "instance", null);
        AppHarness.launch();
        // A second "20120" BI log shows that the second start finished its logging before the
        // stored id and the request count are checked.
        AppHarness.waitFor(() -> AppHarness.lastGameMessage("init") != null && StandInServer.biCount("20120") == 2);
        assertEquals(deviceId, new SPUtils(AppHarness.context(), "fl_deviceInfo").getInt("deviceId", 0));
        assertEquals(1, StandInServer.requestCount("/device/active"));
    }

    @Test
    public void refusedActivationIsAskedAgainAtTheNextStart() throws Exception {
        // The first activation request is answered with HTTP 500.
        StandInServer.failNext("/device/active", 500);
        ActivityController<ZLPlayerActivity> game = AppHarness.start();
        AppHarness.waitFor(() -> LanguageFactory.getLanguage().get("net_exception").equals(ShadowToast.getTextOfLatestToast()));
        // A refused activation stores no device id, yet init still reports result "0" to the game.
        assertEquals(0, new SPUtils(AppHarness.context(), "fl_deviceInfo").getInt("deviceId", 0));
        assertEquals("0", new JSONObject(AppHarness.lastGameMessage("init")).getString("result"));

        game.pause().stop().destroy();
        AppHarness.setStatic(FLGameSDKManager.class, "instance", null);
        AppHarness.launch();
        // With no stored id, the second launch asks for activation again, which makes two
        // requests.
        assertEquals(2, StandInServer.requestCount("/device/active"));
    }
}
