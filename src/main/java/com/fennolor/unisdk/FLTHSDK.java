/*
 * Connects the FLGameSDKManager channel SDK to the SDKBase framework. initImpl creates the
 * BiLogHelper and registers one account listener, which turns channel login results into
 * loginSucceed, loginFailed or loginCancelled and fills the account. doPayImpl builds a PayInfo
 * from the order and the stored user id, and a pay listener maps the result code to paySucceed or
 * payFailed. Pause, resume and destroy are passed on to the channel SDK. initImpl must run before
 * login, because mBiLogHelper is set only there and the login paths use it.
 */
package com.fennolor.unisdk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.rallara.gamesdk.thailand.FLGameSDKManager;
import com.rallara.gamesdk.thailand.bean.PayInfo;
import com.rallara.gamesdk.thailand.listener.FLAccountListener;
import com.rallara.gamesdk.thailand.listener.FLPayListener;
import com.fennolor.nx.bilogutil.BiLogHelper;
import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.core.open.SDKInterface;
import com.fennolor.sdk.core.open.UserInfo;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FLTHSDK extends SDKBase {

	private static final String TAG = FLTHSDK.class.getName();
	private static final int CHANNEL_ID = 683;
	private static final String CHANNEL_NAME = "rallara";
	private static final String VERSION = "0.0.1";
	
	/**
	 * Null until initImpl; doLoginImpl and the login callbacks dereference it.
	 */
	private BiLogHelper mBiLogHelper;

	public int getChannelId() {
		return CHANNEL_ID;
	}

	public String getChannelName() {
		return CHANNEL_NAME;
	}

	protected String getVersion() {
		return VERSION;
	}

	/**
	 * Comes from the static filled while the config is read, so it is null before
	 * readChannelInitParams runs.
	 */
	public String getChannelAppid() {
		return FLTHConfigReader.CHANNEL_APPID;
	}
	

	@Override
	protected void setLogoImage(){
	}
	
	/**
	 * Hands the base class a FLTHConfigReader, whose readChannel methods define how this channel's
	 * params are parsed.
	 */
	@Override
	protected ConfigReader getConfigReader(){
		return new FLTHConfigReader(getActivity());
	}

	/**
	 * Maps productName to orderTitle and productDesc to orderDesc; e.g.
	 * {"productName":"Gem","productDesc":"10 gems"} gives {"orderTitle":"Gem","orderDesc":"10
	 * gems"}. Invalid JSON or a missing key returns the fixed "crash" fallback.
	 */
	@Override
	public String getPayInfo(String _params) {
		String crash = "{\"orderTitle\":\"crash\", \"orderDesc\":\"0\"}";
		try {
			JSONObject jObject = new JSONObject(_params);
			JSONObject result = new JSONObject();
			result.put("orderTitle", jObject.getString("productName"));
			result.put("orderDesc", jObject.getString("productDesc"));
			return result.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return crash;
	}
	
	@Override
	public String customAction(String functionName, HashMap<String, String> params,
			SDKInterface.CustomActionCallBack customActionCallback) {

		// The plugin is tried first; a null result means it did not handle functionName, so
		// SDKBase.customAction handles it.
		String handleRes = UnisdkInterfacePlugin.onCustomAction(this, getInitConfig(), getLoginConfig(),
				this.getPayConfig(), functionName, params, customActionCallback);

		if (handleRes == null) {
			handleRes = super.customAction(functionName, params, customActionCallback);
		}
		return handleRes;
	}
	
	private void initFlSDK(){

		// Login outcomes arrive through this listener, not from login()'s return, so it must be
		// registered before doLoginImpl runs.
		FLGameSDKManager.getInstance(getActivity()).init(1, true, new FLAccountListener() {
			
			@Override
			public void onLogout() {
				// A logout started on the channel side is routed into the base class's doLogout.
				doLogout();
			}
			
			@Override
			public void onLoginFailed() {
				mBiLogHelper.LogStepCode(20180);
				// If the first loginFailed throws, it is called once more; a second throw is not
				// caught here.
				try {
					loginFailed("login failed");
				} catch (Exception e) {
					e.printStackTrace();
					loginFailed("login failed");
				}
			}
			
			@Override
			public void onLoginComplete(String uid, String session, String timestamp) {
				mBiLogHelper.LogStepCode(20170);
				// Adds a "$rallara" suffix; doPayImpl strips everything from the first '$', e.g.
				// "12345$rallara" gives "12345".
				getAccount().setUserId(uid+"$rallara");
				// The token is the session, then '$', then the channel app id; e.g. session "abc"
				// with app id "9001" gives "abc$9001".
				getAccount().setToken(session+"$"+ FLTHConfigReader.CHANNEL_APPID);
				
				JSONObject extjson = new JSONObject();
				// If the put fails, the ext info is still set, as "{}".
				try {
					extjson.put("timestamp", timestamp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				getAccount().setExtInfo(extjson.toString());
				
				// The account fields are filled first, so the success path sees the uid, token and
				// ext info.
				loginSucceed("login success info");

				// The channel's floating ball appears only after a successful login.
				FLGameSDKManager.getInstance(getActivity()).showFLBall(getActivity(), 0);
				
			}
			
			@Override
			public void onLoginCancel() {
				loginCancelled();
			}
		});
		
	}
	
	@Override
	protected void initImpl() {
		LogUtil.d(TAG, "sdk init");
		
		mBiLogHelper = new BiLogHelper(CHANNEL_ID, this.getChannelChildid());
		mBiLogHelper.LogStepCode(20110);
		
		try {
			// Success is reported once the listener is registered, without waiting on the channel;
			// only a synchronous throw from initFlSDK leads to initFailed.
			initFlSDK();
			
			mBiLogHelper.LogStepCode(20130);
			
			initSucceed("init success");
		} catch (Exception e) {
			e.printStackTrace();
			
			mBiLogHelper.LogStepCode(20140);
			
			initFailed("sdk init failed info");
		}
		// Logged on both the success and the failure path.
		mBiLogHelper.LogStepCode(20120);
	}
	
	@Override
	protected void doLoginImpl() {
		LogUtil.d(TAG, "user login");
		
		mBiLogHelper.LogStepCode(20150);
		
		try {
			// Only a synchronous throw is caught here; later results come through the account
			// listener.
			FLGameSDKManager.getInstance(getActivity()).login();
		}catch (Exception e) {
			e.printStackTrace();
			
			mBiLogHelper.LogStepCode(20180);
			loginFailed("login failed");
		}
		
		mBiLogHelper.LogStepCode(20160);
	}

	@Override
	protected void doLogoutImpl() {
		LogUtil.d(TAG, "user logout");
		// Reports success at once, without calling the channel SDK.
		logoutSucceed();
	}

	@Override
	protected void doPayImpl(OrderParams _orderParams) {
		LogUtil.d(TAG, "doPayImpl begin" +  
		        " commonOrderId: " + getCommonOrderId() + ", commonOrderMsg: " + getCommonOrderMsg());
		
		try {
			// ext must be JSON with a "NotifyUrl" key; otherwise the catch shows the toast and
			// reports payFailed.
			JSONObject jo = new JSONObject(_orderParams.getExt());
			String NotifyUrl = jo.getString("NotifyUrl");
			
			_orderParams.getRoleId();
			_orderParams.getRoleName();
			_orderParams.getLv();
			_orderParams.getPrice();
			_orderParams.getExchangeRate();
			_orderParams.getProductId();
			_orderParams.getProductCount();
			_orderParams.getCurrencyName();
			_orderParams.getAppName();
			_orderParams.getServerName();
			_orderParams.getBalance();
			_orderParams.getVip();
			_orderParams.getPartyName();
			_orderParams.getCompany();
			
			// Recovers the channel uid from the "uid$rallara" form set at login.
			String user_id = getAccount().getUserId().split("\\$")[0];
			
			PayInfo payInfo = new PayInfo();
			payInfo.setUserId(user_id);
			payInfo.setRoleId(_orderParams.getRoleId());
			payInfo.setRoleName(_orderParams.getRoleName());
			// Server id, price and count are sent as strings through String.valueOf.
			payInfo.setGroupId(String.valueOf(_orderParams.getServerId()));
			payInfo.setAmount(String.valueOf(_orderParams.getPrice()));
			payInfo.setProductName(_orderParams.getProductName());
			payInfo.setProductCount(String.valueOf(_orderParams.getProductCount()));
			// No merchant private data is sent; it is always empty.
			payInfo.setMerPriv("");
			payInfo.setProductId(_orderParams.getProductId());
			payInfo.setCpOrderId(_orderParams.getOrderNum());
			payInfo.setCpNotifyUrl(NotifyUrl);
			// The pay result comes back asynchronously; a payResult other than -1 or 0 triggers
			// neither paySucceed nor payFailed.
			FLGameSDKManager.getInstance(getActivity()).openFLPay(payInfo, new FLPayListener() {
				
				private static final long serialVersionUID = 1L;

				@Override
				public void onPayComplete(int payResult) {
					// -1: failed, 0: succeeded
					if (payResult == -1){
					      Log.e(TAG, "onFailed");
					      payFailed("onFailed");
					}else if (payResult == 0){
						Log.d(TAG, "onSuccess");
						paySucceed("onSuccess");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "网络异常，请重新支付", Toast.LENGTH_LONG).show();
			// The return skips the "doPayImpl end" log on failure.
			payFailed("pay failed info");
			return;
		}
		
		LogUtil.d(TAG, "doPayImpl end");
	}
	
	@Override
	public void submitUserInfo(UserInfoType userInfoType, UserInfo userInfo,
			SDKInterface.CompleteCallBack completeCallBack) {
		super.submitUserInfo(userInfoType, userInfo, completeCallBack);
	}
	
	@Override
	public void onActivityResult(int _requestCode, int _resultCode, Intent _data,
			SDKInterface.CompleteCallBack _callBack) {
		super.onActivityResult(_requestCode, _resultCode, _data, _callBack);
	}

	@Override
	public void onCreate(Bundle bundle, SDKInterface.CompleteCallBack _callBack) {
		super.onCreate(bundle, _callBack);
	}

	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent _event, SDKInterface.CompleteCallBack _callBack) {
		// The back key returns false before super is called, so the base class never receives it.
		if (_keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(_keyCode, _event, _callBack);
	}
	
	@Override
	public void onNewIntent(Intent intent, SDKInterface.CompleteCallBack _callBack) {
		super.onNewIntent(intent, _callBack);
	}

	@Override
	public void onPause(SDKInterface.CompleteCallBack _callBack) {
		super.onPause(_callBack);
		// The channel SDK's pause follows the base class's pause, and onResume and onDestroy keep
		// the same order.
		FLGameSDKManager.getInstance(getActivity()).onPause();
		
	}

	@Override
	public void onRestart(SDKInterface.CompleteCallBack _callBack) {
		super.onRestart(_callBack);
	}

	@Override
	public void onResume(SDKInterface.CompleteCallBack _callBack) {
		super.onResume(_callBack);
		FLGameSDKManager.getInstance(getActivity()).onResume();
		
	}

	@Override
	public void onStart(SDKInterface.CompleteCallBack _callBack) {
		super.onStart(_callBack);
	}

	@Override
	public void onStop(SDKInterface.CompleteCallBack _callBack) {
		super.onStop(_callBack);
	}

	@Override
	public void onDestroy(SDKInterface.CompleteCallBack _callBack) {
		super.onDestroy(_callBack);
		FLGameSDKManager.getInstance(getActivity()).onDestroy();
	}
}
