package com.rallara.gamesdk.thailand.listener;

/**
 * Choice from SelectPayDialog: 0 Google, 1 BluePay, -1 closed.
 */
public interface SelectPayListener {
	public void onDismiss(int choice);

}
