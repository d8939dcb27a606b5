package com.rallara.gamesdk.thailand.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rallara.gamesdk.thailand.FLGameSDKManager;

/**
 * 游戏信息
 * The app id and coop (channel) id are int meta-data in the app's manifest, FLGAMESDK_APPID and
 * FLGAMESDK_COOPID; a missing key gives 0. Name and versions come from the package.
 */
public class GameInfo {

    private Context context;//上下文

    public GameInfo(Context context) {
        this.context = context;
    }

    public int getAppId() {
        return FLGameSDKManager.getMetaDataInt(context, "FLGAMESDK_APPID");
    }

    public int getCoopId() {
        return FLGameSDKManager.getMetaDataInt(context, "FLGAMESDK_COOPID");
    }

    /**
     * The application label, or "" when it cannot be read.
     */
    public String getAppName() {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(packageManager.getApplicationLabel(applicationInfo));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * versionName, or "" when the package cannot be read.
     */
    public String getAppVersion() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null || packageInfo.versionName == null) {
            return "";
        }
        return packageInfo.versionName;
    }

    /**
     * versionCode, or 0 when the package cannot be read.
     */
    public int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo();
        if (packageInfo == null) {
            return 0;
        }
        return packageInfo.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
