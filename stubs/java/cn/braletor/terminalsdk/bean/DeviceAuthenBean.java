package cn.braletor.terminalsdk.bean;

import android.content.Context;
import android.os.Build;

import cn.braletor.terminalsdk.base.CibnBase;

/**
 * Stand-in for the device description sent to the authentication server: the app key given to
 * init, the package and the device model.
 */
public class DeviceAuthenBean {
    private String appKey;
    private String packageName;
    private String model;

    public DeviceAuthenBean(Context context) {
        appKey = CibnBase.appKey;
        packageName = context.getPackageName();
        model = Build.MODEL;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getModel() {
        return model;
    }
}
