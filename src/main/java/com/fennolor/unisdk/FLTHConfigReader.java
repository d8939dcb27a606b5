/*
 * Turns channel configuration JSON into maps of Param for the init, login and pay stages. The init
 * stage reads only "appId" and also stores it in the static CHANNEL_APPID. FLTHSDK later reads
 * that static for getChannelAppid and for the login token. It stays null until
 * readChannelInitParams has run.
 */
package com.fennolor.unisdk;

import android.content.Context;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.param.Param;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FLTHConfigReader extends ConfigReader{
	/**
	 * Written only by readChannelInitParams; a config that lacks "appId" throws there and leaves
	 * any earlier value in place.
	 */
	public static String CHANNEL_APPID;
	
	public FLTHConfigReader(Context context) {
		super(context);
	}
	
	protected Map<String,Param> readChannelInitParams(JSONObject _paramInfo) throws JSONException {
		Map<String,Param> params = new HashMap<String,Param>();
		String strAppid=_paramInfo.getString("appId");
		// The map key is "appId" while the Param name is "channel_appId".
		params.put("appId", new Param("channel_appId", strAppid, true));
		CHANNEL_APPID=strAppid;
		return params;
	}

	/**
	 * Copies every key into a Param of the same name, so an empty object gives an empty map; a
	 * non-string value that getString rejects aborts the whole read.
	 */
	protected Map<String,Param> readChannelLoginParams(JSONObject _paramInfo) throws JSONException{
		Map<String,Param> params = new HashMap<String,Param>();
		Iterator<String> param_iter = _paramInfo.keys();
		while (param_iter.hasNext()) {
			String param = param_iter.next();
			params.put(param, new Param(param, _paramInfo.getString(param), true));
		}
		
		return params;
	}
	
	/**
	 * Uses the same key-for-key copy as readChannelLoginParams.
	 */
	protected Map<String,Param> readChannelPayParams(JSONObject _paramInfo) throws JSONException{
		Map<String,Param> params =  new HashMap<String,Param>();
		Iterator<String> param_iter = _paramInfo.keys();
		while (param_iter.hasNext()) {
			String param = param_iter.next();
			params.put(param, new Param(param, _paramInfo.getString(param), true));
		}
		return params;
	}
}
