/*
 * Shows a modal dialog that binds an email address to the signed-in user in two server steps:
 * request a verification code, then submit it. The constructor builds the view tree, and
 * showWindow creates and shows a non-cancelable AlertDialog, hiding the floating toolbar while it
 * is open. The send-code button posts to the code endpoint and, on a "0" reply, locks itself for a
 * 60-second countdown. The confirm button posts the address and code to the bind endpoint; on
 * success it saves the email under "fl_userInfo", dismisses the dialog and restores the toolbar.
 * Both requests share the loading overlay and update views through the Activity's UI thread.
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
import com.rallara.gamesdk.thailand.utils.FlViewToastUtils;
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
 * 绑定邮箱页面
 */
public class BindEmailDialog extends BaseDialog implements BaseBarListener {
	/**
	 * Each createMyUi call reassigns the input views, so the click handlers and the countdown use
	 * the most recently built set, which after createDialog is the set placed in the dialog.
	 */
	private FlEditText accountEt;
	private FlEditText codeEt;
	private TextView sendCodeView;
	/**
	 * Created by startTimeCoutDown after a successful code request and null until then.
	 */
	private CountDownTimer countDownTimer=null;// 计时器

	/**
	 * Notified only when the user leaves through the back button, not after a successful bind.
	 */
	private OnDialogDismissListener lastDismissListener;
	private FLAccountListener flAccountListener;

	/**
	 * Builds the UI once into currentWindowView, then shows the dialog, whose createDialog builds
	 * the UI again as its content, so the view tree is built twice per instance.
	 */
	public BindEmailDialog(Context context, FLAccountListener flAccountListener,
			OnDialogDismissListener lastDismissListener) {
		this.context = context;
		this.flAccountListener = flAccountListener;
		this.lastDismissListener = lastDismissListener;
		// scale converts design units into pixels for every size and margin below; with scale 0.5
		// a 700-unit field becomes 350 px wide.
		scale = UiSizeUtil.getScale(this.context);
		currentWindowView = createMyUi();
		showWindow();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View createMyUi() {
		// 需要展示在弹框里的容器，最底层的容器，提供尺寸大小
		RelativeLayout totalLayout = new RelativeLayout(context);// 设置的是window的背景大小，不必操作。
		// The panel is sized from the design width and height, and its params object is reused at
		// the end to centre it in the translucent root.
		RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(
				(int) (designWidth * scale), (int) (designHeight * scale));
		totalLayout.setLayoutParams(totalLayoutParams);
		Drawable totalLayoutBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/window_bg.png");
		totalLayout.setBackgroundDrawable(totalLayoutBg);

		// 1 弹框最顶上的title
		BaseBarView baseBarView = new BaseBarView(context, LanguageFactory
				.getLanguage().get("bindemail"), true, false, this);
		RelativeLayout.LayoutParams baseBarViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (100 * scale));
		baseBarViewParams.topMargin = (int) (0 * scale);
		baseBarView.setLayoutParams(baseBarViewParams);

		// 2 邮箱输入框
		accountEt = new FlEditText(context);
		RelativeLayout.LayoutParams accountEtParams = new RelativeLayout.LayoutParams(
				(int) (700 * scale), (int) (100 * scale));
		accountEtParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		// Vertical layout in design units: title 0–100, email field 180–280, code field 320–420,
		// confirm button 480–590.
		accountEtParams.topMargin = (int) (180 * scale);
		accountEt.setLayoutParams(accountEtParams);
		Drawable accountEtBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/textarea.png");
		accountEt.setBackgroundDrawable(accountEtBg);

		accountEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		accountEt.setHint(LanguageFactory.getLanguage().get("findpasswordtips"));
		accountEt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		accountEt.setSingleLine(true);

		// 3. 验证码输入框布局
		codeEt = new FlEditText(context);
		RelativeLayout.LayoutParams codeEtParams = new RelativeLayout.LayoutParams(
				(int) (700 * scale), (int) (100 * scale));
		codeEtParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		codeEtParams.topMargin = (int) (320 * scale);
		codeEt.setLayoutParams(codeEtParams);
		Drawable codeEtBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/textarea.png");
		codeEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		codeEt.setHint(LanguageFactory.getLanguage().get("codeinput"));
		codeEt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		codeEt.setSingleLine(true);
		codeEt.setBackgroundDrawable(codeEtBg);

		// 4. 获取验证码按钮，右边按钮
		sendCodeView = new TextView(context);
		RelativeLayout.LayoutParams sendCodeViewParams = new RelativeLayout.LayoutParams(
				(int) (325 * scale), (int) (90 * scale));
		// Top 325 plus height 90 keeps the button inside the code field's 320–420 row, so it
		// overlays that row; it is added after codeEt, so it draws on top.
		sendCodeViewParams.leftMargin = (int) (461 * scale);
		sendCodeViewParams.topMargin = (int) (325 * scale);
		sendCodeView.setLayoutParams(sendCodeViewParams);
		Drawable sendCodeViewBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
		sendCodeView.setBackgroundDrawable(sendCodeViewBg);

		sendCodeView.setText(LanguageFactory.getLanguage().get("getcode"));
		sendCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		sendCodeView.setTextColor(Color.WHITE);
		sendCodeView.setGravity(Gravity.CENTER);
		sendCodeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the address format is checked here; an empty or malformed address shows a
				// toast and sends nothing.
				String account = accountEt.getText().toString().trim();// 输入框
																		// 帐号

				if (!StringMatchUtil.isEmail(account)) {
					ToastUtil.showShort(context,LanguageFactory.getLanguage().get("emailException"));

				} else {
					sendCodeFromServer(accountEt.getText().toString().trim());


				}
			}
		});

		// 最后一项 确定按钮
		TextView confirmView = new TextView(context);
		RelativeLayout.LayoutParams confirmViewParams = new RelativeLayout.LayoutParams(
				(int) (700 * scale), (int) (110 * scale));
		confirmViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		confirmViewParams.topMargin = (int) (480 * scale);
		confirmView.setLayoutParams(confirmViewParams);
		Drawable confirmBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
		confirmView.setBackgroundDrawable(confirmBg);

		confirmView.setText(LanguageFactory.getLanguage().get("yes"));
		confirmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		confirmView.setTextColor(Color.WHITE);
		confirmView.setGravity(Gravity.CENTER);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = accountEt.getText().toString().trim();// 输入框
																		// 帐号
				String code = codeEt.getText().toString().trim();// 输入框 验证码

				// Checks run in order and stop at the first failure: with both fields empty, only
				// the missing-email toast appears, and the format check runs only once both fields
				// are filled.
				if (TextUtils.isEmpty(account)) {
					ToastUtil.showShort(context,LanguageFactory.getLanguage().get("pleaseInputToBindEmail"));

				} else if (TextUtils.isEmpty(code)) {
					ToastUtil.showShort(context,LanguageFactory.getLanguage().get("pleaseInpputCode"));
				}
				else if (!StringMatchUtil.isEmail(account) ) {
					ToastUtil.showShort(context,LanguageFactory.getLanguage().get("emailException"));
				}else {
					bindEmailFromServer(account,code);

				}
			}
		});


		// Add order sets drawing order, so later views draw over earlier ones where they overlap.
		totalLayout.addView(baseBarView);
		totalLayout.addView(accountEt);
		totalLayout.addView(codeEt);
		totalLayout.addView(sendCodeView);
		totalLayout.addView(confirmView);

		// 半透明的底view
		RelativeLayout rootView = creatRootTranslateView();

		// 把totalLayout放到半透明布局
		totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		// Reapplies the params after the CENTER_IN_PARENT rule, so the panel sits centred inside
		// the translucent root.
		totalLayout.setLayoutParams(totalLayoutParams);

		rootView.addView(totalLayout);
		return rootView;
	}

	//向服务器请求要绑定的邮箱的验证码
	protected void sendCodeFromServer(String account) {

		// The loading overlay is closed on each outcome: network failure, the reply's finally
		// block, or a JSON error while building the request.
		LoadingDialog.getInstance(context).showWindow();

		PostParameter parameter = new PostParameter(context);

		JSONObject mainJsonObj = null;
		try {
			mainJsonObj = new JSONObject();
			mainJsonObj.put("gameInfo", parameter.getGameInfoJson());
			mainJsonObj.put("sdkInfo", parameter.getSDKInfoJson());
			mainJsonObj.put("deviceInfo", parameter.getDeviceInfoJson());

			// 添加userParam信息
			JSONObject userParamJo = new JSONObject();

			// A stored userId of 0 means none is saved, so userId is then left out; verifyType and
			// the typed address are always sent.
			int spUserId = new SPUtils(context, "fl_userInfo")
					.getInt("userId", 0);//用户id从SP取出来
			if (spUserId != 0) {
				userParamJo.put("userId", spUserId);
			}
			userParamJo.put("verifyType", "2");
			userParamJo.put("userName", account);
			mainJsonObj.put("userParam", userParamJo);

			MyLogger.lczLog().i("发送验证码请求报文：" + mainJsonObj.toString());
			ServerAPIUtils.requestServerPost(context, mainJsonObj.toString(),
					URLConstants.CODE_SEND_URL, new RequestServerCallBack() {
						@Override
						public void onFailed(String result) {
							MyLogger.lczLog().i("发送验证码请求失败" + result);
							UIThreadToastUtil
									.showLong(context, LanguageFactory
											.getLanguage().get("net_exception"));
							LoadingDialog.getInstance(context).closeWindow();
						}

						@Override
						public void onComplete(final String result) {
							MyLogger.lczLog().i("发送验证码返回报文：" + result);


							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject jsonObject = new JSONObject(result);
										String code = jsonObject.getString("code");// 获取返回结果
										// Only the string "0" counts as success; any other code
										// shows the server's tip text, and a reply missing code or
										// tip lands in the JSONException branch with no toast.
										if ("0".equals(code)) {// 请求服务器成功
											startTimeCoutDown();
										}
										else {
											UIThreadToastUtil.showLong(context,jsonObject.getString("tip"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										LoadingDialog.getInstance(context)
												.closeWindow();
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

	// 绑定邮箱请求
	protected void bindEmailFromServer(final String account,
									   final String code) {

		LoadingDialog.getInstance(context).showWindow();

		PostParameter parameter = new PostParameter(context);

		JSONObject mainJsonObj = null;
		try {
			mainJsonObj = new JSONObject();
			mainJsonObj.put("gameInfo", parameter.getGameInfoJson());
			mainJsonObj.put("sdkInfo", parameter.getSDKInfoJson());
			mainJsonObj.put("deviceInfo", parameter.getDeviceInfoJson());

			// 添加userParam信息
			JSONObject userParamJo = new JSONObject();

			userParamJo.put("verifyCode", code);
			userParamJo.put("bindName", account);


			// Unlike the code request, userId is sent even when none is stored, in which case its
			// value is 0.
			int userId = new SPUtils(context, "fl_userInfo")
					.getInt("userId", 0);
			userParamJo.put("userId", userId);
			mainJsonObj.put("userParam", userParamJo);

			MyLogger.lczLog().i("绑定邮箱请求报文：" + mainJsonObj.toString());
			ServerAPIUtils.requestServerPost(context, mainJsonObj.toString(),
					URLConstants.BIND_URL, new RequestServerCallBack() {
						@Override
						public void onFailed(String result) {
							MyLogger.lczLog().i("绑定邮箱请求失败" + result);
							UIThreadToastUtil
									.showLong(context, LanguageFactory
											.getLanguage().get("net_exception"));
							LoadingDialog.getInstance(context).closeWindow();
						}

						@Override
						public void onComplete(final String result) {
							MyLogger.lczLog().i("绑定邮箱返回报文：" + result);


							((Activity) context).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										JSONObject jsonObject = new JSONObject(result);
										String code = jsonObject.getString("code");// 获取返回结果
										if ("0".equals(code)) {// 请求服务器成功
											// Success dismisses directly without calling
											// lastDismissListener, records the bound address under
											// "email" in fl_userInfo, and brings back the toolbar
											// that showWindow hid.
											mDialog.dismiss();

											SPUtils mSpUtils=new SPUtils(context, "fl_userInfo");
											mSpUtils.putString("email",account);
											FlToolBarControler.show();
											FlViewToastUtils.show(context, LanguageFactory.getLanguage()
													.get("bindEmailSuccess"), 3);

										}

										else {
											UIThreadToastUtil.showLong(context,jsonObject.getString("tip"));
										}
									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										LoadingDialog.getInstance(context)
												.closeWindow();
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


	// 更新“获取验证码”按钮的文字
	@SuppressWarnings("deprecation")
	private void startTimeCoutDown() {
		final Drawable sendCodeViewBg_blue = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
		final Drawable sendCodeViewBg_gray = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/button3.png");
		// The button is disabled at once, but its label changes only at the first tick.
		sendCodeView.setEnabled(false);
		// 60 000 ms in total, with a tick every 1000 ms.
		countDownTimer = new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division floors the remaining time: 59 500 ms shows "59", and 999 ms
				// shows "0".
				sendCodeView.setText("" + millisUntilFinished / 1000);
				sendCodeView.setBackgroundDrawable(sendCodeViewBg_gray);
			}

			@Override
			public void onFinish() {
				// Restores the original label, the blue background and clickability, so a new code
				// can be requested.
				sendCodeView.setText(LanguageFactory.getLanguage().get("getcode"));
				sendCodeView.setBackgroundDrawable(sendCodeViewBg_blue);
				sendCodeView.setEnabled(true);
			}
		}.start();
	}


	@Override
	public void showWindow() {
		MyLogger.lczLog().i("展示:" + BindEmailDialog.this.getClass().getName());
		// Hidden here and shown again only after a successful bind.
		FlToolBarControler.hide();
		if (mDialog != null) {
			mDialog.show();
		} else {
			// The Runnable is run directly, so createDialog executes synchronously on the calling
			// thread.
			new Runnable() {
				@Override
				public void run() {
					createDialog();
				}
			}.run();

		}

	}


	@Override
	public void createDialog() {
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(context).create();
		}
		// Not cancelable, so the back key and outside taps do not close it; backbuttonclick and a
		// successful bind are the exits.
		mDialog.setCancelable(false);
		mDialog.show();// 必须在上面
		RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// createMyUi runs again here, building a fresh tree and rebinding the input fields to it;
		// MATCH_PARENT lets the translucent root fill the window.
		mDialog.getWindow().setContentView(createMyUi(), totalLayoutParams);
		mDialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);// 清除此标志，输入框才能弹出软键盘
		// A transparent window background leaves only the root's translucent layer and the panel
		// image visible.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void closewindow() {

	}

	@Override
	public void backbuttonclick() {
		// Dismisses the dialog, then notifies lastDismissListener if one was given.
		mDialog.dismiss();
		if(lastDismissListener!=null){
			lastDismissListener.onDismiss();
		}
	}

}
