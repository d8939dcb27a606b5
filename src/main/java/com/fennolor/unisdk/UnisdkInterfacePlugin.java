package com.fennolor.unisdk;

import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel's own custom actions, asked before the base class. This channel adds none.
 */
public class UnisdkInterfacePlugin {
    private static final String TAG = UnisdkInterfacePlugin.class.getName();

    /**
     * Returns the action's answer, or null when the channel does not handle functionName.
     */
    public static String onCustomAction(SDKBase sdk, Map<String, Param> initConfig,
            Map<String, Param> loginConfig, Map<String, Param> payConfig, String functionName,
            HashMap<String, String> params, SDKInterface.CustomActionCallBack customActionCallback) {
        LogUtil.d(TAG, "not handled by channel " + sdk.getChannelName() + ": " + functionName);
        return null;
    }
}
