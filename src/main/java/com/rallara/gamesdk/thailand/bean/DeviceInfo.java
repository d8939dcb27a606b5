package com.rallara.gamesdk.thailand.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.rallara.gamesdk.thailand.listener.FLOnGetIdfaLisener;
import com.rallara.gamesdk.thailand.log.MyLogger;

/**
 * 设备信息
 */
public class DeviceInfo {

    /**
     * Set by initGaid; "" until it has finished.
     */
    private static String gaid = "";

    /**
     * Looks up the advertising id on a background thread, then calls listener.onFinished on that
     * thread. There is no advertising service in this app, so the device's own id
     * (Settings.Secure.ANDROID_ID) stands in for it; "" when the device has none.
     */
    public static void initGaid(final Context context, final FLOnGetIdfaLisener listener) {
        new Thread() {
            @Override
            public void run() {
                String id = null;
                try {
                    id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gaid = id == null ? "" : id;
                MyLogger.lczLog().i("gaid:" + gaid);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }.start();
    }

    public static String getGaid() {
        return gaid;
    }

    /**
     * "wifi" on Wi-Fi; on other networks the APN name (extra info) or the type name; "" with no
     * active network. Never null.
     */
    public static String getApn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "";
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return "";
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = networkInfo.getExtraInfo();
        if (apn == null || apn.length() == 0) {
            apn = networkInfo.getTypeName();
        }
        return apn == null ? "" : apn;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatformModel() {
        return Build.MODEL;
    }
}
