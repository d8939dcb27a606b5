package com.pelvavex.jz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.fennolor.jztkc.ZLPlayerActivity;
import com.fennolor.unisdk.activity.UniSplashActivity;
import com.rallara.gamesdk.thailand.FLGameSDKManager;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.view.dialog.LoadingDialog;
import com.rallara.gamesdk.thailand.view.toolbar.FlToolBarControler;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * Starts the app as a phone does: the application, UniSplashActivity (first-run notice answered
 * with OK), then the activity its intent reaches, ZLPlayerActivity, whose onCreate runs the SDK
 * init through CInterface. The stand-in server answers at the flsdk.server setting.
 */
public final class AppHarness {

    private AppHarness() {
    }

    /** Starts the stand-in server with empty state and forgets the SDK singletons of an earlier test. */
    public static void freshStart() {
        StandInServer.start();
        StandInServer.reset();
        UnityPlayer.clearSentMessages();
        setStatic(FLGameSDKManager.class, "instance", null);
        setStatic(FlToolBarControler.class, "context", null);
        FlToolBarControler.flToolBar = null;
        LoadingDialog.loadingDialog = null;
    }

    /** Runs the launcher and returns the game activity it reaches, with the SDK init finished. */
    public static ActivityController<ZLPlayerActivity> launch() {
        ActivityController<ZLPlayerActivity> game = start();
        waitFor(() -> new SPUtils(context(), "fl_deviceInfo").getInt("deviceId", 0) != 0);
        return game;
    }

    /** Runs the launcher and returns the game activity it reaches, without waiting for the SDK init. */
    public static ActivityController<ZLPlayerActivity> start() {
        ActivityController<UniSplashActivity> splash = Robolectric.buildActivity(UniSplashActivity.class).setup();
        idle();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (notice != null && notice.isShowing()) {
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        return Robolectric.buildActivity(ZLPlayerActivity.class, next).setup();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (work from OkHttp threads lands there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last message the engine stand-in received for the given CInterface result, or null. */
    public static String lastGameMessage(String name) {
        String found = null;
        for (String[] m : UnityPlayer.getSentMessages()) {
            if (m[1].equals(name)) {
                found = m[2];
            }
        }
        return found;
    }

    /** The first shown view of the type passing the test, newest window first (dialogs over the game); null if none. */
    public static <T extends View> T shown(Class<T> type, Predicate<T> test) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            T found = find(windows.getRootView(names[i]), type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first visible view of the type passing the test under root, depth first; null if none. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
