/*
 * Handles the HTTP reply to the request sent by DeviceAuthMethod.deviceAuth(). Failures and
 * unusable replies go to notifyAuthError, which informs the caller's callback and resets the
 * in-progress flag. A usable reply stores the app and terminal ids in CibnBase and reports them
 * through authSuccess. It then posts message 101 so AuthMessageCallback runs, and clears the flag
 * so a later request may start.
 */
package cn.braletor.terminalsdk.tms;

import android.text.TextUtils;
import android.util.Log;

import cn.braletor.terminalsdk.base.CibnBase;
import cn.braletor.terminalsdk.base.jni.HttpResponseListener;
import cn.braletor.terminalsdk.bean.DeviceAuthenResultBean;

import com.alibaba.fastjson.JSON;

public final class AuthResponseListener implements HttpResponseListener {

	public final DeviceAuthMethod authMethod;

	public AuthResponseListener(DeviceAuthMethod authMethod) {
		super();
		this.authMethod = authMethod;
	}

	@Override
	public final void onError(String error) {
		Log.e(DeviceAuthMethod.TAG,"comcaUserAmsRegister"+" onError , "+(error == null?"":error));

		DeviceAuthMethod.notifyAuthError(authMethod,
				"comcaUserAmsRegister" + " onError , " + (error == null ? "" : error));

		// Clearing the flag lets the next deviceAuth(callback) call send a new request.
		DeviceAuthMethod.clearAuthInProgress(authMethod);
	}

	@Override
	public final void onSuccess(String response) {
		Log.d(DeviceAuthMethod.TAG,"comcaUserAmsRegister"+"----response>>>>"+response);
		// notifyAuthError also resets the in-progress flag, so each early return here and below
		// still leaves a new request possible.
		if(TextUtils.isEmpty(response)){
			Log.e(DeviceAuthMethod.TAG,"comcaUserAmsRegister" +" onSucess --> response is null or empty !!!");
			DeviceAuthMethod.notifyAuthError(authMethod, "comcaUserAmsRegister" +" onError , "+"null"+" !");

			return;
		}
		DeviceAuthenResultBean fatherBean=null;
		try {
			// A body that cannot be mapped to DeviceAuthenResultBean throws here. A null result
			// falls through to the data check below.
			fatherBean=JSON.parseObject(response, DeviceAuthenResultBean.class);
		} catch (Exception e) {
			e.printStackTrace();
			DeviceAuthMethod.notifyAuthError(authMethod,
					"comcaUserAmsRegister"+" onError , "+"解析失败"+" !");
			return;
		}


		// Codes 4001, 4002, 4003 and 5001 are failures: invalid timestamp, signature failure, bad
		// parameters and server error. Any other code with a data section is handled as success.
		if(fatherBean !=null&&fatherBean.getCode()==4001) {
			Log.i(DeviceAuthMethod.TAG,"comcaUserAmsRegister" +" onSuccess--> 时间戳无效 !");
			DeviceAuthMethod.notifyAuthError(authMethod, "comcaUserAmsRegister"+" onError , "+"时间戳无效"+" !"+fatherBean.getCode());
			return;
		}else if(fatherBean !=null&&fatherBean.getCode()==4002){
			Log.i(DeviceAuthMethod.TAG,"comcaUserAmsRegister" +" onSuccess--> 签名失败 !");
			DeviceAuthMethod.notifyAuthError(authMethod, "comcaUserAmsRegister"+" onError , "+"签名失败"+" !"+fatherBean.getCode());
			return;
		}else if(fatherBean !=null&&fatherBean.getCode()==4003){
			Log.i(DeviceAuthMethod.TAG,"comcaUserAmsRegister" +" onSuccess--> 参数错误 !");
			DeviceAuthMethod.notifyAuthError(authMethod, "comcaUserAmsRegister"+" onError , "+"参数错误"+" !"+fatherBean.getCode());
			return;
		}else if(fatherBean !=null&&fatherBean.getCode()==5001){
			Log.i(DeviceAuthMethod.TAG,"comcaUserAmsRegister" +" onSuccess--> 服务器错误 !");
			DeviceAuthMethod.notifyAuthError(authMethod, "comcaUserAmsRegister"+" onError , "+"服务器错误"+" !"+fatherBean.getCode());
			return;
		}else{
			if(fatherBean==null||fatherBean.getData()==null){
				Log.e(DeviceAuthMethod.TAG,"comcaUserAmsRegister" +" onSuccess--> data is null !");
				DeviceAuthMethod.notifyAuthError(authMethod, "comcaUserAmsRegister"+" onError , "+"null"+" !");
				return;
			}
			// Null ids become empty strings, so both fields are non-null afterwards.
			// deviceAuth(callback) then answers later calls from this cache without a new request.
			CibnBase.cibnAppId = fatherBean.getData().getAppId()==null? "":fatherBean.getData().getAppId();
			CibnBase.cibnTermId = fatherBean.getData().getTermId()==null? "":fatherBean.getData().getTermId();

			// 回调鉴权结果

			if(DeviceAuthMethod.getCallback(authMethod) != null){
				DeviceAuthMethod.getCallback(authMethod).authSuccess(CibnBase.cibnAppId, CibnBase.cibnTermId);
			}

			// AuthMessageCallback handles this on the main looper after the caller has been told
			// of success.
			DeviceAuthMethod.getHandler(authMethod).sendEmptyMessage(101);

			DeviceAuthMethod.clearAuthInProgress(authMethod);
		}
	}
	
}
