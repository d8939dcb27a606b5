package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fennolor.sdk.CInterface.CInterface;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of a channel adapter. The game's calls (init, login, logout, pay) run the channel's *Impl
 * hooks; the channel reports back through initSucceed ... payFailed, which reach the game as
 * CInterface.onAction(name, result) with name "init", "login", "logout" or "pay" and result
 * "result" ("0" success, "1" failure, "2" login cancelled) and "msg"; a login success also
 * carries "userId", "token" and "extInfo", a pay result "orderId" (the common order id).
 */
public abstract class SDKBase {
    private static final String TAG = SDKBase.class.getName();

    public enum UserInfoType {
        CREATE_ROLE,
        ENTER_GAME,
        LEVEL_UP
    }

    private Activity mActivity;
    private ConfigReader mConfigReader;
    private UserInfo mAccount = new UserInfo();
    private String mCommonOrderId = "";
    private String mCommonOrderMsg = "";

    public abstract int getChannelId();

    public abstract String getChannelName();

    protected abstract String getVersion();

    public abstract String getChannelAppid();

    protected abstract void setLogoImage();

    protected abstract ConfigReader getConfigReader();

    protected abstract void initImpl();

    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams _orderParams);

    public abstract String getPayInfo(String _params);

    /**
     * Reads the channel config, then runs setLogoImage and initImpl. A config that cannot be read
     * is reported as init failed.
     */
    public void init(Activity activity, int gameId, String gameKey) {
        mActivity = activity;
        LogUtil.d(TAG, "init channel " + getChannelName() + " " + getVersion()
                + ", gameId: " + gameId + ", gameKey: " + gameKey);
        try {
            mConfigReader = getConfigReader();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            initFailed(e.getMessage());
            return;
        }
        LogUtil.d(TAG, "channel appId: " + getChannelAppid());
        setLogoImage();
        initImpl();
    }

    public void login() {
        LogUtil.d(TAG, "login");
        doLoginImpl();
    }

    public void logout() {
        LogUtil.d(TAG, "logout");
        doLogoutImpl();
    }

    /**
     * params: the keys OrderParams lists, plus "commonOrderId" and "commonOrderMsg". A number
     * that does not parse is reported as pay failed.
     */
    public void pay(HashMap<String, String> params) {
        mCommonOrderId = params.get("commonOrderId") == null ? "" : params.get("commonOrderId");
        mCommonOrderMsg = params.get("commonOrderMsg") == null ? "" : params.get("commonOrderMsg");
        OrderParams orderParams;
        try {
            orderParams = new OrderParams(params);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            payFailed("pay params error: " + e.getMessage());
            return;
        }
        doPayImpl(orderParams);
    }

    public Activity getActivity() {
        return mActivity;
    }

    public UserInfo getAccount() {
        return mAccount;
    }

    /**
     * The sub-channel id from the channel config; 0 before the config is read.
     */
    public int getChannelChildid() {
        return mConfigReader == null ? 0 : mConfigReader.getSubChannelID();
    }

    public Map<String, Param> getInitConfig() {
        return mConfigReader == null ? null : mConfigReader.getInitParams();
    }

    public Map<String, Param> getLoginConfig() {
        return mConfigReader == null ? null : mConfigReader.getLoginParams();
    }

    public Map<String, Param> getPayConfig() {
        return mConfigReader == null ? null : mConfigReader.getPayParams();
    }

    public String getCommonOrderId() {
        return mCommonOrderId;
    }

    public String getCommonOrderMsg() {
        return mCommonOrderMsg;
    }

    private void sendToGame(String name, String result, String msg, HashMap<String, String> data) {
        data.put("result", result);
        data.put("msg", msg == null ? "" : msg);
        LogUtil.d(TAG, name + " result: " + data);
        if (CInterface.currentCInterface != null) {
            CInterface.currentCInterface.onAction(name, data);
        }
    }

    protected void initSucceed(String msg) {
        sendToGame("init", "0", msg, new HashMap<String, String>());
    }

    protected void initFailed(String msg) {
        sendToGame("init", "1", msg, new HashMap<String, String>());
    }

    protected void loginSucceed(String msg) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("userId", mAccount.getUserId());
        data.put("token", mAccount.getToken());
        data.put("extInfo", mAccount.getExtInfo());
        sendToGame("login", "0", msg, data);
    }

    protected void loginFailed(String msg) {
        sendToGame("login", "1", msg, new HashMap<String, String>());
    }

    protected void loginCancelled() {
        sendToGame("login", "2", "login cancelled", new HashMap<String, String>());
    }

    /**
     * Forgets the account and tells the game.
     */
    protected void logoutSucceed() {
        mAccount = new UserInfo();
        sendToGame("logout", "0", "logout success", new HashMap<String, String>());
    }

    /**
     * The channel logged the user out by itself (e.g. from its own account screen).
     */
    protected void doLogout() {
        LogUtil.d(TAG, "logout from channel");
        logoutSucceed();
    }

    protected void paySucceed(String msg) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("orderId", mCommonOrderId);
        sendToGame("pay", "0", msg, data);
    }

    protected void payFailed(String msg) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("orderId", mCommonOrderId);
        sendToGame("pay", "1", msg, data);
    }

    /**
     * No custom action is known here: logs it and returns "".
     */
    public String customAction(String functionName, HashMap<String, String> params,
            SDKInterface.CustomActionCallBack customActionCallback) {
        LogUtil.d(TAG, "customAction not supported: " + functionName);
        return "";
    }

    /**
     * Logs the submitted role info; the callback gets 0 and the type name, or 1 when an argument
     * is missing.
     */
    public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo,
            SDKInterface.CompleteCallBack completeCallBack) {
        if (userInfoType == null || userInfo == null) {
            complete(completeCallBack, 1, "submitUserInfo params error");
            return;
        }
        LogUtil.d(TAG, "submitUserInfo " + userInfoType + ", userId: " + userInfo.getUserId()
                + ", extInfo: " + userInfo.getExtInfo());
        complete(completeCallBack, 0, userInfoType.name());
    }

    private void complete(SDKInterface.CompleteCallBack callBack, int code, String msg) {
        if (callBack != null) {
            callBack.onComplete(code, msg);
        }
    }

    public void onCreate(Bundle bundle, SDKInterface.CompleteCallBack _callBack) {
        LogUtil.d(TAG, "onCreate");
        complete(_callBack, 0, "onCreate");
    }

    public void onStart(SDKInterface.CompleteCallBack _callBack) {
        LogUtil.d(TAG, "onStart");
        complete(_callBack, 0, "onStart");
    }

    public void onRestart(SDKInterface.CompleteCallBack _callBack) {
        LogUtil.d(TAG, "onRestart");
        complete(_callBack, 0, "onRestart");
    }

    public void onResume(SDKInterface.CompleteCallBack _callBack) {
        LogUtil.d(TAG, "onResume");
        complete(_callBack, 0, "onResume");
    }

    public void onPause(SDKInterface.CompleteCallBack _callBack) {
        LogUtil.d(TAG, "onPause");
        complete(_callBack, 0, "onPause");
    }

    public void onStop(SDKInterface.CompleteCallBack _callBack) {
        LogUtil.d(TAG, "onStop");
        complete(_callBack, 0, "onStop");
    }

    public void onDestroy(SDKInterface.CompleteCallBack _callBack) {
        LogUtil.d(TAG, "onDestroy");
        complete(_callBack, 0, "onDestroy");
    }

    public void onActivityResult(int _requestCode, int _resultCode, Intent _data,
            SDKInterface.CompleteCallBack _callBack) {
        LogUtil.d(TAG, "onActivityResult " + _requestCode + " " + _resultCode);
        complete(_callBack, 0, "onActivityResult");
    }

    public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack _callBack) {
        LogUtil.d(TAG, "onNewIntent");
        complete(_callBack, 0, "onNewIntent");
    }

    /**
     * Handles no key: returns false so the key goes on.
     */
    public boolean onKeyDown(int _keyCode, KeyEvent _event, SDKInterface.CompleteCallBack _callBack) {
        complete(_callBack, 0, "onKeyDown");
        return false;
    }
}
