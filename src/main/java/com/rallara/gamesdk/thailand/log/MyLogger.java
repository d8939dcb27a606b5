package com.rallara.gamesdk.thailand.log;

import android.util.Log;

import com.rallara.gamesdk.thailand.global.SDKContants;

/**
 * SDK logger. Lines go to android.util.Log only while SDKContants.ISDEBUG is true, which init
 * sets from its log flag.
 */
public class MyLogger {

    private static final String TAG = "lcz";

    private static MyLogger lczLogger;

    private MyLogger() {
    }

    public static synchronized MyLogger lczLog() {
        if (lczLogger == null) {
            lczLogger = new MyLogger();
        }
        return lczLogger;
    }

    /**
     * Logs the message with the calling class and method in front of it, e.g.
     * "[FLGameSDKManager.mInit] deviceId:0".
     */
    public void i(Object message) {
        if (SDKContants.ISDEBUG) {
            Log.i(TAG, getCaller() + String.valueOf(message));
        }
    }

    private String getCaller() {
        StackTraceElement[] sts = Thread.currentThread().getStackTrace();
        for (StackTraceElement st : sts) {
            if (st.isNativeMethod() || st.getClassName().equals(Thread.class.getName())
                    || st.getClassName().equals(MyLogger.class.getName())) {
                continue;
            }
            String className = st.getClassName();
            return "[" + className.substring(className.lastIndexOf('.') + 1) + "." + st.getMethodName() + "] ";
        }
        return "";
    }
}
