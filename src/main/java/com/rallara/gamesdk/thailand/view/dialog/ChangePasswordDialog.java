/*
 * Builds and shows a non-cancelable dialog where the user enters the current password and a new
 * one twice, checks the input locally, then posts the change to the server. The constructor builds
 * the view and calls showWindow. showWindow hides the floating toolbar and either shows the
 * existing dialog again or creates it through createDialog, which builds the view again and
 * installs it. The confirm button's checks gate changePasswordFromServer. That method reads the
 * stored user name and sends the request under a loading dialog; on a server code of "0" it
 * dismisses the dialog, shows the toolbar again and saves the new password.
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
import android.widget.RelativeLayout.LayoutParams;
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
 *
 * 更改密码界面
 *
 */
public class ChangePasswordDialog extends BaseDialog implements BaseBarListener {
  /**
   * Reassigned on every createMyUi call, as are the three input fields below, so they always point
   * at the views of the latest build; the click handler reads the input through these fields.
   */
  public  TextView confirmView ;
    private FlEditText currentPasswordEt;
    private FlEditText password1Et;
    private FlEditText password2Et;
    private String accountString = "";
    private FLAccountListener flAccountListener;
    /**
     * May be null; it is notified only from backbuttonclick, not when the change succeeds.
     */
    private OnDialogDismissListener lastDismissListener;

    public ChangePasswordDialog(Context context, FLAccountListener flAccountListener, OnDialogDismissListener lastDismissListener) {
        this.context = context;
        this.flAccountListener = flAccountListener;
        this.lastDismissListener = lastDismissListener;
        // Every size below is a design unit multiplied by this scale, so it must be set before
        // createMyUi runs.
        scale = UiSizeUtil.getScale(this.context);
        // 生成页面
        currentWindowView = createMyUi();
        // 弹出该页面
        showWindow();
    }

    @Override
    public View createMyUi() {
        // 根布局
        RelativeLayout totalLayout = new RelativeLayout(context);
        // The card is the design size times scale, truncated to int; the children use the same
        // units, e.g. with scale 0.5 a 700-unit field becomes 350 px wide.
        LayoutParams totalLayoutParams = new LayoutParams((int) (designWidth * scale), (int) (designHeight * scale));
        totalLayout.setLayoutParams(totalLayoutParams);
        Drawable totalLayoutBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/window_bg.png");
        totalLayout.setBackgroundDrawable(totalLayoutBg);

        // 顶部布局
        BaseBarView baseBarView = new BaseBarView(context,LanguageFactory.getLanguage().get("changepassword"), true, false, this);
        // The bar, built with this dialog as its BaseBarListener, takes the top 100 design units,
        // so the fields below start lower down.
        LayoutParams baseBarViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (100 * scale));
        baseBarViewParams.topMargin = (int)(0 * scale);
        baseBarView.setLayoutParams(baseBarViewParams);

        //当前密码输入框
        currentPasswordEt = new FlEditText(context);
        LayoutParams currentPasswordEtParams = new LayoutParams(((int) (700 * scale)), (int) (100 * scale));
        currentPasswordEtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // The fields sit at 160, 280 and 400 design units and the button at 520. Each is 100 high
        // (the button 110), which leaves a 20-unit gap: this field spans 160–260 and the next
        // starts at 280.
        currentPasswordEtParams.topMargin = (int) (160 * scale);
        currentPasswordEt.setLayoutParams(currentPasswordEtParams);
        Drawable currentPasswordEtBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/textarea.png");
        currentPasswordEt.setBackgroundDrawable(currentPasswordEtBg);
        currentPasswordEt.setHint(LanguageFactory.getLanguage().get("currentpassword"));
        currentPasswordEt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        currentPasswordEt.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        currentPasswordEt.setSingleLine(true);
        // The password variation masks the typed characters.
        currentPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        //新密码输入框
        password1Et = new FlEditText(context);
        LayoutParams password1EtParams = new LayoutParams(((int) (700 * scale)), (int) (100 * scale));
        password1EtParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        password1EtParams.topMargin = (int) (280 * scale);
        password1Et.setLayoutParams(password1EtParams);
        Drawable password1EtBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/textarea.png");
        password1Et.setBackgroundDrawable(password1EtBg);
        password1Et.setHint(LanguageFactory.getLanguage().get("newpasswordrule"));
        password1Et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        password1Et.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        password1Et.setSingleLine(true);
        password1Et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        //新密码确认输入框
        password2Et = new FlEditText(context);
        LayoutParams password2EtParams = new LayoutParams(((int) (700 * scale)), (int) (100 * scale));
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

        //确认按钮
        confirmView = new TextView(context);
        LayoutParams confirmViewParams = new LayoutParams(((int) (700 * scale)), ((int) (110 * scale)));
        confirmViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        confirmViewParams.topMargin = (int) (520 * scale);
        confirmView.setLayoutParams(confirmViewParams);
        Drawable confirmBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
        confirmView.setBackgroundDrawable(confirmBg);
        confirmView.setText(LanguageFactory.getLanguage().get("yes"));
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        confirmView.setTextColor(Color.WHITE);
        confirmView.setGravity(Gravity.CENTER);
        confirmView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Values are trimmed, so input of only spaces counts as empty and leading or
                // trailing spaces never reach the server.
                final String currentPassword = currentPasswordEt.getText().toString().trim();
                final String password1 = password1Et.getText().toString().trim();
                String password2 = password2Et.getText().toString().trim();

                  // Checks run in this order and only the first failure shows a toast: current
                  // empty, new empty, new rejected by StringMatchUtil.isAccount, confirmation
                  // empty, then mismatch. For example, a valid new password with a different
                  // confirmation gets passwordNotSameNew.
                  if(TextUtils.isEmpty(currentPassword)) {
                    ToastUtil.showShort(context,
                            LanguageFactory.getLanguage().get("pleaseInputCurrentPassword"));
                } else if (TextUtils.isEmpty(password1)) {
                      ToastUtil.showShort(context,
                              LanguageFactory.getLanguage().get("pleaseInputNewPassword"));
                  }else if (!StringMatchUtil.isAccount(password1)){
                      ToastUtil.showShort(context,
                              LanguageFactory.getLanguage().get("newPasswordException"));
                  }else if (TextUtils.isEmpty(password2)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("pleaseInputPasswordAgain"));
                } else if (!password1.equals(password2)) {
                    ToastUtil.showShort(context, LanguageFactory.getLanguage().get("passwordNotSameNew"));
                } else {
                    // 走到该分支说明两次密码输入一致
                    // 调用修改密码接口
                    changePasswordFromServer(currentPassword,password1);
                }
            }
        });
        // 绘制
        totalLayout.addView(baseBarView);
        totalLayout.addView(currentPasswordEt);
        totalLayout.addView(password1Et);
        totalLayout.addView(password2Et);
        totalLayout.addView(confirmView);

        // 组装
        final RelativeLayout rootView = creatRootTranslateView();
        // Centering is added to the same params object after the children are in place and then
        // reapplied, so the card sits in the middle of the root from creatRootTranslateView.
        totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        totalLayout.setLayoutParams(totalLayoutParams);
        rootView.addView(totalLayout);
        return rootView;
    }

    /**
     * 修改密码逻辑
     */
    protected void changePasswordFromServer(String currentPassword, String newPassword) {
        // The loading dialog is closed on every exit below: a request failure, after the response
        // is handled, or a JSON error while building the request.
        LoadingDialog.getInstance(context).showWindow();
        PostParameter parameter = new PostParameter(context);
        try {
            JSONObject holder = new JSONObject();
            holder.put("gameInfo",parameter.getGameInfoJson());
            holder.put("sdkInfo",parameter.getSDKInfoJson());
            holder.put("deviceInfo",parameter.getDeviceInfoJson());

            JSONObject userParamHolder = new JSONObject();
            userParamHolder.put("password",currentPassword);
            userParamHolder.put("newPassword",newPassword);
            // The user name comes from the fl_userInfo preferences; if none is stored, an empty
            // string is sent.
            String userName = new SPUtils(context, "fl_userInfo").getString("userName", "");
            userParamHolder.put("userName",userName);

            holder.put("userParam",userParamHolder);

            // 请求报文含密码，不写入日志
            MyLogger.lczLog().i("修改密码请求报文：" + userName);

            ServerAPIUtils.requestServerPost(context, holder.toString(), URLConstants.PASSWORD_UPDATE_URL, new RequestServerCallBack() {

                @Override
                public void onFailed(String result) {
                    MyLogger.lczLog().i("修改密码请求失败" + result);
                    UIThreadToastUtil.showLong(context, LanguageFactory.getLanguage().get("net_exception"));
                    LoadingDialog.getInstance(context).closeWindow();
                }

                @Override
                public void onComplete(final String result) {
                    // The handling below touches dialogs and views, so it is posted to the UI
                    // thread; the cast requires context to be an Activity.
                    MyLogger.lczLog().i("修改密码返回报文：" + result);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 将服务器返回的信息进行解析
                                JSONObject jsonObject = new JSONObject(result);
                                // getString throws JSONException if "code" is missing, and so does
                                // the "tip" lookup below. The catch only prints the error, and
                                // finally still closes the loading dialog, so in that case the
                                // user sees no message.
                                String code = jsonObject.getString("code");
                                if ("0".equals(code)) {
                                    // 该分支说明修改成功，关闭该页面并将浮动图标显示出来
                                    mDialog.dismiss();
                                    // Only this success path shows the floating toolbar that
                                    // showWindow hid.
                                    FlToolBarControler.show();

                                    // Updating the stored password and login status keeps later
                                    // reads of fl_userInfo in step with the server after the
                                    // change.
                                    SPUtils mSpUtils = new SPUtils(context, "fl_userInfo");
                                    mSpUtils.putString("password", newPassword);
                                    mSpUtils.putString("loginStatus", "login");

                                    FlViewToastUtils.show(context, LanguageFactory.getLanguage().get("changePasswordSuccess"), 3);
                                } else {
                                    // 修改失败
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
            e.printStackTrace();
            // Reached only if building the request JSON fails; nothing was sent, so the loading
            // dialog must be closed here.
            LoadingDialog.getInstance(context).closeWindow();
        }
    }

    @Override
    public void closewindow() {

    }

    @Override
    public void backbuttonclick() {
        // mDialog is dismissed but kept, so a later showWindow shows this same dialog again.
        mDialog.dismiss();
        if (lastDismissListener != null) {
            lastDismissListener.onDismiss();
        }
    }

    @Override
    public void showWindow() {
        MyLogger.lczLog().i("展示:" + this.getClass().getName());
        FlToolBarControler.hide();
        // An existing dialog is shown again as it is, without rebuilding its views.
        if (mDialog != null) {
            mDialog.show();
        } else {
            // run() is called directly rather than posted, so createDialog executes synchronously
            // on the caller's thread.
            new Runnable(){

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
        // Not cancelable, so the back key and outside touches don't close it; it closes only
        // through backbuttonclick or a successful change.
        mDialog.setCancelable(false);
        mDialog.show();
        LayoutParams totalLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The content is set after show(), and createMyUi runs again here, so the fields now hold
        // these new views rather than those built in the constructor.
        mDialog.getWindow().setContentView(createMyUi(), totalLayoutParams);
        // AlertDialog sets this flag when it has no editable view at creation, which keeps the
        // soft keyboard away; clearing it lets the input fields get the keyboard.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background leaves only the card's own image background visible.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
