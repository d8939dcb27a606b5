package com.rallara.gamesdk.thailand.bean;

import android.content.Context;

/**
 * SDK信息
 */
public class SdkInfo {

    /**
     * Version of this channel SDK, sent to the server as "sdkVersion".
     */
    public static final String SDK_VERSION = "1.0.0";

    private Context context;//上下文

    public SdkInfo(Context context) {
        this.context = context;
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }
}
