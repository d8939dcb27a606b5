package com.rallara.gamesdk.thailand.pay.bluepay;

/**
 * Callbacks for a bar's close and back button actions.
 */
public interface BaseBarListener {
	public void closewindow();
	public void backbuttonclick();

}
