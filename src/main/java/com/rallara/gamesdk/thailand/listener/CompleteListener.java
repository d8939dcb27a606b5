package com.rallara.gamesdk.thailand.listener;

/**
 * Hands back one int result, e.g. the pay type from getPayType.
 */
public interface CompleteListener {
	public void onComplete(int result);

}
