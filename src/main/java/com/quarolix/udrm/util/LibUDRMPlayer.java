/*
 * Loads the native UDRM libraries when the class initializes, keeps one process-wide instance, and
 * declares the JNI entry points for playback, the DRM agent, M3U8 and background agents, EPG,
 * network administration and program search. The static block reads /proc/cpuinfo through
 * fetch_cpu_info, loads the shared DRM library and then a neon or v7 player library, and exits the
 * process if loading fails. getInstance creates the instance and runs init, which calls
 * nativeInit, and then UDRMAgentInit; setAout can later destroy and re-init it after choosing a
 * new audio output. A registered SurfaceHolder callback feeds surface changes to nativeSetSurface,
 * Java audio goes through the Aout helper, and onUDRMNotifyListener forwards notifications to a
 * listener object.
 */
package com.quarolix.udrm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class LibUDRMPlayer {
	
	public static final int UDRM_AGENT_FORMAT_NONE = 0;
	public static final int UDRM_AGENT_FORMAT_MP4 = 1;
	
    private final static String TAG = "UDRM/LibUDRM";
    /**
     * Last surface handed to native code by surfaceChanged, or null.
     */
    private Surface mSurface = null;
    private SurfaceHolder mSurfaceHolder = null;
    SurfaceHolder sHolder=null;
    /**
     * Guarded by the class lock: getInstance and getExistingInstance synchronize on
     * LibUDRMPlayer.class, and setAout, being static synchronized, holds the same lock.
     */
    private static LibUDRMPlayer sInstance;

    /**
     * finalize calls UDRMAgentDestroy and destroy only when this is nonzero; the Java code here
     * never assigns it.
     */
    public int mLibUDRMInstance = 0;
	private int mMediaPlayerInstance = 0;
	/**
	 * Makes init do nothing once nativeInit has succeeded; if nativeInit throws it stays false,
	 * and destroy clears it so init can run nativeInit again.
	 */
	private boolean mIsInitialized = false;
	/**
	 * True until useIOMX(Context) replaces it with the stored preference, which defaults to false.
	 */
	private static boolean sUseIomx = true;
	private static int sAout = 0;
	private final static int AOUT_AUDIOTRACK = 0;
	private final static int AOUT_AUDIOTRACK_JAVA = 1;
	private final static int AOUT_OPENSLES = 2;
	/**
	 * Set by the static block; both stay false when cpuinfo lacks armv7, even though the neon
	 * library is then loaded.
	 */
	public static boolean isv7 = false;
	public static boolean isneon = false;

    /**
     * surfaceCreated does nothing, so native code first receives a surface on surfaceChanged;
     * surfaceDestroyed passes null in place of the released surface.
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
        	if(holder!=null)
        		mSurface = holder.getSurface();
        	else
        		mSurface = null;
            nativeSetSurface(mSurface);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            nativeSetSurface(null);
        }
    };
    
    /**
     * Created with each instance; initAout, playAudio and closeAout all act on this one object.
     */
    private Aout mAout = new Aout();
    
    static {
		try {
			// Index -1 in either slot means the word was not found; any other value is its
			// position in the lowercased cpuinfo text.
			int[] cpupara = fetch_cpu_info();
    		if (cpupara[0] != -1) {
    			// Example: cpuinfo with armv7 and neon loads the neon build, armv7 alone loads the
    			// v7 build, and no armv7 at all falls through to the neon build.
    			if (cpupara[1] != -1) {//armv7 with neon
    				Log.i(TAG, "Load neon!!!!!!!!!!!");
        			System.loadLibrary("udrm2w2_Android");
    				System.loadLibrary("udrmplayer_neon");
    				System.out.println("-------udrmplayer_neon");
    				isv7 = true;
    				isneon = true;
    			}else{//armv7 without neon
    				Log.i(TAG, "Load v7 no neon.!!!!!!");
    				System.loadLibrary("udrm2w2_Android");
    				System.loadLibrary("udrmplayer_v7");
    				System.out.println("-------udrmplayer_v7");
    				isv7 = true;
    				isneon = false;
    			}
    		} else {//other platform
    			Log.i(TAG, "Load force.!!!!!!");
    			System.loadLibrary("udrm2w2_Android");
				System.loadLibrary("udrmplayer_neon");
				System.out.println("-------udrmplayer_v8");
    		}
            
		} catch (UnsatisfiedLinkError ule) {
			Log.e(TAG, "Can't load udrmjni library: " + ule);
			// System.exit(1) ends the process, so nothing continues with the class after a failed
			// load.
			System.exit(1);
		} catch (SecurityException se) {
			Log.e(TAG, "Encountered a security issue when loading vlcjni library: " + se);
			System.exit(1);
		}
    }
    
    /**
     * Runs cat on /proc/cpuinfo through CMDExecute and searches the text case-insensitively; on
     * IOException the text is empty, giving {-1, -1}. Example: a features line containing NEON
     * still yields a nonnegative ret[1].
     */
    public static int[] fetch_cpu_info()
    {  	
    	int[] ret = new int[2];
    	String result = null;
    	CMDExecute cmdexe = new CMDExecute();
    	try {
    		String[] args = {"/system/bin/cat",
    		"/proc/cpuinfo"};
    		result = cmdexe.run(args, "/system/bin/");
    		Log.v("UDRM/LibUDRM", "result=" + result);
    	} catch (IOException ex) {
    		ex.printStackTrace();
    		result = "";
    	}		
    	result = result.toLowerCase();
    	ret[0] = result.indexOf("armv7");	
    	ret[1] = result.indexOf("neon");
    	return ret;
    }

    /**
     * UDRM has an internal interface. LibUDRMPlayer manages the singleton. Get an
     * instance, setup your Output, and get started.
     */
    public static LibUDRMPlayer getInstance() throws LibUDRMException {
        // The whole check, create and init sequence holds the lock, so concurrent callers get one
        // instance, with nativeInit run before UDRMAgentInit.
        synchronized(LibUDRMPlayer.class) {
            if(sInstance == null) {
                sInstance = new LibUDRMPlayer();
                sInstance.init();
				sInstance.UDRMAgentInit();
            }
        }

        return sInstance;
    }

    /**
     * Returns null until getInstance has run; it never creates an instance.
     */
    public static LibUDRMPlayer getExistingInstance() {
        synchronized(LibUDRMPlayer.class){
            return sInstance;
        }
    }

    @Override
    public void finalize() {
    	// Teardown order is UDRMAgentDestroy on the singleton, then nativeDestroy through destroy
    	// on this object.
    	if (mLibUDRMInstance != 0) {
			Log.d(TAG, "libUDRM is was destroyed yet before finalize()");
			sInstance.UDRMAgentDestroy();
			destroy();
		}
    }
    
    /**
	 * Tell if we need to use the IOMX decoders
	 * @return true if we should use IOMX
	 */
	public boolean useIOMX() {
		return sUseIomx;
	}
	
	/**
	 * Static, so it changes the value every instance sees through useIOMX().
	 */
	public synchronized static void useIOMX(boolean enable) {
		sUseIomx = enable;
	}

	public int getAout() {
		return sAout;
	}
	
	/**
	 * Reads the IOMX and audio output settings from the preferences
	 */
	synchronized static public void useIOMX(Context context) {
		// Initialize the IOMX switch
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// Missing preferences give false and "error", and "error" matches neither audio output
		// name, so sAout becomes AOUT_AUDIOTRACK_JAVA; passing isLoad false means no reinit.
		sUseIomx = pref.getBoolean("enable_iomx", false);
		setAout(context, pref.getString("aout", "error"), false);
	}

	synchronized static public void setAout(Context context, String pref, boolean isLoad) {
		
		context.getResources();
		
		// Example: "OpenSL ES" on a device that Util.isGingerbreadOrLater rejects falls to the
		// Java output; a null pref throws NullPointerException.
		if (pref.equals("AudioTrack (native)")) {
			sAout = AOUT_AUDIOTRACK;
			} else if (pref.equals("OpenSL ES") && Util.isGingerbreadOrLater()) {
			sAout = AOUT_OPENSLES;
			} else {
				// Fall back to the Java audio output.
				sAout = AOUT_AUDIOTRACK_JAVA;
			}
	
		// Only when asked and an instance exists: destroy clears mIsInitialized so the following
		// init really calls nativeInit again; UDRMAgentInit is not rerun, and a failed init is
		// only logged.
		if (isLoad && sInstance != null) {
			try {
				sInstance.destroy();
				sInstance.init();
			} catch (LibUDRMException lve) {
				Log.e(TAG, "Unable to reinit UDRMPlayer: " + lve);
			}
		}	
	}

    /**
     * Initializes the native player if it is not initialized yet.
     */
    public void init() throws LibUDRMException {
		Log.v(TAG, "Initializing LibUDRM");
		if (!mIsInitialized) {
			nativeInit(true);
			mIsInitialized = true;
		}
    }

    /**
     * Releases the native player.
     */
    public void destroy() {
    	Log.v(TAG, "Destroying UDRMPlayer instance");
		nativeDestroy();
		mIsInitialized = false;
    }

	public void initAout(int sampleRateInHz, int channels, int samples, int channel_layout) {
		Log.d(TAG, "Opening the java audio output");
		mAout.init(sampleRateInHz, channels, samples, channel_layout);
	}
	
	public void playAudio(byte[] audioData, int bufferSize) {
		mAout.playBuffer(audioData, bufferSize);
	}
	
	public void closeAout() {
		Log.d(TAG, "Closing the java audio output");
		mAout.release();
	}

    /**
     * Sets the surface holder and registers the surface callback on it.
     * @param sh The surface holder to render to.
     */
    public void setDisplay(SurfaceHolder sh) {
        mSurfaceHolder = sh;
        // sh must not be null; the callback then pushes the holder's surface to native code on
        // each surfaceChanged.
        sh.addCallback(mSurfaceCallback);
    }

    /* JNI */
    public native void nativeInit(boolean enableSubtitles) throws LibUDRMException;
    /**
     * Called by destroy and, through it, by finalize and setAout.
     */
    private native void nativeDestroy();

    /* Control */
    public native void play();
    /**
     * The Java side does not check mIsInitialized before any of these control and query calls.
     */
    public native void stop();
    public native void pause();
    public native boolean isPlaying();
    public native long getLength();
    public native long getTime();
    public native long setTime(long time);
    public native float getPosition();
    public native void setPosition(float pos);

    public native boolean isSeekable();
    public native int getVolume();
    public native int setVolume(int volume);
    public native long getState();
    public native void changeVerbosity(boolean verbosity);

    /* Video */
    public native int getVideoWidth();
    public native int getVideoHeight();
    
    /**
     * Static, and also called by mSurfaceCallback; using any static member first runs the static
     * block, so the libraries are loaded before it.
     */
    public static native void nativeSetSurface(Surface surface);
    public static native void nativeOnCreate();
    public static native void nativeOnResume();
    public static native void nativeOnPause();
    public static native void nativeOnStop();
    
	public native void setSurface(Surface surface);
	public static native int initVout();
	public static native int resumeVout(int width, int height);
	public static native int render();
	public static native int resizeVout(int width, int height);
	public static native int releaseVout();
	public static native int pauseVout(int width, int height);

	public static native int SetScaleMode(int mode);
	
	//M3U8 HTTP协议(Server、Agent)相关接口
    public native int M3U8ChunkedAgentInit(String pchServerURL, int nPort);
	public native int M3U8ChunkedAgentDeinit();
	public native int M3U8ChunkedAgentGetPort();
	public native long M3U8ChunkedAgentIsEOF();
	public native int M3U8ChunkedAgentSetAuthorizationURL(String pchAuthorizationURL);
	public native int M3U8ChunkedAgentSetInitialPlaybackTime(long dInitialPlaybackTime);
	public native long M3U8ChunkedAgentGetInitialPlaybackTime();
	public native long M3U8ChunkedAgentGetDuration();

	//UDRMGetDRMPort
    public native int UDRMGetDRMPort();
    
    public native int UDRMM3u8RecvDataFlag();
    
    //UDRM Back Ground Agent
    public native int UDRMBackgroundAgent(int nPort, String pchAuthorizationURL);
    public native int UDRMStopAgentBackground();
    
    //UDRM Play
    public native int UDRMPlayGetCurrentContentID(byte [] pchContentID, int nID);
    
    //UDRM DRM Agent
    public native int UDRMAgentBindDevice(
			String pchAccountName, 
			String pchAccountPassword, 
			String pchMACAddr, 
			String pchDeviceName);
		
	/**
	 * Unlike UDRMAgentBindDevice, the unbind call also takes the authorization URL, placed before
	 * the device name.
	 */
	public native int UDRMAgentUnbindDevice(
			String pchAccountName, 
			String pchAccountPassword, 
			String pchMACAddr, 
			String pchAuthorizationURL, 
			String pchDeviceName);
		
	public native int UDRMAgentGetBindedDeviceList(
			String pchAccountName, 
			byte[] pchDeviceList);
			
	public native int UDRMAgentDeviceLocalPath(String pchDeviceLocalPath);
	
	public native int UDRMAgentSetEnv(
			String pchProductName, 
			String pchRegionID, 
			String pchVersionName, 
			String pchDrmDataPath, 
			String pchVer);
	
	public native int UDRMAgentInitLog(int nLogLevel, int nMask, String pchLogPath);
	public native int UDRMAgentGetDRMVersion(byte []pchDRMVersion, int []nLength);
	
	/**
	 * Same parameter list as LibMediaPlayer.UDRMAgentOTTStart, but this native version returns an
	 * int.
	 */
	public native int UDRMAgentOTTStart(
			String pchAccountName, 
			String pchAccountPassword, 
			String pchMACAddr, 
			String pchDeviceName, 
			String pchURL, 
			String pchAuthorizationURL, 
			int nInstance);
	
	public native int UDRMAgentOTTGetPlayState();

	public native int UDRMAgentOTTpause();
	
	public native int UDRMAgentOTTStop();
	
	public native int UDRMAgentSetDeinterlace(int mode);
	
	public native int UDRMAgentGetDRMDeviceType();
	
	
	public native long UDRMClientOTTGetInitialPlaybackTime();
	
    public native int UDRMAgentOTTGetBufferingPostion();
	
	public native long UDRMClientOTTGetCurrentPlaybackTime();
	public native long UDRMClientOTTGetDuration();
	/**
	 * Native counterpart of LibMediaPlayer.UDRMClientOTTSetInitialPlaybackTime, which only stores
	 * the time in Java.
	 */
	public native int UDRMClientOTTSetInitialPlaybackTime(long nInitialPlaybackTime);
	public native int UDRMClientOTTSetCurrentPlaybackTime(long nCurrentPlaybackTime);
	public native int UDRMClientOTTSetBackwardTime(long nBackwardTime);

	
	public native int UDRMAgentGetDRMMessage(byte []pchDRMMessage, int []nLength);
		
	public native int UDRMAgentGetCertCommonName(byte []pchCommonName, int []nLength);

	public native int UDRMAgentGetCertValidTime(byte []pchStartTime, int []nStartTimeLength, byte []pchEndTime, int []nEndTimeLength);

	public native int UDRMAgentGetDebugError(byte []pchDebug, int []nLength);
	public native int UDRMAgentGetLastError(byte []pchLastError, int []nLength);
	
	public native int UDRMAgentGetDRMID(byte []pchDRMID, int []nLength);
	
	/**
	 * Called once by getInstance right after init; the reinit in setAout does not call it again.
	 */
	public native int UDRMAgentInit();

	/**
	 * Called by finalize on the singleton when mLibUDRMInstance is nonzero.
	 */
	public native int UDRMAgentDestroy();
	
	public native int UDRMAgentCheckBindStatus();
	
	public native int UDRMAgentCheckDeviceStatus();

	public native int UDRMAgentGetContentPlayTimeSpan(
			byte []pchContentID, 
			int []nContentIDLength, 
			byte []pchTimeSpan, 
			int []nTimeSpanLength);

	public native int UDRMAgentGetContentPlayTime(
			byte []pchContentID,
			int []nContentIDLength,
			int []nTime); 

	public native int UDRMAgentGetContentPlayMethod(
			byte []pchContentID);
	public native int UDRMAgentGetContentPlayFlag(
			byte []pchContentID);

	public native int UDRMAgentGetContentPlayCount(
			byte []pchContentID,
			int []nContentIDLength,
			int []nTime);
	
	public native int UDRMAgentGetDRMStage(
			byte []pchStage,
			int []nStageLength);

	public native int UDRMAgentSetNetworkStatus(
		int nStatus);
	
	/**
	 * Each BackgroundAgent call except GetVersion and GetTotalData takes backgroundType first.
	 */
	public native int BackgroundAgentInit(int backgroundType, String pchServerURL, int port);
	public native int BackgroundAgentDeinit(int backgroundType);
	public native int BackgroundAgentSetAuthorizationURL(int backgroundType, int backgroundInstanceID, String pchAuthorizationURL);
	public native int BackgroundAgentGetDRMStage(int backgroundType);
	public native int BackgroundAgentGetPort(int backgroundType);
	public native int BackgroundAgentGetVersion(String version, int nVersionLength);
	public native long BackgroundAgentGetTotalData();
	
	/**
	 * Static like the EPG, unbind-all, data-count and image calls below, so they can run without
	 * getInstance and therefore without nativeInit; the static block still loads the libraries
	 * first.
	 */
	public static native int StartM3u8TSSplitterServer(String pchM3u8UriPath, String pchStartSegUriPath, int maxSegNumber,
			int maxRelayNumber, String pchEnableKeyNames);
	 
	public static native int StopM3u8TSSplitterServer();
	public static native int GetM3u8TSSplitterServerUriState();
	
	public static native int UDRMEPGLoadFromFile(String pchLoadFilePath);	
	public static native int UDRMEPGSaveToFile(String pchSaveFilePath);
	public static native void UDRMEPGFilePath(String pchFilePath);
	public static native void UDRMEPGGetPresentEventById(int nId, byte[] buffer, int[] bufferLength);
	public static native void UDRMEPGGetFollowingEventById(int nId, byte[] buffer, int[] bufferLength);
	
	public static native int UDRMClientUnbindAllDevice(String pchAccountName, String pchAccountPassword);

	public native int UDRMNetWorkAdminConfigRead(String pchWebMedia,byte[] pDeviceName,int[] nDeviceNameLen,byte[] pWebVersion,int[] nWebVersionLen,byte[] pWebMedia,int[] nWebMediaLen,byte[] pWebId,int[] nWebIdLen);
	public native int UDRMNetworkAdminLinkSet(int nIndex,String pDeviceName,String pNetworkAdapterInfo);
	public native int UDRMNetworkAdminLinkGet(byte[] byAdapterInfosBuffer,int[] nAdapterInfosBufferLen);
	public native int UDRMNetworkAdminConfigSave(String pchConfigFilePath);
	public native int UDRMNetworkAmdinLinkIsMCReady();
	public native int UDRMNetworkAdminMulticastThreadExit();
	
	public static native long GetNumberOfDataRecvFromWebServer();
	
	public native int UDRMProgramSearchSetEnv(String pchSearchTempPath, String pchStbID, String pchLanguage);
	public native int UDRMProgramSearchStartup(String pchSearchRootPath, int nDVBS2Diseqc, int nDVBS2Tone1, int nDVBS2Tone2, int nDVBS2Voltage, int nEnableAutoUpdate, int nAccelerateMode);
	public native int UDRMProgramSearchGetItemCount();
	public native int UDRMProgramSearchS2Startup(int nDVBS2Diseqc, String pchDVBS2TPID, int nTone);
	public native int UDRMProgramSearchGetItemCountTotal();
	public native int UDRMProgramSearchGetItemsJson(int nPage, int nCount, byte []pchEvents, int[] nLength, String pchStbID);
	public native int UDRMProgramSearchGetItemsJsonTotal(int nPage, int nCount, byte []pchEvents, int[] nLength, String pchStbID);
	public native float UDRMProgramSearchGetProcessingProgress();
	public native int UDRMProgramSearchShutdown(int nAccelerateMode);
	public native void UDRMSearchSaveData(String chSavePath);
	public native void UDRMSearchLoadData(String chLoadPath);
	
	//Media Player
	public native int setOnUDRMNotifyListener(UdrmPlayerListener.OnUdrmNotifyListener listener);
	/**
	 * Static and takes the listener as a plain Object; null is skipped, and any object that is not
	 * an OnUdrmNotifyListener throws ClassCastException.
	 */
	public static void onUDRMNotifyListener(Object obj, int what,String info) {
		if (obj != null) {
			((UdrmPlayerListener.OnUdrmNotifyListener) obj).onUdrmNotify(what,info);
		}
	}
	
	public native int UDRMPlayerGetLastError(
			byte[] error, 
			int[] length);	

    /**
     * Takes six int and five double parameters, in the order declared.
     */
    public native static int UDRMImageEnhancement(int bright,int contrast,int hue,int saturation,
							     				  double blue_scaling,int RY_sign,int GY_sign,double RY_scaling,
						     	        		  double GY_scaling,double BY_scaling, double skincolor);
}
