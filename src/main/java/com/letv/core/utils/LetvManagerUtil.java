/*
 * Memoises device and system values read through LetvManager in static fields and maps, so each
 * getter asks LetvManager on its first call and returns the stored value afterwards. A scalar
 * field left null counts as not yet loaded, so a null answer from LetvManager leaves it empty and
 * the next call asks again. Nothing here clears the caches, so loaded values stay fixed for the
 * life of the process.
 */
package com.letv.core.utils;

import android.content.Context;

import com.android.letvmanager.LetvManager;
import com.letv.core.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class LetvManagerUtil {
    public static final String TAG = "LetvManagerUtil";
    public static Integer mCarrierState;
    public static String mDimension;
    /**
     * May hold null values, because getDeviceByKey stores whatever LetvManager returns for a key.
     */
    public static Map<String, String> mDevices = new HashMap<>();
    /**
     * Keyed by host. A null stored here counts as a miss in getDomain.
     */
    public static Map<String, String> mDomains = new HashMap<>();
    public static String mGeneralParam;
    public static Boolean mIsDtmb;
    public static Boolean mIsLetv4k;
    public static Boolean mIsSupportEyeProtection;
    public static String mLetvDeviceKey;
    public static Integer mLetvDeviceType;
    public static String mLetvUA;
    public static String mMac;
    public static Integer mPlatform;
    public static String mReleaseVersion;
    public static String mSaleArea;
    public static String mTVModel;
    public static String mUIType;
    public static String mUiVersion;
    public static final Logger logger = new Logger("LetvManagerUtil");

    static {
        mLetvUA = null;
        mMac = null;
        mTVModel = null;
        mPlatform = null;
        mGeneralParam = null;
        mDimension = null;
        mLetvDeviceKey = null;
        mIsDtmb = null;
        mIsLetv4k = null;
        mIsSupportEyeProtection = null;
        mLetvDeviceType = null;
        mUIType = null;
        mSaleArea = null;
        mReleaseVersion = null;
        mUiVersion = null;
        mCarrierState = null;
    }

    /**
     * Delegates to getDeviceByKey, so both names share the mDevices cache.
     */
    public static String getDevice(String key) {
        return getDeviceByKey(key);
    }

    public static String getDeviceByKey(String key) {
        // containsKey is used rather than a null check, so a key whose lookup returned null is
        // cached too and LetvManager is asked only once per key.
        if (mDevices.containsKey(key)) {
            return mDevices.get(key);
        }
        String val = LetvManager.getDevice(key);
        mDevices.put(key, val);
        return val;
    }

    public static String getDomain(Context context, String host) {
        // A null host fails fast with a RuntimeException instead of reaching LetvManager or the
        // map.
        if (host == null) {
            throw new RuntimeException(" host tag should not null!");
        }
        String domain = mDomains.get(host);
        // Unlike getDeviceByKey, a null result counts as a miss, so a host that resolves to null
        // is looked up again on every call.
        if (domain != null) {
            return domain;
        }
        domain = LetvManager.getDomain(context, host);
        mDomains.put(host, domain);
        return domain;
    }

    public static String getGeneralParam() {
        if (mGeneralParam == null) {
            mGeneralParam = LetvManager.getGeneralParam();
        }
        return mGeneralParam;
    }

    /**
     * The Context is used only on the first call. Later calls return the stored state whatever
     * context is passed, and the Integer is unboxed on return.
     */
    public static int getLetvCarrierState(Context context) {
        if (mCarrierState == null) {
            mCarrierState = LetvManager.getLetvCarrierState(context);
        }
        return mCarrierState;
    }

    public static String getLetvDeviceKey() {
        if (mLetvDeviceKey == null) {
            mLetvDeviceKey = LetvManager.getLetvDeviceKey();
        }
        return mLetvDeviceKey;
    }

    public static int getLetvDeviceType() {
        if (mLetvDeviceType == null) {
            mLetvDeviceType = LetvManager.getLetvDeviceType();
        }
        return mLetvDeviceType;
    }

    public static String getLetvDimensions() {
        if (mDimension == null) {
            mDimension = LetvManager.getLetvDimensions();
        }
        return mDimension;
    }

    public static String getLetvMac() {
        if (mMac == null) {
            mMac = LetvManager.getLetvMac();
        }
        return mMac;
    }

    public static String getLetvModel() {
        if (mTVModel == null) {
            mTVModel = LetvManager.getLetvModel();
        }
        return mTVModel;
    }

    public static int getLetvPlatform() {
        if (mPlatform == null) {
            mPlatform = LetvManager.getLetvPlatform();
        }
        return mPlatform;
    }

    public static String getLetvReleaseVersion() {
        if (mReleaseVersion == null) {
            mReleaseVersion = LetvManager.getLetvReleaseVersion();
        }
        return mReleaseVersion;
    }

    /**
     * As with the carrier state, only the first call's Context affects the result.
     */
    public static String getLetvUA(Context context) {
        if (mLetvUA == null) {
            mLetvUA = LetvManager.getLetvUA(context);
        }
        return mLetvUA;
    }

    public static String getLetvUiType() {
        if (mUIType == null) {
            mUIType = LetvManager.getLetvUiType();
        }
        return mUIType;
    }

    public static String getLetvUiVersion() {
        if (mUiVersion == null) {
            mUiVersion = LetvManager.getLetvUiVersion();
        }
        return mUiVersion;
    }

    public static String getSaleArea(Context context) {
        if (mSaleArea == null) {
            mSaleArea = LetvManager.getSaleArea(context);
        }
        return mSaleArea;
    }

    /**
     * The Boolean wrapper tells not-loaded (null) apart from a loaded false, so false is cached
     * just like true.
     */
    public static boolean isLetvDtmb() {
        if (mIsDtmb == null) {
            mIsDtmb = LetvManager.isLetvDtmb();
        }
        return mIsDtmb;
    }

    public static boolean isLetv4K() {
        if (mIsLetv4k == null) {
            mIsLetv4k = LetvManager.isLetv4K();
        }
        return mIsLetv4k;
    }

    public static boolean isSupportEyeProtection() {
        if (mIsSupportEyeProtection == null) {
            mIsSupportEyeProtection = LetvManager.isSupportEyeProtection();
        }
        return mIsSupportEyeProtection;
    }

    /**
     * Passes straight through without caching and leaves mIsSupportEyeProtection unchanged.
     */
    public static void setEyeProtectionMode(Context context, int state) {
        LetvManager.setEyeProtectionMode(context, state);
    }
}
