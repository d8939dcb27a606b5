package com.fennolor.sdk.CInterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.util.LogUtil;
import com.fennolor.unisdk.FLTHSDK;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The game's door to the channel adapter. The game calls action(name, params); the SDK's results
 * come back through onAction(name, result), which hands them to the event callback (as
 * onSdkEvent(name, result)) and to the engine as
 * UnityPlayer.UnitySendMessage(UNITY_OBJECT, name, result as a JSON object).
 */
public class CInterface {
    private static final String TAG = CInterface.class.getName();
    public static final String UNITY_OBJECT = "CInterface";

    public static CInterface currentCInterface;

    private static SDKBase sdk;
    private static CISdkEventCallBack sdkEventCallBack;

    private Activity mActivity;

    public interface CISdkEventCallBack {
        Object onSdkEvent(String name, HashMap<String, Object> param);
    }

    public CInterface(Activity activity) {
        mActivity = activity;
        currentCInterface = this;
    }

    /**
     * Creates the channel adapter on the current CInterface's activity and initialises it; the
     * outcome arrives as onAction("init", ...).
     */
    public static void init(int gameId, String gameKey) {
        sdk = new FLTHSDK();
        sdk.init(currentCInterface.mActivity, gameId, gameKey);
    }

    public static void setSdkEventCallBack(CISdkEventCallBack callBack) {
        sdkEventCallBack = callBack;
    }

    /**
     * login, logout, pay (params: see OrderParams) return "" and answer later through onAction;
     * getPayInfo answers the params as JSON given to the adapter's getPayInfo; getChannelId and
     * getSubChannelID answer the numbers as text; any other name goes to the adapter's
     * customAction, whose later results arrive through onAction under the same name.
     */
    public String action(String name, HashMap<String, String> params) {
        LogUtil.d(TAG, "action " + name + " " + params);
        switch (name) {
            case "login":
                sdk.login();
                return "";
            case "logout":
                sdk.logout();
                return "";
            case "pay":
                sdk.pay(params);
                return "";
            case "getPayInfo":
                return sdk.getPayInfo(new JSONObject(params).toString());
            case "getChannelId":
                return String.valueOf(sdk.getChannelId());
            case "getSubChannelID":
                return String.valueOf(sdk.getChannelChildid());
            default:
                return sdk.customAction(name, params, new SDKInterface.CustomActionCallBack() {
                    @Override
                    public void onActionResult(String functionName, HashMap<String, String> result) {
                        onAction(functionName, result);
                    }
                });
        }
    }

    /**
     * Hands an SDK result (init, login, logout, pay, onGetImage, ...) to the game.
     */
    public void onAction(String name, HashMap<String, String> params) {
        LogUtil.d(TAG, "onAction " + name + " " + params);
        if (sdkEventCallBack != null) {
            sdkEventCallBack.onSdkEvent(name, new HashMap<String, Object>(params));
        }
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, name, new JSONObject(params).toString());
    }

    public static void onCreate(Bundle bundle) {
        if (sdk != null) {
            sdk.onCreate(bundle, null);
        }
    }

    public static void onStart() {
        if (sdk != null) {
            sdk.onStart(null);
        }
    }

    public static void onRestart() {
        if (sdk != null) {
            sdk.onRestart(null);
        }
    }

    public static void onResume() {
        if (sdk != null) {
            sdk.onResume(null);
        }
    }

    public static void onPause() {
        if (sdk != null) {
            sdk.onPause(null);
        }
    }

    public static void onStop() {
        if (sdk != null) {
            sdk.onStop(null);
        }
    }

    public static void onDestroy() {
        if (sdk != null) {
            sdk.onDestroy(null);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdk != null) {
            sdk.onActivityResult(requestCode, resultCode, data, null);
        }
    }

    public static void onNewIntent(Intent intent) {
        if (sdk != null) {
            sdk.onNewIntent(intent, null);
        }
    }
}
