package com.rallara.gamesdk.thailand.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Toasts that can be asked for from any thread: the toast is posted to the main thread.
 */
public class UIThreadToastUtil {

    public static void showShort(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showShort(context, text);
            }
        });
    }

    public static void showLong(final Context context, final String text) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLong(context, text);
            }
        });
    }
}
