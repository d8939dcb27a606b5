package com.rallara.gamesdk.thailand.listener;

/**
 * Account callbacks the game passes to init. onLoginComplete gets the user id, the sign code and
 * the sign time, each as a string.
 */
public interface FLAccountListener {
	public void onLoginComplete(String uid, String session, String timestamp);
	public void onLoginFailed();
	public void onLoginCancel();
	public void onLogout();

}
