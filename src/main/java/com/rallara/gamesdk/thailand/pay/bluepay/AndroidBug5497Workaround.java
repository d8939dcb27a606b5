/*
 * Resizes the first child of a given FrameLayout when the soft keyboard opens or closes, so
 * content stays visible above the keyboard. assistActivity attaches a global layout listener to
 * that child. On each layout pass, the visible window height is compared with the last one. On a
 * change, the child's height is set to either the visible height or the full root view height.
 */
package com.rallara.gamesdk.thailand.pay.bluepay;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.rallara.gamesdk.thailand.log.MyLogger;

public class AndroidBug5497Workaround {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;


    /**
     * The created object is kept alive by the listener it registers, so the return value is not
     * needed.
     */
    public static void assistActivity (Activity activity, FrameLayout rootView) {
        new AndroidBug5497Workaround(activity, rootView);
    }

    private AndroidBug5497Workaround(Activity activity, FrameLayout rootView) {
        //使用传入的root布局的第一个子视图
        mChildOfContent = rootView.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                MyLogger.lczLog().i("页面布局发生改变");
                possiblyResizeChildOfContent();
            }
        });
        // The child's layout params must be FrameLayout.LayoutParams or this cast throws; later
        // resizing edits this same object.
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        MyLogger.lczLog().i("usableHeightPrevious:"+usableHeightPrevious);
        if (usableHeightNow != usableHeightPrevious) {
            //可见高度发生变化时才重新计算，usableHeightPrevious初始值是0
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            MyLogger.lczLog().i("usableHeightSansKeyboard:"+usableHeightSansKeyboard);
            MyLogger.lczLog().i("usableHeightNow:"+usableHeightNow);
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            MyLogger.lczLog().i("heightDifference:"+heightDifference);
            // Example: a root of 1920 and a visible height of 1000 give a difference of 920, which
            // is above 640, so the height becomes 1000; a visible height of 1800 gives 120, so the
            // height goes back to 1920.
            if (heightDifference > (usableHeightSansKeyboard / 3)) {
                // 差值大于根视图高度的1/3，说明软键盘已弹出，把视图高度缩为可见高度
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                MyLogger.lczLog().i("frameLayoutParams.height:if"+frameLayoutParams.height);
            } else {
                // 否则软键盘已收起，恢复为根视图高度
                frameLayoutParams.height = usableHeightSansKeyboard;
                MyLogger.lczLog().i("frameLayoutParams.height:else"+frameLayoutParams.height);
            }
            // 通知重新布局视图
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);// 被显示的高度
    }

}
