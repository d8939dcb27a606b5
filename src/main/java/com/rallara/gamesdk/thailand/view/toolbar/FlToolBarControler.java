/*
 * Keeps at most one floating ball on screen, held in static state. The three-argument show saves
 * its context, place and listener, then builds a new FlToolBar after discarding any old one. The
 * no-argument show rebuilds from those saved values. Both show methods do nothing while the
 * "fl_userInfo" preference "forceHideBall" equals "true". onResume and onPause pass through to the
 * current ball, and onDestroy removes it and clears the saved context.
 */
package com.rallara.gamesdk.thailand.view.toolbar;

import android.content.Context;

import com.rallara.gamesdk.thailand.listener.FLAccountListener;
import com.rallara.gamesdk.thailand.utils.SPUtils;

/*
浮球管理类
 */
public class FlToolBarControler {
    /**
     * Saved by the three-argument show so the no-argument show can rebuild the ball with the same
     * arguments.
     */
    private static Context context;
    private static int place;
    private static FLAccountListener flAccountListener;
    public static FlToolBar flToolBar;

    //显示浮球，除非已被强制隐藏
    @SuppressWarnings("static-access")
    public static void show(Context context, int place, FLAccountListener accountListener) {
        // A missing key reads as "false", so only the exact string "true" blocks the ball.
        String forceHideBall = new SPUtils(context, "fl_userInfo").getString("forceHideBall", "false");
        if (!"true".equals(forceHideBall)) {
            FlToolBarControler.context = context;
            FlToolBarControler.place = place;
            FlToolBarControler.flAccountListener = accountListener;
            // The old ball is hidden and its windows removed before a new one is made, so at most
            // one is on screen.
            if (flToolBar != null) {
                flToolBar.hide();
                flToolBar.removeWindows();
                flToolBar = null;
                System.gc();
            }
            flToolBar = new FlToolBar(context, place, accountListener);
            flToolBar.show();
        }
    }

    @SuppressWarnings("static-access")
    public static void show() {
        // Before any three-argument show, or after onDestroy cleared context, this call does
        // nothing.
        if(FlToolBarControler.context != null){
            String forceHideBall = new SPUtils(context, "fl_userInfo").getString("forceHideBall", "false");
            if (!"true".equals(forceHideBall)) {
                if (flToolBar != null) {
                    flToolBar.hide();
                    flToolBar.removeWindows();
                    flToolBar = null;
                    System.gc();
                }
                flToolBar = new FlToolBar(context, place, flAccountListener);
                flToolBar.show();
            }
        }
    }

    /**
     * Unlike onDestroy, this keeps the instance and its windows.
     */
    public static void hide() {
        if (flToolBar != null)
            flToolBar.hide();
    }

    /**
     * With no current ball, onResume and onPause do nothing.
     */
    public static void onResume() {
        if (flToolBar != null)
            flToolBar.handShow();
    }

    public static void onPause() {
        if (flToolBar != null)
            flToolBar.handHide();
    }

    // The activity goes away: its ball windows go with it, and show() waits for a new show(context, ...).
    public static void onDestroy() {
        if (flToolBar != null) {
            flToolBar.hide();
            flToolBar.removeWindows();
            flToolBar = null;
        }
        context = null;
    }
}
