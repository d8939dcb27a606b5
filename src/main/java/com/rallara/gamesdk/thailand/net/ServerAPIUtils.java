/*
 * Sends JSON bodies as asynchronous POST requests through one OkHttp client that all calls share
 * and that is created on first use, and reports each reply through RequestServerCallBack.
 * Transport failures are logged before the callback.
 */
package com.rallara.gamesdk.thailand.net;

import android.content.Context;

import com.rallara.gamesdk.thailand.log.MyLogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts JSON to the SDK server.
 */
public class ServerAPIUtils {

    /**
     * Sets the Content-Type of every request body to UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient client;

    /**
     * Synchronized so two threads making the first request at once cannot each build a client;
     * each request gets up to 10 seconds to connect, read and write.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                    .writeTimeout(10, TimeUnit.SECONDS)//设置写的超时时间
                    .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                    .build();
        }
        return client;
    }

    /**
     * Sends body as a JSON POST to url without blocking. The callback runs on an OkHttp worker
     * thread: onComplete with the body of a 2xx reply, onFailed otherwise.
     */
    public static void requestServerPost(Context context, String body, String url, final RequestServerCallBack callBack) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, body))
                .build();
        // enqueue returns at once; OkHttp runs the call on its own thread pool.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyLogger.lczLog().i("请求失败：" + e);
                callBack.onFailed(String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finally closes the response even if the callback throws, returning the
                // connection to the shared pool.
                try {
                    if (response.isSuccessful()) {
                        callBack.onComplete(response.body().string());
                    } else {
                        callBack.onFailed("HTTP " + response.code());
                    }
                } finally {
                    response.close();
                }
            }
        });
    }
}
