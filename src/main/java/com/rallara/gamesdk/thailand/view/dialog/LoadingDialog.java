/*
 * Provides one shared AlertDialog with a spinning image that the SDK's dialogs show while a
 * request is in flight. getInstance keeps a static instance and records the latest context, and
 * constructing that instance builds and immediately shows the dialog. showWindow shows it and
 * restarts the rotation, while closeWindow dismisses it and drops both the dialog and the static
 * instance, so the next getInstance builds a new one.
 */
package com.rallara.gamesdk.thailand.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.utils.GetSDKPictureUtils;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;

/**
 * 这是 转圈圈的diglog
 */
public class LoadingDialog extends View {

    /**
     * Updated on every getInstance call, even when the existing instance was built with an earlier
     * context; showWindow reads it.
     */
    private static Context mContext;
    private ImageView imageView;  //转圈的图片

    /**
     * Cleared by closeWindow; non-null only between the getInstance call that creates it and the
     * next closeWindow.
     */
    public static LoadingDialog loadingDialog;

    public float scale;     //屏幕参数
    private RotateAnimation animation;
    public AlertDialog mDialog;    //AlertDialog的盒子

    /**
     * Creating the instance shows the dialog at once, so a getInstance call that builds a new
     * instance already displays the spinner before showWindow is called.
     */
    public LoadingDialog(@NonNull Context context) {
        //先初始化
        super(context);
        scale = UiSizeUtil.getScale(context);
        initWindow(context);
    }

    public static LoadingDialog getInstance(Context context) {
        mContext = context;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        return loadingDialog;
    }

    private void initWindow(Context context) {
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(context).create();
        }
        mDialog.setCancelable(false);
        mDialog.show();

        //获取一个装载了转圈的控件
        RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setContentView(createMyUi(context), totalLayoutParams);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    private View createMyUi(Context context) {
        RelativeLayout totalLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        totalLayout.setLayoutParams(totalLayoutParams);

        //代表的图片也必须作为控件加入
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams((int)(100 * scale), (int)(100 * scale));
        imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
        imageView = new ImageView(context);
        imageView.setLayoutParams(imageViewParams);
        Drawable imageViewBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/toolbarpic/loading.png");
        imageView.setBackgroundDrawable(imageViewBg);
        //转圈动画
        animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1500);
        animation.setRepeatCount(RotateAnimation.INFINITE);   //设置重复次数  -1是无限次
        animation.setFillAfter(true);
        animation.setRepeatMode(RotateAnimation.RESTART);   //设置重复模式
        animation.setInterpolator(new LinearInterpolator());
        imageView.setAnimation(animation);

        totalLayout.addView(imageView);
        return totalLayout;
    }

    /***
     * 展示窗口
     */
    public void showWindow() {
        // mContext must be an Activity; whether it is finishing is only logged and does not stop
        // the dialog from showing.
        boolean isFinishing = ((Activity)mContext).isFinishing();
        MyLogger.lczLog().i("activity是否关闭"+isFinishing);
        // Works through the static instance, so after closeWindow has cleared it, showWindow must
        // be called on a fresh getInstance result rather than an old reference.
        if (loadingDialog.mDialog != null) {
            loadingDialog.mDialog.show();
            // The animation is restarted on each show so the image spins again after being hidden.
            imageView.startAnimation(animation);
        }
    }

    /**
     * 关闭窗口
     */
    public void closeWindow() {
        if (loadingDialog.mDialog != null) {
            loadingDialog.mDialog.dismiss();

            // Dropping the static reference means the next getInstance builds a new dialog with
            // the context current at that time.
            loadingDialog.mDialog = null;
            loadingDialog = null;

        }
    }
}
