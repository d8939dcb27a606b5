/*
 * Builds the support screen inside an activity it is handed: a title bar with the "service" text
 * over a WebView that loads SERVICE_URL. activityShow must run first; it records the instance in a
 * static weak reference, which is how refrushService later finds the page to reload. The reload
 * also needs "serviceopen" in aihelp_message to be "open", which FLSdkActivity2 writes in onResume
 * and changes to "close" in onPause. Close and back both finish the hosting activity.
 */
package com.rallara.gamesdk.thailand.view.activity.center;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.rallara.gamesdk.thailand.global.URLConstants;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.listener.BaseBarListener;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;
import com.rallara.gamesdk.thailand.view.dialog.BaseBarView;

import java.lang.ref.WeakReference;

/**
 * 客服界面的内容：标题栏加载客服网页，由 FLSdkActivity2 展示
 */
public class ServiceCenter implements BaseBarListener {
    /**
     * The screen last shown. Weak, so a closed screen is not kept alive by this class.
     */
    private static WeakReference<ServiceCenter> currentServiceCenter;

    private Activity activity;
    private WebView webView;
    private float scale;

    /**
     * The activity given here is the one whose content is replaced and which the bar buttons
     * finish.
     */
    public ServiceCenter(Activity activity) {
        this.activity = activity;
        scale = UiSizeUtil.getScale(activity);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void activityShow() {
        LinearLayout rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);

        BaseBarView baseBarView = new BaseBarView(activity, LanguageFactory.getLanguage().get("service"), false, true, this);
        // 100 design pixels times the screen scale, e.g. 100 px on 1080 x 1920.
        baseBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (100 * scale)));

        webView = new WebView(activity);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        rootView.addView(baseBarView);
        rootView.addView(webView);
        activity.setContentView(rootView);

        webView.loadUrl(URLConstants.SERVICE_URL);
        // Recorded only after the WebView is built, so refrushService never reaches an instance
        // whose webView is still null. A later screen replaces the earlier one here.
        currentServiceCenter = new WeakReference<ServiceCenter>(this);
    }

    /**
     * 有新客服消息时刷新客服界面。Only while "serviceopen" in aihelp_message is "open" and a service
     * screen exists; otherwise nothing happens. Must run on the UI thread.
     */
    public static void refrushService(Context context) {
        // With no flag saved yet the default "close" applies, so nothing is refreshed.
        String serviceStatus = new SPUtils(context, "aihelp_message").getString("serviceopen", "close");
        // get() is null once the screen has been garbage-collected; either null case skips the
        // reload.
        ServiceCenter serviceCenter = currentServiceCenter == null ? null : currentServiceCenter.get();
        if ("open".equals(serviceStatus) && serviceCenter != null) {
            MyLogger.lczLog().i("刷新客服界面");
            serviceCenter.webView.reload();
        }
    }

    @Override
    public void closewindow() {
        activity.finish();
    }

    @Override
    public void backbuttonclick() {
        activity.finish();
    }
}
