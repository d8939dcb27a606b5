/*
 * Draws a floating, draggable toolbar icon in its own application window over the host activity.
 * Tapping the icon opens a four-button menu, dragging moves it, and on release it snaps to the
 * nearer side edge; after two idle seconds it turns gray and slides half off that edge. The icon
 * (toolbarView) and the left-side menu live inside this view's window, while the right-side menu
 * is a second window, and both are positioned through the one shared wmParams object. onTouch
 * moves the window, reSetLocation snaps it and saves the position to preferences, and
 * startGrayTimeCoutDown runs the idle fade. show/hide and handShow/handHide are two separate
 * visibility switches, tracked by isInnerHide and isOnpause, and the menu buttons call
 * FlToolBarControler to hide or restore the toolbar around dialogs.
 */
package com.rallara.gamesdk.thailand.view.toolbar;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallara.gamesdk.thailand.bean.UserInfo;
import com.rallara.gamesdk.thailand.db.AihelpDao;
import com.rallara.gamesdk.thailand.global.ColorContant;
import com.rallara.gamesdk.thailand.global.LanguageContants;
import com.rallara.gamesdk.thailand.global.SDKContants;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.listener.FLAccountListener;
import com.rallara.gamesdk.thailand.listener.OnDialogDismissListener;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.utils.GetSDKPictureUtils;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;
import com.rallara.gamesdk.thailand.utils.UserInfoUtil;
import com.rallara.gamesdk.thailand.view.activity.FLSdkActivity;
import com.rallara.gamesdk.thailand.view.activity.FLSdkActivity2;
import com.rallara.gamesdk.thailand.view.dialog.AccountManangerDialog;

/**
 * Acts as its own OnTouchListener: initView registers this instance on rootView, so touches on the
 * icon reach onTouch below before the click listener sees them.
 */
public class FlToolBar extends RelativeLayout implements View.OnTouchListener {
    /**
     * Drag threshold in pixels, 8 * scale. A touch must move farther than this on either axis
     * before it counts as a drag; with scale 1.5 it is 12.
     */
    private int minMoveLeng;
    private RelativeLayout.LayoutParams rootViewParams;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, the origin that onTouch measures the drag
     * threshold from.
     */
    private float iniTouchX;
    private float iniTouchY;
    private float upTouchX;
    private float upTouchY;
    /**
     * Icon size in pixels, 143 * scale by 150 * scale, set in init before initView uses it for
     * toolbarView.
     */
    private int iconWidth;
    private int iconHeight;

    /**
     * Kept as fields, unlike the other menu buttons, because initPictures and show reapply their
     * images whenever the login or message state changes.
     */
    private ImageView accountViewLeft;
    private ImageView serviceViewLeft;
    private ImageView accountViewRight;
    private ImageView serviceViewRight;
    /**
     * menuLayoutLeft sits inside rootView in this view's window, but menuLayoutRight is added to
     * the window manager as a window of its own in initWindowManager. Hiding this view therefore
     * does not hide it, which is why hide and handHide set it GONE separately.
     */
    private RelativeLayout menuLayoutLeft;
    private RelativeLayout menuLayoutRight;
    private RelativeLayout rootView;
    private RelativeLayout toolbarView = null;
    /**
     * Chosen by initPictures from the login, bound-email and message state. The three toolbar
     * backgrounds are the colored image shown while awake, the gray one set when the idle timer
     * fires, and the translucent gray one used once the icon has slid half off the edge.
     */
    private Drawable accountViewLeftBg;
    private Drawable serviceViewLeftBg;
    private Drawable accountViewRightBg;
    private Drawable serviceViewRightBg;
    private Drawable toolbarViewBgGray;
    private Drawable toolbarViewBgColor;
    private Drawable toolbarViewBgGrayTranslate;
    private WindowManager mWindowManager = null;
    /**
     * One LayoutParams object shared by both windows. Every updateViewLayout call passes it, so
     * the x, y and width set for one window carry over to the next update of the other.
     */
    private WindowManager.LayoutParams wmParams = null;
    private RelativeLayout.LayoutParams toolbarViewParams;
    private boolean isShowing = false;
    /**
     * Timer started by reSetLocation; cancleActions cancels it on the next ACTION_DOWN.
     */
    private CountDownTimer grayCountDownTimer = null;
    private boolean isGray = false;
    /**
     * True once the slide-off animation has finished; handShow then restores the translucent gray
     * image instead of the colored one. reSetLocation clears it.
     */
    private boolean isHalf = false;
    /**
     * 0 starts the toolbar on the left edge, 1 on the right; any other value leaves isleft at its
     * default false.
     */
    private int toolBarPlace;
    private FlToolBar.ToolBarClickListener toolBarClickListener;
    private FlToolBar.ToolBarTouchListener toolBarTouchListener;

    /**
     * context and activityContext are set to the same constructor argument; activityContext is the
     * one passed to the dialogs and cast to Activity in showClauseActivity.
     */
    private Context context = null;
    public float scale;
    /**
     * True while a menu is open. onTouch ignores every event then, so the window cannot be dragged
     * with the menu open, and show and handShow use it to reopen the right menu window.
     */
    private boolean isMenuShow = false;
    /**
     * Popup created when showOrHideMenu opens a menu; its dismiss listener closes the menu through
     * hideMenu.
     */
    private TranslatePopWindow translatePopWindow;
    /**
     * Which edge the icon is snapped to. reSetLocation updates it, and it decides which menu opens
     * and which way the idle slide goes.
     */
    private boolean isleft;
    /**
     * Set by handHide only when it actually hid a visible toolbar; handShow redisplays the toolbar
     * only while this is true.
     */
    private boolean isOnpause = false;
    /**
     * Starts true because initWindowManager adds the window GONE; show() is what first makes the
     * toolbar visible and clears it.
     */
    private boolean isInnerHide = true;
    private ObjectAnimator animatorLeft;
    private ObjectAnimator animatorRight;
    private Context activityContext;
    /**
     * Set once a drag passes minMoveLeng and reset on the next ACTION_DOWN. While true the menu
     * toggles do nothing, so the click that arrives after a drag's release does not open the menu.
     */
    private boolean isMoving = false;
    private boolean hasBindEmail = false;
    /**
     * Held in a field so the two buttons built in createDialogUi can dismiss it.
     */
    private AlertDialog confirmDialog;
    /**
     * Handed on to AccountManangerDialog when either account button is pressed.
     */
    private FLAccountListener flAccountListener;

    /**
     * Only calls super: no views, window or listeners are created, because init() runs only from
     * the three-argument constructor.
     */
    public FlToolBar(Context context) {
        super(context);
    }

    /**
     * toolBarPlace picks the starting edge; the listener reaches the account dialog opened from
     * the menu.
     */
    public FlToolBar(Context context, int toolBarPlace, FLAccountListener flAccountListener) {
        super(context);
        this.context = context;
        this.activityContext = context;
        this.toolBarPlace = toolBarPlace;
        this.flAccountListener = flAccountListener;
        init();
    }

    /**
     * Order matters: initPictures loads the drawables that initView assigns, and initWindowManager
     * then adds the views initView built. With scale 0.5 the icon is 71 by 75 pixels and the drag
     * threshold is 4.
     */
    private void init() {
        scale = UiSizeUtil.getScale(context);
        iconWidth = (int) (143 * scale);
        iconHeight = (int) (150 * scale);
        minMoveLeng = (int) (8 * scale);

        if (toolBarPlace == 0) {
            isleft = true;
        } else if (1 == toolBarPlace) {
            isleft = false;
        }
        initPictures();
        initView();
        initWindowManager();
    }


    /**
     * Picks every state-dependent image and may be called again at any time; show, handShow and
     * the service buttons call it so the images follow the current login and message state. On the
     * first call from init the button views do not exist yet, which is what the null checks before
     * applying the service images cover.
     */
    public void initPictures() {
        SPUtils mSpUtils = new SPUtils(context, "fl_userInfo");
        UserInfo currentUserInfo = UserInfoUtil.getCurrentUserInfo(context);
        AihelpDao aihelpDao = new AihelpDao(context);

        serviceViewLeftBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/service_thailand.png");
        serviceViewRightBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/service_thailand.png");
        // The service icon switches to its red variant only when AihelpDao finds a non-empty entry
        // for the current user id and the smartAihelp value in the aihelp_message preferences
        // equals 1; otherwise it keeps the plain image loaded just above.
        if (!TextUtils.isEmpty(aihelpDao.find(currentUserInfo.getUserId())) ) {
            int smartAihelp = new SPUtils(context, "aihelp_message").getInt("smartAihelp", 0);
            if ( 1 == smartAihelp ) {
                MyLogger.lczLog().i("有客服消息") ;
                serviceViewLeftBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/service_red_thailand.png");
                serviceViewRightBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/service_red_thailand.png");
            }
        }

        if ( serviceViewLeft != null && serviceViewLeftBg != null ) {
            serviceViewLeft.setBackgroundDrawable(serviceViewLeftBg);
        }
        if ( serviceViewRight != null && serviceViewRightBg != null ) {
            serviceViewRight.setBackgroundDrawable(serviceViewRightBg);
        }

        // hasBindEmail is worked out anew on each call: a logged-in account with a non-empty email
        // sets it. A guest login in the separate fl_guest_userInfo file clears it again, so a guest
        // always gets the _point toolbar images and the red account images.
        hasBindEmail = false;
        // loginStatus defaults to logout, so a missing preference counts as not logged in and
        // leaves hasBindEmail false.
        String loginStatus = mSpUtils.getString("loginStatus", "logout");
        if ("login".equals(loginStatus)) {
            String email = mSpUtils.getString("email", "");
            if (!"".equals(email) && email != null) {
                hasBindEmail = true;
            }
        }

        SPUtils guestUserSpUtils = new SPUtils(context, "fl_guest_userInfo");
        String guestLoginStatus = guestUserSpUtils.getString("loginStatus", "logout");
        if ("login".equals(guestLoginStatus)) {
            hasBindEmail = false;
        }

        // With a bound email the plain toolbar and account images are used, unless the same
        // message condition as for the service icon holds; then the _point toolbar variants
        // replace the plain ones.
        if (hasBindEmail) {
            toolbarViewBgGray = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/gray_toolbar.png");
            toolbarViewBgColor = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/color_toolbar.png");
            toolbarViewBgGrayTranslate = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/gray_translate_toolbar.png");
            accountViewLeftBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/account.png");
            accountViewRightBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/account.png");
            // LANGUAGE THAILAND selects the _thailand variant of the account image; any other value
            // keeps the default one.
            if ( SDKContants.LANGUAGE == LanguageContants.THAILAND ) {
                accountViewLeftBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/account_thailand.png");
                accountViewRightBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/account_thailand.png");
            }

            if (!TextUtils.isEmpty(aihelpDao.find(currentUserInfo.getUserId())) ) {
                int smartAihelp = new SPUtils(context, "aihelp_message").getInt("smartAihelp", 0);
                if ( 1 == smartAihelp ) {
                    toolbarViewBgGray = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/gray_toolbar_point.png");
                    toolbarViewBgColor = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/color_toolbar_point.png");
                    toolbarViewBgGrayTranslate = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/gray_translate_toolbar_point.png");
                }
            }

        } else {
            // Without a bound email, which includes every guest login, the toolbar uses the _point
            // images and the account button the red image, whatever the message state.
            toolbarViewBgGray = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/gray_toolbar_point.png");
            toolbarViewBgColor = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/color_toolbar_point.png");
            toolbarViewBgGrayTranslate = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/gray_translate_toolbar_point.png");
            accountViewLeftBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/account_red.png");
            accountViewRightBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/account_red.png");
            if ( SDKContants.LANGUAGE == LanguageContants.THAILAND ) {
                accountViewLeftBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/account_red_thailand.png");
                accountViewRightBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/account_red_thailand.png");
            }
        }
    }

    /**
     * Explicit hide, paired with show(): marks isInnerHide so show() will redisplay and handShow
     * will not, hides both windows and drops any open popup. isMenuShow is left untouched, so
     * show() can reopen the right menu as it was.
     */
    public void hide() {
        isInnerHide = true;
        // An IllegalArgumentException from the visibility changes is swallowed so the popup below
        // is still dismissed.
        try {
            setVisibility(GONE);
            menuLayoutRight.setVisibility(GONE);
        } catch (IllegalArgumentException e) {

        }


        if (translatePopWindow != null) {
            translatePopWindow.mPopupWindow.dismiss();
            translatePopWindow = null;
        }
        MyLogger.lczLog().i("hide");
    }

    /**
     * Reloads the images and puts the colored icon background on every call, but only redisplays,
     * re-lays out and snaps when hide() had hidden the toolbar. reSetLocation then restarts the
     * two-second gray timer. A second show() in a row only refreshes the images.
     */
    public void show() {
        initPictures();
        toolbarView.setBackgroundDrawable(toolbarViewBgColor);
        if (accountViewLeft != null) {
            accountViewLeft.setBackgroundDrawable(accountViewLeftBg);
        }

        if (accountViewRight != null) {
            accountViewRight.setBackgroundDrawable(accountViewRightBg);
        }

        if (isInnerHide) {
            setVisibility(VISIBLE);
            // Reopens the separate right-menu window only when the menu was open on the right side
            // at the time the toolbar was hidden.
            if(isMenuShow==true && isleft==false){
                menuLayoutRight.setVisibility(VISIBLE);
            }

            mWindowManager.updateViewLayout(this, wmParams);
            reSetLocation();
            isInnerHide = false;
        }
        MyLogger.lczLog().i("show");
    }

    /**
     * Lifecycle-style hide, paired with handShow: closes any open menu first, then hides only if
     * the toolbar is currently shown. When hide() has already hidden it, isOnpause stays false, so
     * handShow will not bring it back.
     */
    public void handHide() {
        hideMenu();
        if (!isInnerHide) {//只有在内部未隐藏时才处理
            isOnpause = true;
            try {
                setVisibility(GONE);
                menuLayoutRight.setVisibility(GONE);
            } catch (IllegalArgumentException e) {

            }
        }
        MyLogger.lczLog().i("handHide");
    }
    /**
     * Restores the background that matched the last state, translucent gray when the icon had slid
     * half off and colored otherwise. The toolbar reappears only if handHide hid it and hide() has
     * not been called since; unlike show() it neither snaps nor restarts the gray timer.
     */
    public void handShow() {
        initPictures();
        if (isHalf) {
            toolbarView.setBackgroundDrawable(toolbarViewBgGrayTranslate);
        } else {
            toolbarView.setBackgroundDrawable(toolbarViewBgColor);
        }

        if (isOnpause && !isInnerHide) {//只有在handHide隐藏过且内部未隐藏时才重新显示
            setVisibility(VISIBLE);
            if(isMenuShow==true && isleft==false){
                menuLayoutRight.setVisibility(VISIBLE);
            }

            mWindowManager.updateViewLayout(this, wmParams);
            isOnpause = false;
        }
        MyLogger.lczLog().i("handShow");

    }

    /**
     * Builds the view tree: rootView holds the hidden left menu and the icon (toolbarView), while
     * menuLayoutRight is built here but added as its own window later. Every size is a design
     * value multiplied by scale; at scale 1 the left menu is logo 136 + button strip 652 + round
     * end 74 = 862 pixels wide, the width showOrHideMenu gives the window.
     */
    private void initView() {
        //初始化根布局,添加两个子布局,一个是背景布局,另外一个是菜单
        if (rootView == null) {
            rootView = new RelativeLayout(context);
        }
        rootViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(rootViewParams);

        //初始化背景布局
        if (toolbarView == null) {
            toolbarView = new RelativeLayout(context);
        }
        // The icon is vertically centred in rootView at iconWidth by iconHeight; its first
        // background is the colored image loaded by initPictures.
        toolbarViewParams = new RelativeLayout.LayoutParams(iconWidth, iconHeight);
        toolbarViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        toolbarView.setLayoutParams(toolbarViewParams);
        toolbarView.setBackgroundDrawable(toolbarViewBgColor);

        //初始化左弹布局
        menuLayoutLeft = new RelativeLayout(context);
        // Left menu, laid out left to right from its own left edge: logo at 0, button strip at
        // 136, rounded end at 788, all 150 * scale high like the icon.
        RelativeLayout.LayoutParams menuLayoutLeftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (150 * scale));
        menuLayoutLeftParams.topMargin = (int) (0 * scale);
        menuLayoutLeftParams.leftMargin = (int) (0 * scale);
        menuLayoutLeft.setLayoutParams(menuLayoutLeftParams);
        menuLayoutLeft.setBackgroundColor(Color.TRANSPARENT);

        //模拟实体logo
        ImageView logoViewLeft = new ImageView(context);
        RelativeLayout.LayoutParams logoViewLeftParams = new RelativeLayout.LayoutParams((int) (136 * scale), (int) (150 * scale));
        logoViewLeftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        logoViewLeftParams.topMargin = (int) (0 * scale);
        logoViewLeftParams.leftMargin = (int) (0 * scale);
        logoViewLeft.setLayoutParams(logoViewLeftParams);
        Drawable logoViewLeftBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/logo_left.png");
        logoViewLeft.setBackgroundDrawable(logoViewLeftBg);

        //中间布局
        RelativeLayout middleViewLeftRl = new RelativeLayout(context);
        RelativeLayout.LayoutParams middleViewLeftRlParams = new RelativeLayout.LayoutParams((int) (652 * scale), (int) (150 * scale));
        middleViewLeftRlParams.topMargin = (int) (0 * scale);
        middleViewLeftRlParams.leftMargin = (int) (136 * scale);
        middleViewLeftRl.setLayoutParams(middleViewLeftRlParams);
        Drawable middleViewLeftRlBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/menumiddle.png");
        middleViewLeftRl.setBackgroundDrawable(middleViewLeftRlBg);

        //添加按钮一,账号管理
        accountViewLeft = new ImageView(context);
        // The four buttons sit in the 652-wide strip at offsets 0, 163, 326 and 489, each 163
        // wide, so together they fill it exactly.
        RelativeLayout.LayoutParams accountViewLeftParams = new RelativeLayout.LayoutParams((int) (163 * scale), (int) (150 * scale));
        accountViewLeftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        accountViewLeftParams.topMargin = (int) (0 * scale);
        accountViewLeftParams.leftMargin = (int) (0 * scale);
        accountViewLeft.setLayoutParams(accountViewLeftParams);
        // Only the pressed image depends on the language here; the normal image is
        // accountViewLeftBg as chosen in initPictures.
        String accountViewLeftBg_press_name = "flsdk_picture_resource/toolbarpic/account_press.png";
        if ( SDKContants.LANGUAGE == LanguageContants.THAILAND ) {
            accountViewLeftBg_press_name = "flsdk_picture_resource/toolbarpic/account_press_thailand.png";
        }
        final Drawable accountViewLeftBg_press = GetSDKPictureUtils.getDrawable(context, accountViewLeftBg_press_name);

        accountViewLeft.setBackgroundDrawable(accountViewLeftBg);
        // Swaps to the pressed image on ACTION_DOWN and back on ACTION_UP. Returning false
        // lets the click listener below still fire. Every button in both menus follows this
        // pattern.
        accountViewLeft.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    accountViewLeft.setBackgroundDrawable(accountViewLeftBg_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    accountViewLeft.setBackgroundDrawable(accountViewLeftBg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });

        // Closes an open menu the same way hideMenu does but without snapping, then hide()
        // dismisses any popup and hides both windows before the account dialog opens. When that
        // dialog is dismissed, FlToolBarControler.show() brings the toolbar back. Both side
        // branches shrink this view's window back to wrap-content width.
        accountViewLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMoving) {
                    if (menuLayoutLeft.getVisibility() == VISIBLE || menuLayoutRight.getVisibility() == VISIBLE) {
                        isMenuShow = false;
                        if (isleft) {
                            wmParams.width = LayoutParams.WRAP_CONTENT;
                            mWindowManager.updateViewLayout(FlToolBar.this, wmParams);
                            menuLayoutLeft.setVisibility(GONE);
                            menuLayoutRight.setVisibility(GONE);
                            toolbarView.setVisibility(VISIBLE);
                        } else {
                            wmParams.width = LayoutParams.WRAP_CONTENT;
                            mWindowManager.updateViewLayout(FlToolBar.this, wmParams);
                            menuLayoutLeft.setVisibility(GONE);
                            menuLayoutRight.setVisibility(GONE);
                            toolbarView.setVisibility(VISIBLE);
                        }
                    }
                }

                hide();
                new AccountManangerDialog(activityContext, flAccountListener, new OnDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        FlToolBarControler.show();
                    }
                });

            }
        });

        //添加按钮二,facebook
        ImageView facebookViewLeft = new ImageView(context);
        RelativeLayout.LayoutParams facebookViewLeftParams = new RelativeLayout.LayoutParams((int) (163 * scale), (int) (150 * scale));
        facebookViewLeftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        facebookViewLeftParams.topMargin = (int) (0 * scale);
        facebookViewLeftParams.leftMargin = (int) (163 * scale);
        facebookViewLeft.setLayoutParams(facebookViewLeftParams);
        Drawable facebookViewLeftBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/facebook_thailand.png");
        final Drawable facebookViewLeftBg_press = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/facebook_press_thailand.png");
        facebookViewLeft.setBackgroundDrawable(facebookViewLeftBg);
        facebookViewLeft.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    facebookViewLeft.setBackgroundDrawable(facebookViewLeftBg_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    facebookViewLeft.setBackgroundDrawable(facebookViewLeftBg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });
        // Closes the menu and opens FLSdkActivity with fromtype 1 through showClauseActivity.
        facebookViewLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                showClauseActivity(activityContext, 1);
            }
        });

        //添加按钮三,客服
        serviceViewLeft = new ImageView(context);
        RelativeLayout.LayoutParams serviceViewLeftParams = new RelativeLayout.LayoutParams((int) (163 * scale), (int) (150 * scale));
        serviceViewLeftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        serviceViewLeftParams.topMargin = (int) (0 * scale);
        serviceViewLeftParams.leftMargin = (int) (326 * scale);
        serviceViewLeft.setLayoutParams(serviceViewLeftParams);
        String serviceViewLeftBg_name = "flsdk_picture_resource/toolbarpic/service_thailand.png";
        String serviceViewLeftBg_press_name = "flsdk_picture_resource/toolbarpic/service_press_thailand.png";

        // initPictures has already run and normally set serviceViewLeftBg; this load only covers
        // the case where it is still null.
        if(serviceViewLeftBg==null){
            serviceViewLeftBg = GetSDKPictureUtils.getDrawable(context, serviceViewLeftBg_name);
        }

        final Drawable serviceViewLeftBg_press = GetSDKPictureUtils.getDrawable(context, serviceViewLeftBg_press_name);
        serviceViewLeft.setBackgroundDrawable(serviceViewLeftBg);
        serviceViewLeft.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    serviceViewLeft.setBackgroundDrawable(serviceViewLeftBg_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    serviceViewLeft.setBackgroundDrawable(serviceViewLeftBg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });
        // Calls initPictures first so the service icon's red state is read again, then closes the
        // menu and opens FLSdkActivity2 with fromtype 2.
        serviceViewLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initPictures();
                hideMenu();
                showClauseActivity(activityContext, 2);
            }
        });

        //添加按钮四,隐藏
        ImageView hideViewLeft = new ImageView(context);
        RelativeLayout.LayoutParams hideViewLeftParams = new RelativeLayout.LayoutParams((int) (163 * scale), (int) (150 * scale));
        hideViewLeftParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        hideViewLeftParams.topMargin = (int) (0 * scale);
        hideViewLeftParams.leftMargin = (int) (489 * scale);
        hideViewLeft.setLayoutParams(hideViewLeftParams);
        Drawable hideViewLeftBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/hide_thailand.png");
        final Drawable hideViewLeftBg_press = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/hide_press_thailand.png");
        hideViewLeft.setBackgroundDrawable(hideViewLeftBg);
        hideViewLeft.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideViewLeft.setBackgroundDrawable(hideViewLeftBg_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideViewLeft.setBackgroundDrawable(hideViewLeftBg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });
        // Hides the toolbar through FlToolBarControler and then asks for confirmation; the
        // dialog's two buttons decide whether it stays hidden.
        hideViewLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlToolBarControler.hide();
                showConfirmDialog();
            }
        });

        //右侧圆角布局
        ImageView roundRightView = new ImageView(context);
        RelativeLayout.LayoutParams roundRightViewParams = new RelativeLayout.LayoutParams((int) (74 * scale), (int) (150 * scale));
        roundRightViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        roundRightViewParams.topMargin = (int) (0 * scale);
        roundRightViewParams.leftMargin = (int) (788 * scale);
        roundRightView.setLayoutParams(roundRightViewParams);
        Drawable roundRightViewBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/whiteround_right.png");
        roundRightView.setBackgroundDrawable(roundRightViewBg);

        //初始化右弹布局
        menuLayoutRight = new RelativeLayout(context);
        // The right menu mirrors the left one: rounded end at 0, button strip at 74, logo at 726,
        // again 862 wide at scale 1.
        RelativeLayout.LayoutParams menuLayoutRithtParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (150 * scale));
        menuLayoutRithtParams.topMargin = (int) (0 * scale);
        menuLayoutRithtParams.leftMargin = (int) (0 * scale);
        menuLayoutRight.setLayoutParams(menuLayoutRithtParams);
        menuLayoutRight.setBackgroundColor(Color.TRANSPARENT);

        //左侧圆角布局
        ImageView roundLeftView = new ImageView(context);
        RelativeLayout.LayoutParams roundLeftViewParams = new RelativeLayout.LayoutParams((int) (74 * scale), (int) (150 * scale));
        roundLeftViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        roundLeftViewParams.topMargin = (int) (0 * scale);
        roundLeftViewParams.leftMargin = (int) (0 * scale);
        roundLeftView.setLayoutParams(roundLeftViewParams);
        Drawable roundLeftViewBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/whiteround_left.png");
        roundLeftView.setBackgroundDrawable(roundLeftViewBg);

        //中间布局
        RelativeLayout middleViewRightRl = new RelativeLayout(context);
        RelativeLayout.LayoutParams middleViewRightRlParams = new RelativeLayout.LayoutParams((int) (652 * scale), (int) (150 * scale));
        middleViewRightRlParams.topMargin = (int) (0 * scale);
        middleViewRightRlParams.leftMargin = (int) (74 * scale);
        middleViewRightRl.setLayoutParams(middleViewRightRlParams);
        Drawable middleViewRightRlBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/menumiddle.png");
        middleViewRightRl.setBackgroundDrawable(middleViewRightRlBg);

        //添加按钮一,账号管理
        accountViewRight = new ImageView(context);
        RelativeLayout.LayoutParams accountViewRightParams = new RelativeLayout.LayoutParams((int) (163 * scale), (int) (150 * scale));
        accountViewRightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        accountViewRightParams.topMargin = (int) (0 * scale);
        accountViewRightParams.leftMargin = (int) (0 * scale);
        accountViewRight.setLayoutParams(accountViewRightParams);
        String accountViewRightBg_press_name = "flsdk_picture_resource/toolbarpic/account_press.png";
        if ( SDKContants.LANGUAGE == LanguageContants.THAILAND ) {
            accountViewRightBg_press_name = "flsdk_picture_resource/toolbarpic/account_press_thailand.png";
        }
        final Drawable accountViewRightBg_press = GetSDKPictureUtils.getDrawable(context, accountViewRightBg_press_name);

        accountViewRight.setBackgroundDrawable(accountViewRightBg);
        accountViewRight.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    accountViewRight.setBackgroundDrawable(accountViewRightBg_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    accountViewRight.setBackgroundDrawable(accountViewRightBg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });
        // Mirrors the left account button's click handling step for step, including the dialog
        // whose dismissal calls FlToolBarControler.show().
        accountViewRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMoving) {
                    if (menuLayoutLeft.getVisibility() == VISIBLE || menuLayoutRight.getVisibility() == VISIBLE) {
                        isMenuShow = false;
                        if (isleft) {
                            wmParams.width = LayoutParams.WRAP_CONTENT;
                            mWindowManager.updateViewLayout(FlToolBar.this, wmParams);
                            menuLayoutLeft.setVisibility(GONE);
                            menuLayoutRight.setVisibility(GONE);
                            toolbarView.setVisibility(VISIBLE);
                        } else {
                            wmParams.width = LayoutParams.WRAP_CONTENT;
                            mWindowManager.updateViewLayout(FlToolBar.this, wmParams);
                            menuLayoutLeft.setVisibility(GONE);
                            menuLayoutRight.setVisibility(GONE);
                            toolbarView.setVisibility(VISIBLE);
                        }
                    }
                }
                hide();
                new AccountManangerDialog(activityContext, flAccountListener, new OnDialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        FlToolBarControler.show();
                    }
                });

            }
        });

        //添加按钮二,facebook
        ImageView facebookViewRight = new ImageView(context);
        RelativeLayout.LayoutParams facebookViewRightParams = new RelativeLayout.LayoutParams((int) (163 * scale), (int) (150 * scale));
        facebookViewRightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        facebookViewRightParams.topMargin = (int) (0 * scale);
        facebookViewRightParams.leftMargin = (int) (163 * scale);
        facebookViewRight.setLayoutParams(facebookViewRightParams);
        Drawable facebookViewRightBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/facebook_thailand.png");
        final Drawable facebookViewRightBg_press = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/facebook_press_thailand.png");
        facebookViewRight.setBackgroundDrawable(facebookViewRightBg);
        facebookViewRight.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    facebookViewRight.setBackgroundDrawable(facebookViewRightBg_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    facebookViewRight.setBackgroundDrawable(facebookViewRightBg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });
        facebookViewRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMenu();
                showClauseActivity(activityContext, 1);
            }
        });

        //添加按钮三,客服
        serviceViewRight = new ImageView(context);
        RelativeLayout.LayoutParams serviceViewRightParams = new RelativeLayout.LayoutParams((int) (163 * scale), (int) (150 * scale));
        serviceViewRightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        serviceViewRightParams.topMargin = (int) (0 * scale);
        serviceViewRightParams.leftMargin = (int) (326 * scale);
        serviceViewRight.setLayoutParams(serviceViewRightParams);
        String serviceViewRightBg_press_name = "flsdk_picture_resource/toolbarpic/service_press_thailand.png";
        // Falls back to the same plain service image name declared for the left menu.
        if(serviceViewRightBg==null){
            serviceViewRightBg = GetSDKPictureUtils.getDrawable(context, serviceViewLeftBg_name);
        }

        final Drawable serviceViewRightBg_press = GetSDKPictureUtils.getDrawable(context, serviceViewRightBg_press_name);
        serviceViewRight.setBackgroundDrawable(serviceViewRightBg);
        serviceViewRight.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    serviceViewRight.setBackgroundDrawable(serviceViewRightBg_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    serviceViewRight.setBackgroundDrawable(serviceViewRightBg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });
        serviceViewRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initPictures();
                hideMenu();
                showClauseActivity(activityContext, 2);
            }
        });

        //添加按钮四,隐藏
        ImageView hideViewRight = new ImageView(context);
        RelativeLayout.LayoutParams hideViewRightParams = new RelativeLayout.LayoutParams((int) (163 * scale), (int) (150 * scale));
        hideViewRightParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        hideViewRightParams.topMargin = (int) (0 * scale);
        hideViewRightParams.leftMargin = (int) (489 * scale);
        hideViewRight.setLayoutParams(hideViewRightParams);
        Drawable hideViewRightBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/hide_thailand.png");
        final Drawable hideViewRightBg_press = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/hide_press_thailand.png");
        hideViewRight.setBackgroundDrawable(hideViewRightBg);
        hideViewRight.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideViewRight.setBackgroundDrawable(hideViewRightBg_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideViewRight.setBackgroundDrawable(hideViewRightBg);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                }
                return false;
            }
        });
        hideViewRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FlToolBarControler.hide();
                showConfirmDialog();
            }
        });

        //模拟实体logo
        ImageView logoRightView = new ImageView(context);
        RelativeLayout.LayoutParams logoRightViewParams = new RelativeLayout.LayoutParams((int) (136 * scale), (int) (150 * scale));
        logoRightViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        logoRightViewParams.topMargin = (int) (0 * scale);
        logoRightViewParams.leftMargin = (int) (726 * scale);
        logoRightView.setLayoutParams(logoRightViewParams);
        Drawable logoRightViewBg = GetSDKPictureUtils.getDrawable(context, "flsdk_picture_resource/toolbarpic/logo_right.png");
        logoRightView.setBackgroundDrawable(logoRightViewBg);

        // Buttons go into each strip, then strips and end pieces into their menu. Both menus start
        // GONE, so only the icon shows at first.
        menuLayoutLeft.addView(logoViewLeft);
        middleViewLeftRl.addView(accountViewLeft);
        middleViewLeftRl.addView(facebookViewLeft);
        middleViewLeftRl.addView(serviceViewLeft);
        middleViewLeftRl.addView(hideViewLeft);
        menuLayoutLeft.addView(middleViewLeftRl);
        menuLayoutLeft.addView(roundRightView);
        menuLayoutLeft.setVisibility(GONE);

        menuLayoutRight.addView(roundLeftView);
        middleViewRightRl.addView(accountViewRight);
        middleViewRightRl.addView(facebookViewRight);
        middleViewRightRl.addView(serviceViewRight);
        middleViewRightRl.addView(hideViewRight);
        menuLayoutRight.addView(middleViewRightRl);
        menuLayoutRight.addView(logoRightView);
        menuLayoutRight.setVisibility(GONE);

        // The same click listener instance serves menuLayoutRight and rootView, so a tap on either
        // toggles the menu through showOrHideMenu.
        if (toolBarClickListener == null) {
            toolBarClickListener = new FlToolBar.ToolBarClickListener();
        }
        menuLayoutRight.setOnClickListener(toolBarClickListener);
        // Only the left menu and the icon are children of rootView, the left menu added first; the
        // right menu reaches the screen only through its own window.
        rootView.addView(menuLayoutLeft);
        rootView.addView(toolbarView);
        // Clipping is turned off on rootView and the icon, so children shifted by the slide
        // animation are not cut at their parent's bounds.
        rootView.setClipChildren(false);
        rootView.setClipToPadding(false);
        toolbarView.setClipChildren(false);
        toolbarView.setClipToPadding(false);
        if (toolBarTouchListener == null) {
            toolBarTouchListener = new FlToolBar.ToolBarTouchListener();
        }
        // rootView's touches go to onTouch in this class, which returns false, so the click
        // listener set next still receives taps.
        rootView.setOnTouchListener(this);
        if (toolBarClickListener == null) {
            toolBarClickListener = new FlToolBar.ToolBarClickListener();
        }
        rootView.setOnClickListener(toolBarClickListener);
        // Measuring with UNSPECIFIED gives toolbarView a measured width and height before any
        // window layout; onTouch and reSetLocation rely on those measured sizes from the first
        // touch on.
        rootView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Adds two windows with one params object: TYPE_APPLICATION, not focusable so key input stays
     * with the activity, and top-left gravity so x and y are pixel offsets from the screen's
     * top-left corner.
     */
    private void initWindowManager() {


        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wmParams = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.width = LayoutParams.WRAP_CONTENT;
        wmParams.height = LayoutParams.WRAP_CONTENT;
        wmParams.packageName = context.getPackageName();
        wmParams.horizontalWeight = 0.0f;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;//调整悬浮窗口至左上角

        // rootView must be a child of this view before the window is added, and initXY must fill x
        // and y first so the window opens at the saved position. GONE is set beforehand so nothing
        // shows until show().
        addView(rootView);
        bringToFront();
        setVisibility(GONE);
        initXY();
        // The right menu window is added first with the same params, then this view's window; the
        // right menu keeps the GONE set in initView until a menu opens on the right.
        mWindowManager.addView(menuLayoutRight, wmParams);
        mWindowManager.addView(this, wmParams);
        mWindowManager.updateViewLayout(this, wmParams);
    }

    /**
     * Takes both windows that initWindowManager added (the right menu's and this one) off the
     * window manager, for a toolbar that is replaced or whose activity goes away.
     */
    public void removeWindows() {
        // Removes the right menu's window first, then this view's, both synchronously.
        mWindowManager.removeViewImmediate(menuLayoutRight);
        mWindowManager.removeViewImmediate(this);
    }

    /**
     * Reads the position stored by storageXY from the toolbarxy preferences. With nothing saved
     * the toolbar starts at the left edge halfway down, for example y = 960 on a screen 1920
     * pixels tall.
     */
    private void initXY() {
        SPUtils mSpUtils = new SPUtils(context, "toolbarxy");
        int toolbarx = mSpUtils.getInt("toolbarx", 0);
        int toolbary = mSpUtils.getInt("toolbary", getScreenHeight(context) / 2);
        wmParams.x = toolbarx;
        wmParams.y = toolbary;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only while the toolbar is not GONE. It closes any open menu, then moves a
        // right-side toolbar to x = the new screen width in both orientations, while a left-side
        // toolbar keeps its x and y.
        if (getVisibility() != GONE) {
            hideMenu();
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            int oldX = wmParams.x;
            int oldY = wmParams.y;
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (!isleft) {
                        wmParams.x = getScreenWidth(context);
                        wmParams.y = oldY;
                    } else {
                        wmParams.x = oldX;
                        wmParams.y = oldY;
                    }
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    if (!isleft) {
                        wmParams.x = getScreenWidth(context);
                        wmParams.y = oldY;
                    } else {
                        wmParams.x = oldX;
                        wmParams.y = oldY;
                    }
                    break;
                default:
                    break;
            }
            mWindowManager.updateViewLayout(this, wmParams);
        }

    }

    /**
     * Opens the menu on the snapped side at 1025 * scale wide. A left menu widens this view's
     * window; a right menu widens and shows the separate right-menu window, which takes its x and
     * y from the shared params. Unlike showOrHideMenu it creates no popup.
     */
    private void showMenu() {
        if (!isMoving) {
            if (menuLayoutLeft.getVisibility() != VISIBLE && menuLayoutRight.getVisibility() != VISIBLE) {
                isMenuShow = true;
                toolbarView.setVisibility(INVISIBLE);
                if (isleft) {
                    wmParams.width = (int) (1025 * scale);
                    mWindowManager.updateViewLayout(this, wmParams);
                    menuLayoutLeft.setVisibility(VISIBLE);
                    menuLayoutRight.setVisibility(GONE);
                } else {
                    menuLayoutLeft.setVisibility(GONE);
                    menuLayoutRight.setVisibility(VISIBLE);
                    wmParams.width = (int) (1025 * scale);
                    mWindowManager.updateViewLayout(menuLayoutRight, wmParams);
                }
            }
        }
    }

    /**
     * Closes whichever menu is open, shrinks the width back to wrap-content, drops the popup and
     * snaps via reSetLocation, which restarts the gray timer. It does nothing while dragging or
     * when no menu is visible; that visibility check also ends the nested call made by the popup's
     * dismiss listener, because both menus are already GONE by then.
     */
    private void hideMenu() {
        if (!isMoving) {
            if (menuLayoutLeft.getVisibility() == VISIBLE || menuLayoutRight.getVisibility() == VISIBLE) {
                isMenuShow = false;
                if (isleft) {
                    wmParams.width = LayoutParams.WRAP_CONTENT;
                    mWindowManager.updateViewLayout(FlToolBar.this, wmParams);
                    menuLayoutLeft.setVisibility(GONE);
                    menuLayoutRight.setVisibility(GONE);
                    toolbarView.setVisibility(VISIBLE);
                } else {
                    wmParams.width = LayoutParams.WRAP_CONTENT;
                    mWindowManager.updateViewLayout(FlToolBar.this, wmParams);
                    menuLayoutLeft.setVisibility(GONE);
                    menuLayoutRight.setVisibility(GONE);
                    toolbarView.setVisibility(VISIBLE);
                }
                if (translatePopWindow != null) {
                    translatePopWindow.mPopupWindow.dismiss();
                    translatePopWindow = null;
                }
                reSetLocation();
            }
        }
    }

    /**
     * Toggle behind taps on the icon and on the right menu. Opening sets the width to 862 * scale,
     * the sum of the menu pieces 136 + 652 + 74, and creates the popup whose dismissal closes the
     * menu again; closing matches hideMenu. It is ignored during a drag and for the click right
     * after one, since isMoving stays true until the next ACTION_DOWN.
     */
    private void showOrHideMenu() {
        if (!isMoving) {
            if (menuLayoutLeft.getVisibility() != VISIBLE && menuLayoutRight.getVisibility() != VISIBLE) {
                isMenuShow = true;
                toolbarView.setVisibility(INVISIBLE);
                if (isleft) {
                    wmParams.width = (int) (862 * scale);
                    mWindowManager.updateViewLayout(FlToolBar.this, wmParams);
                    menuLayoutLeft.setVisibility(VISIBLE);
                    menuLayoutRight.setVisibility(GONE);
                } else {
                    menuLayoutLeft.setVisibility(GONE);
                    menuLayoutRight.setVisibility(VISIBLE);
                    wmParams.width = (int) (862 * scale);
                    mWindowManager.updateViewLayout(menuLayoutRight, wmParams);
                }
                // Dismissing this popup from outside calls hideMenu, so the menu closes together
                // with it.
                translatePopWindow = new TranslatePopWindow(activityContext, new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        hideMenu();
                    }
                });
            } else {
                isMenuShow = false;
                if (isleft) {
                    wmParams.width = LayoutParams.WRAP_CONTENT;
                    mWindowManager.updateViewLayout(FlToolBar.this, wmParams);
                    menuLayoutLeft.setVisibility(GONE);
                    menuLayoutRight.setVisibility(GONE);
                    toolbarView.setVisibility(VISIBLE);
                } else {
                    wmParams.width = LayoutParams.WRAP_CONTENT;
                    mWindowManager.updateViewLayout(FlToolBar.this, wmParams);
                    menuLayoutLeft.setVisibility(GONE);
                    menuLayoutRight.setVisibility(GONE);
                    toolbarView.setVisibility(VISIBLE);
                }
                if (translatePopWindow != null) {
                    translatePopWindow.mPopupWindow.dismiss();
                    translatePopWindow = null;
                }
                reSetLocation();
            }
        }
    }

    /**
     * Called on every ACTION_DOWN. end() jumps a running slide to its final value and fires its
     * onAnimationEnd, which sets the translucent gray image and isHalf; onTouch sets the colored
     * image afterwards so that image does not stay.
     */
    private void cancleActions() {
        if (grayCountDownTimer != null) {
            grayCountDownTimer.cancel();
            grayCountDownTimer = null;
        }
        if (animatorLeft != null) {
            animatorLeft.end();
            animatorLeft = null;
        }
        if (animatorRight != null) {
            animatorRight.end();
            animatorRight = null;
        }
    }

    /**
     * Routes taps on rootView and menuLayoutRight to showOrHideMenu.
     */
    public class ToolBarClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            MyLogger.lczLog().i("点击了");
            FlToolBar.this.showOrHideMenu();
        }
    }

    /**
     * Returns false for every action, so it never consumes a touch.
     */
    public class ToolBarTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            }
            return false;
        }
    }

    /**
     * Drag handling for the icon, active only while no menu is open. It always returns false, so a
     * release within the threshold still reaches the click listener and toggles the menu.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isMenuShow) {
            // ACTION_DOWN wakes the icon: the gray timer and any slide are stopped, the colored
            // image is set, and a zero-length animation moves translationX from the half-hidden
            // offset back to 0, for a 71-pixel icon on the left from -35 to 0. The animator is
            // dropped right away, so cancleActions never ends it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                iniTouchX = event.getRawX();
                iniTouchY = event.getRawY();
                isMoving = false;
                cancleActions();
                toolbarView.setBackgroundDrawable(toolbarViewBgColor);
                if (isleft) {
                    animatorLeft = ObjectAnimator.ofFloat(toolbarView, "translationX", -toolbarView.getMeasuredWidth() / 2, 0);
                    animatorLeft.setDuration(0);
                    animatorLeft.start();
                    animatorLeft = null;
                } else {
                    animatorRight = ObjectAnimator.ofFloat(toolbarView, "translationX", toolbarView.getMeasuredWidth() / 2, 0);
                    animatorRight.setDuration(0);
                    animatorRight.start();
                    animatorRight = null;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Only a touch that moved past minMoveLeng is snapped here; a shorter one is left
                // to the click listener.
                upTouchX = event.getRawX();
                upTouchY = event.getRawY();
                if (Math.abs(iniTouchX - (int) event.getRawX()) > minMoveLeng || Math.abs(iniTouchY - (int) event.getRawY()) > minMoveLeng) {
                    reSetLocation();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The int cast drops the fraction before comparing: a down at 100.0 and a move to
                // 106.7 differ by 6, below a threshold of 8, so that is not yet a drag.
                if ((Math.abs(iniTouchX - (int) event.getRawX()) > minMoveLeng || Math.abs(iniTouchY - (int) event.getRawY()) > minMoveLeng)) {
                    isMoving = true;
                    isGray = false;
                    // Centres the icon under the finger: with rawX 500 and a 71-pixel icon, x
                    // becomes 500 - 35 = 465.
                    wmParams.x = (int) event.getRawX() - (toolbarView.getMeasuredWidth() / 2);
                    wmParams.y = (int) event.getRawY() - (toolbarView.getMeasuredHeight() / 2);
                    mWindowManager.updateViewLayout(this, wmParams);
                }
            }
        }
        return false;
    }

    /**
     * Snaps to the nearer side edge by comparing the icon centre's distance to the left edge with
     * its distance to the right edge; a tie goes left. On a 1080-pixel-wide screen with a 71-pixel
     * icon, x = 400 gives 435 against 645, so x becomes 0; x = 700 gives 735 against 345, so x
     * becomes 1080 - 71 = 1009. y is kept, the result saved, isHalf cleared and the gray timer
     * restarted.
     */
    private void reSetLocation() {

        int x;
        if ((wmParams.x + toolbarView.getMeasuredWidth() / 2) <= getScreenWidth(context) - (wmParams.x + toolbarView.getMeasuredWidth() / 2)) {
            x = 0;
            isleft = true;
        } else {
            x = getScreenWidth(context) - toolbarView.getMeasuredWidth();
            isleft = false;
        }
        wmParams.x = x;
        mWindowManager.updateViewLayout(this, wmParams);
        storageXY(wmParams.x, wmParams.y);
        isHalf = false;
        startGrayTimeCoutDown(2000);
    }

    /**
     * Writes the same toolbarxy keys initXY reads, so a new toolbar opens where the last one was
     * snapped.
     */
    private void storageXY(int x, int y) {
        SPUtils mSpUtils = new SPUtils(context, "toolbarxy");
        mSpUtils.putInt("toolbarx", x);
        mSpUtils.putInt("toolbary", y);
    }

    /**
     * After totalTime milliseconds, 2000 from reSetLocation, the icon turns gray and slides half
     * its width off the edge it is snapped to over 500 ms; when the slide ends it switches to the
     * translucent gray image and sets isHalf. The 1000 ms tick does nothing, so the timer acts
     * only as a delay. The animator fields are set so cancleActions can end a slide still in
     * progress.
     */
    private void startGrayTimeCoutDown(long totalTime) {
        grayCountDownTimer = new CountDownTimer(totalTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                toolbarView.setBackgroundDrawable(toolbarViewBgGray);
                isGray = true;
                if (isleft) {
                    // Left side: translationX goes from 0 to -width/2, -35 for a 71-pixel icon;
                    // the right side below uses +width/2.
                    animatorLeft = ObjectAnimator.ofFloat(toolbarView, "translationX", 0, -toolbarView.getMeasuredWidth() / 2);
                    animatorLeft.setDuration(500);
                    animatorLeft.start();
                    animatorLeft.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toolbarView.setBackgroundDrawable(toolbarViewBgGrayTranslate);
                            isHalf = true;
                            animatorLeft = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    });
                } else {
                    animatorRight = ObjectAnimator.ofFloat(toolbarView, "translationX", 0, toolbarView.getMeasuredWidth() / 2);
                    animatorRight.setDuration(500);
                    animatorRight.start();
                    animatorRight.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            toolbarView.setBackgroundDrawable(toolbarViewBgGrayTranslate);
                            animatorRight = null;
                            isHalf = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }
                    });
                }

            }
        }.start();
    }

    /**
     * 打开协议界面
     */
    protected void showClauseActivity(Context activityContext, int intentType) {
        // intentType 2 opens FLSdkActivity2 and any other value FLSdkActivity; the type also
        // travels as the fromtype extra, while the empty Bundle adds nothing. activityContext must
        // be an Activity, or the cast throws ClassCastException.
        Intent intent = new Intent(activityContext, FLSdkActivity.class);
        if (intentType == 2) {
            intent = new Intent(activityContext, FLSdkActivity2.class);
        }
        Bundle bundle = new Bundle();
        intent.putExtra("fromtype", intentType);
        intent.putExtras(bundle);
        ((Activity) activityContext).startActivity(intent);
    }

    /**
     * Pixel width from the application's display metrics; reSetLocation and onConfigurationChanged
     * use it for the right-edge position.
     */
    public int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Pixel height from the application's display metrics; initXY halves it for the default
     * vertical position.
     */
    public int getScreenHeight(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 隐藏悬浮球确认弹窗
     */
    public void showConfirmDialog(){
        // Not cancelable, so back presses and outside taps do nothing and one of the two buttons
        // must be chosen; the toolbar has already been hidden by the caller.
        confirmDialog = new AlertDialog.Builder(activityContext).create();
        confirmDialog.setCancelable(false);

        confirmDialog.show();

        LayoutParams totalLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The custom content is set after show(), replacing the layout the AlertDialog sets up
        // when it is first shown, with MATCH_PARENT params so the holder fills the dialog window;
        // the transparent background leaves only the panel visible.
        confirmDialog.getWindow().setContentView(createDialogUi(), totalLayoutParams );
        confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Builds an 800 by 450 panel (times scale) centred in a full-screen transparent holder: a
     * 300-high message area at the top, a 3-high divider at y 295, and two 400 by 150 buttons side
     * by side from y 300, split by a vertical divider at x 399. All texts come from
     * LanguageFactory keys.
     */
    public View createDialogUi(){
        RelativeLayout totalLayout = new RelativeLayout(context);
        LayoutParams totalLayoutParams = new LayoutParams((int)(800*scale), (int)(450*scale));
        totalLayout.setLayoutParams(totalLayoutParams);
        Drawable bg =  GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/window_bg.png");
        totalLayout.setBackgroundDrawable(bg);

        TextView tipsView = new TextView(context);
        LayoutParams tipsViewParams = new LayoutParams((int)(800*scale), (int)(300*scale));
        tipsViewParams.leftMargin = (int)(0*scale);
        tipsViewParams.topMargin = (int)(0*scale);
        tipsView.setLayoutParams(tipsViewParams);
        Drawable tipsViewBg =  GetSDKPictureUtils.getDrawable(context,"flsdk_picture_resource/popwindowpic/window_bg.png");
        tipsView.setBackgroundDrawable(tipsViewBg);
        tipsView.setText(LanguageFactory.getLanguage().get("hideFLBall"));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tipsView.setTextColor(ColorContant.GRAY);
        tipsView.setGravity(Gravity.CENTER);


        TextView horizontalDividerView = new TextView(context);
        LayoutParams horizontalDividerViewParams = new LayoutParams((int)(800*scale), (int)(3*scale));
        horizontalDividerViewParams.leftMargin = (int)(0*scale);
        horizontalDividerViewParams.topMargin = (int)(295*scale);
        horizontalDividerView.setLayoutParams(horizontalDividerViewParams);
        horizontalDividerView.setBackgroundColor(0xffebe3e3);

        TextView verticalDividerView = new TextView(context);
        LayoutParams verticalDividerViewParams = new LayoutParams((int)(3*scale), (int)(150*scale));
        verticalDividerViewParams.leftMargin = (int)(399*scale);
        verticalDividerViewParams.topMargin = (int)(298*scale);
        verticalDividerView.setLayoutParams(verticalDividerViewParams);
        verticalDividerView.setBackgroundColor(0xffebe3e3);

        TextView continueView = new TextView(context);
        LayoutParams continueViewParams = new LayoutParams((int)(400*scale), (int)(150*scale));
        continueViewParams.leftMargin = (int)(0*scale);
        continueViewParams.topMargin = (int)(300*scale);
        continueView.setLayoutParams(continueViewParams);
        continueView.setText(LanguageFactory.getLanguage().get("shi"));
        continueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        continueView.setTextColor(ColorContant.GRAY);
        continueView.setGravity(Gravity.CENTER);
        // Left button: dismisses the dialog and stores forceHideBall = "true" in fl_userInfo,
        // leaving the toolbar hidden.
        continueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                //不显示悬浮球
                SPUtils mSpUtils = new SPUtils(context, "fl_userInfo");
                mSpUtils.putString("forceHideBall", "true");
            }
        });

        TextView cancleView = new TextView(context);
        LayoutParams cancleViewParams = new LayoutParams((int)(400*scale), (int)(150*scale));
        cancleViewParams.leftMargin = (int)(400*scale);
        cancleViewParams.topMargin = (int)(300*scale);
        cancleView.setLayoutParams(cancleViewParams);
        cancleView.setText(LanguageFactory.getLanguage().get("fou"));
        cancleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        cancleView.setTextColor(ColorContant.GRAY);
        cancleView.setGravity(Gravity.CENTER);
        // Right button: dismisses the dialog and restores the toolbar through
        // FlToolBarControler.show().
        cancleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                FlToolBarControler.show();
            }
        });



        // The vertical divider is added last, so it draws over the button edges it overlaps
        // between x 399 and 402.
        totalLayout.addView(tipsView);
        totalLayout.addView(horizontalDividerView);
        totalLayout.addView(cancleView);
        totalLayout.addView(continueView);
        totalLayout.addView(verticalDividerView);

        // This local rootView is separate from the toolbar's rootView field. totalLayoutParams is
        // reused with a centre rule added, and reapplied so the panel sits in the middle of the
        // holder.
        RelativeLayout rootView = creatRootTranslateView();
        totalLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        totalLayout.setLayoutParams(totalLayoutParams);
        rootView.addView(totalLayout);

        return rootView;
    }


    /**
     * Full-screen transparent container that lets the fixed-size panel be centred inside the
     * dialog window.
     */
    public RelativeLayout creatRootTranslateView(){
        RelativeLayout rootTranslateView = new RelativeLayout(context);
        LayoutParams rootTranslateViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootTranslateView.setLayoutParams(rootTranslateViewParams);
        rootTranslateView.setBackgroundColor(Color.TRANSPARENT);
        return rootTranslateView;
    }



}
