/*
 * Builds and shows the user-centre dialog, which lists the logged-in account and its email and
 * offers account actions. The constructor reads the login state from the "fl_userInfo" and
 * "fl_guest_userInfo" stores into isGuest, userName and email. createMyUi then lays out rows and
 * buttons from those values, and showWindow or createDialog puts that layout into mDialog. Opening
 * a bind or password dialog hides mDialog and passes it a listener that calls showWindow again.
 * Logging out goes through a second AlertDialog, confirmDialog, and ends in
 * flAccountListener.onLogout.
 */
package com.rallara.gamesdk.thailand.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gamesdk.thailand.global.ColorContant;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.listener.BaseBarListener;
import com.rallara.gamesdk.thailand.listener.FLAccountListener;
import com.rallara.gamesdk.thailand.listener.OnDialogDismissListener;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.utils.GetSDKPictureUtils;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;
import com.rallara.gamesdk.thailand.view.toolbar.FlToolBarControler;

/**
 * 用户中心：显示账号和邮箱，游客可绑定账号，账号可绑定邮箱、修改密码，以及退出当前账号
 */
public class AccountManangerDialog extends BaseDialog implements BaseBarListener {
    /**
     * Called by closewindow and backbuttonclick after mDialog is dismissed; the logout path does
     * not call it.
     */
    private OnDialogDismissListener lastDismissListener;
    /**
     * Handed to each sub-dialog opened from this one and told of a logout; may be null, which only
     * skips onLogout.
     */
    private FLAccountListener flAccountListener;
    /**
     * Replaced by a new dialog on each showConfirmDialog call; the button listeners dismiss
     * whichever one is current.
     */
    private AlertDialog confirmDialog;
    /**
     * True while a guest is logged in (fl_guest_userInfo "login" and fl_userInfo not "login").
     */
    private boolean isGuest = false;
    /**
     * Stays "" when neither store reads "login", so the account row then shows "account: " with
     * nothing after it.
     */
    private String userName = "";
    private String email = "";

    /**
     * initData must run before createMyUi, because the layout branches on isGuest and prints
     * userName and email; scale must be set first because every size is multiplied by it.
     */
    public AccountManangerDialog(Context context, FLAccountListener flAccountListener, OnDialogDismissListener lastDismissListener) {
        this.context = context;
        this.flAccountListener = flAccountListener;
        this.lastDismissListener = lastDismissListener;
        scale = UiSizeUtil.getScale(this.context);
        initData();
        currentWindowView = createMyUi();
        showWindow();
    }

    /**
     * A full login wins over a guest login, because fl_userInfo is checked first. If fl_userInfo
     * reads "logout" and the guest store reads "login", isGuest becomes true and only the user
     * name is taken. If both read "logout", isGuest stays false, so the bind-email and
     * change-password buttons are shown with an empty account.
     */
    private void initData() {
        SPUtils mSpUtils = new SPUtils(context, "fl_userInfo");
        if ("login".equals(mSpUtils.getString("loginStatus", "logout"))) {
            userName = mSpUtils.getString("userName", "");
            email = mSpUtils.getString("email", "");
        } else {
            SPUtils guestSpUtils = new SPUtils(context, "fl_guest_userInfo");
            if ("login".equals(guestSpUtils.getString("loginStatus", "logout"))) {
                isGuest = true;
                userName = guestSpUtils.getString("userName", "");
            }
        }
    }

    @Override
    public View createMyUi() {
        RelativeLayout totalLayout = new RelativeLayout(context);
        // Sizes are in design units scaled to the screen; the panel takes designWidth x
        // designHeight from the base class.
        RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams((int) (designWidth * scale), (int) (designHeight * scale));
        totalLayout.setLayoutParams(totalLayoutParams);
        Drawable totalLayoutBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/window_bg.png");
        totalLayout.setBackgroundDrawable(totalLayoutBg);

        //顶部
        BaseBarView baseBarView = new BaseBarView(context, LanguageFactory.getLanguage().get("yonghuzhongxin"), false, true, this);
        // The bar takes design rows 0 to 100. Its back button is hidden and its close button is
        // shown, so from this bar only closewindow can fire.
        RelativeLayout.LayoutParams baseBarViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (100 * scale));
        baseBarViewParams.topMargin = (int) (0 * scale);
        baseBarView.setLayoutParams(baseBarViewParams);
        totalLayout.addView(baseBarView);

        //账号
        TextView accountView = createInfoView(LanguageFactory.getLanguage().get("account") + ": " + userName, 150);
        totalLayout.addView(accountView);

        //邮箱
        String emailText = email;
        // An empty or null email shows the "notBind" text instead of a blank value.
        if (TextUtils.isEmpty(email)) {
            emailText = LanguageFactory.getLanguage().get("notBind");
        }
        TextView emailView = createInfoView(LanguageFactory.getLanguage().get("email") + ": " + emailText, 280);
        totalLayout.addView(emailView);

        // Rows sit at 150–250 (account) and 280–380 (email). A guest gets a short button inside
        // the account row (155–245) and no password button, so the exit button at 540 has an empty
        // band above it.
        if (isGuest) {
            //游客：绑定账号
            TextView bindAccountView = createShortButton(LanguageFactory.getLanguage().get("bindaccount"), 155);
            bindAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This dialog is hidden before the bind dialog opens. On its dismiss,
                    // showWindow re-shows the same mDialog without rebuilding it, so the rows keep
                    // the values read in the constructor.
                    mDialog.dismiss();
                    new BindDialog(context, flAccountListener, new OnDialogDismissListener() {
                        @Override
                        public void onDismiss() {
                            showWindow();
                        }
                    });
                }
            });
            totalLayout.addView(bindAccountView);
        } else {
            //账号：绑定邮箱，已绑定时为修改
            String bindEmailText = LanguageFactory.getLanguage().get("bindemail");
            // An account that already has an email gets the "change" label; the button opens
            // BindEmailDialog either way.
            if (!TextUtils.isEmpty(email)) {
                bindEmailText = LanguageFactory.getLanguage().get("change");
            }
            // The button sits at 285–375, inside the email row at 280–380.
            TextView bindEmailView = createShortButton(bindEmailText, 285);
            bindEmailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    new BindEmailDialog(context, flAccountListener, new OnDialogDismissListener() {
                        @Override
                        public void onDismiss() {
                            showWindow();
                        }
                    });
                }
            });
            totalLayout.addView(bindEmailView);

            //修改密码
            TextView changePasswordView = createLongButton(LanguageFactory.getLanguage().get("changepassword"), 410);
            changePasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    new ChangePasswordDialog(context, flAccountListener, new OnDialogDismissListener() {
                        @Override
                        public void onDismiss() {
                            showWindow();
                        }
                    });
                }
            });
            totalLayout.addView(changePasswordView);
        }

        //退出当前账号
        TextView exitView = createLongButton(LanguageFactory.getLanguage().get("exitcurrentaccount"), 540);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
        totalLayout.addView(exitView);

        RelativeLayout rootView = creatRootTranslateView();
        // The centring rule is added to the same params object and set again, so the panel is
        // centred inside the root view it is added to.
        totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        totalLayout.setLayoutParams(totalLayoutParams);
        rootView.addView(totalLayout);
        return rootView;
    }

    /**
     * A 700 x 100 text row on the input-field image, centred horizontally at the given top.
     */
    private TextView createInfoView(String text, int top) {
        TextView infoView = new TextView(context);
        RelativeLayout.LayoutParams infoViewParams = new RelativeLayout.LayoutParams((int) (700 * scale), (int) (100 * scale));
        infoViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        infoViewParams.topMargin = (int) (top * scale);
        infoView.setLayoutParams(infoViewParams);
        Drawable infoViewBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/textarea.png");
        infoView.setBackgroundDrawable(infoViewBg);
        // A 30-unit left inset keeps the text off the edge of the row image.
        infoView.setPadding((int) (30 * scale), 0, 0, 0);
        infoView.setText(text);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        infoView.setTextColor(ColorContant.GRAY);
        infoView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        infoView.setSingleLine(true);
        // On a single line, a long name or email is cut at the end with an ellipsis instead of
        // wrapping out of the 100-unit row.
        infoView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        return infoView;
    }

    /**
     * A 325 x 90 button over the right end of an info row, as the code button in BindEmailDialog.
     */
    private TextView createShortButton(String text, int top) {
        TextView buttonView = new TextView(context);
        RelativeLayout.LayoutParams buttonViewParams = new RelativeLayout.LayoutParams((int) (325 * scale), (int) (90 * scale));
        // With a left margin of 461 and a width of 325, the button spans 461 to 786 in design
        // units.
        buttonViewParams.leftMargin = (int) (461 * scale);
        buttonViewParams.topMargin = (int) (top * scale);
        buttonView.setLayoutParams(buttonViewParams);
        Drawable buttonViewBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/blueshortbutton_bg.png");
        buttonView.setBackgroundDrawable(buttonViewBg);
        buttonView.setText(text);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        buttonView.setTextColor(Color.WHITE);
        buttonView.setGravity(Gravity.CENTER);
        return buttonView;
    }

    /**
     * A 700 x 110 full-width button, centred horizontally at the given top, using the long blue
     * image and 15dip text.
     */
    private TextView createLongButton(String text, int top) {
        TextView buttonView = new TextView(context);
        RelativeLayout.LayoutParams buttonViewParams = new RelativeLayout.LayoutParams((int) (700 * scale), (int) (110 * scale));
        buttonViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonViewParams.topMargin = (int) (top * scale);
        buttonView.setLayoutParams(buttonViewParams);
        Drawable buttonViewBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/bluelongbutton_bg.png");
        buttonView.setBackgroundDrawable(buttonViewBg);
        buttonView.setText(text);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        buttonView.setTextColor(Color.WHITE);
        buttonView.setGravity(Gravity.CENTER);
        return buttonView;
    }

    /**
     * 退出当前账号确认弹窗
     */
    private void showConfirmDialog() {
        confirmDialog = new AlertDialog.Builder(context).create();
        // The dialog cannot be cancelled, so the back key and outside taps do nothing; only the
        // two buttons close it.
        confirmDialog.setCancelable(false);
        confirmDialog.show();
        RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The content is set after show() because the AlertDialog installs its own layout when it
        // is first shown, and that layout would replace a view set earlier.
        confirmDialog.getWindow().setContentView(createConfirmUi(), totalLayoutParams);
        // A transparent window background leaves only the panel image visible, with no default
        // dialog frame.
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private View createConfirmUi() {
        RelativeLayout totalLayout = new RelativeLayout(context);
        // Same panel as the toolbar's hide confirmation: message 0-300, two 400-wide buttons
        // 300-450.
        RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams((int) (800 * scale), (int) (450 * scale));
        totalLayout.setLayoutParams(totalLayoutParams);
        Drawable bg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/popwindowpic/window_bg.png");
        totalLayout.setBackgroundDrawable(bg);

        TextView tipsView = new TextView(context);
        RelativeLayout.LayoutParams tipsViewParams = new RelativeLayout.LayoutParams((int) (800 * scale), (int) (300 * scale));
        tipsView.setLayoutParams(tipsViewParams);
        tipsView.setText(LanguageFactory.getLanguage().get("isexitcurrentaccount"));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tipsView.setTextColor(ColorContant.GRAY);
        tipsView.setGravity(Gravity.CENTER);

        TextView horizontalDividerView = new TextView(context);
        // The horizontal divider spans 295–298, just above the buttons that start at 300. The
        // vertical divider runs 298–448 at x 399–402, on the boundary between the two 400-wide
        // buttons.
        RelativeLayout.LayoutParams horizontalDividerViewParams = new RelativeLayout.LayoutParams((int) (800 * scale), (int) (3 * scale));
        horizontalDividerViewParams.topMargin = (int) (295 * scale);
        horizontalDividerView.setLayoutParams(horizontalDividerViewParams);
        horizontalDividerView.setBackgroundColor(0xffebe3e3);

        TextView verticalDividerView = new TextView(context);
        RelativeLayout.LayoutParams verticalDividerViewParams = new RelativeLayout.LayoutParams((int) (3 * scale), (int) (150 * scale));
        verticalDividerViewParams.leftMargin = (int) (399 * scale);
        verticalDividerViewParams.topMargin = (int) (298 * scale);
        verticalDividerView.setLayoutParams(verticalDividerViewParams);
        verticalDividerView.setBackgroundColor(0xffebe3e3);

        TextView continueView = new TextView(context);
        RelativeLayout.LayoutParams continueViewParams = new RelativeLayout.LayoutParams((int) (400 * scale), (int) (150 * scale));
        continueViewParams.topMargin = (int) (300 * scale);
        continueView.setLayoutParams(continueViewParams);
        continueView.setText(LanguageFactory.getLanguage().get("shi"));
        continueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        continueView.setTextColor(ColorContant.GRAY);
        continueView.setGravity(Gravity.CENTER);
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation is closed first; exitCurrentAccount then closes the user centre
                // itself.
                confirmDialog.dismiss();
                exitCurrentAccount();
            }
        });

        TextView cancleView = new TextView(context);
        RelativeLayout.LayoutParams cancleViewParams = new RelativeLayout.LayoutParams((int) (400 * scale), (int) (150 * scale));
        cancleViewParams.leftMargin = (int) (400 * scale);
        cancleViewParams.topMargin = (int) (300 * scale);
        cancleView.setLayoutParams(cancleViewParams);
        cancleView.setText(LanguageFactory.getLanguage().get("fou"));
        cancleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        cancleView.setTextColor(ColorContant.GRAY);
        cancleView.setGravity(Gravity.CENTER);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        // The dividers are added after or among the buttons, so the vertical divider, added last,
        // draws over the edges of both buttons.
        totalLayout.addView(tipsView);
        totalLayout.addView(horizontalDividerView);
        totalLayout.addView(cancleView);
        totalLayout.addView(continueView);
        totalLayout.addView(verticalDividerView);

        RelativeLayout rootView = creatRootTranslateView();
        totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        totalLayout.setLayoutParams(totalLayoutParams);
        rootView.addView(totalLayout);
        return rootView;
    }

    /**
     * Both stores read as logged out afterwards; the saved user name and password stay for the
     * next account login. The ball stays hidden until the next login shows it.
     */
    private void exitCurrentAccount() {
        MyLogger.lczLog().i("退出当前账号");
        // The user centre is closed without calling lastDismissListener; the caller learns of the
        // change only through onLogout.
        mDialog.dismiss();
        new SPUtils(context, "fl_userInfo").putString("loginStatus", "logout");
        new SPUtils(context, "fl_guest_userInfo").putString("loginStatus", "logout");
        FlToolBarControler.hide();
        if (flAccountListener != null) {
            flAccountListener.onLogout();
        }
    }

    @Override
    public void showWindow() {
        MyLogger.lczLog().i("展示:" + this.getClass().getName());
        FlToolBarControler.hide();
        // Once mDialog exists it is only re-shown, so the view built earlier stays and no state is
        // re-read.
        if (mDialog != null) {
            mDialog.show();
        } else {
            // The anonymous Runnable is run directly, so createDialog executes at once on the
            // calling thread.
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
        // The AlertDialog is reused if it exists, but each call installs a freshly built
        // createMyUi tree as its content.
        if (mDialog == null) {
            mDialog = new AlertDialog.Builder(context).create();
        }
        mDialog.setCancelable(false);
        mDialog.show();
        RelativeLayout.LayoutParams totalLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mDialog.getWindow().setContentView(createMyUi(), totalLayoutParams);
        // Clearing this flag lets the dialog window take input-method focus.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void closewindow() {
        // closewindow and backbuttonclick do the same thing: hide this dialog, then notify the
        // listener given at construction.
        mDialog.dismiss();
        if (lastDismissListener != null) {
            lastDismissListener.onDismiss();
        }
    }

    @Override
    public void backbuttonclick() {
        mDialog.dismiss();
        if (lastDismissListener != null) {
            lastDismissListener.onDismiss();
        }
    }
}
