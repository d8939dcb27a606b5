/*
 * Receives share results from the share SDK and prints each outcome, with the platform name or
 * error text, to standard output.
 */
package com.fennolor.ZLUtility;

import com.fennolor.sharesdk.ZLThirdSDKShareCallback;

class ShareCallBack extends ZLThirdSDKShareCallback {
	
	
	@Override
    public void onSuccess(String platform) {
    	
    	System.out.println("onSuccess:" + platform);
    } 

	@Override
    public void onFailed(String err) {
    	System.out.println("onFailed:" + err);
    }

	@Override
    public void onCancel() {
    	System.out.println("onCancel");
    }
}
