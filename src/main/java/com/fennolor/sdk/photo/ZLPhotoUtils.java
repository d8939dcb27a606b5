/*
 * Saves bitmaps as PNG files in DCIM/Camera and starts camera capture or gallery picking for a
 * result, with one busy flag gating the requests. getImage shows a two-item chooser that calls
 * getImageWithCamera or getImageWithAlbum. Each of those sets the flag and then posts an activity
 * launch to the UI thread, using request code 10000 or 10001. The camera path stores its output
 * file Uri in the static imageUri, which getImageUri returns once the result arrives.
 * reSetGetImage clears the flag and the Uri; checkNeedReSetGetImage does so only on every fifth
 * call.
 */
package com.fennolor.sdk.photo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZLPhotoUtils {
	private static final String TAG = ZLPhotoUtils.class.getSimpleName();
		
	/**
	 * Request code given to startActivityForResult, so the host activity's onActivityResult must
	 * compare against these two values.
	 */
	public static final int GETIAMGE_WITH_CAMERA = 10000;
	public static final int GETIAMGE_WITH_ALBUM = 10001;
		
	private static ZLPhotoUtils instance = null;
	/**
	 * Where the camera was told to write the latest capture; set before the launch and cleared by
	 * reSetGetImage.
	 */
	private static Uri imageUri = null;
	/**
	 * Calls counted by checkNeedReSetGetImage; it wraps back to 0 on reaching TRY_TIMES.
	 */
	private static int reSetTimes = 0;
	
	public static String SAVEIMAGE_GET_PERMISSION_ERROR = "save image get permission error!";
	public static String SAVEIMAGE_ERROR = "save image error!";
	public static String SAVEIMAGE_PARAMS_ERROR = "save image params error!";
	
	public static String GETIMAGE_ACTIVITY_ERROR = "get image activity error!";
	public static String GETIMAGE_PARAMS_ERROR = "get image params error!";
	public static String GETIMAGE_STATE_ERROR = "get image state error!";
	
	public static String INTENT_GETIAMGE_TYPE_NAME = "get_image_type";

	/**
	 * True from the moment a camera or album request is accepted until reSetGetImage runs; while
	 * it is true, new requests are refused.
	 */
	private boolean _getImage = false;
	private final int TRY_TIMES = 5;
	
	/**
	 * 保存图片回调接口
	 *
	 */
	public interface ZLSaveImageCallBack {
		public void onSuccess();
		public void onFail(String data);
	}
	
	/**
	 * 获取单例
	 * @return
	 */
	public static ZLPhotoUtils getInstance() {
		// Locking the class keeps two threads from both seeing null and creating two instances.
		synchronized (ZLPhotoUtils.class) {
			if (instance == null) {
				instance = new ZLPhotoUtils();
			}
			return instance;
		}
	}
	
	public boolean isGetImage() {
		return _getImage;
	}
	
	public void setGetImage(boolean getImage) {
		_getImage = getImage;
	}
	
	/**
	 * 保存BitMap
	 * @param mActivity
	 * @param bitmap
	 * @param imageName
	 * @param zlSaveImageCallBack
	 */
	public synchronized void saveBitmaptoAlbum(Activity mActivity, Bitmap bitmap, String imageName, ZLSaveImageCallBack zlSaveImageCallBack) {
		// Any null argument fails the call, but the callback can be told only when it is itself
		// non-null.
		if (mActivity == null || bitmap == null || zlSaveImageCallBack == null) {
			Log.e(TAG, "saveBitmaptoAlbum error!  :" + ZLPhotoUtils.SAVEIMAGE_PARAMS_ERROR);
			if (zlSaveImageCallBack != null) {
				zlSaveImageCallBack.onFail(ZLPhotoUtils.SAVEIMAGE_PARAMS_ERROR);
			}
			return;
		}
		
		// The callback runs synchronously on the calling thread, after the file is written.
		if (saveImage(mActivity,bitmap,imageName)) {
			zlSaveImageCallBack.onSuccess();
		} else {
			zlSaveImageCallBack.onFail(ZLPhotoUtils.SAVEIMAGE_ERROR);
		}
	}
	
	/**
	 * 保存图片
	 * @param mActivity
	 * @param bmp
	 * @param imageName
	 * @return
	 */
	private synchronized boolean saveImage(Activity mActivity, Bitmap bmp, String imageName) {
		File appDir;
		String fileName;
		try {
			String storePath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DCIM).getAbsolutePath();
			// mkdir creates only the last level, so if DCIM is absent the folder is not made, the
			// stream open throws and false is returned.
			storePath = storePath + File.separator + "Camera";
			appDir = new File(storePath);
			if (!appDir.exists()) {
				appDir.mkdir();
			}
			// A null or empty name becomes the current time in milliseconds, for example
			// 1700000000000.png.
			if (imageName == null || imageName.isEmpty()) {
				imageName = String.valueOf(System.currentTimeMillis());
			}
			fileName = imageName + ".png";
			File file = new File(appDir, fileName);
			// FileOutputStream truncates, so a file with the same name is overwritten.
			FileOutputStream fos = new FileOutputStream(file);
			// Bitmap ignores the quality value for lossless PNG, so 80 has no effect on the
			// output.
			boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
			fos.flush();
			fos.close();
			// Asks the media scanner to index the new file so it shows up in the gallery.
			mActivity.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			return isSuccess ? true : false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * 获取图片
	 * @param mActivity
	 */
	public void getImage(final Activity mActivity) {
		if (mActivity == null) {
			Log.e(TAG, "getImage error!  :" + ZLPhotoUtils.GETIMAGE_PARAMS_ERROR);
			return;
		}
		
	    //显示对话框，选择拍照或者相册
		new AlertDialog.Builder(mActivity)
			.setItems(new String[] {"拍摄照片","从相册选择"},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0: 
								getImageWithCamera(mActivity);
								break;
							case 1: 
								getImageWithAlbum(mActivity);
					        	break;
							default: break;
							}
						}
					}).show();
	}
	
	/**
	 * 通过拍照获取图片
	 * @param mActivity
	 */
	public synchronized void getImageWithCamera(final Activity mActivity) {
		if (isGetImage()) {
			Log.e(TAG, "getImageWithCamera error!  :" + ZLPhotoUtils.GETIMAGE_STATE_ERROR);
			return;
		}
		// The flag is set before the launch is posted, so a second call made in the meantime is
		// refused.
		setGetImage(true);
		onStartGetImageWithCamera(mActivity);
	}
	
	/**
	 * 启动相机拍照
	 * @param mActivity
	 */
	private void onStartGetImageWithCamera(final Activity mActivity) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String DCIM = Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_DCIM).toString();
					String DIRECTORY = DCIM + "/Camera";
					// The name uses whole seconds, so two captures within the same second get the
					// same path.
					String ImagePath = DIRECTORY + "/" + "zl_Camera_" + (System.currentTimeMillis() / 1000) + ".jpg";
					File appDirs = new File(DIRECTORY);
					if (!appDirs.exists()) {
						appDirs.mkdir();
					}
					File file = new File(ImagePath);
					// Kept in a static field before launching, because the camera's result does
					// not carry the output location.
					imageUri = Uri.fromFile(file);
					captureIntent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
					captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					mActivity.startActivityForResult(captureIntent, GETIAMGE_WITH_CAMERA);		  
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "onStartGetImageWithCamera error!  :" + GETIAMGE_WITH_CAMERA);
					reSetGetImage();
				}
			}
		});
	}
	
	/**
	 * 自相册获取图片
	 * @param mActivity
	 */
	public synchronized void getImageWithAlbum(final Activity mActivity) {
		if (isGetImage()) {
			Log.e(TAG, "getImageWithAlbum error!  :" + ZLPhotoUtils.GETIMAGE_STATE_ERROR);
			return;
		}
		setGetImage(true);
		onStartGetImageWithAlbum(mActivity);
	}
	
	/**
	 * 启动相册选择
	 * @param mActivity
	 */
	private void onStartGetImageWithAlbum(final Activity mActivity) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The picked image comes back as the result Intent's data, not through
					// imageUri.
					Intent newintent = new Intent(Intent.ACTION_PICK);
					newintent.setType("image/*");
					newintent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					mActivity.startActivityForResult(newintent, GETIAMGE_WITH_ALBUM);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(TAG, "onStartGetImageWithAlbum error!  :" + GETIAMGE_WITH_ALBUM);
					reSetGetImage();
				}
			}
		});
	}
	
	public Uri getImageUri() {
		return imageUri;
	}
	
	/**
	 * 重置获取图片
	 */
	public void reSetGetImage() {
		// Until this runs, both getImageWithCamera and getImageWithAlbum refuse new requests.
		setGetImage(false);
		imageUri = null;
	}	
	
	/**
	 * 检查重置获取图片
	 */
	public void checkNeedReSetGetImage() {
		// Calls one to four only count; the fifth resets the counter to 0 and clears the request
		// state.
		reSetTimes++;
		if (reSetTimes >= TRY_TIMES) {
			reSetTimes = 0;
			reSetGetImage();
		}
	}	
}
