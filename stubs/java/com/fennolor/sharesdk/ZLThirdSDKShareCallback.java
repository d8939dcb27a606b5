// Stand-in for the share platforms' SDK (com.fennolor.sharesdk): the answer to ZLThirdParty.share,
// onSuccess with the platform's name once the share is handed to its app, onFailed with the reason
// (no such app on the device, or it could not be started). onCancel belongs to the platform apps'
// own answers, which no app returns to this stand-in.
package com.fennolor.sharesdk;

public abstract class ZLThirdSDKShareCallback {

    public abstract void onSuccess(String platform);

    public abstract void onFailed(String err);

    public abstract void onCancel();
}
