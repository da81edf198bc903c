/*
 * Authenticates the device against the TMS server and passes the app and terminal ids to a caller
 * callback. deviceAuth(callback) answers from the ids cached in CibnBase. When none are cached and
 * no request is running, it calls deviceAuth(), whose reply AuthResponseListener handles. The
 * static accessors give the listener and the message callback access to the private callback,
 * handler and flag.
 */
package cn.braletor.terminalsdk.tms;

import android.os.Handler;
import android.os.Looper;

import cn.braletor.terminalsdk.base.BaseUrl;
import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.config.SystemConfig;
import cn.braletor.terminalsdk.base.jni.HttpRequest;
import cn.braletor.terminalsdk.base.utils.Lg;
import cn.braletor.terminalsdk.base.utils.Util;
import cn.braletor.terminalsdk.bean.DeviceAuthenBean;
import cn.braletor.terminalsdk.bean.DeviceAuthenFatherBean;

import com.alibaba.fastjson.JSON;

/** 连接tms server，进行设备鉴权(Tms Authentication)
 *
 *
 */
public class DeviceAuthMethod {

	final static String TAG = CibnBase.class.getSimpleName();
	private static DeviceAuthMethod instance = null;
	private boolean authInProgress = false; // 鉴权进行中，防止重复发起鉴权

	private Runnable retryRunnable = new AuthRetryRunnable(this);

	/**
	 * Matches the message code sent by AuthResponseListener and handled by AuthMessageCallback.
	 */
	private final int authMessageWhat = 101;

	/**
	 * Bound to the main looper, so retries and message 101 run on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper(), new AuthMessageCallback(this));

	// 返回鉴权的接口回调
	private DeviceAuthCallback callback;

	/** 鉴权结果回调
	 *
	 */
	public interface DeviceAuthCallback {
		void authSuccess(String appId, String termId);

		void authError(String errorInfo);
	}

	/** DeviceAuthMethod构造器
	 *
	 */
	public DeviceAuthMethod() {

	}
	
	/** DeviceAuthMethod单例
	 * 
	 */
	public static DeviceAuthMethod getInstance(){
		if(instance == null){
			instance = new DeviceAuthMethod();
		}
		return instance;
	}
	
	/** 获取鉴权回调
	 * 
	 * @param callback
	 */
	public void deviceAuth(DeviceAuthCallback callback) {

		// Stored even when null. With a null callback no request is made and nothing is reported.
		this.callback = callback;

		// 如果有鉴权结果，则直接通过回调返回鉴权结果
		if(callback != null){

			// A call made while a request is running only replaces the callback, which then
			// receives the pending result.
			if(CibnBase.cibnAppId == null || CibnBase.cibnTermId == null){
				if (!authInProgress) {
					deviceAuth();
				}
			}else{
				callback.authSuccess(CibnBase.cibnAppId, CibnBase.cibnTermId);
				
			}
		}
		
	}

	/** TMS(Tms Authentication)的业务请求
	 *
	 */
	public void deviceAuth() {

		authInProgress = true;

		String authUrl_deviceAuth = "comcaUserAmsRegister";
		DeviceAuthenFatherBean deviceAuthenFatherBean =new DeviceAuthenFatherBean();

		DeviceAuthenBean deviceAuthenBean=new DeviceAuthenBean(SystemConfig.getContext());
		deviceAuthenFatherBean.setData(deviceAuthenBean);
		String json = JSON.toJSONString(deviceAuthenFatherBean);

		Lg.d(TAG,authUrl_deviceAuth+"---->>>>"+json);

		HttpRequest.getInstance().excute(authUrl_deviceAuth, BaseUrl.returnUtermUrl(),json, new AuthResponseListener(this));

	}


	public void deviceAuthRun() {
		// 10s后继续请求鉴权
		mHandler.removeCallbacks(retryRunnable);
		mHandler.postDelayed(retryRunnable, 10*1000);
	}

	public static DeviceAuthCallback getCallback(DeviceAuthMethod authMethod){
		return authMethod.callback;
	}

	public static void notifyAuthError(DeviceAuthMethod authMethod, String errorInfo){

		if(authMethod.callback != null){
			authMethod.callback.authError(errorInfo);
		}

		authMethod.authInProgress = false;
	}

	public static Handler getHandler(DeviceAuthMethod authMethod){
		return authMethod.mHandler;
	}

	public static boolean clearAuthInProgress(DeviceAuthMethod authMethod){
		authMethod.authInProgress = false;
		return false;
	}

	public static void postPrameter(){
		Util.reportAppPermission(SystemConfig.getContext());
	}

}
