/*
 * Shows a modal registration form with account, password and confirm-password fields, checks the
 * input locally, and posts it to the register endpoint. When registration succeeds, it logs in at
 * once with the same credentials. A successful login stores the user in shared preferences, marks
 * any guest session as logged out, and passes the user id and signature to the account listener.
 * The shared LoadingDialog is opened before each request and closed on every exit path of the last
 * request that runs. The constructor builds the view and then shows it, and the floating toolbar
 * is hidden while the dialog is up and shown again only after a successful login.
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

public class RegisterDialog extends BaseDialog implements BaseBarListener {


    /**
     * Receives onLoginComplete after a successful login; it may be null, in which case the login
     * result is only stored in preferences.
     */
    private FLAccountListener flAccountListener;
    private String accountString = "";
    private FlEditText accountEt;
    /**
     * Called by backbuttonclick after this dialog is dismissed; it may be null.
     */
    private OnDialogDismissListener lastDismissListener;

    /**
     * context must be an Activity, because both request callbacks cast it to Activity to reach
     * runOnUiThread. Otherwise every server response fails with ClassCastException.
     */
    public RegisterDialog(Context context, FLAccountListener flAccountListener, OnDialogDismissListener lastDismissListener) {
        this.context = context;
        this.flAccountListener = flAccountListener;
        this.lastDismissListener = lastDismissListener;
        scale = UiSizeUtil.getScale(context);
        // showWindow then reaches createDialog, which calls createMyUi again. So the views in
        // currentWindowView are not the ones displayed, and the view fields end up referring to
        // the second set.
        currentWindowView = createMyUi();
        showWindow();
    }

    @Override
    public View createMyUi() {

        RelativeLayout totalLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams((int) (designWidth * scale), (int) (designHeight * scale));
        totalLayout.setLayoutParams(totalLayoutParams);
        Drawable totalLayoutBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/window_bg.png");
        totalLayout.setBackgroundDrawable(totalLayoutBg);

        //顶部栏
        BaseBarView baseBarView = new BaseBarView(context, LanguageFactory.getLanguage().get("accountRegister"), true, false, this);
        RelativeLayout.LayoutParams baseBarViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * scale));
        baseBarViewParams.topMargin = (int) (0 * scale);
        baseBarView.setLayoutParams(baseBarViewParams);

        //用户名
        accountEt = new FlEditText(context);
        // The 100-unit-high fields sit at top margins 160, 280 and 400, and the button at 520.
        // This leaves a 20-unit gap between rows below the 100-unit bar.
        RelativeLayout.LayoutParams accountEtParams = new RelativeLayout.LayoutParams((int) (700 * scale), (int) (100 * scale));
        accountEtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        accountEtParams.topMargin = (int) (160 * scale);
        accountEt.setLayoutParams(accountEtParams);
        Drawable accountEtBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/textarea.png");
        accountEt.setBackgroundDrawable(accountEtBg);
        accountEt.setHint(LanguageFactory.getLanguage().get("accountrule"));
        accountEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // Long input is cut off with an ellipsis at the end rather than wrapping, together with
        // the single-line setting below.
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
        password1Et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        password1Et.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        password1Et.setSingleLine(true);
        // The password variation masks the typed characters; TYPE_CLASS_TEXT must be combined with
        // it for the variation to apply.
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
        password2Et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        password2Et.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        password2Et.setSingleLine(true);
        password2Et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        //注册
        registerView = new TextView(context);
        RelativeLayout.LayoutParams registerViewParams = new RelativeLayout.LayoutParams((int) (700 * scale), (int) (110 * scale));
        registerViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        registerViewParams.topMargin = (int) (520 * scale);
        registerView.setLayoutParams(registerViewParams);
        Drawable registerBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
        registerView.setBackgroundDrawable(registerBg);
        registerView.setText(LanguageFactory.getLanguage().get("register"));
        registerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        registerView.setTextColor(Color.WHITE);
        registerView.setGravity(Gravity.CENTER);
        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the accountString field, so the field keeps its initial empty
                // value. All three inputs are trimmed, so text made only of spaces counts as
                // empty.
                String accountString = accountEt.getText().toString().trim();
                String password1 = password1Et.getText().toString().trim();
                String password2 = password2Et.getText().toString().trim();
                // Checks run in a fixed order and only the first failure is shown. For example,
                // account "abc" with an empty password gives "pleaseinputpassword" before the
                // account format is even tested.
                if (TextUtils.isEmpty(accountString)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseinputaccout"));
                } else if (TextUtils.isEmpty(password1)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseinputpassword"));
                } else if (!StringMatchUtil.isAccount(accountString)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("accountException"));
                } else if (!StringMatchUtil.isAccount(password1)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("passwordException"));
                } else if (TextUtils.isEmpty(password2)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseInputPasswordAgain"));
                } else if (!password1.equals(password2)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("passwordNotSame"));
                } else {
                    // Only reached when every check passes; the trimmed account and password are
                    // what get sent.
                    registerFromServer(accountString, password1);
                }
            }
        });

        //把控件添加到总的RelativeLayout中
        totalLayout.addView(baseBarView);
        totalLayout.addView(accountEt);
        totalLayout.addView(password1Et);
        totalLayout.addView(password2Et);
        totalLayout.addView(registerView);


        //设置总的RelativeLayout居中，总的RelativeLayout加到View中
        RelativeLayout rootView = creatRootTranslateView();
        totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        totalLayout.setLayoutParams(totalLayoutParams);
        rootView.addView(totalLayout);

        return rootView;
    }

    //目标功能：注册请求
    protected void registerFromServer(final String accountString , final String password) {
        // LoadingDialog is a shared instance; every exit path below closes it unless control
        // passes to normalLoginFromServer, which then takes over closing it.
        LoadingDialog.getInstance(context).showWindow();

        PostParameter parameter = new PostParameter(context);
        try {
            // The body has the shape {gameInfo, sdkInfo, deviceInfo, userParam:{password,
            // userName}}, and normalLoginFromServer sends the same shape.
            JSONObject holder = new JSONObject();
            holder.put("gameInfo", parameter.getGameInfoJson());
            holder.put("sdkInfo", parameter.getSDKInfoJson());
            holder.put("deviceInfo", parameter.getDeviceInfoJson());

            JSONObject userParamHolder = new JSONObject();
            userParamHolder.put("password", password);
            userParamHolder.put("userName", accountString);
            holder.put("userParam", userParamHolder);
            // 日志中隐藏密码
            MyLogger.lczLog().i("注册请求报文："+holder.toString().replace(JSONObject.quote(password), "\"***\""));
            ServerAPIUtils.requestServerPost(context, holder.toString(), URLConstants.REGISTER_URL, new RequestServerCallBack() {

                @Override
                public void onFailed(String result) {
                    MyLogger.lczLog().i("注册请求失败" + result);
                    UIThreadToastUtil.showLong(context, LanguageFactory.getLanguage().get("net_exception"));
                    LoadingDialog.getInstance(context).closeWindow();
                }

                @Override
                public void onComplete(final String result) {
                    MyLogger.lczLog().i("注册返回报文："+result);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                // The code is read as a string, so only the exact value "0" counts
                                // as success. A missing code field throws JSONException and only
                                // closes the loader.
                                if ("0".equals(code)) {
                                    // The login keeps the loading window open and closes it.
                                    normalLoginFromServer(accountString, password);
                                } else {
                                    // Any non-zero code shows the server's tip text. A response
                                    // without a tip throws inside this branch and falls to the
                                    // catch, which still closes the loader.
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

    //目标功能：登录请求
    protected void normalLoginFromServer(final String account, final String password) {
        // Calling showWindow again on the already open shared loader keeps it on screen across the
        // register-then-login chain.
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
            MyLogger.lczLog().i("登录请求报文："+holder.toString().replace(JSONObject.quote(password), "\"***\""));
            // Same request pattern as registerFromServer, but sent to LOGIN_URL.
            ServerAPIUtils.requestServerPost(context, holder.toString(), URLConstants.LOGIN_URL, new RequestServerCallBack() {

                @Override
                public void onFailed(String result) {
                    MyLogger.lczLog().i("登录请求失败" + result);
                    UIThreadToastUtil.showLong(context, LanguageFactory.getLanguage().get("net_exception"));
                    LoadingDialog.getInstance(context).closeWindow();
                }

                @Override
                public void onComplete(final String result) {
                    MyLogger.lczLog().i("登录返回报文："+result);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("code");
                                if ("0".equals(code)) {
                                    // The dialog is dismissed and the toolbar shown before the
                                    // data fields are read. If data, userId, userName or sign is
                                    // missing, the form is gone but nothing is saved and the
                                    // listener is not called.
                                    mDialog.dismiss();
                                    FlToolBarControler.show();
                                    JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                    int userId = dataJsonObject.getInt("userId");
                                    String userName = dataJsonObject.getString("userName");
                                    String email = "";
                                    if (dataJsonObject.has("email")) {
                                        email = dataJsonObject.getString("email");
                                    }
                                    // The signature and its server timestamp both come from the
                                    // nested sign object. The integer timestamp is turned into a
                                    // string by concatenating it with "".
                                    String sign = dataJsonObject.getJSONObject("sign").getString("code");
                                    String currentTimeSeconds = dataJsonObject.getJSONObject("sign").getInt("currentTimeSeconds") + "";

                                    //登录成功，保存用户信息和SmartAihelp
                                    SPUtils mSpUtils = new SPUtils(context, "fl_userInfo");
                                    // Clearing first removes every key left by an earlier account,
                                    // such as an email the new user lacks. Only the keys written
                                    // below remain afterwards.
                                    mSpUtils.clear();
                                    mSpUtils.putInt("userId", userId);
                                    mSpUtils.putString("userName", userName);
                                    mSpUtils.putString("password", password);
                                    mSpUtils.putString("loginStatus", "login");
                                    // Email is stored only when the response had a non-empty email
                                    // field; otherwise the key stays absent after the clear.
                                    if (!"".equals(email) && email != null)
                                        mSpUtils.putString("email", email);

                                    // Marks the separate guest store as logged out, so the two
                                    // stores do not both report a logged-in state.
                                    new SPUtils(context, "fl_guest_userInfo").putString("loginStatus", "logout");

                                    // The extension block is optional. When it is present but has
                                    // no aihelp key, the stored value defaults to 1; when it is
                                    // absent, the existing aihelp_message preference is left
                                    // untouched.
                                    JSONObject extention = jsonObject.optJSONObject("extention");
                                    if (extention != null) {
                                        int smartAihelp = extention.optInt("aihelp", 1);
                                        new SPUtils(context, "aihelp_message").putInt("smartAihelp", smartAihelp);
                                    }
                                    // The message is the localized registersuccess text followed
                                    // directly by the user name, with 3 passed as the display
                                    // argument.
                                    FlViewToastUtils.show(context, LanguageFactory.getLanguage().get("registersuccess") + userName, 3);
                                    if (flAccountListener != null)
                                        flAccountListener.onLoginComplete(userId + "", sign, currentTimeSeconds);
                                } else {
                                    // A non-zero login code shows the tip and leaves the user
                                    // logged out; the dialog is not dismissed on this path.
                                    UIThreadToastUtil.showLong(context, jsonObject.getString("tip"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // The finally block closes the loader whether the login succeeded,
                                // returned an error code or threw while parsing.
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
    public void backbuttonclick() {
        // Dismisses only this dialog, then hands control back to whichever screen supplied
        // lastDismissListener.
        mDialog.dismiss();
        if(lastDismissListener!=null)lastDismissListener.onDismiss();
    }

    @Override
    public void closewindow() {

    }

    @Override
    public void showWindow() {
        MyLogger.lczLog().i("展示:"+this.getClass().getName());
        // The floating toolbar stays hidden until a successful login calls
        // FlToolBarControler.show.
        FlToolBarControler.hide();
        if (mDialog != null) {
            mDialog.show();
        } else {
            // run() is called directly, so createDialog executes at once on the calling thread,
            // not on a new thread or a later tick.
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
        // The dialog is reused if it already exists, but its content is rebuilt from a new
        // createMyUi call each time this runs.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(context).create();
        }
        // With cancelable false, the back key and outside taps do not close the dialog, so only
        // backbuttonclick or a successful login dismiss it.
        mDialog.setCancelable(false);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown. Setting the content afterwards replaces that layout with the form.
        mDialog.show();

        RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setContentView(createMyUi(), totalLayoutParams);
        // AlertDialog windows set this flag by default, which keeps the soft keyboard from
        // appearing. Clearing it lets the edit fields take text input.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background leaves only the form's own background image visible
        // around the centred layout.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Assigned in createMyUi and read by the register button's click handler.
     */
    private FlEditText password1Et;
    private FlEditText password2Et;
    /**
     * Public and reassigned on each createMyUi call, so an outside reference taken before
     * createDialog points to a view that is not displayed.
     */
    public TextView registerView;


}
