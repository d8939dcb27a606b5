package com.rallara.gamesdk.thailand.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.rallara.gamesdk.thailand.utils.SPUtils;
import com.rallara.gamesdk.thailand.view.activity.center.ServiceCenter;

/**
 * 客服界面（fromtype 2）。While it is in the foreground "serviceopen" in aihelp_message is
 * "open", so incoming support messages refresh it instead of being stored and alerted.
 */
public class FLSdkActivity2 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        new ServiceCenter(this).activityShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        new SPUtils(this, "aihelp_message").putString("serviceopen", "open");
    }

    @Override
    protected void onPause() {
        new SPUtils(this, "aihelp_message").putString("serviceopen", "close");
        super.onPause();
    }
}
