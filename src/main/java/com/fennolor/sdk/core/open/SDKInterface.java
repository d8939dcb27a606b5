package com.fennolor.sdk.core.open;

import java.util.HashMap;

public interface SDKInterface {

    /**
     * Told when a call has finished; code 0 is success, anything else a failure described by msg.
     */
    interface CompleteCallBack {
        void onComplete(int code, String msg);
    }

    /**
     * Gets the later result of a custom action, by the action's name.
     */
    interface CustomActionCallBack {
        void onActionResult(String functionName, HashMap<String, String> result);
    }
}
