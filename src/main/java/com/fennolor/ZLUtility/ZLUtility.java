package com.fennolor.ZLUtility;

import android.app.Activity;

import com.fennolor.game.utils.share.ShareUtil;

import java.util.List;
import java.util.Map;

public class ZLUtility {

    private static Thread.UncaughtExceptionHandler defaultExceptionHandler = null;
    private static boolean myExceptionHandlerSet = false;

    /**
     * Until restoreDefaultExceptionHandler, an uncaught exception is printed and dropped instead
     * of reaching the handler that was in place.
     */
    public static synchronized void setMyExceptionHandler() {
        if (myExceptionHandlerSet) {
            return;
        }
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                System.out.println("Exception caught by ZLUtility: " + ex.toString());
                ex.printStackTrace();
            }
        });
        myExceptionHandlerSet = true;
    }

    /**
     * Puts back the handler setMyExceptionHandler replaced.
     */
    public static synchronized void restoreDefaultExceptionHandler() {
        if (!myExceptionHandlerSet) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
        defaultExceptionHandler = null;
        myExceptionHandlerSet = false;
    }

    /**
     * Shares through ShareUtil.shareWithType (see there for the params, platform names and type
     * list); the outcome is printed by ShareCallBack.
     */
    public static void share(Activity activity, Map<String, String> shareParams, String platformType,
            List<Integer> shareTypeList) {
        ShareUtil.getInstance().shareWithType(activity, shareParams, platformType, shareTypeList,
                new ShareCallBack());
    }
}
