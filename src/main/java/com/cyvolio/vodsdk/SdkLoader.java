/*
 * Loads the two vod_sdk native libraries once through a lazily created singleton and wraps their
 * JNI entry points. mVodSdkStatus gates every call: init must return 0 from native code (status
 * RUNNING) before getLocalUrl, createTask, start, pause and stop reach native code. Otherwise they
 * return "" or 1. unInit resets the status so init can run again. The device id is computed once
 * in the constructor and handed to native init.
 */
package com.cyvolio.vodsdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.vodsdk.parameter.XLConstant;

/**
 * 主要实现vodsdk so库的加载
 * @group vodsdk
 */
public class SdkLoader {
	private static SdkLoader sInstance = null;

    private static final String TAG = "SdkLoader";
		
	//sdk状态
	public XLConstant.VodSdkStatus mVodSdkStatus = XLConstant.VodSdkStatus.VODSDK_UNINIT;

	private SdkLoader(Context context) {						
			//加载sdk库
			System.loadLibrary("vod_sdk");	
			System.loadLibrary("vod_sdk_iface");
			// mContext must be set before getGuid runs on the next line, because getGuid reads it.
			mContext = context.getApplicationContext();
			mDeviceId = getGuid();			
	}

	/**
	 * sdk加载类单实例，多次调用返回同一个单实例对象
	 *
	 * @param context
	 *            应用程序上下文对象
	 * @return 返回sdk加载类单实例对象
	 */
	public static SdkLoader getInstance(Context context) {
		// Only the context from the first call builds the instance; contexts passed on later calls
		// are ignored.
		if (sInstance == null) {
			synchronized (SdkLoader.class) {
				if (sInstance == null) {
					sInstance = new SdkLoader(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * 初始化sdk
	 * 
	 * @param appId
	 *            字符串类型，用户的appid	 
	 * @param app_version
	 *            字符串类型，用户的产品版本号			
	 * @param cache_size
	 *            内置下载模块允许缓存空间的大小
	 */
	public synchronized int init(String appId, String app_version, int cache_size) {
		// Stays 1 when the sdk is already RUNNING, so a repeated init returns 1, not 0, without
		// calling native code.
		int ret = 1;
		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(app_version)) {
			throw new IllegalArgumentException("key or name is null");
		}else if (cache_size < 6 || cache_size > 100) {
			throw new IllegalArgumentException("cache size must be 6 between 100");
		}
		if (mVodSdkStatus == XLConstant.VodSdkStatus.VODSDK_RUNNING) {
			Log.i(TAG, "vodsdk is already init");
		}else {			
			// Status becomes RUNNING only when native init returns 0; any other code sets
			// INIT_FAIL, and a later init call retries because the status is not RUNNING.
			ret = initNative(appId, app_version, cache_size, mDeviceId);			
			if (ret == 0) {
				mVodSdkStatus = XLConstant.VodSdkStatus.VODSDK_RUNNING;
			}else {			
				mVodSdkStatus = XLConstant.VodSdkStatus.VODSDK_INIT_FAIL;
			}
		}			
		return ret;
	}
	
	/**
	 * 获取sdk版本号
	 * 
	 * @return  返回获取的到版本号
	 */
	public String getVersion() {		
			return getVersionNative();
	}
	
	/**
	 * 获取播放文件的本地url
	 */
	public String getLocalUrl(String originUrl) {
		synchronized (this) {
			String playId = "";
			// When not running or given an empty url, "" is returned without calling native code.
			if (mVodSdkStatus == XLConstant.VodSdkStatus.VODSDK_RUNNING && !TextUtils.isEmpty(originUrl)) {
				playId = getLocalURLNative(originUrl, false, false);
			}
			return playId;
		}
	}

	/**
	 * 向so层发送创建任务的请求
	 * 
	 * @return 创建成功返回播放任务的ID
	 */
	public String createTask(String originUrl) {
		synchronized (this) {
			String playId = "";
			if (mVodSdkStatus == XLConstant.VodSdkStatus.VODSDK_RUNNING && !TextUtils.isEmpty(originUrl)) {				
				playId = getLocalURLNative(originUrl, false, false);
			}						
			return playId;
		}
	}

	/**
	 * 开始任务,向so层发送启动任务的请求
	 * 
	 * @param playId
	 *            播放任务的ID
	 */
	public int start(String playId) {
		int ret = 1;
		// Returns 1 without a native call unless the sdk is RUNNING and playId is non-empty; the
		// same holds for pause and stop.
		if(mVodSdkStatus == XLConstant.VodSdkStatus.VODSDK_RUNNING && !TextUtils.isEmpty(playId)) {
			ret = startNative(playId);
		}		
		return ret;
	}

	/**
	 * 暂停任务,向so层发送暂停任务的请求
	 * 
	 * @param playId
	 *            播放任务的ID
	 */
	public int pause(String playId) {		
		int ret = 1;	
		if(mVodSdkStatus == XLConstant.VodSdkStatus.VODSDK_RUNNING && !TextUtils.isEmpty(playId)) {			
			ret = pauseNative(playId);
		}		
		return ret;
	}

	/**
	 * 结束任务,向so层发送结束任务的请求
	 * 
	 * @param playId
	 *            播放任务的ID
	 */
	public int stop(String playId) {
		synchronized (this) {
			int ret = 1;
			if(mVodSdkStatus == XLConstant.VodSdkStatus.VODSDK_RUNNING && !TextUtils.isEmpty(playId)) {
		
				ret = stopNative(playId);														
			}					
			return ret;
		}	
	}
	
	/**
	 * 反初始化sdk,销毁sdk资源
	 */
	public int unInit() {
		int ret = 1;
		// Native uninit also runs after INIT_FAIL, since only UNINIT is skipped. The status is
		// reset to UNINIT whatever the native result.
		if (mVodSdkStatus != XLConstant.VodSdkStatus.VODSDK_UNINIT) {
			ret = unInitNative();
			mVodSdkStatus = XLConstant.VodSdkStatus.VODSDK_UNINIT;
		}
		return ret;
	}
	
	//获取guid
	private String getGuid() {
		XLUtil.GuidInfo guidinfo = new XLUtil.GuidInfo();
		// The result of generateGuid replaces the object created above, and only its mGuid is
		// returned.
		guidinfo = XLUtil.generateGuid(mContext);
		return guidinfo.mGuid;
	}
	
	/**
	 * sdk初始化
	 */
	private native int initNative(String key, String name, int cache_size, String deviceid);

	/**
	 * 获取sdk版本号
	 */
	private native String getVersionNative();

	/**
	 * 获取播放文件的本地url
	 */
	private native String getLocalURLNative(String originUrl, boolean async, boolean full);

	/**
	 * 开始用于播放文件的下载
	 */
	private native int startNative(String playId);

	/**
	 * 暂停用于播放文件的下载
	 */
	private native int pauseNative(String playId);

	private native long getFileSizeNative(String playId);
	
	/**
	 * 停止用于播放文件的下载
	 */
	private native int stopNative(String playId);

	/**
	 * 反初始化sdk
	 */
	private native int unInitNative();

	/**
	 * Set once in the constructor and passed to initNative on every init call.
	 */
	private String mDeviceId;
	private Context mContext;
}
