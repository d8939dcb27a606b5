/*
 * Runs one Google Play in-app purchase from start to end and reports a single status to the
 * listener held in GooglePayCenter. onCreate fetches the Play licence key from the FL server. When
 * the key arrives, the IabHelper is set up, a pre-order is requested, any unconsumed purchase of
 * the returned product is consumed, and the purchase flow is launched. A successful purchase is
 * stored in a local database, reported to the server with up to three attempts, and consumed. The
 * pre-order reply fills flOrderId and productId, which every later step reads, and each exit path
 * goes through notifyCPAndFinish.
 */
package com.rallara.gamesdk.thailand.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;

import com.rallara.gamesdk.thailand.bean.GameInfo;
import com.rallara.gamesdk.thailand.bean.PayInfo;
import com.rallara.gamesdk.thailand.db.googlepay.GooglePayDao;
import com.rallara.gamesdk.thailand.db.googlepay.GooglePayNotifyFLDBBean;
import com.rallara.gamesdk.thailand.global.URLConstants;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.net.PostParameter_GooglePay;
import com.rallara.gamesdk.thailand.net.RequestServerCallBack;
import com.rallara.gamesdk.thailand.net.ServerAPIUtils;
import com.rallara.gamesdk.thailand.pay.util.IabHelper;
import com.rallara.gamesdk.thailand.pay.util.IabResult;
import com.rallara.gamesdk.thailand.pay.util.Inventory;
import com.rallara.gamesdk.thailand.pay.util.Purchase;
import com.rallara.gamesdk.thailand.utils.FlViewToastUtils;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.view.dialog.LoadingDialog;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with a Serializable PayInfo under the extra key "payInfo". Network and billing
 * callbacks post their UI work back to the main thread with runOnUiThread.
 */
public class GooglePayActivity extends Activity {

    /**
     * Holds this activity itself, set in onCreate. Callbacks cast it back to Activity to reach
     * runOnUiThread.
     */
    private Context context;
    // 协助我们查询商品信息，发起购买流程，消耗商品
    IabHelper mHelper;
    // 待购买道具的商品ID
    private String productId = "";
    // google支付的BASE64算法的公钥，会被FL下发的公钥覆盖
    private String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    PayInfo payInfo;
    /**
     * Order id issued by the server in the pre-order reply. It is saved with the purchase in the
     * DB and, together with cpOrderId, is the key used to delete that row after notification.
     */
    private String flOrderId = "";

    /**
     * Kept as a field so the retry code inside the callback can re-enqueue the same callback
     * object, which carries the attempt counter.
     */
    private Callback callback;
    /**
     * An empty TextView is the content view, so the activity shows a blank screen behind the
     * loading dialog and the Play purchase UI.
     */
    private TextView textView;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        setContentView(textView);
        context = this;
        // 获取传递过来的支付数据
        getIntentData();
        // 从FL获取google支付的公钥，payChannelId=2
        getGooglePublicKeyFromFL();
    }

    /**
     * Requests the licence key for payChannelId 2. On code 0 it continues to setupIabHelper on the
     * UI thread. A failed request, a non-zero code or an unparsable reply ends the activity with
     * status -1.
     */
    private void getGooglePublicKeyFromFL() {
        LoadingDialog.getInstance(context).showWindow();
        new PostParameter_GooglePay(context);
        try {
            JSONObject request = new JSONObject();

            GameInfo gameInfo = new GameInfo(context);
            request.put("appId", gameInfo.getAppId());
            request.put("payChannelId", "2");
            MyLogger.lczLog().i("getGoogleKey_request：" + request.toString());
            ServerAPIUtils.requestServerPost(context, request.toString(), URLConstants.GOOGLE_GETKEY_URL,
                    new RequestServerCallBack() {
                        @Override
                        public void onFailed(String str) {
                            MyLogger.lczLog().i("getGoogleKey_response_fail:" + str);

                            LoadingDialog.getInstance(context).closeWindow();
                            notifyCPAndFinish(-1);
                        }

                        @Override
                        public void onComplete(String str) {
                            MyLogger.lczLog().i("getGoogleKey_response_success:" + str);

                            LoadingDialog.getInstance(context).closeWindow();
                            String json = str;
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // A reply without a code field yields -1 and takes the failure
                                // branch.
                                int code = jsonObject.optInt("code", -1);
                                if (code == 0) {
                                    base64EncodedPublicKey =
                                            jsonObject.optString("securityKey");
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setupIabHelper(base64EncodedPublicKey);
                                        }
                                    });
                                } else {
                                    // FL获取key失败，直接通知回调失败
                                    notifyCPAndFinish(-1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                                notifyCPAndFinish(-1);

                            }
                        }
                    });
        } catch (JSONException e1) {
            e1.printStackTrace();
            LoadingDialog.getInstance(context).closeWindow();
        }
    }


    /**
     * 接收传递过来的支付数据
     */
    private void getIntentData() {
        // Filled from the extra that GooglePayCenter.go adds. FLPreOrder, saveToDB and
        // notifyFLAfterBuy all read this field.
        payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");

    }

    /**
     * 消耗上一笔未消耗商品后的监听，消耗成功后再发起本次购买
     */
    IabHelper.OnConsumeFinishedListener mAfterQueryConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if (result.isSuccess()) {
                        MyLogger.lczLog().i("2消耗成功purchase" + purchase.toString());
                        MyLogger.lczLog().i("2消耗成功result" + result.toString());
                        buy(productId);
                    } else {
                        // 消耗失败
                        MyLogger.lczLog().i("2消耗失败" + purchase);
                        notifyCPAndFinish(-1);
                    }
                }
            };
    /**
     * 购买成功后消耗本次购买商品的监听
     */
    IabHelper.OnConsumeFinishedListener mAfterBuyConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    if (result.isSuccess()) {
                        MyLogger.lczLog().i("消耗成功");
                        MyLogger.lczLog().i("消耗成功purchase" + purchase.toString());
                        MyLogger.lczLog().i("消耗成功result" + result.toString());
                    } else {
                        // 消耗失败
                        MyLogger.lczLog().i("消耗失败" + purchase);
                    }
                }
            };;

    void queryPrice() {
    }

    /**
     * 初始化支付相关，成功后可以支付，在这之前需要从FL获取公钥
     * 
     * @param base64EncodedPublicKey
     */
    private void setupIabHelper(String base64EncodedPublicKey) {
        MyLogger.lczLog().i("google支付初始化");
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    MyLogger.lczLog().i("谷歌支付初始化失败");
                    // google初始化失败，直接回调失败
                    notifyCPAndFinish(-1);
                } else {
                    MyLogger.lczLog().i("谷歌支付初始化成功");
                    // google初始化成功，可以进行下一步，设置好支付
                    // 向FL请求预订单
                    FLPreOrder();
                }
            }
        });
    }

    /**
     * 向FL请求预订单，产生flOrderId
     */
    private void FLPreOrder() {
        LoadingDialog.getInstance(context).showWindow();
        PostParameter_GooglePay gtppp = new PostParameter_GooglePay(context);

        try {
            // 创建请求json
            JSONObject request = new JSONObject();
            // 设置请求游戏信息json
            request.put("gameInfo", gtppp.getGameInfoJson());
            // 设置请求SDK信息json
            request.put("sdkInfo", gtppp.getSDKInfoJson());
            // 设置请求设备信息json
            request.put("deviceInfo", gtppp.getDeviceInfoJson());

            // 设置请求支付信息json
            JSONObject payChannelInfo = new JSONObject();
            // Channel 2 matches the payChannelId sent when fetching the key.
            payChannelInfo.put("payChannelId", 2);
            payChannelInfo.put("payType", 0);
            payChannelInfo.put("mobile", "");
            payChannelInfo.put("cardNo", "");
            payChannelInfo.put("cardPass", "");
            payChannelInfo.put("merchant", "");

            // 设置订单信息json
            JSONObject orderInfo = new JSONObject();
            // 设置公共参数
            SPUtils mSpUtils = new SPUtils(context, "fl_deviceInfo");
            // Falls back to 0 when no deviceId has been stored under "fl_deviceInfo".
            int deviceId = mSpUtils.getInt("deviceId", 0);
            orderInfo.put("deviceId", deviceId);
            GameInfo mGameInfo = new GameInfo(context);
            orderInfo.put("appId", mGameInfo.getAppId());
            // 设置订单信息
            orderInfo.put("cpOrderId", payInfo.getCpOrderId());
            orderInfo.put("userId", payInfo.getUserId());
            orderInfo.put("roleId", payInfo.getRoleId());
            orderInfo.put("roleName", payInfo.getRoleName());
            orderInfo.put("groupId", payInfo.getGroupId());
            orderInfo.put("channelId", mGameInfo.getCoopId());
            orderInfo.put("amount", payInfo.getAmount());
            // The currency is sent as USD whatever amount payInfo carries.
            orderInfo.put("cashType", "USD");
            orderInfo.put("productId", payInfo.getProductId());
            orderInfo.put("productName", payInfo.getProductName());
            orderInfo.put("productCount", Integer.valueOf(payInfo.getProductCount()));
            orderInfo.put("merPriv", payInfo.getMerPriv());
            orderInfo.put("cpNotifyUrl", payInfo.getCpNotifyUrl());

            // 将制作好的json添加到请求json中
            request.put("payChannelInfo", payChannelInfo);
            request.put("orderInfo", orderInfo);

            MyLogger.lczLog().i("googlePreOrder_request：" + request.toString());
            // 访问预订单地址
            ServerAPIUtils.requestServerPost(context, request.toString(), URLConstants.GOOGLE_PREORDER_URL,
                    new RequestServerCallBack() {
                        @Override
                        public void onFailed(String str) {
                            MyLogger.lczLog().i("googlePreOrder_response_fail:" + str);

                            LoadingDialog.getInstance(context).closeWindow();
                            notifyCPAndFinish(-1);
                        }

                        @Override
                        public void onComplete(String str) {
                            MyLogger.lczLog().i("googlePreOrder_response_success:" + str);

                            LoadingDialog.getInstance(context).closeWindow();
                            String json = str;
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                int code = jsonObject.optInt("code", -1);
                                if (code == 0) {
                                    // getJSONObject throws when orderInfo is absent, which lands
                                    // in the catch below and ends with -1.
                                    JSONObject orderInfo = jsonObject.getJSONObject("orderInfo");
                                    flOrderId =
                                            orderInfo.optString("flOrderId");
                                    // Overwrites the field. The runnable below and every later
                                    // step use this value, not the product id in payInfo.
                                    productId =
                                            orderInfo.optString("productId");
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            queryGoogle(productId);
                                        }
                                    });
                                } else if (code == 2) {
                                    final String msg = jsonObject.optString("msg");
                                    ((Activity) context).runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {

                                            FlViewToastUtils.showCenter(context, msg, 3000);

                                        }
                                    });
                                    // The toast runnable is posted before the finishing one, so
                                    // the message is shown before the activity closes.
                                    notifyCPAndFinish(-1);
                                } else {
                                    // 其他Code都直接Finish掉支付界面
                                    notifyCPAndFinish(-1);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                                // 解析不了，直接回调失败
                                notifyCPAndFinish(-1);
                            }

                        }
                    });

        } catch (JSONException e) {
            e.printStackTrace();
            LoadingDialog.getInstance(context).closeWindow();
        }

    }

    /**
     * 查询未消耗的商品，有则先消耗掉再发起购买，否则直接发起购买
     */
    private void queryGoogle(final String productId) {
        try {
            MyLogger.lczLog().i("谷歌支付查询未消耗商品");
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    if (result.isFailure()) {
                        MyLogger.lczLog().i("查询未消耗商品失败");
                        // google查询未消耗商品失败，正常发起一次支付
                        buy(productId);
                    } else {
                        MyLogger.lczLog().i("查询未消耗商品成功");
                        // google查询未消耗商品成功，消耗商品后发起支付
                        Purchase consumeFailedPurchase = inv.getPurchase(productId);
                        List<Purchase> allPurchases = inv.getAllPurchases();
                        for (Purchase purchase : allPurchases) {
                            MyLogger.lczLog().i("allPurchases:" + purchase.toString());
                        }
                        List<String> allOwnedPurchases = inv.getAllOwnedSkus("inapp");
                        for (String purchase : allOwnedPurchases) {
                            MyLogger.lczLog().i("allOwnedPurchases:" + purchase);
                        }
                        MyLogger.lczLog().i("consumeFailedPurchase" + consumeFailedPurchase);
                        if ((consumeFailedPurchase != null)
                                && (verifyDeveloperPayload(consumeFailedPurchase))) {
                            MyLogger.lczLog().i("消耗上一次未消耗的" + productId);
                            try {
                                mHelper.consumeAsync(inv.getPurchase(productId),
                                        mAfterQueryConsumeFinishedListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                            }
                        } else {
                            // 没有未消耗的商品，正常发起一次支付
                            buy(productId);
                        }
                    }
                }
            });
        } catch (IabHelper.IabAsyncInProgressException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 保存购买信息的到本地DB
     * 
     * @param payInfo_temp
     * @param purchase
     */
    private void saveToDB(PayInfo payInfo_temp, Purchase purchase) {
        if ((payInfo_temp != null) && (purchase != null)) {
            MyLogger.lczLog().i("保存掉单信息payInfo:" + payInfo_temp.toString() + "purchase:" + purchase);
            GooglePayNotifyFLDBBean googlePayNotifyFLDBBean = new GooglePayNotifyFLDBBean();
            googlePayNotifyFLDBBean.setFlOrderId(flOrderId);
            googlePayNotifyFLDBBean.setCpOrderId(payInfo_temp.getCpOrderId());
            googlePayNotifyFLDBBean.setPayInfo(payInfo_temp);
            googlePayNotifyFLDBBean.setPurchase(purchase);
            GooglePayDao googlePayDao = new GooglePayDao(context);
            googlePayDao.add(googlePayNotifyFLDBBean);
        }
    }

    /**
     * 发起google购买
     * 
     * @param productId
     */
    private void buy(final String productId) {
        try {
            MyLogger.lczLog().i("进行谷歌购买");
            int RC_REQUEST = 10001;
            // The current time in milliseconds, as a decimal string, is sent as the developer
            // payload.
            String payload = System.currentTimeMillis() + "";
            mHelper.launchPurchaseFlow(this, productId, RC_REQUEST,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        public void onIabPurchaseFinished(IabResult result, Purchase info) {
                            MyLogger.lczLog().i("购买完成" + result + ", purchase: " + info);
                            if (result.isFailure()) {
                                MyLogger.lczLog().i("购买失败");
                                // google购买失败
                                notifyCPAndFinish(-1);
                                return;
                            }
                            if (!verifyDeveloperPayload(info)) {
                                MyLogger.lczLog().i("Error purchasing. Authenticity verification failed.");
                                // 验证developerPayload失败
                                notifyCPAndFinish(-1);
                                return;
                            }

                            // Rejects a Purchase whose SKU is not the one requested.
                            if (info.getSku().equals(productId)) {
                                MyLogger.lczLog().i("购买成功，准备去消耗");
                                // 购买成功，准备去消耗

                                // 保存到本地
                                saveToDB(payInfo, info);
                                // 通知FL
                                notifyFLAfterBuy(info);
                                try {
                                    // Consumption starts at once and runs alongside the server
                                    // notification rather than after its reply.
                                    mHelper.consumeAsync(info, mAfterBuyConsumeFinishedListener);
                                } catch (Exception e) {

                                }
                            } else {
                                // 购买的商品和希望购买的商品不一致
                                notifyCPAndFinish(-1);
                                return;
                            }
                        }
                    }, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * 购买完成通知服务器
     * 
     * @param purchase
     */
    private void notifyFLAfterBuy(Purchase purchase) {
        LoadingDialog.getInstance(context).showWindow();
        PostParameter_GooglePay gtppp = new PostParameter_GooglePay(context);

        try {
            // 创建请求json
            JSONObject request = new JSONObject();
            // 设置请求游戏信息json
            request.put("gameInfo", gtppp.getGameInfoJson());
            // 设置请求SDK信息json
            request.put("sdkInfo", gtppp.getSDKInfoJson());
            // 设置请求设备信息json
            request.put("deviceInfo", gtppp.getDeviceInfoJson());

            JSONObject orderInfo = new JSONObject();

            // 设置结果
            orderInfo.put("orderStatus", "0");

            // 设置公共参数
            SPUtils mSputil = new SPUtils(context, "fl_deviceInfo");
            int deviceId = mSputil.getInt("deviceId", 0);
            orderInfo.put("deviceId", deviceId);
            GameInfo gameInfo = new GameInfo(context);
            orderInfo.put("appId", gameInfo.getAppId());

            // 设置订单信息
            orderInfo.put("productId", productId);
            orderInfo.put("flOrderId", flOrderId);
            orderInfo.put("cpOrderId", payInfo.getCpOrderId());

            orderInfo
                    .put("payChannelOrderId", purchase.getOrderId());

            Gson gson = new Gson();
            // 直接将purchase转换成json
            String purchaseStr = gson.toJson(purchase);
            // Gson turns the Purchase's fields into a JSON string, which is parsed again so that
            // it nests as an object rather than as a quoted string.
            orderInfo.put("receiptData", new JSONObject(purchaseStr));

            orderInfo.put("type", "normal");
            // 扩展字段为空
            orderInfo.put("extention", new JSONObject());

            // 将订单信息json加入到主要请求json中
            request.put("orderInfo", orderInfo);

            MyLogger.lczLog().i("googleNotifyFL_request：" + request.toString());

            final OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS).connectTimeout(5, TimeUnit.SECONDS).build();
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    request.toString());
            Request request1 = new Request.Builder().url(URLConstants.GOOGLE_NOTIFYFL_URL).post(requestBody)
                    .build();
            final Call newCall = okHttpClient.newCall(request1);

            // The counters live in this single callback instance, so they carry across retries.
            callback = new Callback() {
                private int maxLoadTimes = 3;
                private int serversLoadTimes = 0;

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LoadingDialog.getInstance(context).closeWindow();
                    // The body can be read only once. A non-JSON body throws JSONException, ends
                    // with -1 and skips the delete below, so the DB row stays in place.
                    String str = response.body().string();
                    serversLoadTimes++;
                    MyLogger.lczLog().i("第" + serversLoadTimes + "次支付通知agent返回:" + str);

                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        int code = jsonObject.optInt("code", -1);
                        if (code == 0) {
                            // 说明OK了，支付成功
                            notifyCPAndFinish(0);
                        } else {
                            // 其他Code都直接Finish掉支付界面
                            notifyCPAndFinish(-1);
                        }

                        // 通知流程走完的时候，删除掉数据库对应数据
                        GooglePayDao googlePayDao = new GooglePayDao(context);
                        MyLogger.lczLog().i("删除FlOrderId：" + flOrderId + "删除CpOrderId："
                                + payInfo.getCpOrderId());
                        // Removes the row written by saveToDB, whether the server answered with
                        // code 0 or not.
                        googlePayDao.delete(flOrderId, payInfo.getCpOrderId());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        notifyCPAndFinish(-1);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    LoadingDialog.getInstance(context).closeWindow();
                    serversLoadTimes++;
                    MyLogger.lczLog().i("第" + serversLoadTimes + "次支付通知agent返回:" + e);

                    // Trace: the first and second failures give counts 1 and 2, both below 3, and
                    // each resends. The third failure gives 3 and ends with -1.
                    if (serversLoadTimes < maxLoadTimes) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        LoadingDialog.getInstance(context).showWindow();
                                        // A new Call is built from the old request because an
                                        // OkHttp Call can be executed only once.
                                        okHttpClient.newCall(newCall.request()).enqueue(callback);
                                    }
                                }, 0);
                            }
                        });

                    } else {
                        // 其他Code都直接Finish掉支付界面
                        notifyCPAndFinish(-1);
                    }
                }
            };
            // 失败时最多请求3次
            newCall.enqueue(callback);

        } catch (Exception e2) {
            e2.printStackTrace();
            notifyCPAndFinish(-1);
        }
    }

    /**
     * 支付完成状态回调游戏，移除当前界面
     * 
     * @param status_temp -1失败 0成功
     */
    private void notifyCPAndFinish(int status_temp) {
        final int status = status_temp;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance(context).closeWindow();
                if (GooglePayCenter.flPayListener != null) {
                    GooglePayCenter.flPayListener.onPayComplete(status);
                    finish();
                }
            }
        });
    }

    /**
     * 验证developerPayload，目前总是通过
     * 
     * @param purchase
     * @return
     */
    boolean verifyDeveloperPayload(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLogger.lczLog().i("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Before setupIabHelper has created mHelper, results are dropped without reaching super.
        if (mHelper != null) {
            // handleActivityResult returns false for a result it does not own, and that result
            // then goes to the default handling.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                MyLogger.lczLog().i("onActivityResult handled by IABUtil.");
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from leaving mid-payment, so the activity ends
        // only through notifyCPAndFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 支付过程中屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
