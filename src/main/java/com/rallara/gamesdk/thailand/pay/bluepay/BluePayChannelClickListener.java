/*
 * Callback receiving a chosen channel name plus a Bundle of details.
 */
package com.rallara.gamesdk.thailand.pay.bluepay;

import android.os.Bundle;

public interface BluePayChannelClickListener {
	public void onComplete(String channel, Bundle bundle);

}
