/*
 * Runs the BluePay checkout in two network rounds. On creation it reads the PayInfo and extras
 * from the starting Intent, shows the shared loading window, and posts the app id and the SDK and
 * game versions to the pay-page URL. A 200 reply with code 0 and a bluePayUrl hands the raw reply,
 * the URL, the extras and the channel listener to PayCenter, which is shown on the UI thread. When
 * a channel is picked, the listener calls preOrder, which posts a nested order request and, on
 * code 0, stores flOrderId and userId in the channel Bundle and starts the SMS or cash-card
 * payment through BluePayRequest. The first round's failure paths report -1 to
 * BluePayRequest.flPayListener, toast and finish, while no preOrder failure finishes the activity.
 */
package com.rallara.gamesdk.thailand.pay.bluepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.bean.DeviceInfo;
import com.rallara.gamesdk.thailand.bean.GameInfo;
import com.rallara.gamesdk.thailand.bean.PayInfo;
import com.rallara.gamesdk.thailand.bean.SdkInfo;
import com.rallara.gamesdk.thailand.global.URLConstants;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.utils.FlViewToastUtils;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.utils.UIThreadToastUtil;
import com.rallara.gamesdk.thailand.view.dialog.LoadingDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FLSdkActivity extends Activity {

    /**
     * Set in onCreate. payInfo supplies the order fields in preOrder, and bundleData is the
     * Intent's extras, handed to PayCenter.
     */
    private PayInfo payInfo;
    private Bundle bundleData;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        Intent intent = getIntent();
        bundleData = intent.getExtras();
        // Assumes the extras exist and hold a Serializable PayInfo under "payInfo"; if the extras
        // are missing, getSerializable throws, and if the key is missing, the toString call below
        // throws.
        payInfo = (PayInfo) intent.getExtras().getSerializable("payInfo");
        MyLogger.lczLog().i("payInfo" + payInfo.toString());
        initData();
    }


    /**
     * Consumes the back key so it never closes this activity; every other key returns false
     * without calling super, reporting it unhandled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //禁用返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    private void initData() {
        // The loading window opens before the request. This method closes it on every path that
        // ends the flow; PayCenter closes it when the page shows.
        LoadingDialog.getInstance(this).showWindow();
        // payChannelId goes out as the string "3" here but as the number 3 in the preOrder
        // request.
        GameInfo gameInfo = new GameInfo(context);
        SdkInfo sdkInfo = new SdkInfo(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", gameInfo.getAppId());
            jsonObject.put("sdkVersion", sdkInfo.getSdkVersion());
            jsonObject.put("gameVersion", gameInfo.getVersionCode());
            jsonObject.put("payChannelId", "3");
            MyLogger.lczLog().i(jsonObject.toString());
            FlRequest request = new FlRequest(jsonObject, URLConstants.GET_PAY_URL);
            request.post(new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    MyLogger.lczLog().i("获取支付页面返回。。。。" + response.code());
                    // Any status other than 200 closes the response unread and ends the flow with
                    // -1 to the pay listener, a network-error toast and finish.
                    if (response != null && response.code() != 200) {
                        response.close();
                        LoadingDialog.getInstance(FLSdkActivity.this).closeWindow();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                MyLogger.lczLog().i("获取支付页面失败，即将关闭页面");
                                BluePayRequest.flPayListener.onPayComplete(-1);
                                UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                                finish();
                            }
                        });
                    } else {
                        // The body is read once into a string, and that same raw text is later
                        // passed whole to PayCenter.
                        final String jsJson = response.body().string();
                        MyLogger.lczLog().i("jsJson" + jsJson);
                        // A reply that is not JSON reads as one without bluePayUrl below.
                        JSONObject resultJsonObject = new JSONObject();
                        try {
                            resultJsonObject = new JSONObject(jsJson);
                            // A parsed reply with a nonzero code ends like a bad status; a reply
                            // without a code key throws here after resultJsonObject is already
                            // assigned, so the bluePayUrl lookup below decides the outcome.
                            if (resultJsonObject.getInt("code") != 0) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        LoadingDialog.getInstance(FLSdkActivity.this).closeWindow();
                                        MyLogger.lczLog().i("获取支付页面失败，即将关闭页面");
                                        BluePayRequest.flPayListener.onPayComplete(-1);
                                        UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                                        finish();
                                    }
                                });
                                return;
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        String url = null;
                        try {
                            // A reply such as {"code":0,"bluePayUrl":"u"} yields u; any reply
                            // lacking that key, including text that is not JSON, ends the flow
                            // with -1.
                            url = resultJsonObject.getString("bluePayUrl");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    LoadingDialog.getInstance(FLSdkActivity.this).closeWindow();
                                    MyLogger.lczLog().i("加载支付页面222");
                                    BluePayRequest.flPayListener.onPayComplete(-1);
                                    UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                                    finish();
                                }
                            });
                            return;
                        }
                        // PayCenter is built on the callback thread and only shown through
                        // runOnUiThread.
                        final PayCenter payCenter = new PayCenter(context, jsJson, url, bundleData, listener);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                payCenter.activityShow();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    // A transport failure closes the loading window before posting, then ends the
                    // flow the same way as a bad status.
                    LoadingDialog.getInstance(FLSdkActivity.this).closeWindow();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            MyLogger.lczLog().i("加载支付页面失败");
                            BluePayRequest.flPayListener.onPayComplete(-1);
                            UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                            finish();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            // Only the put calls can throw here, so this path ends the flow before any request is
            // sent.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    MyLogger.lczLog().i("获取Key失败，即将关闭页面111");
                    BluePayRequest.flPayListener.onPayComplete(-1);
                    UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                    finish();
                }
            });
        }

    }

    /**
     * Passed to PayCenter. The item "sms" maps to payType "1" and "cashcard" to "2", while "-1"
     * reports a cancel as -1 without finishing the activity; any other item is ignored.
     */
    BluePayChannelClickListener listener = new BluePayChannelClickListener() {
        @Override
        public void onComplete(String item, Bundle bundleData) {
            switch (item) {
                case "sms":
                    MyLogger.lczLog().i("选择BluePaySMS支付1");
                    preOrder("1", bundleData);
                    break;
                case "cashcard":
                    MyLogger.lczLog().i("选择BlueCoin支付2");
                    preOrder("2", bundleData);
                    break;
                case "-1":
                    BluePayRequest.flPayListener.onPayComplete(-1);
                    MyLogger.lczLog().i("支付取消");
                    break;
            }
        }
    };


    /**
     * 预下单，成功后启动支付
     */
    private void preOrder(final String payType, final Bundle bundleData) {
        // The loading window is posted to the UI thread, so preOrder can be entered from any
        // thread; building and sending the request does not wait for it to appear.
        FLSdkActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LoadingDialog.getInstance(FLSdkActivity.this).showWindow();
            }
        });
        try {
            GameInfo gameInfo = new GameInfo(context);
            SdkInfo sdkInfo = new SdkInfo(context);
            JSONObject holder = new JSONObject();

            JSONObject gameInfoJson = new JSONObject();
            gameInfoJson.put("gameVersion", gameInfo.getVersionCode());
            gameInfoJson.put("gameName", gameInfo.getAppName());
            holder.put("gameInfo", gameInfoJson);
            JSONObject sdkInfoJson = new JSONObject();
            sdkInfoJson.put("sdkVersion", sdkInfo.getSdkVersion());
            holder.put("sdkInfo", sdkInfoJson);
            JSONObject deviceInfoJson = new JSONObject();
            // osType and payChannelId are fixed values; payType is the "1" or "2" chosen in the
            // listener, and it also selects the payment call at the end.
            deviceInfoJson.put("osType", 2);
            deviceInfoJson.put("osVersion", DeviceInfo.getOSVersion());
            deviceInfoJson.put("deviceType", DeviceInfo.getPlatformModel());
            holder.put("deviceInfo", deviceInfoJson);
            JSONObject payChannelInfoJson = new JSONObject();
            payChannelInfoJson.put("payChannelId", 3);
            payChannelInfoJson.put("payType", payType);
            payChannelInfoJson.put("mobile", BluePayRequest.getPhoneNumber(context));
            // cardNo, merchant, amount, productId and propsName come from the Bundle given with
            // the channel choice, not from PayInfo; getString returns null for a missing key, and
            // put with a null value leaves that field out of the JSON.
            payChannelInfoJson.put("cardNo", bundleData.getString("cardNo"));
            payChannelInfoJson.put("merchant", bundleData.getString("merchant"));
            holder.put("payChannelInfo", payChannelInfoJson);
            JSONObject orderInfoHolder = new JSONObject();
            final SPUtils mSpUtils = new SPUtils(context, "fl_deviceInfo");
            // A missing device record sends deviceId 0.
            final int deviceId = mSpUtils.getInt("deviceId", 0);
            SPUtils userSpUtils = new SPUtils(context, "fl_userInfo");
            // The logged-in store is read unless loginStatus is "logout" or absent, in which case
            // the guest store is used; either way a missing userId sends "0".
            String status = userSpUtils.getString("loginStatus", "logout");
            if ("logout".equals(status)) {
                userSpUtils = new SPUtils(context, "fl_guest_userInfo");
            }
            final int userId = userSpUtils.getInt("userId", 0);
            orderInfoHolder.put("deviceId", deviceId);
            orderInfoHolder.put("cpOrderId", payInfo.getCpOrderId());
            orderInfoHolder.put("appId", gameInfo.getAppId());
            orderInfoHolder.put("userId", "" + userId);
            orderInfoHolder.put("roleId", payInfo.getRoleId());
            orderInfoHolder.put("roleName", payInfo.getRoleName());
            orderInfoHolder.put("groupId", payInfo.getGroupId());
            orderInfoHolder.put("channelId", gameInfo.getCoopId());
            orderInfoHolder.put("amount", bundleData.getString("amount"));
            orderInfoHolder.put("cashType", "THB");
            orderInfoHolder.put("productId", bundleData.getString("productId"));
            orderInfoHolder.put("productName", bundleData.getString("propsName"));
            orderInfoHolder.put("productCount", 1);
            orderInfoHolder.put("merPriv", payInfo.getMerPriv());
            orderInfoHolder.put("cpNotifyUrl", payInfo.getCpNotifyUrl());
            // A null value makes put drop the key, so extention never appears in the request.
            orderInfoHolder.put("extention", null);
            holder.put("orderInfo", orderInfoHolder);
            MyLogger.lczLog().i("获取支付url和支付通道列表请求参数" + holder.toString());
            FlRequest request = new FlRequest(holder, URLConstants.PRE_PAY_BLUEPAY);
            request.post(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport failure toasts and closes the loading window, leaving the activity
                    // open for another choice.
                    UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                    FLSdkActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            LoadingDialog.getInstance(FLSdkActivity.this).closeWindow();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    MyLogger.lczLog().i("获取支付url返回。。。。" + response.code());
                    // A status other than 200 only closes the loading window, with no toast, no
                    // listener call and no finish.
                    if (response != null && response.code() != 200) {
                        response.close();
                        FLSdkActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                LoadingDialog.getInstance(FLSdkActivity.this).closeWindow();
                            }
                        });
                    } else {
                        final String resultJsonString = response.body().string();
                        MyLogger.lczLog().i("预下单返回参数" + resultJsonString);
                        String flOrderId = "";
                        try {
                            final JSONObject jsonObject = new JSONObject(resultJsonString);
                            // Code 2 shows the server's msg centered with duration 3000, any other
                            // nonzero code shows the generic network-error toast, and only code 0
                            // continues.
                            if (jsonObject.getInt("code") == 2) {
                                MyLogger.lczLog().i("code" + jsonObject.getInt("code"));
                                FLSdkActivity.this.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            FlViewToastUtils.showCenter(context, jsonObject.getString("msg"), 3000);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        LoadingDialog.getInstance(FLSdkActivity.this).closeWindow();
                                    }
                                });
                                return;
                            } else if (jsonObject.getInt("code") != 0) {
                                MyLogger.lczLog().i("code" + jsonObject.getInt("code"));
                                UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                                FLSdkActivity.this. runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingDialog.getInstance(FLSdkActivity.this).closeWindow();
                                    }
                                });
                                return;
                            }
                            // The order id is nested, so {"code":0,"orderInfo":{"flOrderId":"X"}}
                            // gives X.
                            flOrderId = jsonObject.getJSONObject("orderInfo").getString("flOrderId");
                        } catch (JSONException e) {
                            // A body that cannot be parsed or lacks orderInfo ends like a nonzero code.
                            e.printStackTrace();
                            UIThreadToastUtil.showShort(context, LanguageFactory.getLanguage().get("net_exception"));
                            FLSdkActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.getInstance(FLSdkActivity.this).closeWindow();
                                }
                            });
                            return;
                        }
                        // The order id and user id are written into the channel Bundle, and that
                        // same Bundle is what the payment call receives.
                        bundleData.putString("flOrderId", flOrderId);
                        bundleData.putString("userId", userId + "");

                        ((Activity) context).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // payType "1" starts the SMS payment and "2" the cash-card
                                    // payment, both reporting through
                                    // BluePayRequest.flPayListener; an exception from either is
                                    // only printed.
                                    switch (payType) {
                                        case "1":
                                            BluePayRequest.mBluePaySMSV2(context, BluePayRequest.flPayListener, bundleData);
                                            break;
                                        case "2":
                                            BluePayRequest.makeBluePay(context, BluePayRequest.flPayListener, bundleData);
                                            break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            // A failure while building the request body is only printed, and no request is sent.
            e.printStackTrace();
        }
    }

}
