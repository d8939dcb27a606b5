/*
 * Shows a modal dialog where the user enters a new password twice for an account that already has
 * a verification code, checks the entries locally, and posts a reset request. A successful reset
 * leads straight into a login with the new password. A successful login closes the dialog, caches
 * the user data in preferences and reports to FLAccountListener. The constructor stores the
 * account, code and listeners, then builds and shows the window. A shared LoadingDialog is opened
 * before each request and closed on each failure path; after a successful reset it stays open for
 * the login, which closes it. The back button dismisses the dialog and notifies the previous
 * screen's listener.
 */
package com.rallara.gamesdk.thailand.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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

public class ResetPasswordDialog extends BaseDialog implements BaseBarListener {
	// 记录上一步弹出窗口的界面
	private OnDialogDismissListener lastDismissListener;
	/**
	 * Account name the user typed on the earlier screen; it is sent as userName in the reset
	 * request.
	 */
	private String account;
	/**
	 * Verification code from the earlier screen; it is sent as verifyCode.
	 */
	private String code;
	/**
	 * May be null; login success only reports to it when it is set.
	 */
	private FLAccountListener flAccountListener;
	/**
	 * Reassigned each time createMyUi runs, so the click handler reads the fields of the most
	 * recently built layout, which is the one createDialog puts on screen.
	 */
	private FlEditText password1Et;
	private FlEditText password2Et;

	public ResetPasswordDialog(Context context, String account, String code, FLAccountListener flAccountListener,
			final OnDialogDismissListener lastDismissListener) {
		this.context = context;
		this.account = account;
		this.code = code;
		this.flAccountListener = flAccountListener;
		this.lastDismissListener = lastDismissListener;
		// Every pixel size below is a design value multiplied by this factor; for example, 700
		// design pixels at a scale of 0.5 give 350 px.
		scale = UiSizeUtil.getScale(this.context);

		// Builds the layout once here; showWindow then reaches createDialog, which builds it a
		// second time and uses that copy as the window content.
		currentWindowView = this.createMyUi();
		this.showWindow();

	}

	@Override
	public View createMyUi() {

		RelativeLayout totalLayout = new RelativeLayout(context);
		// The panel is a fixed design-size box scaled to the screen, not a full-screen view.
		RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams((int) (designWidth * scale),
				(int) (designHeight * scale));
		totalLayout.setLayoutParams(totalLayoutParams);
		Drawable totalLayoutBg = GetSDKPictureUtils.getDrawable(context,
				"flsdk_picture_resource/popwindowpic/window_bg.png");
		totalLayout.setBackgroundDrawable(totalLayoutBg);

		// 添加控件
		BaseBarView baseBarView = new BaseBarView(context, LanguageFactory.getLanguage().get("setNewPassword"), true,
				false, this);
		RelativeLayout.LayoutParams baseBarViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (100 * scale));
		// The title bar sits at the top; the fields below are stacked by top margin (180, 320, 480
		// design pixels), each 100–110 pixels tall.
		baseBarViewParams.topMargin = (int) (0 * scale);
		baseBarView.setLayoutParams(baseBarViewParams);

		password1Et = new FlEditText(context);
		RelativeLayout.LayoutParams password1EtParams = new RelativeLayout.LayoutParams((int) (700 * scale),
				(int) (100 * scale));
		password1EtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		password1EtParams.topMargin = (int) (180 * scale);
		password1Et.setLayoutParams(password1EtParams);
		Drawable password1EtBg = GetSDKPictureUtils.getDrawable(context,
				"flsdk_picture_resource/popwindowpic/textarea.png");
		password1Et.setBackgroundDrawable(password1EtBg);
		password1Et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		password1Et.setHint(LanguageFactory.getLanguage().get("newpasswordrule"));
		password1Et.setEllipsize(TruncateAt.valueOf("END"));
		password1Et.setSingleLine(true);
		// The password variation masks the typed characters.
		password1Et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		password2Et = new FlEditText(context);
		RelativeLayout.LayoutParams password2EtParams = new RelativeLayout.LayoutParams((int) (700 * scale),
				(int) (100 * scale));
		password2EtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		password2EtParams.topMargin = (int) (320 * scale);
		password2Et.setLayoutParams(password2EtParams);
		Drawable password2EtBg = GetSDKPictureUtils.getDrawable(context,
				"flsdk_picture_resource/popwindowpic/textarea.png");
		password2Et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		password2Et.setHint(LanguageFactory.getLanguage().get("passwordrule2"));
		password2Et.setEllipsize(TruncateAt.valueOf("END"));
		password2Et.setSingleLine(true);
		password2Et.setBackgroundDrawable(password2EtBg);
		password2Et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		TextView loginView = new TextView(context);
		RelativeLayout.LayoutParams loginViewParams = new RelativeLayout.LayoutParams((int) (700 * scale),
				(int) (110 * scale));
		loginViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		loginViewParams.topMargin = (int) (480 * scale);
		loginView.setLayoutParams(loginViewParams);
		Drawable loginBg = GetSDKPictureUtils.getDrawable(context,
				"flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
		loginView.setBackgroundDrawable(loginBg);
		loginView.setText(LanguageFactory.getLanguage().get("yes"));
		loginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		loginView.setTextColor(Color.WHITE);
		loginView.setGravity(Gravity.CENTER);
		// The checks run in order and stop at the first failure: first field empty, second field
		// empty, first field rejected by StringMatchUtil.isAccount, then a mismatch. For example,
		// "abc123" and "abc124" pass the first three checks and show passwordNotSameNew. Both
		// values are trimmed, so " abc123" and "abc123" count as equal.
		loginView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String password1 = password1Et.getText().toString().trim();
				String password2 = password2Et.getText().toString().trim();

				if (TextUtils.isEmpty(password1)) {
					ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseInputNewPassword"));
				} else if (TextUtils.isEmpty(password2)) {
					ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseInputPasswordAgain"));
				} else if (!StringMatchUtil.isAccount(password1)) {
					ToastUtil.showShort(context, LanguageFactory.getLanguage().get("passwordException"));
				} else if (!password1.equals(password2)) {
					ToastUtil.showShort(context, LanguageFactory.getLanguage().get("passwordNotSameNew"));
				} else {
					resetPasswordFromServer(account, code, password1);
				}

			}
		});

		totalLayout.addView(baseBarView);
		totalLayout.addView(password1Et);
		totalLayout.addView(password2Et);
		totalLayout.addView(loginView);

		// The fixed-size panel is centred inside the root view returned here, which becomes the
		// dialog content.
		RelativeLayout rootView = creatRootTranslateView();

		totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		totalLayout.setLayoutParams(totalLayoutParams);

		rootView.addView(totalLayout);
		return rootView;

	}

	/**
	 * Posts the game, SDK and device info plus the new password, account and verification code to
	 * the reset endpoint. The server's response decides whether the login runs.
	 */
	protected void resetPasswordFromServer(String account, String code, String password) {
		// Opened here; it stays open across the chained login on success, and is closed on network
		// failure, on a non-zero code or on a parse error.
		LoadingDialog.getInstance(context).showWindow();
		PostParameter parameter = new PostParameter(context);
		try {
			JSONObject holder = new JSONObject();
			holder.put("gameInfo", parameter.getGameInfoJson());
			holder.put("sdkInfo", parameter.getSDKInfoJson());
			holder.put("deviceInfo", parameter.getDeviceInfoJson());

			JSONObject userParamHolder = new JSONObject();

			userParamHolder.put("password", password);
			userParamHolder.put("userName", account);
			userParamHolder.put("verifyCode", code);

			holder.put("userParam", userParamHolder);

			// 日志中隐藏密码
			JSONObject logHolder = new JSONObject(holder.toString());
			logHolder.getJSONObject("userParam").put("password", "******");
			MyLogger.lczLog().i("重置密码请求报文：" + logHolder.toString());

			ServerAPIUtils.requestServerPost(context, holder.toString(), URLConstants.PASSWORD_RESET_URL,
					new RequestServerCallBack() {

						@Override
						public void onFailed(String result) {
							MyLogger.lczLog().i("重置密码请求失败" + result);
							UIThreadToastUtil.showLong(context, LanguageFactory.getLanguage().get("net_exception"));
							LoadingDialog.getInstance(context).closeWindow();
						}

						@Override
						public void onComplete(final String result) {
							MyLogger.lczLog().i("重置密码返回报文：" + result);

							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										JSONObject jsonObject = new JSONObject(result);
										// This local code shadows the verification code field; it
										// holds the server result code, where "0" means success.
										String code = jsonObject.getString("code");
										if ("0".equals(code)) {
											JSONObject dataJsonObject = jsonObject.getJSONObject("data");
											// Logs in with the user name the server returns, not
											// the one typed earlier, together with the new
											// password.
											String serverUserName = dataJsonObject.getString("userName");
											// The login keeps the loading window open and closes it.
											normalLoginFromServer(serverUserName, password);
										} else {
											// On any non-zero code, the server's tip text is shown
											// to the user.
											UIThreadToastUtil.showLong(context, jsonObject.getString("tip"));
											LoadingDialog.getInstance(context).closeWindow();
										}

									} catch (JSONException e) {
										e.printStackTrace();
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
	 * Sends the same envelope as the reset request but without verifyCode. On success it ends the
	 * whole flow and reports the session to the caller.
	 */
	protected void normalLoginFromServer(String account, String password) {
		// When called after a reset, the loading window is already open and is shown again; the
		// finally block below closes it once the response is handled.
		LoadingDialog.getInstance(context).showWindow();
		PostParameter parameter = new PostParameter(context);
		try {
			JSONObject holder = new JSONObject();
			holder.put("gameInfo", parameter.getGameInfoJson());
			holder.put("sdkInfo", parameter.getSDKInfoJson());
			holder.put("deviceInfo", parameter.getDeviceInfoJson());

			JSONObject userParamHolder = new JSONObject();

			userParamHolder.put("password", password);
			userParamHolder.put("userName", account);

			holder.put("userParam", userParamHolder);

			// 日志中隐藏密码
			JSONObject logHolder = new JSONObject(holder.toString());
			logHolder.getJSONObject("userParam").put("password", "******");
			MyLogger.lczLog().i("登录请求报文：" + logHolder.toString());

			ServerAPIUtils.requestServerPost(context, holder.toString(), URLConstants.LOGIN_URL,
					new RequestServerCallBack() {

						@Override
						public void onFailed(String result) {
							MyLogger.lczLog().i("登录请求失败" + result);
							UIThreadToastUtil.showLong(context, LanguageFactory.getLanguage().get("net_exception"));
							LoadingDialog.getInstance(context).closeWindow();
						}

						@Override
						public void onComplete(final String result) {
							MyLogger.lczLog().i("登录返回报文：" + result);

							((Activity) context).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									try {
										JSONObject jsonObject = new JSONObject(result);
										String code = jsonObject.getString("code");
										if ("0".equals(code)) {
											// 将所有界面消除
											mDialog.dismiss();

											// 显示悬浮窗
											FlToolBarControler.show();

											// 读取用户数据
											JSONObject dataJsonObject = jsonObject.getJSONObject("data");
											// getInt and getString throw JSONException when
											// userId, userName or the sign object is missing.
											// Email is the only optional field.
											int userId = dataJsonObject.getInt("userId");
											String userName = dataJsonObject.getString("userName");
											String email = "";
											if (dataJsonObject.has("email")) {
												email = dataJsonObject.getString("email");
											}
											// The sign object carries the signature code and a
											// server timestamp; the timestamp is turned into a
											// string by concatenation so both can go to
											// onLoginComplete as strings.
											String sign = dataJsonObject.getJSONObject("sign").getString("code");
											String currentTimeSeconds = dataJsonObject.getJSONObject("sign")
													.getInt("currentTimeSeconds") + "";

											// 缓存用户登录数据
											SPUtils mSpUtils = new SPUtils(context, "fl_userInfo");
											mSpUtils.putInt("userId", userId);
											mSpUtils.putString("userName", userName);
											mSpUtils.putString("password", password);
											mSpUtils.putString("loginStatus", "login");
											// email starts as "" and is only replaced by a value
											// from getString, so this writes only when the server
											// sent a non-empty email.
											if (!"".equals(email) && null != email) {
												mSpUtils.putString("email", email);
											}
											// 游客账号置为登出状态
											new SPUtils(context, "fl_guest_userInfo").putString("loginStatus", "logout");

											// 读取并缓存aihelp等命令
											JSONObject extention = jsonObject.optJSONObject("extention");
											if (extention != null) {
												// Defaults to 1 when the extention object exists but
												// has no aihelp key.
												int smartAihelp = extention.optInt("aihelp", 1);
												new SPUtils(context, "aihelp_message").putInt("smartAihelp", smartAihelp);
											}

											FlViewToastUtils.show(context,
													LanguageFactory.getLanguage().get("welcomeback") + userName, 3);
											if (flAccountListener != null) {
												flAccountListener.onLoginComplete(userId + "", sign, currentTimeSeconds);
											}

										} else {
											UIThreadToastUtil.showLong(context, jsonObject.getString("tip"));
										}

									} catch (JSONException e) {
										e.printStackTrace();
									} finally {
										// Runs on every outcome, including success, a tip response
										// and a parse error.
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

	@Override
	public void showWindow() {
		MyLogger.lczLog().i("展示:" + this.getClass().getName());
		// The floating toolbar is hidden while this dialog shows; it comes back only after a
		// successful login.
		FlToolBarControler.hide();

		if (mDialog != null) {
			mDialog.show();
		} else {
			// run() is called directly, so createDialog executes synchronously on the calling
			// thread; nothing is posted.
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
		if (null == mDialog) {
			mDialog = new AlertDialog.Builder(context).create();
		}
		// Not cancelable, so the system back key and outside touches do nothing. The bar's back
		// button or a successful login are the only ways to close it.
		mDialog.setCancelable(false);
		// show() comes before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a view set earlier.
		mDialog.show();
		RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mDialog.getWindow().setContentView(createMyUi(), totalLayoutParams);

		// 允许输入框弹出软键盘
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// A transparent window background leaves only the panel's own image backgrounds visible.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	@Override
	public void backbuttonclick() {
		// Assumes createDialog has already run, since mDialog is dereferenced without a null
		// check.
		mDialog.dismiss();
		if (lastDismissListener != null) {
			lastDismissListener.onDismiss();
		}
	}

	@Override
	public void closewindow() {
		
	}

}
