package com.rallara.gamesdk.thailand.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * System toasts; call on the UI thread (UIThreadToastUtil posts there first).
 */
public class ToastUtil {

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
