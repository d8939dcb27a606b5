// Stand-in for the share platforms' SDK (com.fennolor.sharesdk.ZLThirdParty): no platform SDK here;
// a share goes to the platform's own app through an ACTION_SEND intent, and only when the device
// has that app. Platform ids and the app packages checked:
//   1001 QQ / QZone  -> com.tencent.mobileqq
//   1002 WeChat      -> com.tencent.mm
//   1003 Weibo       -> com.sina.weibo
// init initialises a platform once (unknown id -> onFailed). share hands the info's title and text
// (plain text) to the app, then calls onSuccess(platform name: qq, qzone, wechat_friend,
// wechat_moment or weibo); no app, an uninitialised platform or a failed start -> onFailed(reason).
// Callbacks run at once on the calling thread.
package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.Set;

public class ZLThirdParty {

    static final int PLATFORM_QQ = 1001;
    static final int PLATFORM_WECHAT = 1002;
    static final int PLATFORM_WEIBO = 1003;

    private static ZLThirdParty instance;

    private final Set<Integer> inittedPlatforms = new HashSet<>();

    private ZLThirdParty() {
    }

    public static synchronized ZLThirdParty getInstance() {
        if (instance == null) {
            instance = new ZLThirdParty();
        }
        return instance;
    }

    public synchronized boolean isInitted(int platformId) {
        return inittedPlatforms.contains(platformId);
    }

    public void init(Activity activity, int platformId, ZLThirdSDKInitCallBack callback) {
        String name = platformName(platformId);
        if (name == null) {
            callback.onFailed("unknown share platform id " + platformId);
            return;
        }
        synchronized (this) {
            inittedPlatforms.add(platformId);
        }
        callback.onSuccess(name);
    }

    public void share(Activity activity, ZLThirdSDKShareInfo info, ZLThirdSDKShareCallback callback) {
        int platformId = info.getPlatformId();
        if (!isInitted(platformId)) {
            callback.onFailed(platformName(platformId) + " is not initialised");
            return;
        }
        String appPackage = appPackage(platformId);
        try {
            activity.getPackageManager().getPackageInfo(appPackage, 0);
        } catch (PackageManager.NameNotFoundException e) {
            callback.onFailed(platformName(platformId) + " app (" + appPackage + ") is not installed");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(appPackage);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, info.getText());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            callback.onFailed(platformName(platformId) + " app (" + appPackage + ") cannot receive a share");
            return;
        }
        callback.onSuccess(info.getPlatformName());
    }

    private static String platformName(int platformId) {
        switch (platformId) {
            case PLATFORM_QQ:
                return "qq";
            case PLATFORM_WECHAT:
                return "wechat";
            case PLATFORM_WEIBO:
                return "weibo";
            default:
                return null;
        }
    }

    private static String appPackage(int platformId) {
        switch (platformId) {
            case PLATFORM_QQ:
                return "com.tencent.mobileqq";
            case PLATFORM_WECHAT:
                return "com.tencent.mm";
            default:
                return "com.sina.weibo";
        }
    }
}
