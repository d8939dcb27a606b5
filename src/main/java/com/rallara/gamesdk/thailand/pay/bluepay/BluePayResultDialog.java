/*
 * Shows a modal, non-cancelable popup with the result of a payment, where the boolean given to the
 * constructor picks the background image and the Thai title, message and button text. The
 * constructor builds the view tree and then calls showWindow, which creates an AlertDialog through
 * createDialog the first time and shows it. createDialog installs a freshly built createMyUi tree
 * as the window content and sizes the window to the panel's scaled width and height. The single
 * button dismisses the dialog if it is showing and then always calls the dismiss listener.
 */
package com.rallara.gamesdk.thailand.pay.bluepay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gamesdk.thailand.listener.OnDialogDismissListener;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.utils.GetSDKPictureUtils;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;
import com.rallara.gamesdk.thailand.view.dialog.BaseDialog;

public class BluePayResultDialog extends BaseDialog{
	/**
	 * Design sizes in unscaled units; every pixel size below is multiplied by scale, so at scale
	 * 0.5 the panel is 525 by 275 pixels.
	 */
	private int width = 1050;
	private int height = 550;
	
	private boolean isSuccess;

	private OnDialogDismissListener onDialogDismissListener;
	
	/**
	 * The fields must be assigned before createMyUi runs, because it reads isSuccess, context and
	 * scale; the listener must be non-null, since the button click calls it without a check.
	 */
	public BluePayResultDialog(Context context, boolean isSuccess, OnDialogDismissListener onDialogDismissListener) {
		this.onDialogDismissListener = onDialogDismissListener;
		this.isSuccess = isSuccess;
		this.context = context;
		this.scale = UiSizeUtil.getScale(this.context);
		this.currentWindowView = createMyUi();
		showWindow();
	}
	
	
	@Override
	public View createMyUi() {
		RelativeLayout totalLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams((int)(width * scale), (int)(height * scale));
		totalLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		totalLayout.setLayoutParams(totalLayoutParams);
		
		MyLogger.lczLog().i(isSuccess);
		
		Drawable totalLayoutBg;
		
		// Success and failure differ in the background image and the three texts, while the button
		// image below is the same for both.
		if (isSuccess) {
			totalLayoutBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluepay_window_bg_success.png");
		}else {
			totalLayoutBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluepay_window_bg_fail.png");
		}
		totalLayout.setBackgroundDrawable(totalLayoutBg);
		
		
		RelativeLayout textLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams((int)(width * scale), (int)(120 * scale));
		textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_TOP);
		
		textLayout.setLayoutParams(textLayoutParams);
		
		
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams((int)(width * scale), (int)(150 * scale));
		
		textViewParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
		
		TextView textTitle = new TextView(context);
		textTitle.setText(isSuccess ? "ชำระเงินเรียบร้อย" : "ชำระเงินล้มเหลว");
		
		textTitle.setLayoutParams(textViewParams);
		// Centers the title text inside its own bounds, independent of where the layout params
		// place the view.
		textTitle.setGravity(Gravity.CENTER);
		
		textLayout.addView(textTitle);
		
		totalLayout.addView(textLayout);
		
		RelativeLayout btnLayout = new RelativeLayout(context);
		// Bottom strip, 200 scaled units high and lifted by a 20-unit margin, holding the message
		// at its top and the 440 by 120 button at its bottom.
		RelativeLayout.LayoutParams btnLayoutParams = new RelativeLayout.LayoutParams((int)(width * scale), (int)(200 * scale));
		
		btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);
		btnLayoutParams.bottomMargin = (int)(20 * scale);
		
		btnLayout.setLayoutParams(btnLayoutParams);
		
		RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		TextView textView = new TextView(context);
		textView.setText(isSuccess ? "คุณได้ชำระเงินเรียบร้อยแล้ว" : "การชำระเงินครั้งนี้ไม่สำเร็จ");
		textView.setTextSize(14);
		textView.setLayoutParams(textViewLayoutParams);
		
		Button btn = new Button(context);
		btn.setText(isSuccess ? "ยืนยัน" : "ย้อนกลับ");
		btn.setTextColor(Color.WHITE);
		btn.setTextSize(15);
		btn.setBackground(GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluepay_success_btn.png"));
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams((int)(440 * scale), (int)(120 * scale));
		btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btn.setLayoutParams(btnParams);
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The check skips dismiss when the dialog was never created or is already closed,
				// but the listener is notified in every case.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				onDialogDismissListener.onDismiss();
			}
		});
		
		
		btnLayout.addView(textView);
		btnLayout.addView(btn);
		
		totalLayout.addView(btnLayout);
		
		// The panel is wrapped in a root view from the base class, and that root is what ends up
		// as window content.
		RelativeLayout rootView = creatRootTranslateView();
		rootView.addView(totalLayout);
		
		return rootView;
	}
	@Override
	public void showWindow() {
		MyLogger.lczLog().i("展示:" + getClass().getName());
		// A later call reuses the existing dialog and only shows it again; the Runnable is invoked
		// directly with run(), so creation happens synchronously on the calling thread.
		if (null != mDialog) {
			MyLogger.lczLog().i("mDialog != null");
			mDialog.show();
		} else {
			new Runnable() {
				public void run() {
					MyLogger.lczLog().i("mDialog == null");
					createDialog();
				}
			}.run();
		}		
	}
	
	@Override
	public void createDialog() {
		if (mDialog == null)
			mDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its content is set, and the content is a new createMyUi tree
		// rather than the view stored in currentWindowView by the constructor.
		mDialog.setCancelable(false);
		mDialog.show();
		RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mDialog.getWindow().setContentView(createMyUi(), totalLayoutParams);
		((Activity)context).getWindowManager().getDefaultDisplay();
		// The window attributes are overwritten after show, so the dialog window takes the panel's
		// scaled size instead of the default dialog width.
		WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
 		layoutParams.height = (int) (height * scale);
 		layoutParams.width = (int)(width * scale); 
		mDialog.getWindow().setAttributes(layoutParams);     //设置生效
	}
}
