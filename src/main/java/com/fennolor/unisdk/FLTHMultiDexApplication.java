/*
 * Starts Firebase with the application context when the app process creates its Application, after
 * the base onCreate runs.
 */
package com.fennolor.unisdk;

import android.app.Application;
import android.util.Log;

import com.google.firebase.FirebaseApp;

public class FLTHMultiDexApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		FirebaseApp.initializeApp(getApplicationContext());
		Log.e("FLTHMultiDexApplication", "start FirebaseApp.initializeApp!");
	}
}
