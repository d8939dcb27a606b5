package com.rallara.gamesdk.thailand.pay.bluepay;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * One JSON POST to the pay server. post does not block; OkHttp calls the callback on a worker
 * thread with the raw response, whatever its status.
 */
public class FlRequest {

    /**
     * Shared by every request, so all of them use one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
            .writeTimeout(10, TimeUnit.SECONDS)//设置写的超时时间
            .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
            .build();

    private JSONObject jsonObject;
    private String url;

    public FlRequest(JSONObject jsonObject, String url) {
        this.jsonObject = jsonObject;
        this.url = url;
    }

    public void post(Callback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(callback);
    }
}
