/*
 * Callbacks for a bar's window-close and back-button clicks, implemented by callers.
 */
package com.rallara.gamesdk.thailand.listener;

public interface BaseBarListener {
	public void closewindow();
	public void backbuttonclick();

}
