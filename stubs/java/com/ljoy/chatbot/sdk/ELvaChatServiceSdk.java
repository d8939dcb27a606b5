// Stand-in for the customer-support chat SDK (com.ljoy.chatbot.sdk.ELvaChatServiceSdk): no chat
// server here. init keeps the app key, domain and app id it is given, setSDKLanguage the chat
// language, and registerDeviceToken the push token (refused before init, as the SDK needs its
// app to register a device).
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

public class ELvaChatServiceSdk {

    private static final String TAG = "ELvaChatServiceSdk";

    private static String appKey;
    private static String domain;
    private static String appId;
    private static String language;
    private static String deviceToken;

    public static synchronized void init(Activity activity, String key, String domainName, String id) {
        appKey = key;
        domain = domainName;
        appId = id;
        Log.i(TAG, "init " + id + "@" + domainName + " for " + activity.getPackageName());
    }

    public static synchronized void setSDKLanguage(String sdkLanguage) {
        language = sdkLanguage;
    }

    /**
     * Keeps the token for this device; isVip marks nothing here. Ignored before init.
     */
    public static synchronized void registerDeviceToken(String token, boolean isVip) {
        if (appId == null) {
            Log.w(TAG, "registerDeviceToken before init, ignored");
            return;
        }
        deviceToken = token;
    }

    /**
     * Test hook: the app id given to init, null before it.
     */
    public static synchronized String getAppId() {
        return appId;
    }

    /**
     * Test hook: the registered push token, null if none.
     */
    public static synchronized String getDeviceToken() {
        return deviceToken;
    }
}
