/*
 * Splash activity that, on first launch only, shows a notice about data access and then opens the
 * main screen. A boolean "isfirst" in the private preferences "is" records that the notice has
 * been shown. It is written as false before the dialog appears, so the notice is never shown
 * twice. Both the dialog button and the back key call enterGame, which starts the custom main
 * action and finishes the splash. Every later launch skips straight to enterGame.
 */
package com.fennolor.unisdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public class UniSplashActivity extends Activity{
	
	/* Start: use for google play permission block */
	private final String INTENT_MAIN = "fennolor.intent.action.MAIN";
	//设置权限通知内容
	private final String permissionNotice = "Sky Castle ขออนุญาติสิทธิ์เข้าถึงข้อมูล\n\n" +
											"เพื่อการทดสอบที่มีประสิทธิภาพ  ดังนั้นต้องการเข้าถึงข้อมูลบางส่วนของท่าน  ดังนี้\n" +
											"พื้นที่ว่าง：“เพื่อใช้ในการติดตั้งและบันทึกข้อมูล”\n" +
											"ไมค์และอัลบั้ม：“ใช้ในการสนทนาและอัพโหลดรูป”\n" +
											"ระบบSms：“ใช้เพื่อแจ้งการชำระเงิน”";
	//设置权限通知标题
	private final String permissionTitle = " ";
	//下一步
	private final String permissionBtnNext = "ตกลง";
	//加入日志tag
	private final String TAG = "google permission";
	//是否进入完系统设置
	private boolean isEnteredSystemSetting = false;
	/* End: use for google play permission block */
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 	Log.d(TAG, "enter googlePlayPermissionRoutine");
	        googlePlayPermissionRoutine();
	 }
	 
	/* Start: use for google play permission block */
	private void googlePlayPermissionRoutine() {
		checkShowPermissionNotice(
				permissionNotice,
				permissionTitle,
				1000,
				permissionBtnNext);
	 }
	
    private void checkShowPermissionNotice(String notice, String title, int iInput3, String buttonText) {
    	//参数初始状态
    	boolean isFirst = true;
    	//首次登录游戏时 
		SharedPreferences pref = getSharedPreferences("is", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// A missing key defaults to true, so a fresh install shows the notice.
		isFirst = pref.getBoolean("isfirst", true);
		//isfirst为true  
		if(isFirst){
			Log.d(TAG, "show permission rational");
			//isfirst设置false
            editor.putBoolean("isfirst", false);
            // commit writes synchronously before the dialog shows, so the notice stays suppressed
            // even if the app is killed while it is visible.
            editor.commit();
			showPermissionNotice(notice, title, iInput3, buttonText);
		}else{
			enterGame();
		}
     }
    
    private void showPermissionNotice(
    		final String notice,
    		final String title,
    		final int iInput3,
    		final String buttonText) {
    	this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		    	//在UI线程中加入处理
		    	AlertDialog.Builder builder =
		    			new AlertDialog.Builder(
		    					UniSplashActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		    	builder.setMessage(notice).setTitle(title);
		    	//设置dialog不可被取消
		    	builder.setCancelable(false);
		    	//返回键直接进入游戏，屏蔽搜索键
		    	builder.setOnKeyListener(new DialogInterface.OnKeyListener() {   
		    		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {     
		    			boolean bRetValue = true;
		    			// Returning true consumes the key: back enters the game, search is
		    			// swallowed, and other keys fall through to default handling.
		    			switch (keyCode) {
		    			//按下返回键时关闭通知并进入游戏
		    			case KeyEvent.KEYCODE_BACK: {
		    				//跳过权限通知界面登录游戏界面
		    				enterGame();
		    				dialog.dismiss();
		    				break;
		    			}
		    			case KeyEvent.KEYCODE_SEARCH:{
		    				break;
		    			}
		    			default: {
		    				bRetValue = false;
		    			}
		    			}//end of switch(keyCode)
		    			return bRetValue;//true表示按键已被处理
		    		}
		    	});
		    	
		    	//点击按钮时执行事件 
		    	builder.setPositiveButton(buttonText,new DialogInterface.OnClickListener() {   
		    		// A positive button dismisses the dialog by itself, so only enterGame is
		    		// needed here.
		    		public void onClick(DialogInterface dialog, int id) {   
		    			//跳过权限通知界面登录游戏界面
		        		enterGame();
		    		}
		    	});   
		    	builder.create().show();
			}
		});
    }
    
	private void enterGame() {
		//进入游戏主界面
        startActivity(new Intent(INTENT_MAIN));
        // Finishing removes the splash from the back stack, so back from the main screen does not
        // return here.
        finish();
	}
}
