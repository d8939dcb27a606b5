/*
 * Singleton entry point that wires a game to account login, payment and in-game help chat, and
 * keeps one Context that is cast to Activity throughout, so it must be an Activity. init stores
 * the language, the debug flag and the account listener, then waits for the advertising-id lookup
 * before mInit starts the help chat and Firebase messaging and registers the device with the
 * server. openFLPay asks the server which pay type to use and then routes to Google billing
 * directly or through a choice dialog that can also start the BluePay key-fetch and pay flow. The
 * game must forward its onResume, onPause and onDestroy calls so the floating toolbar follows the
 * Activity and push extras from the help chat are stored.
 */
package com.rallara.gamesdk.thailand;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bluepay.interfaceClass.BlueInitCallback;
import com.bluepay.pay.BluePay;
import com.bluepay.pay.Client;
import com.rallara.gamesdk.thailand.bean.DeviceInfo;
import com.rallara.gamesdk.thailand.bean.GameInfo;
import com.rallara.gamesdk.thailand.bean.PayInfo;
import com.rallara.gamesdk.thailand.bean.SdkInfo;
import com.rallara.gamesdk.thailand.db.AihelpDao;
import com.rallara.gamesdk.thailand.global.SDKContants;
import com.rallara.gamesdk.thailand.global.URLConstants;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.listener.CompleteListener;
import com.rallara.gamesdk.thailand.listener.FLAccountListener;
import com.rallara.gamesdk.thailand.listener.FLOnGetIdfaLisener;
import com.rallara.gamesdk.thailand.listener.FLPayListener;
import com.rallara.gamesdk.thailand.listener.OnDialogDismissListener;
import com.rallara.gamesdk.thailand.listener.SelectPayListener;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.net.NetworkUtils;
import com.rallara.gamesdk.thailand.net.PostParameter;
import com.rallara.gamesdk.thailand.net.RequestServerCallBack;
import com.rallara.gamesdk.thailand.net.ServerAPIUtils;
import com.rallara.gamesdk.thailand.pay.GooglePayCenter;
import com.rallara.gamesdk.thailand.pay.GooglePayUtils;
import com.rallara.gamesdk.thailand.pay.SelectPayDialog;
import com.rallara.gamesdk.thailand.pay.bluepay.BluePayRequest;
import com.rallara.gamesdk.thailand.pay.bluepay.FlRequest;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.utils.ToastUtil;
import com.rallara.gamesdk.thailand.utils.UIThreadToastUtil;
import com.rallara.gamesdk.thailand.view.dialog.LoadingDialog;
import com.rallara.gamesdk.thailand.view.dialog.LoginDialog;
import com.rallara.gamesdk.thailand.view.toolbar.FlToolBarControler;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 游戏sdk主入口
 */

public class FLGameSDKManager {

    //单例模式
    private static FLGameSDKManager instance;
    /**
     * Holds the Context from the first getInstance call for the life of the process; contexts
     * passed to later calls are ignored.
     */
    private Context context;
    private FLAccountListener flAccountListener;

    private FLGameSDKManager(Context context) {
        this.context = context;
    }

    /**
     * Lazy creation is synchronized so concurrent first calls cannot build two instances; only the
     * first caller's context is ever kept.
     */
    public synchronized static FLGameSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new FLGameSDKManager(context);
        }
        return instance;
    }

    /**
     * Description:
     * 初始化callback
     *
     * @param language
     */
    public void init(int language, Boolean log, FLAccountListener flAccountListener) {
        // These are static fields in SDKContants, so the language and debug settings are global
        // and shared with every other SDK class that reads them.
        SDKContants.LANGUAGE = language;
        SDKContants.ISDEBUG = log;
        this.flAccountListener = flAccountListener;
        MyLogger.lczLog().i("init gaid");
        /**
         * Description: 获取ADId成功回调
         *
         */
        DeviceInfo.initGaid(context, new FLOnGetIdfaLisener() {
            @Override
            public void onFinished() {
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mInit();
                    }
                });
            }
        });
    }

    /**
     * Overload taking a primitive; a literal true or false binds here rather than to the Boolean
     * overload further down, and both set the same static flag.
     */
    public void setTestUrl(boolean isTest){
        SDKContants.ISTESTURL = isTest;
    }

    /**
     * doAIHELP runs before doFCM, so the chat SDK is already initialized when doFCM hands it the
     * push token.
     */
    protected void mInit() {
        //各个插件初始化
        doAIHELP();
        doFCM();
        initData();

        // A stored deviceId of 0 means the device was never activated, because 0 is the default
        // read back and a real id is only written after a successful activation; activation is
        // therefore retried on each mInit until it succeeds.
        int deviceId = new SPUtils(context, "fl_deviceInfo").getInt("deviceId", 0);
        MyLogger.lczLog().i("deviceId:" + deviceId);
        if (deviceId == 0) {
            deviceActiveFromServer();
        }
    }

    /**
     * Fetches the BluePay security key from the server, then initializes the BluePay client and
     * opens its pay activity; every failure path closes the loading dialog and reports -1 to the
     * pay listener.
     */
    private void getBluPayKey(FLPayListener flPayListener,PayInfo payInfo) {
        LoadingDialog.getInstance(context).showWindow();
        JSONObject holder = new JSONObject();
        try {
            holder.put("payChannelId", "3");//	支付渠道ID 3-BluePay
            holder.put("appId", new GameInfo(context).getAppId());//	CP APPID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FlRequest request = new FlRequest(holder, URLConstants.GET_KEY_URL);
        request.post(new Callback() {

            public void onResponse(Call call, Response response) throws IOException {
                MyLogger.lczLog().i("获取Key返回。。。。" + response.code());
                // Only an HTTP 200 body is parsed; any other status closes the response and ends
                // in the same -1 result as a network failure.
                if(null==response || response.code()==200){
                    String resultJsonString = response.body().string();
                    MyLogger.lczLog().i("获取Key返回参数");
                    try {
                        JSONObject jsonObject = new JSONObject(resultJsonString);
                        // The body must hold code "0" and a securityKey; a missing field throws
                        // JSONException and falls into the catch below with the same -1 outcome.
                        if (jsonObject.getString("code").equals("0")) {
                            String securityKey = jsonObject.getString("securityKey");
                            //初始化BluePay参数
                            initBluePay(securityKey);
                            //调用BluePay充值
                            LoadingDialog.getInstance(context).closeWindow();
                            BluePayRequest.mOpenBluePayActivity(context, flPayListener , payInfo);
                        } else {
                            // Network callbacks do not run on the UI thread, so dialog and
                            // listener work is posted with runOnUiThread.
                            UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.getInstance(context).closeWindow();
                                    flPayListener.onPayComplete(-1);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.getInstance(context).closeWindow();
                                flPayListener.onPayComplete(-1);
                            }
                        });
                    }
                }else {
                    response.close();
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance(context).closeWindow();
                            flPayListener.onPayComplete(-1);
                        }
                    });
                }

            }

            // A transport failure with no response follows the same path: toast, close the loading
            // dialog, report -1.
            public void onFailure(Call call, IOException e) {
                UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance(context).closeWindow();
                        flPayListener.onPayComplete(-1);
                    }
                });
            }

        });
    }

    /**
     * productId and promotionId come from manifest meta-data; a missing key yields 0 through
     * getMetaDataInt, and the promotion id is passed on as a string, for example 5 becomes "5".
     */
    private void initBluePay(String securityKey) {
        MyLogger.lczLog().i("init BluePay");
        int productId = getMetaDataInt(context, "BLUEPAY_PRODUCT_ID");
        int promotionId = getMetaDataInt(context, "BLUEPAY_PROMOTION_ID");
        String identifier = securityKey;
        Client.setRefInfo("th", identifier, productId, "" + promotionId);                   //set the reference information
        Client.init((Activity) context, new BlueInitCallback() {                                                                 //init the SDK
            @Override
            public void initComplete(String loginResult, String resultDesc) {
                String result = null;
                try {
                    Log.e("loginResult", loginResult);
                    Log.e("BluePay", resultDesc);
                    System.out.println("loginResult: " + loginResult + "---resultDesc: " + resultDesc);
                    // "200" sets the display options; "404" only logs, and result is still null
                    // there, so the print shows null; any other code logs the code together with
                    // its description.
                    if (loginResult.equals("200")) {               //init success
                        BluePay.setLandscape(false);               //set the orientation
                        BluePay.setShowCardLoading(false);         //if show loading when loading credit card
                        BluePay.setShowResult(false);              //set if show the result
                        System.out.println("BluePay init result: " + result);
                    } else if (loginResult.equals("404")) {
                        System.out.println("BluePay init  result: " + result);
                    } else {
                        result = "Fail! The code is:" + loginResult + " desc is:" + resultDesc;
                        System.out.println("result: " + result);
                        Log.e("MainActivity", "result: " + result);
                    }
                } catch (Exception e) {
                    result = e.getMessage();
                    Log.e("MainActivity", "result: " + result);
                    System.out.println("result: " + result);
                }
            }
        });
    }

    /**
     * Writes "close" to serviceopen in the aihelp_message preferences; mOnResume writes the same
     * value on every resume.
     */
    private void initData() {
        new SPUtils(context, "aihelp_message").putString("serviceopen", "close");
    }

    /**
     * FirebaseApp is initialized before the token is read; an empty or null token skips
     * registration with the chat SDK.
     */
    private void doFCM() {
        FirebaseApp.initializeApp(context);
        String token = FirebaseInstanceId.getInstance().getToken();
        MyLogger.lczLog().i("token为:" + token);
        if (!TextUtils.isEmpty(token)) {
            ELvaChatServiceSdk.registerDeviceToken(token, false);
        }
    }

    /**
     * The key, domain and app id for the help chat come from three manifest meta-data strings, and
     * its language is always set to "th".
     */
    private void doAIHELP() {
        String appKey = getMetaDataString(context, "FLGAMESDK_AIHELP_APPKEY");
        String doMain = getMetaDataString(context, "FLGAMESDK_AIHELP_DOMAIN");
        String appid = getMetaDataString(context, "FLGAMESDK_AIHELP_APPID");
        ELvaChatServiceSdk.init((Activity) context, appKey, doMain, appid);
        ELvaChatServiceSdk.setSDKLanguage("th");
    }

    /**
     * Description:
     *
     * @param place 悬浮球位置    0-左侧中间；1-右侧中间
     */
    public void showFLBall(Context context, int place) {
        mShowFLBall(context,place);
    }

    /**
     * Clears the forceHideBall preference before showing the toolbar, which receives the account
     * listener that init stored.
     */
    private void mShowFLBall(Context context, int place) {
        new SPUtils(context, "fl_userInfo").putString("forceHideBall", "false");
        FlToolBarControler.show(context, place,flAccountListener);
    }

    /**
     * Sends game, SDK and device info to the activation endpoint; only a reply with code "0"
     * stores data.deviceId, so a failed or malformed reply leaves 0 and the next mInit tries
     * again.
     */
    private void deviceActiveFromServer() {
        PostParameter parameter = new PostParameter(context);
        try {
            JSONObject holder = new JSONObject();
            holder.put("gameInfo", parameter.getGameInfoJson());
            holder.put("sdkInfo", parameter.getSDKInfoJson());
            holder.put("deviceInfo", parameter.getDeviceInfoJson());

            MyLogger.lczLog().i("激活设备请求报文：" + holder.toString());

            ServerAPIUtils.requestServerPost(context, holder.toString(), URLConstants.DEVICE_ACTIVE_URL, new RequestServerCallBack() {

                @Override
                public void onFailed(String result) {
                    MyLogger.lczLog().i("激活设备请求失败" + result);
                    UIThreadToastUtil.showLong(context, LanguageFactory.getLanguage().get("net_exception"));
                }

                @Override
                public void onComplete(final String result) {
                    MyLogger.lczLog().i("激活设备返回报文：" + result);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        // Parsing and the preference write run on the UI thread; a JSON error is
                        // only printed and nothing is stored.
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);

                                String code = jsonObject.getString("code");
                                if ("0".equals(code)) {
                                    new SPUtils(context, "fl_deviceInfo").putInt("deviceId", jsonObject.getJSONObject("data").getInt("deviceId"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTestUrl(Boolean isTest) {
        SDKContants.ISTESTURL = isTest;
    }

    /**
     * Without a listener from init the call only logs and no dialog is shown.
     */
    public void login() {

        if(flAccountListener ==null){
            MyLogger.lczLog().i("请在init方法中传入FLAccountListener");
        }else {
            /**
             * Description:
             * 在登录的时候就可以拉取订单信息
             *
             */
            new Thread(){
                @Override
                public void run() {
                    // Runs on a background thread while the login dialog opens on the UI thread;
                    // the "login" argument tags this upload from the local database.
                    GooglePayUtils.notifyFLFromDB(context,"login");
                }
            }.start();
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLogin();
                }
            });
        }

    }

    /**
     * The dialog gets the account listener to report results to, and its dismiss callback does
     * nothing.
     */
    protected void mLogin() {
        new LoginDialog(context, flAccountListener, new OnDialogDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
    }



    /**
     * Skipped when no context is set, since the work below casts it to Activity.
     */
    public void onResume() {
        if(context != null){
            mOnResume(context);
        }
    }

    /**
     * Resets the chat-open flag, stores any help-chat push carried in the launch Intent, resumes
     * the toolbar and then drops the Intent.
     */
    private void mOnResume(Context context) {
        MyLogger.lczLog().i("mOnResume");
        new SPUtils(context, "aihelp_message").putString("serviceopen", "close");

        // When the extras contain an "elva" key, the uid and body extras are saved as that user's
        // latest message.
        if (((Activity)context).getIntent() != null) {
            Bundle bundle = ((Activity)context).getIntent().getExtras();
            if (bundle != null) {
                // 得到所有的keys
                for (String key : bundle.keySet()) {
                    // 根据key获取值
                    Object value = bundle.get(key);
                    MyLogger.lczLog().i("Key: " + key + " Value: " + value);
                    if ("elva".equals(key)) {
                        String aihelp_uid = ((Activity) context).getIntent().getExtras().getString("uid");
                        AihelpDao aihelpDao = new AihelpDao(context);
                        // Upsert by uid: an existing row has its body updated, otherwise a new row
                        // is added.
                        if (aihelpDao.containsMe(aihelp_uid)) {
                            aihelpDao.updateByUserId(aihelp_uid, ((Activity) context).getIntent().getExtras().getString("body"));
                        } else {
                            aihelpDao.add(aihelp_uid, ((Activity) context).getIntent().getExtras().getString("body"));
                        }
                    }
                }
            }
        }

        // Called only after the Intent extras have been handled, and before the Intent is cleared.
        FlToolBarControler.onResume();

        // 重置Intent
        ((Activity)context).setIntent(null);
    }

    /**
     * Same null guard as onResume; pausing only affects the floating toolbar.
     */
    public void onPause() {
        if(context != null){
            mOnPause(context);
        }
    }

    private void mOnPause(Context context) {
        FlToolBarControler.onPause();
    }

    /**
     * Unlike onResume and onPause there is no context check, because only the toolbar is notified.
     */
    public void onDestroy() {
        FlToolBarControler.onDestroy();
    }


    /**
     * 得到meta_data中String类型的值
     *
     * @param context Context
     * @param key      KEY
     * @return value
     */
    public static String getMetaDataString(Context context, String key) {
        // Returns "" only when the package lookup throws; a key absent from an existing meta-data
        // bundle gives null.
        String value = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            value = bundle.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 得到meta_data中int类型的值
     *
     * @param context Context
     * @param key      KEY
     * @return value
     */
    public static int getMetaDataInt(Context context, String key) {
        // Bundle.getInt returns 0 both for a missing key and for a value stored with a different
        // type, so 0 cannot be told apart from "not set".
        int value = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = applicationInfo.metaData;
            value = bundle.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * A missing listener only shows a toast; with no network the listener gets -1 at once;
     * otherwise the Google billing flow starts.
     */
    public void googlePay(PayInfo payInfo, FLPayListener flPayListener) {
        MyLogger.lczLog().i("cp调用了" + Thread.currentThread().getStackTrace()[1].getMethodName());
        MyLogger.lczLog().i("cp支付信息" + payInfo);

        if(flPayListener==null){
            ToastUtil.showLong(context, "请设置flPayListener");
        }else {
            //判断网络是否可用
            if (NetworkUtils.isConnected(context)) {
                myGooglePay(context,payInfo,flPayListener);
            }else {
                UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                flPayListener.onPayComplete(-1);
            }
        }


    }



    /**
     * The whole Google flow is left to the GooglePayCenter constructor; the instance is not kept
     * here.
     */
    private void myGooglePay(Context context, PayInfo payInfo, FLPayListener flPayListener) {
        new GooglePayCenter(context,payInfo,flPayListener);
    }

    /*******************************************Blue Pay***************************************************/
    /**
     * Description:
     * 1、获取密钥
     * 2、调起支付界面
     *
     * @param payInfo
     * @param flPayListener
     */
    public void mBluePay(PayInfo payInfo, FLPayListener flPayListener) {
        MyLogger.lczLog().i("cp调用了" + Thread.currentThread().getStackTrace()[1].getMethodName());
        MyLogger.lczLog().i("cp支付信息" + payInfo);

        // A null listener and a null context lead to the same toast, and the key fetch is skipped.
        if (flPayListener == null || context == null) {
            ToastUtil.showLong(context, "请设置flPayListener");
        } else {
            getBluPayKey(flPayListener, payInfo);
        }
    }
    /*******************************************Blue Pay End***************************************************/
    /*******************************************弹出支付选择界面 start**************************************/
    public void openFLPay(PayInfo payInfo, FLPayListener flPayListener) {
        //拉取订单信息并通知云端
        new Thread(){
            @Override
            public void run() {
                // Uploads records from the local database on a background thread under the
                // "hidden" tag while the pay type is fetched in parallel.
                GooglePayUtils.notifyFLFromDB(context,"hidden");
            }
        }.start();


        getPayType(new CompleteListener() {
            @Override
            public void onComplete(int payType) {
                // The server's code decides the route: 1 opens the choice dialog and any other
                // value, for example 0, goes straight to Google; because failures leave the
                // default of 1, a network or parse error also shows the dialog.
                if(payType == 1){
                    new SelectPayDialog(context, new SelectPayListener() {
                        @Override
                        public void onDismiss(int choice) {
                            // Choice 0 is Google and 1 is BluePay; -1 is treated as a cancel and
                            // reports -1, and any other value does nothing.
                            switch (choice) {
                                case 0:
                                    googlePay(payInfo, flPayListener);
                                    break;
                                case 1:
                                    mBluePay(payInfo, flPayListener);
                                    break;
                                case -1:
                                    flPayListener.onPayComplete(-1);
                                    break;
                            }

                        }
                    });
                }else {
                    googlePay(payInfo, flPayListener);
                }

            }
        });

    }

    /**
     * Description:
     * 返回支付方式列表
     *
     * @param completeListener
     */
    public void getPayType(CompleteListener completeListener) {
        // The loading dialog opened here is closed on every exit path below, after
        // completeListener has been called.
        LoadingDialog.getInstance(context).showWindow();
        // A one-element array lets the anonymous callback overwrite the value; 1 stays the result
        // whenever the request or its parsing fails.
        final int[] returnCode = {1};
        GameInfo gameInfo = new GameInfo(context);
        SdkInfo sdkInfo = new SdkInfo(context);
        try {
            JSONObject holder = new JSONObject();
            holder.put("osType", 2);
            holder.put("appid", gameInfo.getAppId());
            holder.put("gameVersion", gameInfo.getAppVersion());
            holder.put("sdkVersion", sdkInfo.getSdkVersion());
            // Upper-casing makes the match case-insensitive, so "wifi" and "WIFI" both send 0.
            holder.put("isWifi", DeviceInfo.getApn(context).toUpperCase().contains("WIFI")?0:1);//WIFI为0,否则为1

            MyLogger.lczLog().i("获取支付列表：" + holder.toString());
            ServerAPIUtils.requestServerPost(context, holder.toString(),URLConstants.GET_PAYLIST_URL, new RequestServerCallBack() {

                @Override
                public void onFailed(String result) {
                    MyLogger.lczLog().i("获取支付列表" + result);
                    UIThreadToastUtil.showLong(context, LanguageFactory.getLanguage().get("net_exception"));
                    completeListener.onComplete(returnCode[0]);
                    LoadingDialog.getInstance(context).closeWindow();
                }

                @Override
                public void onComplete(String result) {
                    MyLogger.lczLog().i("获取支付列表：" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The reply's code field itself is passed on as the pay type, not just a
                        // success flag.
                        returnCode[0] = jsonObject.getInt("code");

                        completeListener.onComplete(returnCode[0]);
                        LoadingDialog.getInstance(context).closeWindow();

                    } catch (JSONException e) {
                        completeListener.onComplete(returnCode[0]);
                        LoadingDialog.getInstance(context).closeWindow();
                        e.printStackTrace();
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            completeListener.onComplete(returnCode[0]);
            LoadingDialog.getInstance(context).closeWindow();
        }
    }

    /*******************************************弹出支付选择界面 end***************************************/


    /***************************************************辅助方法 start**********************************************/

    public static Bitmap getImageFromAssetsFile(Context context, String fileName) {

        // Returns null when the asset cannot be opened, and BitmapFactory also returns null for
        // data it cannot decode.
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();

        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }
    /***************************************************辅助方法 end**********************************************/
}
