/*
 * Shows a modal dialog where the user picks one of two payment buttons or closes it, and reports
 * the choice through SelectPayListener.onDismiss: 0 for the Google button, 1 for the BluePay
 * button and -1 for close. The constructor builds the view tree and calls showWindow. When no
 * dialog exists yet, showWindow schedules createDialog on the Activity's UI thread. Every click
 * dismisses the dialog first and then calls the listener. Sizes are design pixels multiplied by
 * the scale from UiSizeUtil.
 */
package com.rallara.gamesdk.thailand.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.rallara.gamesdk.thailand.listener.SelectPayListener;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.utils.GetSDKPictureUtils;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;
import com.rallara.gamesdk.thailand.view.dialog.BaseDialog;

public class SelectPayDialog extends BaseDialog {

	/**
	 * The panel is 40 design pixels smaller than the page in each direction, which leaves room at
	 * the top right for the close button to stick out.
	 */
	private int width = 1046;//窗口的宽和高
	private int height = 556;
	private int widthToal = 1086;//页面的宽和高
	private int heightTotal = 596;
	private SelectPayListener selectPayListener;

	/**
	 * context must be an Activity, since showWindow and createDialog cast it.
	 */
	public SelectPayDialog(Context context, SelectPayListener selectPayListener) {
		this.selectPayListener = selectPayListener;
		this.context = context;
		scale = UiSizeUtil.getScale(context);
		currentWindowView = createMyUi();
		showWindow();
	}

	@Override
	public View createMyUi() {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		// With scale 0.5 the outer page becomes 543 by 298 pixels.
		RelativeLayout.LayoutParams layoutParams_pic = new RelativeLayout.LayoutParams((int) (widthToal * scale), (int) (heightTotal * scale));
		relativeLayout.setLayoutParams(layoutParams_pic);
		RelativeLayout relativeLayout_pay = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams_alertFL = new RelativeLayout.LayoutParams((int) (width * scale), (int) (height * scale));
		// Bottom alignment leaves the 40-pixel gap on top; with no horizontal rule the panel sits
		// against the left edge, leaving the gap on the right.
		layoutParams_alertFL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		relativeLayout_pay.setLayoutParams(layoutParams_alertFL);
		relativeLayout_pay.setBackground(GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/select_pay_backgroung.png"));

		RelativeLayout relativeLayout_google = new RelativeLayout(context);

		// Each half is 523 wide, so the Google and BluePay cells together fill the 1046-wide
		// panel; ALIGN_PARENT_RIGHT pushes the BluePay cell to the right half.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (523 * scale), (int) (556 * scale));
		relativeLayout_google.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams layoutParams_google = new RelativeLayout.LayoutParams((int) (260 * scale), (int) (286 * scale));
		layoutParams_google.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		Button button_google = new Button(context);
		button_google.setBackground(GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/select_pay_google.png"));
		button_google.setLayoutParams(layoutParams_google);
		//设置google点击事件
		button_google.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				selectPayListener.onDismiss(0);
			}
		});


		relativeLayout_google.addView(button_google);

		RelativeLayout.LayoutParams layoutParams_bluePayCell = new RelativeLayout.LayoutParams((int) (523 * scale), (int) (556 * scale));
		layoutParams_bluePayCell.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		RelativeLayout relativeLayout_bluePay = new RelativeLayout(context);
		relativeLayout_bluePay.setLayoutParams(layoutParams_bluePayCell);
		RelativeLayout.LayoutParams layoutParams_bluePay = new RelativeLayout.LayoutParams((int) (360 * scale), (int) (230 * scale));
		layoutParams_bluePay.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		Button button_bluePay = new Button(context);
		button_bluePay.setBackground(GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/select_pay_bluepay.png"));
		button_bluePay.setLayoutParams(layoutParams_bluePay);
		//设置blue点击事件
		button_bluePay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				selectPayListener.onDismiss(1);
			}
		});
		relativeLayout_bluePay.addView(button_bluePay);
		relativeLayout_pay.addView(relativeLayout_google);
		relativeLayout_pay.addView(relativeLayout_bluePay);

		Button button_close = new Button(context);
		button_close.setBackground(GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/select_pay_close.png"));
		// The 80-pixel close button sits in the page's top-right corner and overlaps the panel's
		// corner by 40 pixels each way.
		RelativeLayout.LayoutParams layoutParamsButton = new RelativeLayout.LayoutParams((int) (80 * scale), (int)(80 * scale));
		layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParamsButton.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		button_close.setLayoutParams(layoutParamsButton);
		//设置关闭点击事件
		button_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				selectPayListener.onDismiss(-1);
			}
		});
		relativeLayout.addView(relativeLayout_pay);
		relativeLayout.addView(button_close);
		// The page is wrapped in the root view from creatRootTranslateView before being returned.
		RelativeLayout totalView = creatRootTranslateView();
		totalView.addView(relativeLayout);
		return totalView;
	}

	@Override
	public void showWindow() {
		MyLogger.lczLog().i("展示:" + this.getClass().getName());
		// An existing dialog is shown again with whatever content it already holds.
		if (mDialog != null) {
			MyLogger.lczLog().i("mDialog != null");
			//如果不为NULL，则直接展示即可
			mDialog.show();
		} else {
			//如果为NULL，先创建，再展示。
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MyLogger.lczLog().i("mDialog == null");
					createDialog();
				}
			});
		}

	}



	@Override
	public void createDialog() {
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(context).create();
		}
		mDialog.setCancelable(false);
		// The dialog is shown before its window content and size are set, so AlertDialog's own
		// layout, installed when it first shows, does not replace them.
		mDialog.show();
		//设置整体的背景
		RelativeLayout.LayoutParams layoutParamsTotal = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// A fresh view tree is built here by createMyUi, separate from the one built in the
		// constructor.
		mDialog.getWindow().setContentView(createMyUi(),layoutParamsTotal);
		((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
		// The window takes the full page size, for example 543 by 298 at scale 0.5, and the
		// transparent background below lets only the panel image and close button show.
		layoutParams.height = (int)(heightTotal * scale);
		layoutParams.width = (int)(widthToal * scale);
		mDialog.getWindow().setAttributes(layoutParams);
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


	}


}
