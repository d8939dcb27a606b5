/*
 * Takes a map of share fields from the caller and turns them into a share request for QQ, QZone,
 * WeChat friends, WeChat moments or Weibo through ZLThirdParty. shareWithType checks the input and
 * copies the fields into static state, adding the app label and the first content type. It then
 * either shares at once or first initialises the platform's SDK and shares from the init success
 * callback. shareImpl picks a builder from the platform string, and each create method reads the
 * stored static map. A share therefore uses whatever the latest call stored, even if an earlier
 * call started it and it was waiting on init.
 */
package com.fennolor.game.utils.share;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fennolor.sharesdk.ZLThirdParty;
import com.fennolor.sharesdk.ZLThirdSDKInitCallBack;
import com.fennolor.sharesdk.ZLThirdSDKQQShareInfo;
import com.fennolor.sharesdk.ZLThirdSDKShareCallback;
import com.fennolor.sharesdk.ZLThirdSDKShareInfo;
import com.fennolor.sharesdk.ZLThirdSDKWechatShareInfo;
import com.fennolor.sharesdk.ZLThirdSDKWeiboShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtil {
    private static String TAG = ShareUtil.class.getSimpleName();
    private static ShareUtil mThis = null;
    /**
     * Copy of the caller's fields plus appname and share_type. It is replaced on each call that
     * passes both checks and read later by the create methods, possibly from the init callback.
     */
    private static Map<String,String> mShareData = null;
    /**
     * Every content type the caller passed; only the Weibo builder uses the whole list, while the
     * others use the first entry.
     */
    private static List<Integer> weiboTypeList = null;
    /**
     * Result callback for the pending share; it also reports SDK init failure.
     */
    private static ZLThirdSDKShareCallback mZLThirdSDKShareCallback = null;
    
	/**
	 * Creates the single instance on first use; the second null check inside the lock stops two
	 * threads that both saw null from each building one.
	 */
	public static ShareUtil getInstance(){
		if(mThis == null){
			synchronized (ShareUtil.class){
				if(mThis == null){
					mThis = new ShareUtil();		
				}
			}
		}
		
		return mThis;
	}
	
	/**
	 * Returns with no callback when a parameter or required field is missing, so the caller hears
	 * nothing in that case. Required keys are picture_uri, icon_uri, discribe, title and
	 * target_url, and shareTypeList must be non-null and non-empty because its first entry is
	 * read.
	 */
	public void shareWithType(final Activity activity
			,final Map<String, String> shareParams,final String platformType
			,final List<Integer> shareTypeList,ZLThirdSDKShareCallback zlThirdSDKShareCallback) {
		
		if(activity == null || shareParams == null || shareParams.isEmpty() || platformType==null || platformType.isEmpty() || zlThirdSDKShareCallback == null){
			Log.e(TAG, "shareWithType param error!");
			return;
		}
		
		// This is stored before the field check below, so a call that then fails that check still
		// replaces the callback of any share waiting on init.
		mZLThirdSDKShareCallback = zlThirdSDKShareCallback;
		
		String picture_path = shareParams.get("picture_uri");
		String icon_path = shareParams.get("icon_uri");
		String describe = shareParams.get("discribe");
		String titleStr = shareParams.get("title");
		String target_url = shareParams.get("target_url");

		if(picture_path == null || icon_path == null || describe == null || titleStr == null || target_url == null || shareTypeList == null){
			
			Log.e(TAG, "shareWithType shareparam error!");
			return;
		}
		
		// The copy keeps later edits to the caller's map out of the share; appname and share_type
		// are put after putAll, so they replace caller values under those keys.
		mShareData = new HashMap<String, String>();
		mShareData.putAll(shareParams);
		
		PackageManager packageManager = activity.getApplicationContext().getPackageManager();
	    ApplicationInfo appInfo = activity.getApplicationInfo();
	    String applicationName = (String) packageManager.getApplicationLabel(appInfo);
	    
	    mShareData.put("appname", applicationName);
	    // Example: a type list of [2, 5] gives share_type "2" for QQ and WeChat, while Weibo gets
	    // both entries.
	    mShareData.put("share_type", String.valueOf(shareTypeList.get(0)));
		weiboTypeList = new ArrayList<>();
		weiboTypeList.addAll(shareTypeList);
		
		// Both QQ targets map to one id and both WeChat targets to another, so one init serves
		// either; any other name gives -1.
		int platformId = getPlatformId(platformType);
		
		// If the SDK is ready the share runs synchronously here; otherwise it runs in the init
		// success callback.
		if(ZLThirdParty.getInstance().isInitted(platformId)){
			shareImpl(activity,platformType);
		}else{
			
			ZLThirdParty.getInstance().init(activity, platformId, 
					new ZLThirdSDKInitCallBack() {

						@Override
						public void onSuccess(String platform) {
							
							shareImpl(activity,platformType);
						}

						@Override
						public void onFailed(String err) {
							// Failure goes to the callback stored when init finishes, which a
							// later shareWithType call may have replaced.
							if(mZLThirdSDKShareCallback != null)
								mZLThirdSDKShareCallback.onFailed(err);
						}
					});
		}
	}
    
	private static int getPlatformId(String platform) {
		int ret = -1;
		if(platform.equals("qq") || platform.equals("qzone"))
			ret = 1001;
		else if(platform.equals("wechat_friend") || platform.equals("wechat_moment"))
			ret = 1002;
		else if(platform.equals("weibo"))
			ret = 1003;
		
		return ret;
	}
	
	private ZLThirdSDKShareInfo createQQShareInfo(boolean useqzone){

		ZLThirdSDKQQShareInfo.Builder builder = 
			new ZLThirdSDKQQShareInfo.Builder();
		
		String title = mShareData.get("title");
		String summary = mShareData.get("discribe");
		String imageUrl = mShareData.get("picture_uri");
		String appName = mShareData.get("appname");
		String target_url = mShareData.get("target_url");
		String share_type = mShareData.get("share_type");
		String audio_url = mShareData.get("audio_url");
		String video_url = mShareData.get("video_url"); 
		
		// share_type was written from an Integer in shareWithType, so valueOf parses it back.
		builder.setContentType(Integer.valueOf(share_type));
		builder.setAppName(appName);
		builder.setImage_Url(imageUrl);
		builder.setSummary(summary);
		builder.setTarget_Url(target_url);
		builder.setTitle(title);
		builder.setShowQzone(useqzone);
		
		// audio_url and video_url are optional caller keys, set only when present.
		if(audio_url != null)
			builder.setAudio_Url(audio_url);
		if(video_url != null)
			builder.setVideo_Url(video_url);
		
		return builder.create();
	}
	
	private ZLThirdSDKShareInfo createWechatShareInfo(boolean shareToTimeline){
		ZLThirdSDKWechatShareInfo.Builder builder = 
				new ZLThirdSDKWechatShareInfo.Builder();
		
		builder.setContentType(Integer.valueOf(mShareData.get("share_type")));
		// For WeChat, picture_uri is passed as a local path and icon_uri as the thumbnail; the QQ
		// builder sends picture_uri as an image URL and does not use icon_uri.
		builder.setLocalPath(mShareData.get("picture_uri"));
		builder.setShareToTimeline(shareToTimeline);
		builder.setDiscription(mShareData.get("discribe"));
		builder.setThumbBitmap(mShareData.get("icon_uri"));
		builder.setTitle(mShareData.get("title"));
		builder.setUrl(mShareData.get("target_url"));

		String lowband_url = mShareData.get("lowband_url");
		if(lowband_url != null)
			builder.setLowBandUrl(lowband_url);
		
		return builder.create();
	}
	
	private ZLThirdSDKShareInfo createWeiboShareInfo(){
	
		ZLThirdSDKWeiboShareInfo.Builder builder = new ZLThirdSDKWeiboShareInfo.Builder();
		// Weibo gets the full list of content types rather than the single share_type.
		builder.setContentTypeList(weiboTypeList);
		
		builder.setTitle(mShareData.get("title"));
		builder.setImage(mShareData.get("picture_uri"));
		builder.setThumb(mShareData.get("icon_uri"));
		builder.setDescription(mShareData.get("discribe"));
		builder.setActionUrl(mShareData.get("target_url"));
		
		String default_text = mShareData.get("default_text");
		if(default_text != null)
			builder.setDefaultText(default_text);
		
		String data_url = mShareData.get("data_url");
		if(data_url != null)
			builder.setDataUrl(data_url);
		
		String data_hd_url = mShareData.get("data_hd_url");
		if(data_hd_url != null)
			builder.setDataHdUrl(data_hd_url);
		
		builder.commit();
		return builder.creat();
		
	}
	
	/**
	 * 分享实现
	 * @param activity
	 * @param platform 平台标识码
	 */
	private void shareImpl(final Activity activity,String platform){
		
		ZLThirdSDKShareInfo shareInfo;
		
		// The names here match those getPlatformId maps; any other value returns without sharing
		// and without calling the callback.
		if(platform.equals("qq")){
			shareInfo = createQQShareInfo(false);
		}
		else if(platform.equals("qzone")){
			shareInfo = createQQShareInfo(true);
		}
		else if(platform.equals("wechat_friend")){
			shareInfo = createWechatShareInfo(false);
		}
		else if(platform.equals("wechat_moment")){
			shareInfo = createWechatShareInfo(true);
		}
		else if(platform.equals("weibo")){
			shareInfo = createWeiboShareInfo();
		}else{
			
			return;
		}
		
		ZLThirdParty.getInstance().share(activity, shareInfo, mZLThirdSDKShareCallback);
	}
}
