/*
 * Abstract base for the SDK's pop-up dialogs: it holds the context, scale factor, AlertDialog and
 * root view that subclasses fill in. A subclass builds its view tree in createMyUi, wraps it in a
 * dialog in createDialog and shows or re-shows it in showWindow. creatRootTranslateView supplies a
 * full-screen transparent root in which a subclass can center its fixed-size panel.
 */
package com.rallara.gamesdk.thailand.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BaseDialog {
    /**
     * 上下文
     */
    public Context context;
    /**
     * Panel size in unscaled design units; subclasses multiply by scale, so with scale 0.5 the 884
     * × 697 panel becomes 442 × 348 after int truncation.
     */
    public int designWidth = 550 + 334;
    public int designHeight = 697;
    /**
     * 弹出框
     */
    public AlertDialog mDialog;

    /**
     * 展示界面
     */
    public View currentWindowView;
    /**
     * 缩放比例
     */
    public float scale;

    /**
     * 创建UI界面
     */
    public abstract View createMyUi();

    /**
     * 展示框
     */
    public abstract void showWindow();

    /**
     * 创建活动Dialog
     */
    public abstract void createDialog();

    /**
     * context must be set before this is called, because the RelativeLayout is built from it.
     */
    public RelativeLayout creatRootTranslateView() {
        RelativeLayout rootTranslateView = new RelativeLayout(context);
        RelativeLayout.LayoutParams rootTranslateViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootTranslateView.setLayoutParams(rootTranslateViewParams);
        rootTranslateView.setBackgroundColor(Color.TRANSPARENT);
        return rootTranslateView;
    }
}
