/*
 * Works out which TV or box model and UI version the app runs on, then answers feature questions
 * from that: 3D, Dolby, 4K, buffering policy, key codes, sales area and terminal naming. Most
 * answers start from a LetvManagerUtil call wrapped in catch-Throwable, with SystemUtil system
 * properties or fixed defaults used when the call fails or returns nothing. The UI version text is
 * parsed into the UIVersion enum, and isUI30orHigher decides whether the model comes from
 * LetvManager or from the ro.letv.product.name property. That model text feeds both the cached
 * DeviceConfig built by DeviceFactory and the older cached DeviceType enum. Cached results,
 * capability failure flags and one-shot log switches are public static mutable fields shared by
 * every caller.
 */
package com.letv.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.letv.core.b.DeviceFactory;
import com.letv.core.c.DeviceConfig;
import com.letv.core.log.Logger;

import java.util.Locale;

public class DevicesUtils {
	/**
	 * Major-version bounds for UIVersion.getUIVersionByString: majors from 3 up to but not
	 * including 5 collapse to "3.0", and 5 or above collapse to "5.0".
	 */
	public static final int UIVERSION_CODE_50 = 5;

    public static final int UIVERSION_CODE_30 = 3;

    /**
     * Lower-case model keys; getDeviceType(String) rewrites some raw model texts onto these before
     * DeviceType.getDeviceTypeByString looks for an exact match.
     */
    public static final String TYPE_OTHER = "other";

	public static final String TYPE_X60 = "x60";

	public static final String TYPE_G1 = "g1";

	public static final String TYPE_C1 = "c1";

	public static final String TYPE_C1S = "c1s";

	public static final String TYPE_C1SB = "c1s-b";

	public static final String TYPE_C1A = "c1a";

	public static final String TYPE_C1B = "c1b";

	public static final String TYPE_C2 = "c2";

	public static final String TYPE_U2 = "u2";

	public static final String TYPE_U3 = "u3";

	public static final String TYPE_U4 = "u4";

	public static final String TYPE_S50 = "s50";

	public static final String TYPE_U1 = "u1";

	public static final String TYPE_S40 = "s40";
	
	public static final String TYPE_MXYTV = "mxytv";
	
	public static final String TYPE_MAX70 = "max70";
	
	public static final String TYPE_MAX365 = "max365";
	
	public static final String TYPE_S240F = "s240f";
	
	public static final String TYPE_S250F = "s250f";

	public static final String TYPE_S250U = "s250u";

	public static final String TYPE_X350U = "x350u";

	public static final String TYPE_X350N = "x350n";

	public static final String TYPE_X355P = "x355p";

	public static final String TYPE_X365 = "x365";

	public static final String TYPE_X343S = "x343s";

	public static final String TYPE_X340S = "x340s";
	
	public static final String TYPE_S243F = "s243f";
	
	public static final String TYPE_MAX3120 = "max3120";

	public static final String TYPE_MAX470 = "max470";
	
	public static final String TYPE_MAX475 = "max475";
	
	public static final String TYPE_T1S = "t1s";
	
	public static final String TYPE_CES65 = "ces65";	

	public static final String TYPE_NEWC1S = "newc1s";	
	
	public static final String TYPE_SHM6 = "shm6";	
	
	public static final String TYPE_GS39 = "gs39";

	public static final String TYPE_MAX470S = "max470s";

	public static final String TYPE_S255U = "s255u";

	public static final String TYPE_MAX55B = "max55b";

	public static final String TYPE_MAX455B = "max455b";

	public static final String TYPE_MAX455O = "max455o";
	
	public static final String TYPE_RECOVERY = "0radixROM";

	public static final String TYPE_X450 = "x450";

	public static final String TYPE_X450P = "x450p";

	public static final String TYPE_X440 = "x440";

	public static final String TYPE_X443 = "x443";

	public static final String TYPE_X443P = "x443p";

	public static final String TYPE_X340N = "x340n";

	public static final String TYPE_X349 = "x349";

	public static final String TYPE_X449 = "x449";

	public static final String TYPE_X449P = "x449p";

	public static final String TYPE_UMAX120S="umax120s";

	public static final String TYPE_UMAX85 = "umax85";

	public static final String TYPE_X455 = "x455";

	public static final String TYPE_X455C = "x455c";

	public static final String TYPE_X465 = "x465";

	public static final String TYPE_X465C = "x465c";

	public static final String TYPE_MAX465B = "max465b";

    public static final String TYPE_MAX465OC = "max465oc";

    public static final String TYPE_MAX465C = "max465c";

    public static final String TYPE_PHI49 = "phi49";

    public static final String TYPE_PHI55 = "phi55";


	/**
	 * Version strings carried by the UIVersion constants; getUIVersionByString compares against
	 * them exactly, so "3.0" matches but "3" does not.
	 */
	public static final String UITYPE_20 = "2.0";

	public static final String UITYPE_23 = "2.3";

	public static final String UITYPE_30 = "3.0";

	public static final String UITYPE_50 = "5.0";

	public static final String UITYPE_OTHER = "0.0";

	/**
	 * Constant false, so IsThirdDevicePermmited always returns false.
	 */
	public static final boolean mThirdDevicePermitted = false;

	/**
	 * Property keys read through SystemUtil.getSystemProperty: product name as the model fallback,
	 * variant for the S50 3D check, and UI version as the fallback for getRealUIVersion.
	 */
	public static final String HISENSEPRODUCTSERIES = "ro.product.series";

	public static final String LETVPRODUCTNAME = "ro.letv.product.name";

	public static final String LETVPRODUCTVARIANT = "ro.letv.product.variant";

	public static final String LETVUIVERSION = "ro.letv.ui";

	public static final String TAG = "DevicesUtils";

	public static final String HISENSE_SERIES ="hisense_series";

    /** 标准画质 */
    public static final int PICTURE_MODE_STANDARD = 0;
    /** 护眼画质 */
    public static final int PICTURE_MODE_PROTECTED = 1;

    public static final int PLATFORM_6A801 = 0;
    public static final int PLATFORM_6A918 = 1;
    public static final int PLATFORM_6A928 = 2;
    public static final int PLATFORM_6A938 = 3;
    public static final int PLATFORM_APQ8064 = 4;
    public static final int PLATFORM_APQ8094 = 5;
    public static final int PLATFORM_APQ8096 = 6;
    public static final int PLATFORM_S905 = 7;
    public static final int PLATFORM_S812 = 8;

	/**
	 * isAndroidTV checks for this prefix at the start of the LetvManager UI type.
	 */
	public static final String UI_TYPE_ATV_PREFIX = "atv";
    public static final String UI_TYPE_ATV_US = UI_TYPE_ATV_PREFIX + "_us";
    public static final String UI_TYPE_CIBN = "cibn";
    public static final String UI_TYPE_CIBN_UEC = UI_TYPE_CIBN + "_uec";
    public static final String UI_TYPE_FULL = "full";
    public static final String UI_TYPE_FULL_CN = UI_TYPE_FULL + "_cn";
    public static final String UI_TYPE_FULL_US = UI_TYPE_FULL + "_us";
    public static final String UI_TYPE_HK = "hk";
    public static final String UI_TYPE_US = "us";
    public static final String UI_TYPE_OTT = "ott";
    public static final String UI_TYPE_OTT_CN = UI_TYPE_OTT + "_cn";
    public static final String UI_TYPE_GAME_CIBN = "game_cibn";

	public static Boolean mIsSupportPreBuffering = null;

	public static Boolean mIsSupportFirstSeek = null;

	/**
	 * Set true when LetvManagerUtil.getLetvDimensions throws inside is3DPermitted;
	 * getDeviceProperty then reports the 3D part as 2.
	 */
	public static boolean flag_3d;

	/**
	 * Set true when LetvManagerUtil.isLetv4K throws; only written on the first, uncached isLetv4K
	 * call.
	 */
	public static boolean flag_4k;

	/**
	 * Set true when LetvManagerUtil.getDevice("isdolby") throws; reset to false at the start of
	 * each isDolbyPermitted call.
	 */
	public static boolean flag_db;

    /**
     * Codes returned by getSalesArea when it has to infer the area from the UI type.
     */
    public static final String AREA_HK = "HK";
    public static final String AREA_TW = "TW";
    public static final String AREA_CN = "CN";
    public static final String AREA_US = "US";
    public static final String AREA_IN = "IN";
    
    /**
     * Build.MODEL values that getTerminalSeries returns unchanged, with no suffix; the match is
     * exact and case-sensitive.
     */
    public static final String[] NEW_DEVICE_MODEL = {"Letv C1", "Letv C1S", "Letv T1S", "Letv New C1S", "Letv U1"
    	, "Letv G1", "Letv U2", "Letv U3", "LBA-010-CH", "Letv G1", "Letv S50", "Letv S40", "Letv X50 Air"
    	, "Letv X3-55 Pro", "Letv X3-55", "Letv Max3-120", "Letv Max3-65", "Letv X3-65", "Letv S50 Air", "Letv S40 Air"
    	, "Letv S40 Air L", "Letv S43 Air", "Letv X3-43", "Letv X3-40", "Letv X3-40S", "Letv X3-43S", "Letv GS39"
    	, "Letv Max4-70", "Letv X3-50 UHD", "Letv X3-50", "Letv Max4-65 Curved", "Letv CES65", "Letv uMax120"};

    public static final Logger logger = new Logger("DevicesUtils");

    /**
     * Only getDeviceType(String) writes this here, setting "other" when it receives a blank name.
     */
    public static String strDeviceType = "0";

    public static String strUIVersion = "0";
    
    public static String strType3D = "0";

    public static final int KEYCODE_LIST_224 = 224;
	public static final int KEYCODE_LIST_225 = 225;
	public static final int KEYCODE_LIST_257 = 257;
	public static final int KEYCODE_GESTURE_LEFT_228 = 228;
	public static final int KEYCODE_GESTURE_RIGHT_229 = 229;
	public static final int KEYCODE_GESTURE_LEFT_4407 = 4407;
	public static final int KEYCODE_GESTURE_RIGHT_4408 = 4408;
	public static final int KEYCODE_LETV_4415 = 4415;
	public static final int KEYCODE_LETV_234 = 234;

    public static String strHisenseSeries = null;
	
    // 只输出一次Log Type
    public static boolean isLogType = true;
    /**
     * Nothing in this class sets these switches back to true, so each logs at most once per
     * process.
     */
    public static boolean isLogType3d = true;
    public static boolean isLogUIVersion = true;
    /**
     * Shared by getDevice(String) and getDeviceType(String), so only whichever of the two runs
     * first logs its type text.
     */
    public static boolean isLogInnerType = true;

    public static final String MAINDATA = "maindata";

	public static final String DEVICETYPE = "devicetype";
	
	public static final String UIVERSION = "uiversion";
	
    public static final String TYPE3D = "type3d";
    
    public static final String LOWERCASE3D = "3d";
    
    public static final String UPPERCASE3D = "3D";
    
    public static final String DEVICEDATA = "devicedata";
    
    public static final String ZERO = "0";
    
    public static final String mEndTime = "2016-02-25 23:59:59";
    
    /**
     * Cache for the deprecated getDeviceType(); filled independently of mDevice, though both come
     * from getDeviceTypeTextInternal.
     */
    public static DeviceType mDeviceType = null;
		
	public final static String DEVICE_OTHER = "DEVICE_OTHER";

    public final static String DEVICE_S50 = "DEVICE_S50";

	/**
	 * Cache for isLetv4K; null means not yet resolved, and once set it holds even a value reached
	 * after a failed call.
	 */
	public static Boolean mIs4KSupported = null;

    public static boolean IsThirdDevicePermmited() {
    	return mThirdDevicePermitted;
    }

    public static String getPartner(){
    	return "";
    }
	
	/**
	 * Returns the carrier state from LetvManagerUtil as is, or 0 when the call throws.
	 */
	public static int getCIBNVerificationCode(Context context) {
        int state = 0;
        try {
        	state = LetvManagerUtil.getLetvCarrierState(context);
        	logger.debug("isCIBNVerified: " + state);
		} catch (Throwable e) {
			e.printStackTrace();
		}
        return state;
    }

	/**
	 * Reads the display metrics of the activity's default display and turns the density float into
	 * text, so a density of 2.0 gives "2.0".
	 */
	public static String getDensity(Activity mActivity) {
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String mScreenDensity = metrics.density + "";
		return mScreenDensity;
	}

    /**
     * Builds a new DeviceConfig through DeviceFactory on every call without caching it;
     * getDevice() is the cached entry point.
     */
    public static DeviceConfig getDevice(String deviceTypeText) {
    	if (isLogInnerType) {
			isLogInnerType = false;
			logger.debug("get from system command, type:" + deviceTypeText);
		}
		return DeviceFactory.createDevice(deviceTypeText);
	}

	/**
	 * Filled lazily by getDevice() and never refreshed, so later changes in the reported model or
	 * UI version are not picked up.
	 */
	public static DeviceConfig mDevice = null;

    /**
     * The first call resolves the model text through getDeviceTypeTextInternal, which itself asks
     * for the UI version, so the device choice depends on the UI version at that moment.
     */
    public static DeviceConfig getDevice() {
		if (mDevice == null) {
			String typeName = getDeviceTypeTextInternal();
			mDevice = getDevice(typeName);
		}
		return mDevice;
	}

    /**
     * Defaults to 1 when LetvManagerUtil.getLetvDeviceType throws; the exception is swallowed
     * without logging.
     */
    public static int getDeviceClass() {
        int deviceClass = 1;
        try {
            deviceClass = LetvManagerUtil.getLetvDeviceType();
            logger.debug("getDeviceClass: deviceType = " + deviceClass);
        } catch (Throwable e) {
        }

        return deviceClass;
    }

	/**
	 * Shared cache for getDeviceId and getIEMI; it stays null when both the telephony ID and the
	 * MAC are blank, so a later call tries again.
	 */
	public static String DEVICE_ID = null;

	/**
	 * Returns the cached ID if present; otherwise it tries the telephony device ID, then hashes
	 * the MAC address with StringUtils.md5Helper. It returns "" without caching when the MAC is
	 * also blank.
	 */
	public static String getDeviceId(Context context) {
		if (DEVICE_ID != null) {
			return DEVICE_ID;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			DEVICE_ID = telephonyManager.getDeviceId();
		}
		if (StringUtils.isBlank(DEVICE_ID)) {
			String mac = SystemUtil.getMacAddress();
			if (StringUtils.isBlank(mac)) {
				return "";
			}
			DEVICE_ID = StringUtils.md5Helper(mac);
		}
		return DEVICE_ID;
	}

    /**
     * Returns null when the call throws; the log records only whether a key was found, not its
     * value.
     */
    public static String getDeviceKey() {
        String deviceKey = null;
        try {
            deviceKey = LetvManagerUtil.getLetvDeviceKey();
            logger.debug("getDeviceKey: deviceKey present = " + (deviceKey != null));
        } catch (Throwable e) {
        }

        return deviceKey;
    }

	public static String getDeviceModel() {
		String deviceModel = android.os.Build.MODEL;
		return deviceModel;
	}
	  
	/**
	 * 开关态和能力值
	 */
	public static String getDeviceProperty() {
		// Builds "3D_Dolby_4K", each part 1 when supported, 0 when not, and 2 when the LetvManager
		// call behind it threw. For example, 3D supported, a failing Dolby call and no 4K give
		// "1_2_0".
		int state3D = 0;
		int stateDolby = 0;
		int stateLetv4k = 0;
		int deviceProperty3D = is3DPermitted() ? 1 : 0;
		// The flag is read after is3DPermitted runs because that call resets it and sets it again
		// on failure; reading it first would show the previous call's state.
		if(flag_3d)
			deviceProperty3D = 2;
		state3D = deviceProperty3D;
		int deviceDolby = isDolbyPermitted() ? 1 : 0;
		if(flag_db)
			deviceDolby = 2;
		stateDolby = deviceDolby;
		int letv4K = isLetv4K() ? 1 : 0;
		// After the first call isLetv4K returns its cache without touching flag_4k, so a 2 here
		// reflects the first lookup.
		if(flag_4k)
			letv4K = 2;
		stateLetv4k = letv4K;
		return state3D + "_" + stateDolby + "_" + stateLetv4k;
	}

	/**
	 * Deprecated enum path, cached in mDeviceType after the first call.
	 */
	@Deprecated
	public static DeviceType getDeviceType() {
		if (mDeviceType == null) {
			String typeName = getDeviceTypeTextInternal();
			mDeviceType = getDeviceType(typeName);
		}
		return mDeviceType;
	}

	/**
	 * A blank name gives DEVICE_OTHER. Otherwise the text is lower-cased, and the first
	 * contains-check that hits replaces it with a canonical key before the exact enum match. For
	 * example, "Letv S50 Air" becomes "letv s50 air", contains "s50" and yields DEVICE_S50. Texts
	 * holding "u3" map to u2, "c1a" or "c1b" to c1s, "shm6" to newc1s, and "s243f" to s240f. A
	 * text that hits no branch and equals no key ends as DEVICE_OTHER.
	 */
	public static DeviceType getDeviceType(String typeName) {
		if (StringUtils.isBlank(typeName)) {
			strDeviceType = TYPE_OTHER;
			return DeviceType.DEVICE_OTHER;
		}

		if (typeName != null) {
			typeName = typeName.toLowerCase(Locale.getDefault());
			// Branch order matters: a text containing several keys takes the first branch that
			// matches.
			if (typeName.contains(DevicesUtils.DeviceType.DEVICE_X60
					.getDeviceType())) {
				typeName = TYPE_X60;
			} else if (typeName.contains(DevicesUtils.DeviceType.DEVICE_S50
					.getDeviceType())) {
				typeName = TYPE_S50;
			} else if (typeName.contains(DevicesUtils.DeviceType.DEVICE_S40
					.getDeviceType())) {
				typeName = TYPE_S40;
			} else if (typeName.contains(DevicesUtils.DeviceType.DEVICE_S243F
					.getDeviceType())) {
				typeName = TYPE_S240F;
			} else if (typeName.contains(TYPE_U3)) {
				typeName = TYPE_U2;
			} else if (typeName.contains(DevicesUtils.DeviceType.DEVICE_MAX70
					.getDeviceType())) {
				typeName = TYPE_MAX70;
			}else if (typeName.contains(TYPE_C1A) || typeName.contains(TYPE_C1B)) {
				typeName = TYPE_C1S;
			}else if (typeName.contains(TYPE_SHM6)) {
				typeName = TYPE_NEWC1S;
			}
		} else {
			typeName = "";
		}
		if (isLogInnerType) {
			isLogInnerType = false;
			logger.debug("get from system command, type:" + typeName);
		}
		return DeviceType.getDeviceTypeByString(typeName);
	}

	public static String getDeviceTypeText() {
		return getDeviceTypeTextInternal();
	}

	/**
	 * On UI 3.0 or higher the model comes from LetvManagerUtil.getLetvModel. If the UI is older,
	 * the call throws, or StringUtils.equalsNull accepts the result, the ro.letv.product.name
	 * property is read instead. The UI version is re-queried on every call.
	 */
	public static String getDeviceTypeTextInternal() {
		String typeName = null;
		// UI 3.0及以上从LetvManager获取设备型号，否则读取系统属性
		if (isUI30orHigher()) {
			try {
				typeName = LetvManagerUtil.getLetvModel();
			} catch (Throwable e) {
				logger.warn("LetvManager getLetvModel fucntion is not supported.");
			}

			if (isLogType) {
				isLogType = false;
				logger.debug("get from LetvManager, type:" + typeName);
			}
		}

		return StringUtils.equalsNull(typeName) ? SystemUtil
				.getSystemProperty(LETVPRODUCTNAME) : typeName;
	}

	public static String getHisenseSeries() {
		return SystemUtil.getSystemProperty(HISENSEPRODUCTSERIES);
	}

	/**
	 * Works like getDeviceId with three differences: a null context is replaced by the application
	 * context, the telephony ID is read only when this process holds READ_PHONE_STATE, and any
	 * Throwable yields "".
	 */
	public static String getIEMI(Context context) {
		try {
			if(context==null)context=ContextProvider.getApplicationContext();
			if (DEVICE_ID != null) {
				return DEVICE_ID;
			}
			if (context
					.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(),
							Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager != null) {
					DEVICE_ID = telephonyManager.getDeviceId();
					logger.debug("Permission granted. Get device id:"+DEVICE_ID);
				}
			}
			if (StringUtils.isBlank(DEVICE_ID)) {
				String mac = SystemUtil.getMacAddress();
				if (StringUtils.isBlank(mac)) {
					return "";
				}
				DEVICE_ID = StringUtils.md5Helper(mac);
			}
			return DEVICE_ID;
		} catch (Throwable e) {
			logger.warn("getIEMI error");
			e.printStackTrace();
		}
		return "";
	}

    /**
     * Returns the raw platform value from LetvManagerUtil, or -1 when the call throws.
     */
    public static int getLetvPlatform() {
        int platform = -1;
        try {
            platform = LetvManagerUtil.getLetvPlatform();
        } catch (Throwable e) {
            logger.debug("LetvManager getLetvPlatform fucntion is not supported.");
        }

        logger.debug("LetvPlatform = " + platform);
        return platform;
    }

    /**
     * Returns "" when LetvManagerUtil.getLetvReleaseVersion throws.
     */
    public static String getLetvReleaseVersion() {
        String version = "";
        try {
            version = LetvManagerUtil.getLetvReleaseVersion();
        } catch (Throwable e) {
            logger.debug("LetvManager getLetvReleaseVersion fucntion is not supported.");
        }

        logger.debug("LetvReleaseVersion = " + version);
        return version;
    }

	/**
	 * Uses the LetvManager UI version and falls back to the ro.letv.ui property when the call
	 * throws or StringUtils.equalsNull accepts the value. It is not cached, and isUI30orHigher
	 * reaches it through getUIVersion, so most checks here query it again.
	 */
	public static String getRealUIVersion() {
		String uiVersion = "";
		try {
			uiVersion = LetvManagerUtil.getLetvUiVersion();
		} catch (Throwable e) {
			logger.warn("LetvManager getLetvUiVersion fucntion is not supported.");
		}

		logger.debug("get from LetvManager, uiVersion:" + uiVersion);

		return StringUtils.equalsNull(uiVersion) ? SystemUtil
				.getSystemProperty(LETVUIVERSION) : uiVersion;
	}

	/**
	 * Width and height in pixels joined by "*", for example "1920*1080".
	 */
	public static String getResolution(Activity mActivity) {
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String mResolution = metrics.widthPixels + "*" + metrics.heightPixels;
		return mResolution;
	}

    /**
     * Prefers LetvManagerUtil.getSaleArea. When that is empty, it upper-cases the UI type and
     * tests for HK, IN, TW and US in that order, taking the first hit, so "full_us" becomes
     * "FULL_US" and gives "US". A UI type with none of these leaves "". A Throwable returns
     * whatever value was reached so far.
     */
    public static String getSalesArea(Context context) {
        String saleArea = "";
        try {
            saleArea = LetvManagerUtil.getSaleArea(context);
            logger.debug("getSalesArea: saleArea from LetvManager.getSaleArea is " + saleArea);
            // 未取到销售区域时，根据UI类型推断
            if (TextUtils.isEmpty(saleArea)) {
                String letvUiType = getUIType();
                Logger.debug(TAG, "getSalesArea: letvUiType from LetvManager.getLetvUiType is " + letvUiType);
                if (!StringUtils.isStringEmpty(letvUiType)) {
                    letvUiType = letvUiType.toUpperCase();
                    if (letvUiType.contains("HK")) {
                        saleArea = AREA_HK;
                    } else if (letvUiType.contains("IN")) {
                        saleArea = AREA_IN;
                    } else if (letvUiType.contains("TW")) {
                        saleArea = AREA_TW;
                    } else if (letvUiType.contains("US")) {
                        saleArea = AREA_US;
                    }
                }
                logger.debug("getSaleArea:" + saleArea);
                
                // Normalises a null area from getSaleArea to "" when the UI-type inference found
                // nothing.
                if(saleArea == null) {
                	saleArea = "";
                }
            }
        } catch (Throwable e) {
            logger.debug("getSalesArea error");
            e.printStackTrace();
        }
        return saleArea;
    }

	public static float getScreenDensity(Activity mActivity) {
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		return density;
	}

	/**
	 * 获取屏幕高度
	 */
	public static float getScreenHeight(Activity mActivity) {
		DisplayMetrics metric = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		float height = metric.heightPixels;
		return height;
	}

	/**
	 * Measures the display of the dialog's own window, so the dialog must already have a window.
	 */
	public static float getScreenHeight(Dialog dialog) {
        DisplayMetrics metric = new DisplayMetrics();
		dialog.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
		float height = metric.heightPixels;
		return height;
	}

	/**
	 * Returns {width, height} in pixels of the activity's default display.
	 */
	public static int[] getScreenSize(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels;
		int height = metric.heightPixels;
		return new int[] { width, height };
	}

	/**
	 * Builds the terminal name from Build.MODEL: an exact match in NEW_DEVICE_MODEL is returned as
	 * is, and other models get a suffix or replacement chosen by the deprecated DeviceType.
	 */
	public static String getTerminalSeries() {
		logger.debug("getTerminalSeries");
		String terminalModel = android.os.Build.MODEL;
		// When MODEL is empty, the field is read again by reflection; if that throws, the model
		// becomes "-".
		if (TextUtils.isEmpty(terminalModel)) {			
			try {
				terminalModel = (String) Build.class.getField("MODEL").get(new Build());
			} catch (Exception e) {
				logger.debug("getTerminalSeries exception:");
				e.printStackTrace();
				terminalModel = "-";
			}
		}
		for(int i=0;i<NEW_DEVICE_MODEL.length;i++){
			if(terminalModel.equals(NEW_DEVICE_MODEL[i])){
				return terminalModel;
			}
		}
		// Some types append a suffix, so model "ABC" on DEVICE_S50 gives "ABC S50". GS39,
		// recovery, S255U, X355P and MAX3120 replace the model with a constant. Types without a
		// branch, such as X60, return the model unchanged.
		DeviceType deviceType = getDeviceType();
		String terminalSeries = terminalModel;
		if (deviceType == DeviceType.DEVICE_S50) {
			terminalSeries = terminalModel + " S50";
		} else if (deviceType == DeviceType.DEVICE_S40) {
			terminalSeries = terminalModel + " S40";
		} else if (deviceType == DeviceType.DEVICE_MXYTV) {
			terminalSeries = terminalModel + " MXYTV";
		} else if (deviceType == DeviceType.DEVICE_C1) {
			terminalSeries = terminalModel + "_UI_2";
		} else if (deviceType == DeviceType.DEVICE_C1S) {
			terminalSeries = terminalModel + "_C1S_UI_2";
		} else if (deviceType == DeviceType.DEVICE_NEWC1S) {
			terminalSeries = terminalModel + "_NEWC1S";
		} else if (deviceType == DeviceType.DEVICE_C2) {
			terminalSeries = terminalModel + "_C2";
		} else if (deviceType == DeviceType.DEVICE_MAX70) {
			terminalSeries = terminalModel + "_MAX70";
		} else if (deviceType == DeviceType.DEVICE_T1S) {
			terminalSeries = terminalModel + "_T1S_UI20";
		} else if (deviceType == DeviceType.DEVICE_S250F) {
			terminalSeries = terminalModel + "_S250F";
		} else if (deviceType == DeviceType.DEVICE_S240F) {
			terminalSeries = terminalModel + "_S240F";
		} else if (deviceType == DeviceType.DEVICE_GS39) {
			terminalSeries = TYPE_GS39.toUpperCase();
		} else if (deviceType == DeviceType.DEVICE_RECOVERY) {
			terminalSeries = TYPE_RECOVERY;
		} else if (deviceType == DeviceType.DEVICE_S255U) {
			// DEVICE_S255U reports the upper-cased TYPE_S250U value, "S250U".
			terminalSeries = TYPE_S250U.toUpperCase();
		} else if (deviceType == DeviceType.DEVICE_X355P) {
			terminalSeries = TYPE_X355P.toUpperCase();
		} else if (deviceType == DeviceType.DEVICE_MAX3120) {
			terminalSeries = TYPE_MAX3120.toUpperCase();
		}

		logger.debug("getTerminalSeries,DeviceType:" + deviceType
				+ ";terminalSeries:" + terminalSeries);
		return terminalSeries;
	}

    /**
     * Returns "" when LetvManagerUtil.getLetvUiType throws; not cached, so every caller triggers a
     * fresh lookup.
     */
    public static String getUIType() {
        String type = "";
        try {
            type = LetvManagerUtil.getLetvUiType();
        } catch (Throwable e) {
            logger.warn("LetvManager getLetvUiType fucntion is not supported.");
            e.printStackTrace();
        }

		logger.debug("get from LetvManager, uiType:" + type);

		return type;
	}
    
    /**
     * Maps the current real UI version text onto the enum each time; see
     * UIVersion.getUIVersionByString for the collapsing rules.
     */
    public static UIVersion getUIVersion(){
    	return UIVersion.getUIVersionByString(getRealUIVersion());
    }
	
	/**
	 * Starts from DeviceConfig.is3D, adjusted for the S50 variant and other devices. On UI 3.0 or
	 * higher the answer is replaced by the LetvManager dimensions check.
	 */
	public static boolean is3DPermitted() {
		flag_3d = false;
		DeviceConfig deviceConfig = getDevice();
		boolean result = deviceConfig.is3D();
		boolean isS503D = isS503D();
		//注意是否需要添加其他如S50等无3D打开的型号，当前仅S50非3D版本为false
		if (deviceConfig.getDeviceName().equals(DEVICE_S50) && !isS503D) {
			result = false;
		} else if (isOtherDevice()) {
			result = true;
		}

		getUIVersion();
		if(DevicesUtils.isUI30orHigher()){
			String tempType3d = null;
			try {
				tempType3d = LetvManagerUtil.getLetvDimensions();
			} catch (Throwable e) {
				logger.warn("LetvManager getLetvDimensions fucntion is not supported.");
				flag_3d = true;
				tempType3d = "";
			}
			
			if (isLogType3d) {
				isLogType3d = false;
				logger.debug("get from LetvManager, type3d:" + tempType3d);
			}
			
			// Only the exact upper-case "3D" counts, so "3d", "", or a failed call that set
			// flag_3d all return false.
			if(StringUtils.equalsNull(tempType3d) || !tempType3d.equals(UPPERCASE3D)){
				return false;
			}else{
				return true;
			}
		}
		return result;
	}

	/**
	 * True for UI types such as "atv_us"; a null UI type gives false.
	 */
	public static boolean isAndroidTV() {
		String uiType = getUIType();
		return uiType != null && uiType.startsWith(UI_TYPE_ATV_PREFIX);
	}

	public static boolean isAnimationPermitted() {
		DeviceConfig deviceConfig = getDevice();
		boolean result = deviceConfig.isAnimationPermitted();
		return result;
	}

	public static boolean isAppUtpPermitted() {
		return true;
	}

	public static boolean isAudioCtrlPermitted() {
		DeviceConfig deviceConfig = getDevice();
		boolean result = deviceConfig.isAudioCtrlPermitted();
		return result;
	}

	/**
	 * True only when the deprecated DeviceType is X60 or MAX70.
	 */
	@Deprecated
	public static boolean isBackgroundLivePermitted() {
		DeviceType deviceType = getDeviceType();
		boolean result = (deviceType == DevicesUtils.DeviceType.DEVICE_X60
				|| deviceType == DevicesUtils.DeviceType.DEVICE_MAX70);
		return result;
	}

	public static boolean isBufferPolicyForBox() {
		DeviceConfig deviceConfig = getDevice();
		boolean result = deviceConfig.isBufferPolicyForBox();
		return result;
	}

	public static boolean isDevicesSupportHardAccelerater() {
		return true;
	}
	
	/**
	 * Queries the "isdolby" key. A failed call is treated as "true" and sets flag_db, and any
	 * value other than "false" in any case, null included, counts as supported. isOtherDevice
	 * still overrides to false.
	 */
	public static boolean isDolbyPermitted() {
		flag_db = false;
		String getDevice = null;
		try {
			getDevice = LetvManagerUtil.getDevice("isdolby");
		} catch (Throwable e) {
			logger.warn("LetvManager getDevice fucntion is not supported.");
			flag_db = true;
			getDevice = "true";
		}

		if (getDevice != null) {
			getDevice = getDevice.toLowerCase();
		}
		logger.debug("isDolbyPermitted, getDevice isdobly:" + getDevice);

		return !"false".equals(getDevice) && !isOtherDevice();
	}

	public static boolean isFilterDB() {
		return !isDolbyPermitted();
	}

	/**
	 * Gesture key codes are accepted only when the device is not an other device on an other UI;
	 * left is 228 or 4407.
	 */
	public static boolean isGestureLeftKeyCode(int keyCode) {
		if (isOtherDevice())
			return false;
		if ((keyCode == KEYCODE_GESTURE_LEFT_228)
				|| (keyCode == KEYCODE_GESTURE_LEFT_4407)) {
			return true;
		}
		return false;
	}

	/**
	 * Right gesture is 229 or 4408, with the same other-device exclusion as the left check.
	 */
	public static boolean isGestureRightKeyCode(int keyCode) {
		if (isOtherDevice())
			return false;

		if ((keyCode == KEYCODE_GESTURE_RIGHT_229)
				|| (keyCode == KEYCODE_GESTURE_RIGHT_4408)) {
			return true;
		}
		return false;
	}
	
	/**
	 * The S250U preset of true survives only when the LetvManager call throws; a successful call
	 * always supplies the answer. Either way the result is cached in mIs4KSupported.
	 */
	public static boolean isLetv4K() {
		if(mIs4KSupported!=null)
			return mIs4KSupported.booleanValue();
		boolean result = false;
		flag_4k = false;
		DeviceType deviceType = getDeviceType();
		if (deviceType == DeviceType.DEVICE_S250U)
        	result = true;
		try {
			result = LetvManagerUtil.isLetv4K();
		} catch (Throwable e) {
			logger.warn("LetvManager isLetv4K fucntion is not supported.");
			flag_4k = true;
		}
		mIs4KSupported = result;
		return result;
	}

	public static boolean isLetvBox() {
		DeviceConfig deviceConfig = getDevice();
		boolean result = deviceConfig.isLetvBox();
		return result;
	}

	/**
	 * Accepts either of the two Letv key codes, 234 or 4415, on any device.
	 */
	public static boolean isLetvKeyCode(int keyCode) {
		if ((keyCode == KEYCODE_LETV_234) || (keyCode == KEYCODE_LETV_4415)) {
			return true;
		}
		return false;
	}
	
	/**
	 * True on any UI below 3.0, and on 3.0 or higher only for the listed box types of the
	 * deprecated enum.
	 */
	public static boolean isNeedCountBuffer() {
		DeviceType deviceType = getDeviceType();
		return !isUI30orHigher() 
			  || deviceType == DeviceType.DEVICE_C1
				|| deviceType == DeviceType.DEVICE_C1S
				|| deviceType == DeviceType.DEVICE_G1 
				|| deviceType == DeviceType.DEVICE_C2
				|| deviceType == DeviceType.DEVICE_T1S
				|| deviceType == DeviceType.DEVICE_U2
				|| deviceType == DeviceType.DEVICE_NEWC1S;
	}
	
	/**
	 * Compares DeviceConfig's type name strings rather than the enum, and also covers MXYTV, GS39,
	 * recovery, other and S40. Any UI below 3.0 also gives true.
	 */
	public static boolean isNeedPause() {
		String type = getDevice().getDeviceTypeName();
		logger.debug("isNeedPause:"+type);
		return !isUI30orHigher() 
			|| type.equals(TYPE_C1)
			|| type.equals(TYPE_C1S)
			|| type.equals(TYPE_G1)
			|| type.equals(TYPE_C2)
			|| type.equals(TYPE_T1S)
			|| type.equals(TYPE_U2)
			|| type.equals(TYPE_NEWC1S)
			|| type.equals(TYPE_MXYTV)
			|| type.equals(TYPE_GS39)
			|| type.equals(TYPE_RECOVERY)
			|| type.equals(TYPE_OTHER)
		    || type.equals(TYPE_S40);
	}

    /**
     * True only when DeviceConfig names DEVICE_OTHER and the UI version maps to UIVERSION_OTHER; a
     * known device on an unknown UI, or the reverse, gives false.
     */
    public static boolean isOtherDevice() {
        return (getDevice().getDeviceName().equals(DEVICE_OTHER)) && (getUIVersion() == UIVersion.UIVERSION_OTHER);
    }

	/**
	 * Same test as isOtherDevice, but the first call also logs the UI version and device name.
	 */
	public static boolean isOtherUI() {
		if (isLogUIVersion) {
			isLogUIVersion = false;
			logger.debug("uiversion = " + getUIVersion() + "   deviceType = "
					+ getDevice().getDeviceName());
		}
		return getUIVersion() == UIVersion.UIVERSION_OTHER && getDevice().getDeviceName().equals(DEVICE_OTHER);
	}

    /**
     * True only when the product variant property is exactly "3d".
     */
    public static boolean isS503D() {
            return SystemUtil.getSystemProperty(LETVPRODUCTVARIANT).equals("3d");
    }

	/**
	 * Lists the deprecated DeviceType values for which this returns true; any other type,
	 * including DEVICE_OTHER, gives false.
	 */
	public static boolean isSetLevel() {
		DeviceType deviceType = getDeviceType();
		return deviceType == DeviceType.DEVICE_X60
				|| deviceType == DeviceType.DEVICE_MAX70
		        || deviceType == DeviceType.DEVICE_MAX470
		        || deviceType == DeviceType.DEVICE_S250F
				|| deviceType == DeviceType.DEVICE_S250U
				|| deviceType == DeviceType.DEVICE_X350U
		        || deviceType == DeviceType.DEVICE_X355P
		        || deviceType == DeviceType.DEVICE_MAX3120
		        || deviceType == DeviceType.DEVICE_S240F
		        || deviceType == DeviceType.DEVICE_S255U
		        || deviceType == DeviceType.DEVICE_MAX365
                || deviceType == DeviceType.DEVICE_S243F
                || deviceType == DeviceType.DEVICE_X340S
                || deviceType == DeviceType.DEVICE_X343S
				|| deviceType == DeviceType.DEVICE_X365;
	}

	/**
	 * Binding needs a recognised device and a non-blank key from LetvManagerUtil.getLetvDeviceKey.
	 */
	public static boolean isSupportDeviceBind() {
        return !DevicesUtils.isOtherDevice()
                && !StringUtils.isBlank(getDeviceKey());
    }

	/**
	 * 是否支持护眼功能
	 *
	 * @return true:支持，false:不支持
	 */
	public static boolean isSupportEyeProtection() {
		// Stays false when LetvManagerUtil.isSupportEyeProtection throws.
		boolean isSupportEyeProtection = false;
		try {
			isSupportEyeProtection = LetvManagerUtil.isSupportEyeProtection();
		} catch (Throwable e) {
			logger.warn("LetvManager isSupportEyeProtection function is not supported.");
		}
		logger.debug("get from LetvManager, isSupportEyeProtection:" + isSupportEyeProtection);

		return isSupportEyeProtection;
	}
	
	public static boolean isSupportFirstSeek() {
		// Both conditions must hold: UI 3.0 or higher, and DeviceConfig support.
		return DevicesUtils.isUI30orHigher() && getDevice().isSupportFirstSeek();
	}
	
	public static boolean isSupportPreBuffering() {
		return getDevice().isSupportPreBuffering();
	}

	/**
	 * Only UIVERSION_30 and UIVERSION_50 count, so 2.0, 2.3 and unrecognised versions give false.
	 */
	public static boolean isUI30orHigher() {
		UIVersion uiVersion = getUIVersion();
		return uiVersion == UIVersion.UIVERSION_30
		|| uiVersion == UIVersion.UIVERSION_50;
	}

	/**
	 * Multiplies the version by 10 and compares with 55, so "5.5" gives 55 and true while "5.0"
	 * gives 50 and false. A non-numeric version returns false.
	 */
	public static boolean isUI55OrHigher(){
		String UIVersion = getRealUIVersion();
		try {
			return Float.valueOf(UIVersion) * 10 >= 55 ? true : false;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * True for unrecognised devices or for devices whose DeviceConfig asks for the box buffering
	 * policy.
	 */
	public static boolean isUsedOtherDevicesBufferPolicy() {
		return isOtherDevice() || isBufferPolicyForBox();
	}

	/**
	 * 设置护眼功能的模式
	 * 
	 * @param context
	 *            上下文
	 * @param mode
	 *            护眼模式
	 * @return 设置成功返回true
	 */
	public static boolean setEyeProtectionMode(Context context, int mode) {
		// Success means only that the LetvManagerUtil call returned without throwing.
		boolean isSetSucc = false;
		try {
			LetvManagerUtil.setEyeProtectionMode(context, mode);
			isSetSucc = true;
		} catch (Throwable e) {
			logger.warn("LetvManager setEyeProtectionMode function is not supported.");
		}
		logger.debug("get from LetvManager, isSupportEyeProtection:" + isSetSucc);
		return isSetSucc;
	}

    /**
     * UI version buckets, each carrying the version string it is matched against.
     */
    public enum UIVersion {
        UIVERSION_20(UITYPE_20),
        UIVERSION_23(UITYPE_23),
        UIVERSION_30(UITYPE_30),
        UIVERSION_50(UITYPE_50),
        UIVERSION_OTHER(UITYPE_OTHER);

        public final String mUIVersion;

        private UIVersion(String uiVersion) {
            mUIVersion = uiVersion;
        }

        /**
         * 3.x归为3.0，5及以上归为5.0，其余按原字符串匹配
         */
        public static UIVersion getUIVersionByString(String strUIversion) {
            // An empty or null string gives UIVERSION_OTHER without parsing.
            if (TextUtils.isEmpty(strUIversion))
                return UIVERSION_OTHER;
            String verString = strUIversion;
            double version = 0;
            try {
                version = Double.valueOf(strUIversion);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The major part is truncated, so "4.1" gives 4 and becomes "3.0", "6.0" becomes
            // "5.0", while "2.3" keeps its text and matches UIVERSION_23. Text that fails to parse
            // leaves version 0, so it must equal a constant exactly or ends as UIVERSION_OTHER.
            int majorVersion = (int)version;
            if (majorVersion>=UIVERSION_CODE_30  && majorVersion<UIVERSION_CODE_50){
                verString = UITYPE_30;
            }else if(majorVersion>=UIVERSION_CODE_50){
                verString = UITYPE_50;
            }
            UIVersion type[] = values();
            for (int i = 0; i < type.length; i++) {
                if (type[i].getUIVersion().equals(verString)) {
                    return type[i];
                }
            }
            return UIVERSION_OTHER;
        }

        public String getUIVersion() {
            return mUIVersion;
        }
    }

	/**
	 * Model keys of the deprecated device path; TYPE_ constants without a member here, such as u3
	 * or c1a, resolve to DEVICE_OTHER unless getDeviceType(String) rewrites them first.
	 */
	public enum DeviceType {
		DEVICE_X60(TYPE_X60),
        DEVICE_S50(TYPE_S50),
        DEVICE_S40(TYPE_S40),
		DEVICE_C1(TYPE_C1),
		DEVICE_C1S(TYPE_C1S),
		DEVICE_OTHER(TYPE_OTHER),
	    DEVICE_MAX70(TYPE_MAX70),
	    DEVICE_MAX470(TYPE_MAX470),
	    DEVICE_S250F(TYPE_S250F),
		DEVICE_S250U(TYPE_S250U),
	    DEVICE_X355P(TYPE_X355P),
		DEVICE_X350U(TYPE_X350U),
		DEVICE_X365(TYPE_X365),
		DEVICE_X343S(TYPE_X343S),
		DEVICE_X340S(TYPE_X340S),
        DEVICE_S243F(TYPE_S243F),
        DEVICE_MAX3120(TYPE_MAX3120),
        DEVICE_NEWC1S(TYPE_NEWC1S),
		DEVICE_C2(TYPE_C2),
        DEVICE_T1S(TYPE_T1S),
        DEVICE_S240F(TYPE_S240F),
		DEVICE_MXYTV(TYPE_MXYTV),
		DEVICE_GS39(TYPE_GS39),
		DEVICE_RECOVERY(TYPE_RECOVERY),
		DEVICE_S255U(TYPE_S255U),
		DEVICE_MAX365(TYPE_MAX365),
		DEVICE_U2(TYPE_U2),
		DEVICE_G1(TYPE_G1),
		DEVICE_X440(TYPE_X440),
		DEVICE_X443(TYPE_X443),
		DEVICE_X443P(TYPE_X443P),
		DEVICE_X449(TYPE_X449),
		DEVICE_X449P(TYPE_X449P),
		DEVICE_X450(TYPE_X450),
		DEVICE_X450P(TYPE_X450P),
		DEVICE_X455(TYPE_X455),
		DEVICE_X455C(TYPE_X455C),
		DEVICE_X465(TYPE_X465),
		DEVICE_X465C(TYPE_X465C),
		DEVICE_UMAX120S(TYPE_UMAX120S),
		DEVICE_UMAX85("umax85");

		public final String mDeviceType;

		private DeviceType(String deviceType) {
			mDeviceType = deviceType;
		}

		/**
		 * Lower-cases the input and returns the first member whose key is equal, or DEVICE_OTHER;
		 * callers must pass a non-null string.
		 */
		public static DeviceType getDeviceTypeByString(String strDeviceType) {
			strDeviceType = strDeviceType.toLowerCase();
			DeviceType type[] = values();
			for (int i = 0; i < type.length; i++) {
				if (type[i].getDeviceType().equals(strDeviceType)) {
					return type[i];
				}
			}
			return DEVICE_OTHER;
		}

		public String getDeviceType() {
			return mDeviceType;
		}

		/**
		 * Static box test on the enum value, separate from DevicesUtils.isLetvBox, which asks
		 * DeviceConfig.
		 */
		public static boolean isLetvBox(DeviceType deviceType) {
			return deviceType == DevicesUtils.DeviceType.DEVICE_C1
					|| deviceType == DevicesUtils.DeviceType.DEVICE_C1S
					|| deviceType == DevicesUtils.DeviceType.DEVICE_NEWC1S
					|| deviceType == DevicesUtils.DeviceType.DEVICE_C2
					|| deviceType == DevicesUtils.DeviceType.DEVICE_T1S
					|| deviceType == DevicesUtils.DeviceType.DEVICE_U2
					|| deviceType == DevicesUtils.DeviceType.DEVICE_G1;
		}
	}
    
}
