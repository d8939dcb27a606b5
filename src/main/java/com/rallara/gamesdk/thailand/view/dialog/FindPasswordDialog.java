/*
 * Builds and shows a password-recovery dialog in which the user enters an email address, requests
 * a verification code, and then submits the address with that code. The send button posts to the
 * code-sending endpoint and, on a "0" response code, locks itself into a 60-second countdown. The
 * confirm button posts to the code-checking endpoint and, on success, hides this dialog and opens
 * ResetPasswordDialog, which re-shows this same dialog when it is dismissed. Both requests show
 * the shared LoadingDialog first and close it on every completion path, and the back bar dismisses
 * the dialog and hands control back through the caller's listener.
 */
package com.rallara.gamesdk.thailand.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gamesdk.thailand.global.URLConstants;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.listener.BaseBarListener;
import com.rallara.gamesdk.thailand.listener.FLAccountListener;
import com.rallara.gamesdk.thailand.listener.OnDialogDismissListener;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.net.PostParameter;
import com.rallara.gamesdk.thailand.net.RequestServerCallBack;
import com.rallara.gamesdk.thailand.net.ServerAPIUtils;
import com.rallara.gamesdk.thailand.utils.GetSDKPictureUtils;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.utils.StringMatchUtil;
import com.rallara.gamesdk.thailand.utils.ToastUtil;
import com.rallara.gamesdk.thailand.utils.UIThreadToastUtil;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;
import com.rallara.gamesdk.thailand.view.FlEditText;
import com.rallara.gamesdk.thailand.view.toolbar.FlToolBarControler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own BaseBarListener so the title bar's back action reaches backbuttonclick.
 */
public class FindPasswordDialog extends BaseDialog implements BaseBarListener{


	/**
	 * Reassigned on each createMyUi call; the click handlers and the countdown read these fields
	 * when they run, so they always use the views built last.
	 */
	private FlEditText accountEt;
	private FlEditText codeEt;
	private TextView sendCodeView;

	/**
	 * Passed through unchanged to ResetPasswordDialog and not called directly here.
	 */
	private FLAccountListener flAccountListener;
	/**
	 * Holds the running 60-second countdown once a code is sent successfully; stays null before
	 * that.
	 */
	private CountDownTimer countDownTimer = null;
	/**
	 * Notified only from backbuttonclick so the caller can restore its own screen; may be null.
	 */
	private OnDialogDismissListener lastDismissListener;

	/**
	 * Builds the view tree into currentWindowView and shows the dialog at once; the context must
	 * be an Activity because the network callbacks cast it to post work to the UI thread.
	 */
	public FindPasswordDialog(final Context mContext, FLAccountListener flAccountListener, OnDialogDismissListener lastDismissListener){
		this.context = mContext;
		this.flAccountListener = flAccountListener;
		this.lastDismissListener = lastDismissListener;
		// Scale must be set before createMyUi, which multiplies every design-space size by it;
		// e.g. with scale 0.5 the 700-unit wide fields become 350 pixels.
		scale  = UiSizeUtil.getScale(context);
		currentWindowView = createMyUi();
		showWindow();
	}

	@Override
	public View createMyUi() {
		RelativeLayout totalLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(
				(int)(designWidth * scale), (int)(designHeight * scale));
		totalLayout.setLayoutParams(totalLayoutParams);
		Drawable totalLayoutBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/window_bg.png");
		totalLayout.setBackgroundDrawable(totalLayoutBg);

		BaseBarView baseBarView = new BaseBarView(context,LanguageFactory.getLanguage().get("findpassword"),true,false, this);
		RelativeLayout.LayoutParams baseBarViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(100*scale));
		baseBarViewParams.topMargin = (int)(0*scale);
		baseBarView.setLayoutParams(baseBarViewParams);

		accountEt = new FlEditText(context);
		RelativeLayout.LayoutParams accountEtParams = new RelativeLayout.LayoutParams((int)(700*scale),(int)(100*scale));
		accountEtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		accountEtParams.topMargin = (int)(180*scale);
		accountEt.setLayoutParams(accountEtParams);
		Drawable accountEtBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/textarea.png");
		accountEt.setBackgroundDrawable(accountEtBg);
		accountEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		accountEt.setHint(LanguageFactory.getLanguage().get("findpasswordtips"));
		accountEt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		accountEt.setSingleLine(true);

		codeEt = new FlEditText(context);
		RelativeLayout.LayoutParams codeEtParams = new RelativeLayout.LayoutParams((int)(700*scale),(int)(100*scale));
		codeEtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		codeEtParams.topMargin = (int)(320*scale);
		codeEt.setLayoutParams(codeEtParams);
		Drawable codeEtBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/textarea.png");
		codeEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		codeEt.setHint(LanguageFactory.getLanguage().get("codeinput"));
		codeEt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		codeEt.setSingleLine(true);
		codeEt.setBackgroundDrawable(codeEtBg);

		sendCodeView = new TextView(context);
		RelativeLayout.LayoutParams sendCodeViewParams = new RelativeLayout.LayoutParams((int)(325*scale),(int)(90*scale));
		// The send button is placed by an absolute left margin rather than centered, so at top 325
		// it sits in the same row as the code field (top 320, 100 tall).
		sendCodeViewParams.leftMargin = (int)(461*scale);
		sendCodeViewParams.topMargin = (int)(325*scale);
		sendCodeView.setLayoutParams(sendCodeViewParams);
		Drawable sendCodeViewBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
		sendCodeView.setBackgroundDrawable(sendCodeViewBg);
		sendCodeView.setText(LanguageFactory.getLanguage().get("getcode"));
		sendCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		sendCodeView.setTextColor(Color.WHITE);
		sendCodeView.setGravity(Gravity.CENTER);
		sendCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only the email format is checked before requesting a code; an empty or malformed
				// address shows the emailException toast and sends nothing.
				String account = accountEt.getText().toString().trim();
				if(!StringMatchUtil.isEmail(account)){
					ToastUtil.showShort(context, LanguageFactory.getLanguage().get("emailException"));
					return ;
				}
				sendCodeFromServer(accountEt.getText().toString().trim());
			}
		});

		TextView confirmView = new TextView(context);
		RelativeLayout.LayoutParams confirmViewParams = new RelativeLayout.LayoutParams((int)(700*scale),(int)(110*scale));
		confirmViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		confirmViewParams.topMargin = (int)(480*scale);
		confirmView.setLayoutParams(confirmViewParams);
		Drawable confirmBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
		confirmView.setBackgroundDrawable(confirmBg);
		confirmView.setText(LanguageFactory.getLanguage().get("yes"));
		confirmView.setTextSize(15);
		confirmView.setTextColor(Color.WHITE);
		confirmView.setGravity(Gravity.CENTER);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String account = accountEt.getText().toString().trim();
				final String verifyCode = codeEt.getText().toString().trim();

				// The checks run in this order, so with both fields empty the user sees only the
				// email prompt; the format check runs last, once both fields are known to be
				// non-empty.
				if (TextUtils.isEmpty(account)) {
					ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseInpputBindedEmail"));
					return;
				} else if (TextUtils.isEmpty(verifyCode)) {
					ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseInpputCode"));
					return;
				} else if(!StringMatchUtil.isEmail(account)){
					ToastUtil.showShort(context, LanguageFactory.getLanguage().get("emailException"));
					return;
				}
				checkCodeFromServer(account,verifyCode);
			}
		});

		totalLayout.addView(baseBarView);
		totalLayout.addView(accountEt);
		totalLayout.addView(codeEt);
		totalLayout.addView(sendCodeView);
		totalLayout.addView(confirmView);

		RelativeLayout rootView = creatRootTranslateView();
		// The same params object gets the centering rule and is set again before the card joins
		// the root.
		totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		totalLayout.setLayoutParams(totalLayoutParams);
		rootView.addView(totalLayout);

		return rootView;
	}


	/**
	 * 验证验证码
	 */
	protected void checkCodeFromServer(final String account, final String verifyCode) {
		// Shows the spinner before building the request; every later path (a JSON error here, a
		// network failure, or any parsed or unparsable response) closes it again.
		LoadingDialog.getInstance(context).showWindow();
		PostParameter postParameter = new PostParameter(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gameInfo", postParameter.getGameInfoJson());//添加游戏信息
			jsonObject.put("sdkInfo", postParameter.getSDKInfoJson());//添加SDK信息
			jsonObject.put("deviceInfo", postParameter.getDeviceInfoJson());//添加设备信息

			JSONObject userParam = new JSONObject();
			SPUtils spUtils = new SPUtils(context, "fl_userInfo");
			// A stored userId of 0 is treated as no known user, so the key is left out of
			// userParam rather than sent as 0.
			int userId = spUtils.getInt("userId", 0);
			if (userId != 0){
				userParam.put("userId", userId);
			}
			userParam.put("verifyCode",verifyCode); //验证码
			userParam.put("userName", account);//用户名
			jsonObject.put("userParam",userParam); //用户参数

			MyLogger.lczLog().i("验证验证码请求报文：" + jsonObject.toString());
			// Both callbacks route dialog work through runOnUiThread, so they work whichever
			// thread ServerAPIUtils calls them on.
			ServerAPIUtils.requestServerPost(context, jsonObject.toString(), URLConstants.CODE_CHECK_URL, new RequestServerCallBack() {
				@Override
				public void onFailed(final String result) {
					MyLogger.lczLog().i("发验证验证码请求失败"+result);
					UIThreadToastUtil.showLong(context, LanguageFactory.getLanguage().get("net_exception"));
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingDialog.getInstance(context).closeWindow();
						}
					});
				}

				@Override
				public void onComplete(final String result) {
					MyLogger.lczLog().i("验证验证码返回报文："+result);
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String code = jsonObject.getString("code");
								// Only the string code "0" counts as success; any other code shows
								// the server's tip text and leaves this dialog open for another
								// try.
								if ("0".equals(code)){
									// Dismissing rather than recreating keeps mDialog and the
									// typed email and code, so the listener below can bring the
									// same dialog back through showWindow.
									mDialog.dismiss();
									new ResetPasswordDialog(context, account, verifyCode, flAccountListener, new OnDialogDismissListener() {
										@Override
										public void onDismiss() {
											showWindow();
										}
									});
								}else {
									UIThreadToastUtil.showLong(context, jsonObject.getString("tip"));
								}
							} catch (JSONException e) {
								// A response without a code or tip key ends up here; the finally
								// block still closes the spinner.
								e.printStackTrace();
							}finally {
								LoadingDialog.getInstance(context).closeWindow();
							}
						}
					});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingDialog.getInstance(context).closeWindow();
		}
	}

	/**
	 * 发送验证码
	 */
	protected void sendCodeFromServer(final String account) {
		// Same request shape and spinner handling as checkCodeFromServer, but userParam carries
		// verifyType "1" instead of the code and the request goes to CODE_SEND_URL.
		LoadingDialog.getInstance(context).showWindow();
		PostParameter postParameter = new PostParameter(context);
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("gameInfo", postParameter.getGameInfoJson());//添加游戏信息
			jsonObject.put("sdkInfo", postParameter.getSDKInfoJson());//添加SDK信息
			jsonObject.put("deviceInfo", postParameter.getDeviceInfoJson());//添加设备信息

			JSONObject userParam = new JSONObject();
			SPUtils spUtils = new SPUtils(context, "fl_userInfo");
			int userId = spUtils.getInt("userId", 0);
			if (userId != 0){
				userParam.put("userId", userId);
			}
			userParam.put("verifyType", "1"); 		//验证码类型
			userParam.put("userName", account);		//用户名
			jsonObject.put("userParam",userParam);   //用户参数

			MyLogger.lczLog().i("发送验证码请求报文：" + jsonObject.toString());
			ServerAPIUtils.requestServerPost(context, jsonObject.toString(), URLConstants.CODE_SEND_URL, new RequestServerCallBack() {
				@Override
				public void onFailed(final String result) {
					MyLogger.lczLog().i("发送验证码请求失败"+result);
					UIThreadToastUtil.showLong(context, LanguageFactory.getLanguage().get("net_exception"));
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoadingDialog.getInstance(context).closeWindow();
						}
					});
				}

				@Override
				public void onComplete(final String result) {
					MyLogger.lczLog().i("发送验证码返回报文："+result);
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(result);
								String code = jsonObject.getString("code");
								if ("0".equals(code)){
									// The countdown starts only after the server accepts the
									// request, so a failed send leaves the button enabled for a
									// retry.
									startTimeCoutDown();
								}else {
									UIThreadToastUtil.showLong(context, jsonObject.getString("tip"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally {
								LoadingDialog.getInstance(context).closeWindow();
							}
						}
					});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
			LoadingDialog.getInstance(context).closeWindow();
		}
	}


	/**
	 * Disables the send button for 60 seconds with a tick each second; each tick shows the whole
	 * seconds left by integer division, e.g. 42700 ms shows "42", and onFinish restores the label,
	 * the blue background and the enabled state.
	 */
	private void startTimeCoutDown() {

		// Both backgrounds are loaded once here and reused by every tick instead of being read
		// again each second.
		final Drawable sendCodeViewBg_blue = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
		final Drawable sendCodeViewBg_gray = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/button3.png");
		sendCodeView.setEnabled(false);

		// The button stays disabled until onFinish, so clicks cannot request another code while
		// this timer runs.
		countDownTimer = new CountDownTimer(60000,1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendCodeView.setText(""+millisUntilFinished / 1000);
				sendCodeView.setBackgroundDrawable(sendCodeViewBg_gray);
			}

			@Override
			public void onFinish() {
				sendCodeView.setText(LanguageFactory.getLanguage().get("getcode"));
				sendCodeView.setBackgroundDrawable(sendCodeViewBg_blue);
				sendCodeView.setEnabled(true);
			}
		}.start();
	}


	@Override
	public void showWindow() {
		MyLogger.lczLog().i("展示:" + getClass().getName());
		FlToolBarControler.hide();
		if (mDialog != null) {
			mDialog.show();
		}else{
			new Runnable() {
				@Override
				public void run() {
					createDialog();
				}
			}.run();
		}
	}

	@Override
	public void createDialog(){
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(context).create();
		}
		// Not cancelable, so the back key and outside touches do nothing; the dialog closes
		// through backbuttonclick or a successful code check.
		mDialog.setCancelable(false);
		mDialog.show();

		RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mDialog.getWindow().setContentView(createMyUi(), totalLayoutParams);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the edit fields inside
		// the AlertDialog window.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// A transparent window background leaves only the views from createMyUi visible.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void backbuttonclick() {
		// Dismisses without clearing mDialog, then lets the previous screen restore itself through
		// lastDismissListener.
		mDialog.dismiss();
		if(lastDismissListener != null){
			lastDismissListener.onDismiss();
		}
	}

	@Override
	public void closewindow() {
	}
}
