package com.rallara.gamesdk.thailand.pay.bluepay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rallara.gamesdk.thailand.listener.BaseBarListener;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;
import com.rallara.gamesdk.thailand.view.dialog.BaseBarView;
import com.rallara.gamesdk.thailand.view.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付中心页面：标题栏加网页。网页通过 JavaScript 接口 FLPayCenter 告诉 SDK 选择的支付通道。
 */
public class PayCenter implements BaseBarListener {
    /**
     * Name of the object the page's JavaScript calls, e.g.
     * FLPayCenter.onChannelClick("sms", '{"amount":"35","productId":"p1","propsName":"Gems"}').
     */
    public static final String JS_BRIDGE_NAME = "FLPayCenter";

    /**
     * The bundle keys a channel choice may carry; each one present in the page's fields is copied
     * into the bundle as a String.
     */
    private static final String[] FIELD_KEYS = {"amount", "productId", "propsName", "cardNo", "merchant"};

    private Context context;
    private String jsJson;
    private String url;
    private Bundle bundle;
    private BluePayChannelClickListener listener;
    private float scale;
    private WebView webView;

    /**
     * context is the pay activity. jsJson is the pay-center setup reply the url came from; bundle
     * is the activity's extras and receives the chosen channel's fields.
     */
    public PayCenter(Context context, String jsJson, String url, Bundle bundle, BluePayChannelClickListener listener) {
        this.context = context;
        this.jsJson = jsJson;
        this.url = url;
        this.bundle = bundle;
        this.listener = listener;
        scale = UiSizeUtil.getScale(context);
    }

    /**
     * Builds the screen on the UI thread, closes the loading window the activity opened and loads
     * the page.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void activityShow() {
        Activity activity = (Activity) context;
        FrameLayout rootView = new FrameLayout(context);

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        BaseBarView baseBarView = new BaseBarView(context, "", false, true, this);
        baseBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (100 * scale)));

        webView = new WebView(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new PayCenterJsBridge(), JS_BRIDGE_NAME);

        contentView.addView(baseBarView);
        contentView.addView(webView);
        rootView.addView(contentView);
        activity.setContentView(rootView);
        // The pay page has input fields: keep them above the soft keyboard.
        AndroidBug5497Workaround.assistActivity(activity, rootView);

        MyLogger.lczLog().i("支付中心:" + url + " " + jsJson);
        LoadingDialog.getInstance(context).closeWindow();
        webView.loadUrl(url);
    }

    /**
     * "-1" reports the cancel and closes the pay screen, since the activity's listener does not.
     * Other channels go to the listener, which pre-orders and pays.
     */
    private void channelClick(final String channel) {
        listener.onComplete(channel, bundle);
        if ("-1".equals(channel)) {
            ((Activity) context).finish();
        }
    }

    @Override
    public void closewindow() {
        channelClick("-1");
    }

    @Override
    public void backbuttonclick() {
        channelClick("-1");
    }

    /**
     * The object the page calls. Its methods run on the WebView's bridge thread, so the choice is
     * handed to the UI thread.
     */
    public class PayCenterJsBridge {
        /**
         * channel: "sms", "cashcard" or "-1" (cancel). fieldsJson: a JSON object with any of
         * amount, productId, propsName, cardNo, merchant (values read as strings); may be empty
         * or null for "-1".
         */
        @JavascriptInterface
        public void onChannelClick(final String channel, String fieldsJson) {
            MyLogger.lczLog().i("选择支付通道:" + channel + " " + fieldsJson);
            if (fieldsJson != null && fieldsJson.length() > 0) {
                try {
                    JSONObject fields = new JSONObject(fieldsJson);
                    for (String key : FIELD_KEYS) {
                        if (fields.has(key)) {
                            bundle.putString(key, fields.getString(key));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelClick(channel);
                }
            });
        }
    }
}
