package com.rallara.gamesdk.thailand.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts that stay for a given time: the toast is cancelled when the time is up. Call on the UI
 * thread; any Context works, e.g. the messaging service.
 */
public class FlViewToastUtils {

    /**
     * Near the top of the screen for the given number of seconds, e.g. the welcome text after
     * login.
     */
    public static void show(Context context, String text, int seconds) {
        showFor(context, text, seconds * 1000L, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * In the middle of the screen for the given number of milliseconds.
     */
    public static void showCenter(Context context, String text, int millis) {
        showFor(context, text, millis, Gravity.CENTER);
    }

    private static void showFor(Context context, String text, long millis, int gravity) {
        // A toast can only be short (2 s) or long (3.5 s); the cancel below ends it sooner.
        final Toast toast = Toast.makeText(context, text, millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, gravity == Gravity.CENTER ? 0 : 100);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, millis);
    }
}
