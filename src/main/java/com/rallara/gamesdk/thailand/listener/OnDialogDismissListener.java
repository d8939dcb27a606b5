package com.rallara.gamesdk.thailand.listener;

/**
 * Called when a dialog closes, so the one that opened it can show itself again.
 */
public interface OnDialogDismissListener {
	public void onDismiss();

}
