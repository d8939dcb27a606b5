/*
 * Shows a modal choice between account login and guest login, built in code from design sizes
 * multiplied by a screen scale. The account button closes this dialog and opens Login2Dialog,
 * whose dismiss callback shows this dialog again. The guest button posts game, SDK and device info
 * to the guest login URL behind a loading dialog. On a "0" code it closes the dialog, shows the
 * toolbar, stores the guest in shared preferences, marks the regular account logged out and passes
 * the id, sign and server time to the account listener. The dialog and the toolbar alternate:
 * showing one hides the other.
 */
package com.rallara.gamesdk.thailand.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.rallara.gamesdk.thailand.global.ColorContant;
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
import com.rallara.gamesdk.thailand.utils.UIThreadToastUtil;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;
import com.rallara.gamesdk.thailand.view.toolbar.FlToolBarControler;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog implements BaseBarListener{

	private FLAccountListener flAccountListener=null;
	private OnDialogDismissListener lastDismissListener=null;

	/**
	 * The context must be an Activity, because the guest login callback casts it to post work to
	 * the UI thread. The scale is read before createMyUi, since every size in the layout is
	 * multiplied by it.
	 */
	public LoginDialog(Context context,FLAccountListener flAccountListener,OnDialogDismissListener lastDismissListener){
		this.context = context;
		this.flAccountListener = flAccountListener;
		this.lastDismissListener = lastDismissListener;
		scale = UiSizeUtil.getScale(this.context);
		currentWindowView = createMyUi();
		showWindow();
	}

	@Override
	public View createMyUi(){

		RelativeLayout totalLayout = new RelativeLayout(context);
		// The panel uses the base class design size times the scale, like every child below; with
		// a scale of 0.5 the 680 by 110 buttons become 340 by 55 pixels.
		LayoutParams totalLayoutParams = new LayoutParams(
				(int) (designWidth * scale), (int) (designHeight * scale));
		totalLayout.setLayoutParams(totalLayoutParams);
		Drawable bg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/window_bg.png");
		totalLayout.setBackgroundDrawable(bg);

		BaseBarView baseBarView = new BaseBarView(context, LanguageFactory.getLanguage().get("chose_logintype"),false,false,this);
		LayoutParams baseBarViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,(int)(100f * scale));
		baseBarViewParams.topMargin = (int) (0f * scale);
		baseBarView.setLayoutParams(baseBarViewParams);


		TextView loginOrRegisterView = new TextView(context);
		LayoutParams loginOrRegisterViewParams = new LayoutParams(
				(int) (680f * scale), (int) (110f * scale));
		loginOrRegisterViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		// The top margins 238 and 426 stack the two buttons under the 100-unit title bar, in the
		// same scaled units.
		loginOrRegisterViewParams.topMargin = (int) (238f * scale);
		loginOrRegisterView.setLayoutParams(loginOrRegisterViewParams);
		Drawable loginOrRegisterBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
		loginOrRegisterView.setBackgroundDrawable(loginOrRegisterBg);
		loginOrRegisterView.setText(LanguageFactory.getLanguage().get("login"));
		loginOrRegisterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		loginOrRegisterView.setTextColor(Color.WHITE);
		loginOrRegisterView.setGravity(Gravity.CENTER);
		loginOrRegisterView.setOnClickListener(new  OnClickListener() {

			@Override
			public void onClick(View v) {
				//Dialog消失
				mDialog.dismiss();
				// This dialog is dismissed first, and Login2Dialog's dismiss callback calls
				// showWindow, which reshows the same mDialog rather than building a new one.
				new Login2Dialog(context,flAccountListener, new OnDialogDismissListener() {
					@Override
					public void onDismiss() {
						showWindow();
					}
				});
			}
		});


		TextView guestLoginView = new TextView(context);
		LayoutParams guestLoginViewParams = new LayoutParams(
				(int) (680f * scale), (int) (110f * scale));
		guestLoginViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
		guestLoginViewParams.topMargin = (int) (426f * scale);
		guestLoginView.setLayoutParams(guestLoginViewParams);
		Drawable guestLoginViewBg = GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/button3.png");
		guestLoginView.setBackgroundDrawable(guestLoginViewBg);
		guestLoginView.setText(LanguageFactory.getLanguage().get("guest_login"));
		guestLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
		guestLoginView.setTextColor(ColorContant.GRAY);
		guestLoginView.setGravity(Gravity.CENTER);
		guestLoginView.setOnClickListener(new  OnClickListener() {

			@Override
			public void onClick(View v) {
				guestLoginFromServer();
			}
		});

		totalLayout.addView(baseBarView);
		totalLayout.addView(loginOrRegisterView);
		totalLayout.addView(guestLoginView);



		RelativeLayout rootView = creatRootTranslateView();
		// The centering rule is added to the same params object after the children are placed and
		// then set again, so the panel sits centered inside the root view.
		totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		totalLayout.setLayoutParams(totalLayoutParams);
		rootView.addView(totalLayout);
		return rootView;

	}

	protected void guestLoginFromServer() {
		//开启进度框
		LoadingDialog.getInstance(context).showWindow();
		// The loading dialog opened above is closed on every exit: in onFailed, in the finally
		// block of onComplete, and in the outer catch when the body cannot be built.
		PostParameter parameter = new PostParameter(context);
		try {
			JSONObject holder = new JSONObject();
			// The body is one JSON object with three nested objects, logged before sending.
			holder.put("gameInfo",parameter.getGameInfoJson());
			holder.put("sdkInfo",parameter.getSDKInfoJson());
			holder.put("deviceInfo",parameter.getDeviceInfoJson());
			MyLogger.lczLog().i("游客登录请求报文："+holder.toString());
			ServerAPIUtils.requestServerPost(context, holder.toString(), URLConstants.GUEST_LOGIN_URL,
                    new RequestServerCallBack() {
						@Override
						public void onFailed(String result) {
							MyLogger.lczLog().i("游客登录请求失败"+result);
							UIThreadToastUtil.showLong(context,LanguageFactory.getLanguage().get("net_exception"));
							LoadingDialog.getInstance(context).closeWindow();
						}

						@Override
						public void onComplete(final String result) {
							MyLogger.lczLog().i("游客登录返回报文："+ result);
							((Activity) context).runOnUiThread(new Runnable() {
								@Override
							public void run() {
							// Parsing runs on the UI thread because a success dismisses the
							// dialog, shows the toolbar and shows toasts.
							try {
								JSONObject jsonObject = new JSONObject(
										result);
								String code = jsonObject.getString("code");
								// Only the code "0" counts as success; any other code shows the
								// server's "tip" text, and a missing "code" or "tip" throws
								// JSONException, which is printed.
								if ("0".equals(code)) {
									//隐藏Dialog
									mDialog.dismiss();
									//显示工具栏
									FlToolBarControler.show();
									int userId = jsonObject.getJSONObject("data").getInt("userId");
									String userName = jsonObject.getJSONObject("data").getString("userName");
									String sign = jsonObject.getJSONObject("data").getJSONObject("sign").getString("code");
									// The server time is read as an int and turned into a string
									// for the listener; a value of 1700 becomes "1700".
									String currentTimeSeconds = jsonObject.getJSONObject("data").getJSONObject("sign").getInt("currentTimeSeconds")+"";

									//把游客数据存储进入SP
									SPUtils mSpUtils = new SPUtils(context, "fl_guest_userInfo");
									mSpUtils.putInt("userId", userId);
									mSpUtils.putString("userName", userName);
									mSpUtils.putString("loginStatus", "login");
									// The regular account store is set to logout while the guest
									// store is set to login, so only the guest session is marked
									// active.
									new SPUtils(context, "fl_userInfo").putString("loginStatus", "logout");
									JSONObject extention = jsonObject.optJSONObject("extention");
									if (extention != null) {
										// The aihelp flag is stored only when an "extention"
										// object is present, and defaults to 1 if that object
										// lacks the key.
										int smartAihelp = extention.optInt("aihelp", 1);
										new SPUtils(context, "aihelp_message").putInt("smartAihelp", smartAihelp);
									}
									//提示欢迎信息
									FlViewToastUtils.show(context, LanguageFactory.getLanguage().get("welcomeGuest"), 3);
									//进行回调
									if (flAccountListener != null) {
										// The numeric userId is passed as its decimal string, so
										// 42 becomes "42".
										flAccountListener.onLoginComplete(userId+"", sign, currentTimeSeconds);
									}
								} else {
									UIThreadToastUtil.showLong(context,jsonObject.getString("tip"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}finally
							{
								//关闭进度框
								LoadingDialog.getInstance(context).closeWindow();
							}
                          }
						});
					}
				});
		} catch (JSONException e) {
			e.printStackTrace();
			//关闭进度框
			LoadingDialog.getInstance(context).closeWindow();
		}

		}

	/**
	 * The title bar's back and close callbacks do nothing, so the bar offers no way out of this
	 * dialog.
	 */
	@Override
	public void backbuttonclick() {

	}

	@Override
	public void closewindow() {

	}



	@Override
	public void showWindow(){

		MyLogger.lczLog().i("展示:"+this.getClass().getName());
		// The toolbar is hidden while this dialog is visible; a guest login success shows it
		// again.
		FlToolBarControler.hide();
		if (mDialog != null) {
			mDialog.show();
		}else {
			// The Runnable is run directly on the calling thread, so createDialog runs right away.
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
		if (mDialog == null)
			mDialog = new AlertDialog.Builder(context).create();
		// The dialog cannot be cancelled, so the back key and outside taps leave it open.
		mDialog.setCancelable(false);
		mDialog.show();
		LayoutParams totalLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The content is set after show because AlertDialog installs its own layout when first
		// shown, which would replace an earlier content view.
		mDialog.getWindow().setContentView(createMyUi(),totalLayoutParams);
		// Clearing this flag lets the soft keyboard appear for the dialog window.
		mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// A transparent window background leaves only the panel's own background image visible
		// over the root view.
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}
}
