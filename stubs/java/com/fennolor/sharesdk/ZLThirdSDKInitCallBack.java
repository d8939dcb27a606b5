// Stand-in for the share platforms' SDK (com.fennolor.sharesdk): the answer to ZLThirdParty.init,
// onSuccess with the platform's name or onFailed with the reason.
package com.fennolor.sharesdk;

public interface ZLThirdSDKInitCallBack {

    void onSuccess(String platform);

    void onFailed(String err);
}
