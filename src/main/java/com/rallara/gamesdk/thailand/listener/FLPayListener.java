package com.rallara.gamesdk.thailand.listener;

import java.io.Serializable;

/**
 * Pay result: 0 succeeded, -1 failed or cancelled.
 */
public interface FLPayListener extends Serializable {
	public void onPayComplete(int payResult);

}
