// Stand-in for the crash reporting SDK (com.tencent.bugly.crashreport.CrashReport): no report is
// sent anywhere. initCrashReport records the debug flag, putUserData keeps the
// key/value pairs a report would carry, and UserStrategy holds the channel it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {

    private static final String TAG = "CrashReport";

    private static boolean debug;
    private static final Map<String, String> userData = new HashMap<>();

    public static class UserStrategy {

        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    public static synchronized void initCrashReport(Context context, String crashAppId, boolean isDebug) {
        debug = isDebug;
        Log.i(TAG, "crash reporting initialised for " + crashAppId + " in " + context.getPackageName());
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
        if (debug) {
            Log.d(TAG, "user data " + key + "=" + value);
        }
    }

    /**
     * Test hook: the value put for key, null if none.
     */
    public static synchronized String getUserData(String key) {
        return userData.get(key);
    }
}
