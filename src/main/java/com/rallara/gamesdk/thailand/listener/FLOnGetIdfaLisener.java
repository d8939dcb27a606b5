package com.rallara.gamesdk.thailand.listener;

/**
 * Called once the advertising id lookup has finished, on a background thread.
 */
public interface FLOnGetIdfaLisener {
	public void onFinished();

}
