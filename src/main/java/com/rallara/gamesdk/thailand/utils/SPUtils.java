package com.rallara.gamesdk.thailand.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, by name (see SPConstants). Writes are applied at once in memory and
 * saved to disk in the background.
 */
public class SPUtils {

    private SharedPreferences sp;

    public SPUtils(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * Removes every key in this file.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
