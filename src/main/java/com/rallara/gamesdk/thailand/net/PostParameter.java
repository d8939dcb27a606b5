package com.rallara.gamesdk.thailand.net;

import android.content.Context;

import com.rallara.gamesdk.thailand.bean.DeviceInfo;
import com.rallara.gamesdk.thailand.bean.GameInfo;
import com.rallara.gamesdk.thailand.bean.SdkInfo;
import com.rallara.gamesdk.thailand.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common sections of a server request: gameInfo, sdkInfo and deviceInfo.
 */
public class PostParameter {

    protected Context context;

    public PostParameter(Context context) {
        this.context = context;
    }

    /**
     * {"appId", "channelId", "gameName", "gameVersion", "versionCode"}
     */
    public JSONObject getGameInfoJson() {
        GameInfo gameInfo = new GameInfo(context);
        JSONObject gameInfoJson = new JSONObject();
        try {
            gameInfoJson.put("appId", gameInfo.getAppId());
            gameInfoJson.put("channelId", gameInfo.getCoopId());
            gameInfoJson.put("gameName", gameInfo.getAppName());
            gameInfoJson.put("gameVersion", gameInfo.getAppVersion());
            gameInfoJson.put("versionCode", gameInfo.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gameInfoJson;
    }

    /**
     * {"sdkVersion"}
     */
    public JSONObject getSDKInfoJson() {
        JSONObject sdkInfoJson = new JSONObject();
        try {
            sdkInfoJson.put("sdkVersion", new SdkInfo(context).getSdkVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sdkInfoJson;
    }

    /**
     * {"deviceId", "osType", "osVersion", "deviceType", "adId"}. deviceId is the one the server
     * gave at activation, 0 before that; osType 2 is Android. The rest names the device, so it
     * stays the same between requests.
     */
    public JSONObject getDeviceInfoJson() {
        JSONObject deviceInfoJson = new JSONObject();
        try {
            deviceInfoJson.put("deviceId", new SPUtils(context, "fl_deviceInfo").getInt("deviceId", 0));
            deviceInfoJson.put("osType", 2);
            deviceInfoJson.put("osVersion", DeviceInfo.getOSVersion());
            deviceInfoJson.put("deviceType", DeviceInfo.getPlatformModel());
            deviceInfoJson.put("adId", DeviceInfo.getGaid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfoJson;
    }
}
