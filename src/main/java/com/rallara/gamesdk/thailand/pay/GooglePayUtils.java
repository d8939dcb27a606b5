/*
 * Resends stored Google purchase records to the server so orders that were not confirmed get
 * completed. notifyFLFromDB reads every row from GooglePayDao and builds one JSON request per row.
 * Each request combines the shared game, SDK and device info with that row's purchase, and is
 * posted asynchronously with OkHttp. A row is deleted from the database only once its post gets a
 * successful HTTP response, so failed or unanswered rows stay for the next call.
 */
package com.rallara.gamesdk.thailand.pay;

import android.content.Context;

import com.rallara.gamesdk.thailand.bean.GameInfo;
import com.rallara.gamesdk.thailand.db.googlepay.GooglePayDao;
import com.rallara.gamesdk.thailand.db.googlepay.GooglePayNotifyFLDBBean;
import com.rallara.gamesdk.thailand.global.URLConstants;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.net.PostParameter_GooglePay;
import com.rallara.gamesdk.thailand.utils.SPUtils;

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

import org.json.JSONObject;

public class GooglePayUtils {

    public static void notifyFLFromDB(Context context,String type){
        MyLogger.lczLog().i("调用谷歌补单");
        GooglePayDao googlePayDao = new GooglePayDao(context);
        List<GooglePayNotifyFLDBBean> list = googlePayDao.findAll();
        // A null or empty result means there is nothing to resend, and the method returns without
        // any network work.
        if(list!=null&&list.size()>=1){
            MyLogger.lczLog().i("本次共需google飞流补单"+list.size()+"条");
            // Requests for all rows are enqueued back to back; the loop does not wait for any
            // response, so the order in which they complete is not fixed.
            for (GooglePayNotifyFLDBBean bean:list){
                PostParameter_GooglePay parameterGooglePay = new PostParameter_GooglePay(context);
                try {
                    JSONObject totalJson = new JSONObject();
                    totalJson.put("gameInfo",parameterGooglePay.getGameInfoJson());
                    totalJson.put("sdkInfo",parameterGooglePay.getSDKInfoJson());
                    totalJson.put("deviceInfo",parameterGooglePay.getDeviceInfoJson());

                    JSONObject orderInfo = new JSONObject();
                    orderInfo.put("orderStatus","0");
                    SPUtils spDeviceInfo = new SPUtils(context, "fl_deviceInfo");
                    // Falls back to 0 when no device id has been saved under fl_deviceInfo.
                    int deviceId = spDeviceInfo.getInt("deviceId", 0);
                    orderInfo.put("deviceId",deviceId);
                    orderInfo.put("appId",new GameInfo(context).getAppId());
                    orderInfo.put("productId",bean.getPurchase().getSku());
                    orderInfo.put("flOrderId",bean.getFlOrderId());
                    orderInfo.put("cpOrderId",bean.getCpOrderId());
                    orderInfo.put("payChannelOrderId",bean.getPurchase().getOrderId());
                    // The stored purchase text is parsed back into JSON; if it is not valid JSON,
                    // the catch below skips this row and leaves it in the database.
                    JSONObject receiptDataJson = new JSONObject(bean.getGooglePayInfoStr());
                    orderInfo.put("receiptData",receiptDataJson);
                    orderInfo.put("type",type);
                    JSONObject extention = new JSONObject();
                    orderInfo.put("extention",extention);

                    totalJson.put("orderInfo",orderInfo);
                    MyLogger.lczLog().i("google飞流补单_request："+totalJson.toString());

                    OkHttpClient client = new OkHttpClient.Builder()
                            .readTimeout(5, TimeUnit.SECONDS)//设置读取超时时间
                            .writeTimeout(5, TimeUnit.SECONDS)//设置写的超时时间
                            .connectTimeout(5, TimeUnit.SECONDS)//设置连接超时时间
                            .build();
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), totalJson.toString());
                    Request request = new Request.Builder()
                            .url(URLConstants.GOOGLE_NOTIFYFL_URL)
                            .post(body)
                            .build();

                    // Callbacks run on an OkHttp worker thread, not the caller's thread, so the
                    // delete below happens off the calling thread, possibly after this method has
                    // returned.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            MyLogger.lczLog().i("google飞流补单_response："+e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Any 2xx status counts as success; the body is only logged, not
                            // checked, before the row is removed by its flOrderId and cpOrderId
                            // pair.
                            if (response.isSuccessful()) {
                                String s = response.body().string();
                                MyLogger.lczLog().i("google飞流补单_response："+s);
                                //删除该次订单消息
                                MyLogger.lczLog().i("删除FlOrderId："+bean.getFlOrderId()+"删除CpOrderId："+bean.getCpOrderId());
                                googlePayDao.delete(bean.getFlOrderId(),bean.getCpOrderId());
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }
}
