/*
 * Shows a form that binds the current guest user to an account name and password entered twice,
 * and reports the result. A click on the button checks the fields in a fixed order and then posts
 * a JSON request to the bind URL while a loading dialog is shown. On success the guest user id is
 * moved from the "fl_guest_userInfo" preferences into "fl_userInfo" with the new name and
 * password, and the guest record is reset to logged out. The floating toolbar is hidden while this
 * dialog is shown and shown again after a successful bind.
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
 * 绑定飞流
 */
public class BindDialog extends BaseDialog implements BaseBarListener {
    /**
     * Called only from backbuttonclick, after the dialog has been dismissed.
     */
    private OnDialogDismissListener lastDismissListener;
    private FlEditText accountEt;
    private FlEditText password1Et;
    private FlEditText password2Et;
    public TextView bindView;
    private String accountString = "";
    private FLAccountListener flAccountListener;

    /**
     * Order matters: context must be set before scale is read, and scale before createMyUi, since
     * every size is multiplied by it. showWindow then finds mDialog null and calls createDialog,
     * which runs createMyUi again and reassigns the field views, so the fields read on click are
     * the ones in that second tree.
     */
    public BindDialog(Context context, FLAccountListener flAccountListener, OnDialogDismissListener lastDismissListener) {
        this.context = context;
        this.flAccountListener = flAccountListener;
        this.lastDismissListener = lastDismissListener;
        scale = UiSizeUtil.getScale(this.context);
        currentWindowView = createMyUi();
        showWindow();
    }

    @Override
    public View createMyUi() {
        // Fixed-size panel centered later inside a transparent full-screen root; with scale 0.5 it
        // is 442 × 348 pixels.
        RelativeLayout totalLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(
                (int) (designWidth * scale),
                (int) (designHeight * scale)
        );
        totalLayout.setLayoutParams(totalLayoutParams);
        Drawable totalLayoutBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/window_bg.png");
        totalLayout.setBackgroundDrawable(totalLayoutBg);
        //顶部
        BaseBarView baseBarView = new BaseBarView(context, LanguageFactory.getLanguage().get("bindaccount"), true, false, this);
        // Title bar strip of 100 design units at the top; the inputs sit below it at top margins
        // 160, 280 and 400, each 100 tall, leaving 20 units between them, and the button at 520
        // ends at 630, inside the 697-unit panel.
        RelativeLayout.LayoutParams baseBarViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (100 * scale));
        baseBarViewParams.topMargin = (int) (0 * scale);
        baseBarView.setLayoutParams(baseBarViewParams);
        //账号
        accountEt = new FlEditText(context);
        // 700 of the 884 design units wide and centered, leaving 92 units on each side.
        RelativeLayout.LayoutParams accountEtParams = new RelativeLayout.LayoutParams((int) (700 * scale), (int) (100 * scale));
        accountEtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        accountEtParams.topMargin = (int) (160 * scale);
        accountEt.setLayoutParams(accountEtParams);
        Drawable accountEtBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/textarea.png");
        accountEt.setBackgroundDrawable(accountEtBg);
        accountEt.setHint(LanguageFactory.getLanguage().get("accountrule"));
        accountEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        // valueOf("END") resolves to TextUtils.TruncateAt.END, so overlong text is cut at the end.
        accountEt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        accountEt.setSingleLine(true);
        //密码
        password1Et = new FlEditText(context);
        RelativeLayout.LayoutParams password1EtParams = new RelativeLayout.LayoutParams((int) (700 * scale), (int) (100 * scale));
        password1EtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        password1EtParams.topMargin = (int) (280 * scale);
        password1Et.setLayoutParams(password1EtParams);
        Drawable password1EtBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/textarea.png");
        password1Et.setBackgroundDrawable(password1EtBg);
        password1Et.setHint(LanguageFactory.getLanguage().get("passwordrule"));
        // setTextSize without a unit uses scaled pixels, while the other two fields state DIP.
        password1Et.setTextSize(13f);
        password1Et.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        password1Et.setSingleLine(true);
        // The password variation masks the typed characters.
        password1Et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        //确认密码
        password2Et = new FlEditText(context);
        RelativeLayout.LayoutParams password2EtParams = new RelativeLayout.LayoutParams((int) (700 * scale), (int) (100 * scale));
        password2EtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        password2EtParams.topMargin = (int) (400 * scale);
        password2Et.setLayoutParams(password2EtParams);
        Drawable password2EtBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/textarea.png");
        password2Et.setBackgroundDrawable(password2EtBg);
        password2Et.setHint(LanguageFactory.getLanguage().get("passwordrule2"));
        password2Et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        password2Et.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        password2Et.setSingleLine(true);
        password2Et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        //绑定按钮
        bindView = new TextView(context);
        RelativeLayout.LayoutParams bindViewParams = new RelativeLayout.LayoutParams((int) (700 * scale), (int) (110 * scale));
        bindViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bindViewParams.topMargin = (int) (520 * scale);
        bindView.setLayoutParams(bindViewParams);

        Drawable bindBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
        bindView.setBackgroundDrawable(bindBg);
        bindView.setText(LanguageFactory.getLanguage().get("bind"));
        bindView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        bindView.setTextColor(Color.WHITE);
        bindView.setGravity(Gravity.CENTER);
        bindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the field of the same name; trim makes whitespace-only input
                // count as empty.
                String accountString = accountEt.getText().toString().trim();
                String password1 = password1Et.getText().toString().trim();
                String password2 = password2Et.getText().toString().trim();
                // Checks run in order, and the first failure shows a toast and stops: empty
                // account, empty password, account format, password format (checked with the same
                // isAccount rule), empty confirmation, mismatch. For example, valid account and
                // password with an empty confirmation gives the "enter password again" message.
                if (TextUtils.isEmpty(accountString)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseinputaccout"));
                    return;
                }
                if (TextUtils.isEmpty(password1)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseinputpassword"));
                    return;
                }
                if (!StringMatchUtil.isAccount(accountString)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("accountException"));
                    return;
                }
                if (!StringMatchUtil.isAccount(password1)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("passwordException"));
                    return;
                }

                if (TextUtils.isEmpty(password2)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseInputPasswordAgain"));
                    return;
                }
                // Compared after trimming, so " abc1" and "abc1" count as the same.
                if (!password1.equals(password2)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("passwordNotSame"));
                    return;
                }
                /**
                 * 请求服务器绑定账号
                 */
                bindAccountFromServer(accountString, password1);
            }
        });
        totalLayout.addView(baseBarView);
        totalLayout.addView(accountEt);
        totalLayout.addView(password1Et);
        totalLayout.addView(password2Et);
        totalLayout.addView(bindView);

        RelativeLayout rootView = creatRootTranslateView();
        // The rule is added to the same params object and applied again so the panel sits in the
        // middle of the full-screen root.
        totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        totalLayout.setLayoutParams(totalLayoutParams);
        rootView.addView(totalLayout);

        return rootView;
    }


    /**
     * Sends gameInfo, sdkInfo, deviceInfo and a userParam holding password, bindName and, only
     * when the guest preferences say "login", userId. The loading dialog opened first is closed on
     * each path: in onFailed, in the finally block of the success handler, and in the catch below
     * if the JSON cannot be built.
     */
    protected void bindAccountFromServer(final String account, final String password) {
        LoadingDialog.getInstance(context).showWindow();
        PostParameter parameter = new PostParameter(context);
        JSONObject mainJsonObj = new JSONObject();
        try {
            mainJsonObj.put("gameInfo", parameter.getGameInfoJson());
            mainJsonObj.put("sdkInfo", parameter.getSDKInfoJson());
            mainJsonObj.put("deviceInfo", parameter.getDeviceInfoJson());

            JSONObject userParamHolder = new JSONObject();
            userParamHolder.put("password", password);
            userParamHolder.put("bindName", account);
            SPUtils mSpUtils = new SPUtils(context, "fl_guest_userInfo");
            String loginStatus = mSpUtils.getString("loginStatus", "logout");
            if ("login".equals(loginStatus)) {
                // Falls back to 0 when no id is stored.
                int userId = mSpUtils.getInt("userId", 0);
                userParamHolder.put("userId", userId);
            }
            mainJsonObj.put("userParam", userParamHolder);

            // 日志中隐藏密码
            JSONObject logJsonObj = new JSONObject(mainJsonObj.toString());
            logJsonObj.getJSONObject("userParam").put("password", "******");
            MyLogger.lczLog().i("绑定为飞流账号请求报文：" + logJsonObj.toString());
            ServerAPIUtils.requestServerPost(context, mainJsonObj.toString(), URLConstants.BIND_URL, new RequestServerCallBack() {

                @Override
                public void onFailed(String result) {
                    MyLogger.lczLog().i("绑定为飞流账号请求失败" + result);
                    UIThreadToastUtil.showLong(context, LanguageFactory.getLanguage().get("net_exception"));
                    LoadingDialog.getInstance(context).closeWindow();
                }

                @Override
                public void onComplete(final String result) {
                    MyLogger.lczLog().i("绑定为飞流账号返回报文：" + result);

                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result);
                                // Only the string "0" counts as success; a missing "code" throws
                                // JSONException, which is caught, and the loading dialog still
                                // closes in finally.
                                String code = jsonObject.getString("code");
                                if ("0".equals(code)) {
                                    mDialog.dismiss();
                                    FlToolBarControler.show();
                                    SPUtils mSpUtils = new SPUtils(context, "fl_userInfo");
                                    SPUtils mSpUtils_guest = new SPUtils(context, "fl_guest_userInfo");
                                    // The guest id is read before either store is cleared, since
                                    // clearing the guest store first would lose it and 0 would be
                                    // saved.
                                    int spUserId = mSpUtils_guest.getInt("userId", 0);
                                    // Clearing first drops any values left from an earlier login
                                    // before the new ones are written.
                                    mSpUtils.clear();
                                    mSpUtils.putInt("userId", spUserId);
                                    mSpUtils.putString("userName", account);
                                    mSpUtils.putString("password", password);
                                    mSpUtils.putString("loginStatus", "login");

                                    // With the guest record reset to "logout" and its userId gone,
                                    // a later bind from this device sends no userId.
                                    mSpUtils_guest.clear();
                                    mSpUtils_guest.putString("loginStatus", "logout");
                                    FlViewToastUtils.show(context, LanguageFactory.getLanguage().get("bindSuccess") + account, 3);
                                } else {
                                    // The server's tip text is shown and the dialog stays open, so
                                    // the user can correct the input and try again.
                                    UIThreadToastUtil.showLong(context, jsonObject.getString("tip"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                LoadingDialog.getInstance(context).closeWindow();
                            }
                        }
                    });
                }

            });
        } catch (JSONException e) {
            // No request was sent, so only the loading dialog needs closing.
            e.printStackTrace();
            LoadingDialog.getInstance(context).closeWindow();
        }


    }

    @Override
    public void showWindow() {
        MyLogger.lczLog().i("展示:" + this.getClass().getName());
        // Hidden on every show; in this class it is shown again only after a successful bind.
        FlToolBarControler.hide();
        if (null != mDialog) {
            mDialog.show();
        } else {
            // The Runnable is run directly on the calling thread, so createDialog completes before
            // showWindow returns.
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
        // Not cancelable, so the system back key and outside touches do not close it; only the
        // title bar's back button or a successful bind dismisses it.
        mDialog.setCancelable(false);
        // show comes before setContentView because AlertDialog installs its own layout when first
        // shown, which would otherwise replace the custom view.
        mDialog.show();
        RelativeLayout.LayoutParams totallayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setContentView(createMyUi(), totallayoutParams);
        // AlertDialog sets this flag when its own content has no text input; clearing it lets the
        // soft keyboard open for the edit fields.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background leaves only the panel image visible around the form.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void backbuttonclick() {
        // Dismisses without showing the toolbar again, then notifies the listener given to the
        // constructor, if any.
        mDialog.dismiss();
        if (lastDismissListener != null) {
            lastDismissListener.onDismiss();
        }

    }

    @Override
    public void closewindow() {
    }
}
