/*
 * Shows the SDK's account login dialog, built entirely in code. It prefills the account and
 * password from the "fl_userInfo" preferences and checks the input before posting a JSON login
 * request. On success it stores the returned user in those preferences, shows the floating toolbar
 * and reports userId, sign code and time to the FLAccountListener. The register and
 * forgot-password buttons dismiss this dialog and open sibling dialogs whose dismiss callbacks
 * call showWindow, which shows the same AlertDialog again. Every size is a design value multiplied
 * by the scale factor set in the constructor.
 */
package com.rallara.gamesdk.thailand.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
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
import com.rallara.gamesdk.thailand.view.activity.FLSdkActivity;
import com.rallara.gamesdk.thailand.view.toolbar.FlToolBarControler;

import org.json.JSONException;
import org.json.JSONObject;

public class Login2Dialog extends BaseDialog implements BaseBarListener{
	
	/**
	 * Called only from backbuttonclick, so the caller learns when the user backs out of login.
	 */
	private OnDialogDismissListener lastDismissListener;

	/**
	 * Read from preferences by initData; the default is an empty string when nothing has been
	 * stored.
	 */
	private String spUserName;
	private String spPassword;
	private FlEditText accountEt;
	private FlEditText passwordEt;
	/**
	 * May be null; the login success path checks it, and it is also passed on to RegisterDialog
	 * and FindPasswordDialog.
	 */
	private FLAccountListener flAccountListener;

	
	/**
	 * scale must be set before createMyUi, because every layout size in it multiplies by scale.
	 */
	public Login2Dialog(Context context, FLAccountListener flAccountListener, OnDialogDismissListener dismissListener) {

		this.context = context;
		this.flAccountListener =flAccountListener;
		this.lastDismissListener = dismissListener;
		scale = UiSizeUtil.getScale(context);

		currentWindowView = createMyUi();
		// The view built just above is made before the stored credentials load. createDialog later
		// builds a fresh view with createMyUi, and by then the prefill values are available.
		initData();
		showWindow();	
	}
	
	private void initData() {
		// This is the same preferences file that a successful login rewrites, so the fields hold
		// the last account that logged in successfully.
		SPUtils mSpUtils = new SPUtils(context, "fl_userInfo");
		spUserName = mSpUtils.getString("userName", "");
		spPassword = mSpUtils.getString("password", "");
	}

	@Override
	public View createMyUi() {
		RelativeLayout totalLayout = new RelativeLayout(context);
		// Sizes are design units times scale; for example, with scale 0.5, designWidth 1000 gives
		// a panel 500 pixels wide.
		RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams((int) (designWidth * scale), (int) (designHeight * scale));
		totalLayout.setLayoutParams(totalLayoutParams);
		Drawable totalLayoutBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/window_bg.png");
		totalLayout.setBackgroundDrawable(totalLayoutBg);

		
		//添加顶部区域
		BaseBarView baseBarView = new BaseBarView(context, LanguageFactory.getLanguage().get("login"),false,false,this);
		RelativeLayout.LayoutParams baseBarViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (100 * scale));
		baseBarViewParams.topMargin = (int) (0 * scale);
		baseBarView.setLayoutParams(baseBarViewParams);
		
		//1.账号输入框
		RelativeLayout accountRl = new RelativeLayout(context);
		// The container draws the text-area background. The edit text inside it has no background
		// and is 620 units wide, within the 700-unit frame.
		RelativeLayout.LayoutParams accountRlParams = new RelativeLayout.LayoutParams((int) (700 * scale), (int) (100 * scale));
		accountRlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		accountRlParams.topMargin = (int) (185 * scale);
		accountRl.setLayoutParams(accountRlParams);
		Drawable accountRlBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/textarea.png");
		accountRl.setBackgroundDrawable(accountRlBg);
		
		accountEt = new FlEditText(context);
		RelativeLayout.LayoutParams accountEtParams = new RelativeLayout.LayoutParams((int) (620 * scale), (int) (100 * scale));
		accountEt.setLayoutParams(accountEtParams);
		// This drawable is not used for the account field; it is applied to the password field
		// further down.
		Drawable passwordEtBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/textarea.png");
		accountEt.setBackgroundDrawable(null);
		accountEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		accountEt.setHint(LanguageFactory.getLanguage().get("account"));
		// The stored text is used only when it is not the empty default.
		if (!"".equals(spUserName)) {
			accountEt.setText(spUserName);
		}
		// valueOf("END") resolves to TruncateAt.END, so long single-line text is cut with an
		// ellipsis at its end.
		accountEt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		accountEt.setSingleLine(true);

		//2.密码框
		passwordEt = new FlEditText(context);
		RelativeLayout.LayoutParams passwordEtParams = new RelativeLayout.LayoutParams((int) (700 * scale), (int) (100 * scale));
		passwordEtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		passwordEtParams.topMargin = (int) (320 * scale);
		passwordEt.setLayoutParams(passwordEtParams);
		passwordEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
		passwordEt.setHint(LanguageFactory.getLanguage().get("password"));
		if (!"".equals(spPassword)) {
			passwordEt.setText(spPassword);
		}
		passwordEt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		passwordEt.setSingleLine(true);
		passwordEt.setBackgroundDrawable(passwordEtBg);
		// The password variation masks the typed characters.
		passwordEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);


		//3.创建注册按钮
		TextView registerView = new TextView(context);
		RelativeLayout.LayoutParams registerViewParams = new RelativeLayout.LayoutParams((int) (325 * scale), (int) (110 * scale));
		registerViewParams.leftMargin = (int) (90 * scale);
		registerViewParams.topMargin = (int) (450 * scale);
		registerView.setLayoutParams(registerViewParams);
		Drawable registerBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/blueshortbutton_bg.png");
		registerView.setBackgroundDrawable(registerBg);
		registerView.setText(LanguageFactory.getLanguage().get("register"));
		registerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		registerView.setTextColor(Color.WHITE);
		registerView.setGravity(Gravity.CENTER);
		// The dialog is dismissed, not destroyed. The RegisterDialog's dismiss callback calls
		// showWindow, which finds mDialog non-null and shows this same dialog again.
		registerView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				new RegisterDialog(context, flAccountListener, new OnDialogDismissListener() {
					@Override
					public void onDismiss() {
						showWindow();
					}
				});
			}
		});
		

		//4.创建登录按钮
		TextView loginView = new TextView(context);
		RelativeLayout.LayoutParams loginViewParams = new RelativeLayout.LayoutParams((int) (325 * scale), (int) (110 * scale));
		loginViewParams.leftMargin = (int) (460 * scale);
		loginViewParams.topMargin = (int) (450 * scale);
		loginView.setLayoutParams(loginViewParams);
		Drawable loginBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/blueshortbutton_bg.png");
		loginView.setBackgroundDrawable(loginBg);
		loginView.setText(LanguageFactory.getLanguage().get("denglu"));
		loginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		loginView.setTextColor(Color.WHITE);
		loginView.setGravity(Gravity.CENTER);
		
		
		loginView.setOnClickListener(new View.OnClickListener() {	
			
			// Checks run in order and stop at the first failure: empty account, empty password,
			// account format, then password format. Each failure shows its own toast and no
			// request is sent.
			public void onClick(View v) {
				// Trimming means input that is only whitespace counts as empty.
				String account = accountEt.getText().toString().trim();
				String password = passwordEt.getText().toString().trim();
				if (TextUtils.isEmpty(account)) {
					ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseinputaccout"));
				}else if (TextUtils.isEmpty(password)) {
					ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseinputpassword"));
				}else if (!StringMatchUtil.isAccount(account)) {
					ToastUtil.showShort(context,LanguageFactory.getLanguage().get("accountException"));
				}else if (!StringMatchUtil.isAccount(password)) {
					ToastUtil.showShort(context,LanguageFactory.getLanguage().get("passwordException"));
				}else {
					
					//5.正常登录
					normalLoginFromServer(account, password);
				}
			}
		});

		//6.创建隐私条款
		TextView clauseView = new TextView(context);
		RelativeLayout.LayoutParams clauseViewParams = new RelativeLayout.LayoutParams((int) (325 * scale), (int) (100 * scale));
		clauseViewParams.leftMargin = (int) (90 * scale);
		clauseViewParams.topMargin = (int) (585 * scale);
		clauseView.setLayoutParams(clauseViewParams);
		clauseView.setText(LanguageFactory.getLanguage().get("yinsitiaokuan"));
		clauseView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		clauseView.setTextColor(Color.GRAY);
		clauseView.setGravity(Gravity.CENTER);
		// Opens FLSdkActivity without dismissing this dialog.
		clauseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClauseActivity();
			}
		});

		
		//7.创建文字分割线
		TextView textWall = new TextView(context);
		RelativeLayout.LayoutParams textWallParams = new RelativeLayout.LayoutParams((int) (5 * scale), (int) (40 * scale));
		textWallParams.leftMargin = (int) (440 * scale);
		textWallParams.topMargin = (int) (615 * scale);
		textWall.setLayoutParams(textWallParams);
		Drawable textWallBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/textwall.png");
		textWall.setBackgroundDrawable(textWallBg);
		
		
		//8找回密码
		TextView forgetView = new TextView(context);
		RelativeLayout.LayoutParams forgetViewParams = new RelativeLayout.LayoutParams((int) (325 * scale), (int) (100 * scale));
		forgetViewParams.leftMargin = (int) (460 * scale);
		forgetViewParams.topMargin = (int) (585 * scale);
		
		forgetView.setLayoutParams(forgetViewParams);
		forgetView.setText(LanguageFactory.getLanguage().get("forgetpassword"));
		forgetView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
		forgetView.setTextColor(Color.GRAY);
		forgetView.setGravity(Gravity.CENTER);
		
		// Same dismiss-and-return pattern as the register button, using FindPasswordDialog.
		forgetView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				new FindPasswordDialog(context, flAccountListener, new OnDialogDismissListener() {
					@Override
					public void onDismiss() {
						showWindow();
					}
				});
			}
		});

		totalLayout.addView(baseBarView);

		accountRl.addView(accountEt);
		totalLayout.addView(accountRl);
		totalLayout.addView(passwordEt);
		
		totalLayout.addView(registerView);
		totalLayout.addView(loginView);
		totalLayout.addView(clauseView);
		totalLayout.addView(textWall);
		totalLayout.addView(forgetView);
		
		// The translucent root from creatRootTranslateView holds the panel, and the
		// CENTER_IN_PARENT rule centres the panel in it.
		RelativeLayout rootView = creatRootTranslateView();
		totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		totalLayout.setLayoutParams(totalLayoutParams);
		rootView.addView(totalLayout);

		return rootView;
	}



	/**
	 * The loading dialog opened here is closed on every exit: in onFailed, in the finally block
	 * after the response is handled, and in the outer catch if building the request throws.
	 */
	protected void normalLoginFromServer(String account, final String password) {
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
			logHolder.getJSONObject("userParam").put("password", "***");
			MyLogger.lczLog().i("登录请求报文："+logHolder.toString());
			// The success callback moves to the UI thread through runOnUiThread, which needs
			// context to be an Activity; any other Context fails the cast.
			ServerAPIUtils.requestServerPost(context,holder.toString(),URLConstants.LOGIN_URL, new RequestServerCallBack() {

				@Override
				public void onFailed(String jsonString) {
					MyLogger.lczLog().i("登录请求失败"+jsonString);
					UIThreadToastUtil.showLong(context,LanguageFactory.getLanguage().get("net_exception"));
					LoadingDialog.getInstance(context).closeWindow();
				}

				@Override
				public void onComplete(final String jsonString) {
					MyLogger.lczLog().i("登录返回报文："+jsonString);
					((Activity)context).runOnUiThread(new Runnable(){

						@Override
						public void run() {
							try {
								JSONObject jsonObject = new JSONObject(jsonString);
								String code = jsonObject.getString("code");
								// Only the code "0" counts as success; any other code shows the
								// server's "tip" text in a long toast.
								if ("0".equals(code)) {
									// The dialog is dismissed and the toolbar shown before any
									// user data is read from the response.
									mDialog.dismiss();
									//显示浮动窗口
									FlToolBarControler.show();
									
									
									JSONObject dataJsonObject = jsonObject.getJSONObject("data");
									// getInt and getJSONObject throw JSONException when a key is
									// missing; the catch below only prints it, and the finally
									// block still closes the loading dialog.
									int userId = dataJsonObject.getInt("userId");
									String userName = dataJsonObject.getString("userName");
									String email = "";
									if(dataJsonObject.has("email")){
										email = dataJsonObject.getString("email");
									}
									
									JSONObject signJsonObject = dataJsonObject.getJSONObject("sign");
									String signCode = signJsonObject.getString("code");
									// The server's seconds value becomes a string, for example
									// 1700000000 becomes "1700000000".
									String timeString = signJsonObject.getInt("currentTimeSeconds") + "";
									//保存到SharedPreferences
									SPUtils mSpUtils = new SPUtils(context,"fl_userInfo");
									// Clearing first removes entries from any earlier account,
									// such as an old email, before the new user is written.
									mSpUtils.clear();
									mSpUtils.putInt("userId",userId);
									mSpUtils.putString("userName", userName);
									// The password saved is the trimmed one typed by the user, and
									// it becomes the prefill on the next login.
									mSpUtils.putString("password",password);
									mSpUtils.putString("loginStatus","login");
									// The email is stored only when the response had a non-empty
									// one.
									if (!"".equals(email)&&email!=null) {
										mSpUtils.putString("email", email);
									}

									// A separate preferences file marks the guest session as
									// logged out, so only the account login is active.
									new SPUtils(context,"fl_guest_userInfo").putString("loginStatus","logout");
									
									JSONObject extention = jsonObject.optJSONObject("extention");
									if (extention != null) {
										// optInt returns 1 when "aihelp" is missing; nothing is
										// written when "extention" itself is absent.
										int smartAihelp= extention.optInt("aihelp",1);
										new SPUtils(context, "aihelp_message").putInt("smartAihelp", smartAihelp);
									}
									
									
									FlViewToastUtils.show(context, LanguageFactory.getLanguage().get("welcomeback")+userName, 3);
									if (flAccountListener!=null) {
										// userId is passed as a decimal string together with the
										// sign code and the seconds string.
										flAccountListener.onLoginComplete(userId+"", signCode, timeString);
									}
								}else {
									String tip = jsonObject.getString("tip");
									UIThreadToastUtil.showLong(context,tip);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally{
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
	 * 跳转到详细的隐私条款
	 */
	protected void showClauseActivity() {
		// The activity gets "fromtype" set to 0 plus an empty Bundle. Starting it needs context to
		// be an Activity.
		Intent intent = new Intent(context, FLSdkActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtra("fromtype", 0);
		intent.putExtras(bundle);
		((Activity)context).startActivity(intent);
	}

	@Override
	public void showWindow() {
		MyLogger.lczLog().i("展示:"+getClass().getName());
		// The floating toolbar is hidden whenever the login dialog shows; a successful login shows
		// it again.
		FlToolBarControler.hide();
		if (mDialog !=null) {
			mDialog.show();
		}else {
			// run() is called directly, so createDialog runs at once on the calling thread; no new
			// thread is started.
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
		// An existing dialog is reused, but its content is always rebuilt with a new createMyUi,
		// so the fields reflect the current preferences.
		if (mDialog ==null) {
			mDialog = new AlertDialog.Builder(context).create();
		}
		// With cancelable off, the system back key and outside taps do not close the dialog; only
		// its own buttons and a successful login do.
		mDialog.setCancelable(false);
		mDialog.show();
		RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		// The content is set after show(). AlertDialog fills its window when first shown, so
		// setting the view afterwards replaces that default content.
		mDialog.getWindow().setContentView(createMyUi(),totalLayoutParams);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the edit texts in this
		// AlertDialog window.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		
		// A transparent window background lets the translucent root and the panel image show
		// without the default dialog frame.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void backbuttonclick() {
		// Dismisses the dialog and hands control back to the caller through the listener passed to
		// the constructor.
		mDialog.dismiss();
		if (lastDismissListener!=null) {
			lastDismissListener.onDismiss();
		}
	}

	@Override
	public void closewindow() {
		
	}

}
