/*
 * Shows one web page under a title bar, picked by the intent's "fromtype" extra: 1 loads
 * FACEBOOK_URL with the "Facebook" title, and every other value loads CLAUSE_URL with the
 * "yinsitiaokuan" title. The bar's close and back buttons both just finish the activity, so no
 * result is returned to the caller.
 */
package com.rallara.gamesdk.thailand.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.rallara.gamesdk.thailand.global.URLConstants;
import com.rallara.gamesdk.thailand.language.LanguageFactory;
import com.rallara.gamesdk.thailand.listener.BaseBarListener;
import com.rallara.gamesdk.thailand.log.MyLogger;
import com.rallara.gamesdk.thailand.utils.UiSizeUtil;
import com.rallara.gamesdk.thailand.view.dialog.BaseBarView;

/**
 * 网页界面：fromtype 0 隐私条款，1 Facebook 主页
 */
public class FLSdkActivity extends Activity implements BaseBarListener {
    private WebView webView;
    private float scale;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        scale = UiSizeUtil.getScale(this);
        // A missing extra counts as 0, the privacy terms.
        int fromtype = getIntent().getIntExtra("fromtype", 0);
        String url = URLConstants.CLAUSE_URL;
        String title = LanguageFactory.getLanguage().get("yinsitiaokuan");
        // Only 1 is checked, so an unknown value such as 2 also shows the privacy terms.
        if (fromtype == 1) {
            url = URLConstants.FACEBOOK_URL;
            title = LanguageFactory.getLanguage().get("Facebook");
        }
        MyLogger.lczLog().i("打开网页" + fromtype + ":" + url);

        LinearLayout rootView = new LinearLayout(this);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);

        BaseBarView baseBarView = new BaseBarView(this, title, false, true, this);
        // The bar is 100 design pixels scaled to the screen, e.g. 50 px on a 960 x 540 display
        // where scale is 0.5.
        baseBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (100 * scale)));

        webView = new WebView(this);
        // Height 0 with weight 1 gives the WebView all the height left below the bar.
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());

        rootView.addView(baseBarView);
        rootView.addView(webView);
        setContentView(rootView);

        webView.loadUrl(url);
    }

    @Override
    public void closewindow() {
        finish();
    }

    @Override
    public void backbuttonclick() {
        finish();
    }
}
