/*
 * Wraps a native DRM player agent behind a local proxy so a player can open a loopback URL instead
 * of the protected source. A caller configures the agent with setUdrmAgentEnv or bindUdrmAgent,
 * then calls startPlayerAgent to start the native agent for the current play mode and get its
 * port, then makeUrl to turn that port into the URL to play. stopPlayerAgent tears the agent down
 * by the same mode and format. Native status codes returned to callers go through mappedErrorNum,
 * which folds many codes into a few small negative values.
 */
package com.quarolix.udrm.util;

import android.util.Log;
import android.view.SurfaceHolder;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

public class UDRMPlaylistProxy {
	private final static String TAG = "UDRMPlaylistProxy";
	/* play mode */
	private final static int PLAY_MODE_DIRECT = 0;
	private final static int PLAY_MODE_M3U8_NOCHUNK = 1;
	private final static int PLAY_MODE_M3U8_CHUNK = 2;
	private final static int PLAY_MODE_HTTP_CHUNK = 3;
	private final static int PLAY_MODE_PROXY = 4;
	private final static int PLAY_MODE_UDP_RTP = 5;
	private final static int PLAY_MODE_MP4 = 6;
	private final static int PLAY_MODE_PROXY_ASYN = 7;

	/**
	 * Shared by all instances and set once in the static block below; if getInstance throws, it
	 * stays null.
	 */
	private static LibUDRMPlayer sInstance = null;
	private static LibUDRM mLibUDRM;
	private int port = 0;

	/**
	 * Static, so every instance starts and stops agents by the same mode; startPlayerAgent,
	 * makeUrl and stopPlayerAgent all branch on it.
	 */
	private static int PlayMode = PLAY_MODE_PROXY;
	private String playUrl = null;
	/**
	 * 1 for an .mp4 source and 0 otherwise; startPlayerAgent sets it, and makeUrl and
	 * stopPlayerAgent read it, so they must see the same value for one session.
	 */
	private int format = 1;

	static {
		Log.i(TAG, "V2.0.1");
		try {
			sInstance = LibUDRMPlayer.getInstance();
		} catch (LibUDRMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reassigns the static mLibUDRM on each construction and points the native log file and local
	 * data directory under sdPath.
	 */
	public UDRMPlaylistProxy(String sdPath) {
		Log.i(TAG, "UDRMPlaylistProxy");
		try {
			mLibUDRM = LibUDRM.getInstance();
			mLibUDRM.UDRMAgentInitLog(3, 3, sdPath + "/udrmagent.log");
			mLibUDRM.UDRMAgentDeviceLocalPath(sdPath + "/.UDRM");
		} catch (LibUDRMException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives back playUrl unchanged when no agent port is known, which is null before
	 * startPlayerAgent has been called.
	 */
	public String makeUrl() {
		Log.i(TAG, "makeUrl,and playmode =" + PlayMode);
		if (port <= 0) {
			Log.i(TAG, "port <= 0");
			return playUrl;
		}
		Locale loc = new Locale("en");
		switch (PlayMode) {
		case PLAY_MODE_PROXY:
			if (format == 0) {
				playUrl = String.format(loc, "http://127.0.0.1:%d/proxy/", port)
						+ playUrl.substring(7, playUrl.length());
			} else {
				playUrl = String
						.format(loc, "http://127.0.0.1:%d/mp4.file", port);
			}
			break;
		case PLAY_MODE_PROXY_ASYN:
			playUrl = String.format(loc, "http://127.0.0.1:%d/proxy.m3u8", port);
			break;
		case PLAY_MODE_M3U8_NOCHUNK:
			playUrl = String.format(loc, "http://127.0.0.1:%d/0.m3u8", port);
			break;
		case PLAY_MODE_M3U8_CHUNK:
			playUrl = String.format(loc, "http://127.0.0.1:%d/1.m3u8", port);
			break;
		case PLAY_MODE_HTTP_CHUNK:
			playUrl = String.format(loc, "http://127.0.0.1:%d/1.ts", port);
			break;
		case PLAY_MODE_MP4:
			playUrl = String.format(loc, "http://127.0.0.1:%d/mp4.file", port);
			break;
		case PLAY_MODE_UDP_RTP:
			// Reads the text after the "?flag=" marker that startPlayerAgent appends; only the
			// value "1" switches to a UDP URL on this device's first non-loopback IPv4 address.
			int num = playUrl.indexOf("?flag=");
			String flag = playUrl.substring(num + 6);
			if (flag.equals("1")) {
				playUrl = String.format(loc, "udp://%s:%d", getLocalHostIp(),
						port);
			}
			break;

		default:
			break;
		}

		Log.i(TAG, "makeurl ,playurl:" + playUrl);
		return playUrl;
	}

	/**
	 * Stores url as playUrl before starting the agent, so makeUrl later rewrites the source URL;
	 * the returned port is -1 when native init fails and can stay at 0 or below if polling times
	 * out.
	 */
	public int startPlayerAgent(String url, String authenticationInfo) {
		Log.i(TAG, "startPlayerAgent");
		playUrl = url;

		switch (PlayMode) {
		case PLAY_MODE_PROXY_ASYN:
			sInstance.M3U8ChunkedAgentSetAuthorizationURL(authenticationInfo);
			port = StartM3u8ChunkAgent(url);
			break;
		case PLAY_MODE_PROXY:
			// Must run before BackgroundAgentSetAuthorizationURL and StartBackgroundAgent, which
			// both take format as an argument.
			boolean strcmp = playUrl.endsWith(".mp4");
			if (strcmp) {
				format = 1;
			} else {
				format = 0;
			}
			sInstance.BackgroundAgentSetAuthorizationURL(format, 1,
					authenticationInfo);
			port = StartBackgroundAgent(url);
			break;
		case PLAY_MODE_M3U8_NOCHUNK:
		case PLAY_MODE_M3U8_CHUNK:
		case PLAY_MODE_HTTP_CHUNK:
			port = StartM3u8ChunkAgent(url);
			break;
		case PLAY_MODE_UDP_RTP:
			// The marked URL is both stored and handed to the native agent, and makeUrl relies on
			// the marker being there.
			url += "?flag=1";
			playUrl = url;
			port = StartM3u8ChunkAgent(url);
			Log.i(TAG, "udp_rtp ,port : " + port);
			break;

		default:
			break;
		}
		Log.i(TAG, "startPlayerAgent,port : " + port);
		return port;
	}

	/**
	 * Waits for the native background agent to report its port after init; a negative init result
	 * gives -1 without polling.
	 */
	private int StartBackgroundAgent(String pchPlayURl) {
		Log.i(TAG, "StartBackgroundAgent");
		int ret = sInstance.BackgroundAgentInit(format, pchPlayURl, 8098);
		int port;
		if (ret < 0) {
			port = -1;
		} else {
			port = sInstance.BackgroundAgentGetPort(format);
			int count = 50;
			// Polls at most 50 times, 50 ms apart, so about 2.5 seconds; an interrupt is logged
			// and polling continues.
			while (port <= 0 && count > 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				port = sInstance.BackgroundAgentGetPort(format);
				count--;
			}
			Log.i(TAG, "StartBackgroundAgent,port : " + port);
		}
		return port;
	}

	/**
	 * Proxy mode needs the format used at start, since the background agent is deinitialised per
	 * format.
	 */
	public int stopPlayerAgent() {
		Log.i(TAG, "stopPlayerAgent");
		int iRet = 0;
		if (PlayMode == PLAY_MODE_PROXY) {
			iRet = sInstance.BackgroundAgentDeinit(format);
		} else {
			iRet = sInstance.M3U8ChunkedAgentDeinit();
		}
		return iRet;
	}

	public int destroyUdrmAgent() {
		return 0;
	}

	public int initUdrmAgent() {
		return 0;
	}

	public int setUdrmAgentEnv(String usename, String passWord,
			String macAddress, String deviceName, String drmUrl) {
		Log.i(TAG, "setUdrmAgentEnv and usename = " + usename + ",passWord = "
				+ "***" + ",macAddress = " + macAddress + ",deviceName = "
				+ deviceName + ",drmUrl = " + drmUrl);
		boolean rightFul = isUrlRightful(drmUrl);
		Log.i(TAG, "setUdrmAgentEnv rightFul : " + rightFul);
		// The value returned when the URL check fails; mappedErrorNum maps -111 to -4.
		int serenv = -111;
		if (rightFul) {
			serenv = sInstance.UDRMAgentSetEnv(usename, passWord, macAddress,
					deviceName, drmUrl);
			if (serenv == 0) {
				Log.i(TAG, "UDRMInit serenv :" + serenv + ",setenv succesful");
			}
		}
		return mappedErrorNum(serenv);
	}

	private boolean isUrlRightful(String drmUrl) {
		Log.i(TAG, "isUrlRightful");
		boolean isRightful = false;
		int indext1 = drmUrl.indexOf("://");
		int indext2 = drmUrl.lastIndexOf(":");
		if (indext1 >= 0 && indext2 >= 0 && indext1 != indext2) {
			isRightful = true;
		}

		return isRightful;
	}

	public int checkUdrmAgentBindStatus() {
		Log.i(TAG, "checkUdrmAgentBindStatus");
		int success = sInstance.UDRMAgentCheckBindStatus();
		return mappedErrorNum(success);
	}

	public int bindUdrmAgent(String userName, String passWord,
			String macAddress, String deviceName) {
		Log.i(TAG, "bindUdrmAgent and userName = " + userName + ",passWord = "
				+ "***" + ",macAddress = " + macAddress + ",deviceName = "
				+ deviceName);
		int success = sInstance.UDRMAgentBindDevice(userName, passWord,
				macAddress, deviceName);
		// On failure, returns the mapped native debug error code rather than the bind result;
		// success returns 0 unmapped.
		if (success != 0) {
			success = getDebugError();
			return mappedErrorNum(success);
		}
		return success;
	}

	private int getDebugError() {
		// Slot 0 tells the native call the buffer capacity, and slot 1 is read back as the message
		// length.
		int[] u32ErrorMsgDebugLength = new int[2];
		byte[] pchErrorMsgDebug = new byte[1024];
		u32ErrorMsgDebugLength[0] = 1024;
		int error = sInstance.UDRMAgentGetDebugError(pchErrorMsgDebug,
				u32ErrorMsgDebugLength);
		String debugErrorInfo = new String(pchErrorMsgDebug, 0,
				u32ErrorMsgDebugLength[1]);
		Log.i(TAG, "UDRMInit error : " + error + ",debugErrorInfo : "
				+ debugErrorInfo);
		return error;
	}

	public int setOnUdrmAgentNotifyListener(
			UdrmPlayerListener.OnUdrmNotifyListener udrmNotifyListener) {
		Log.i(TAG, "setOnUdrmAgentNotifyListener");
		return sInstance.setOnUDRMNotifyListener(udrmNotifyListener);
	}

	/**
	 * Folds native codes into -1, -2, -3 or -4 by the listed groups; 0 and any code not listed
	 * come back unchanged, and -1 itself maps to -4.
	 */
	private int mappedErrorNum(int errorNum) {
		Log.i(TAG, "mappedErrorNum errorNum : " + errorNum);
		switch (errorNum) {
		case -118:
		case -115:
		case -114:
		case -100:
		case -99:
		case -70:
		case -68:
		case -65:
		case -64:
		case -63:
		case -51:
		case -50:
		case -49:
		case -48:
		case -41:
		case -40:
		case -11:
		case -4:
			errorNum = -2;
			break;
		case -157:
		case -156:
		case -148:
		case -147:
		case -125:
		case -124:
		case -77:
		case -76:
		case -75:
		case -74:
		case -73:
		case -72:
		case -71:
		case -69:
		case -67:
		case -66:
		case -55:
		case -53:
		case -52:
		case -47:
		case -44:
		case -43:
		case -42:
		case -39:
		case -33:
		case -32:
		case -31:
		case -30:
		case -29:
		case -28:
		case -27:
		case -26:
		case -25:
		case -24:
		case -23:
			errorNum = -1;
			break;

		case -158:
		case -155:
		case -154:
		case -153:
		case -149:
		case -146:
		case -145:
		case -144:
		case -143:
		case -142:
		case -141:
		case -140:
		case -139:
		case -138:
		case -137:
		case -136:
		case -135:
		case -134:
		case -133:
		case -132:
		case -131:
		case -130:
		case -129:
		case -128:
		case -127:
		case -126:
		case -123:
		case -121:
		case -120:
		case -119:
		case -117:
		case -116:
		case -113:
		case -112:
		case -111:
		case -103:
		case -101:
		case -98:
		case -97:
		case -96:
		case -95:
		case -94:
		case -93:
		case -92:
		case -91:
		case -90:
		case -89:
		case -88:
		case -87:
		case -86:
		case -85:
		case -84:
		case -83:
		case -82:
		case -81:
		case -80:
		case -79:
		case -78:
		case -62:
		case -61:
		case -60:
		case -59:
		case -58:
		case -57:
		case -56:
		case -46:
		case -45:
		case -34:
		case -22:
		case -21:
		case -20:
		case -19:
		case -18:
		case -17:
		case -15:
		case -10:
		case -8:
		case -7:
		case -6:
		case -5:
		case -3:
		case -2:
		case -1:
			errorNum = -4;
			break;

		case -152:
		case -151:
		case -150:
		case -122:
		case -110:
		case -109:
		case -108:
		case -107:
		case -106:
		case -105:
		case -104:
		case -102:
		case -54:
		case -38:
		case -37:
		case -36:
		case -35:
		case -16:
		case -14:
		case -13:
		case -12:
		case -9:
			errorNum = -3;
			break;
		}

		return errorNum;
	}

	public static void nativeOnCreate() {
		LibUDRMPlayer.nativeOnCreate();
	}

	public static void nativeOnResume() {
		LibUDRMPlayer.nativeOnResume();
	}

	public static void nativeOnPause() {
		LibUDRMPlayer.nativeOnPause();
	}

	public static void nativeOnStop() {
		LibUDRMPlayer.nativeOnStop();
	}

	public void setDisplay(SurfaceHolder mSurfaceHolder) {
		sInstance.setDisplay(mSurfaceHolder);
	}

	public int UDRMAgentOTTStart(String pchAccountName,
			String pchAccountPassword, String pchMACAddr, String pchDeviceName,
			String pchPlayURL, String pchAuthorizationURL, int isasy) {
		// Forwards to the native OTT start with the player's own native instance handle.
		return sInstance.UDRMAgentOTTStart(pchAccountName, pchAccountPassword,
				pchMACAddr, pchDeviceName, pchPlayURL, pchAuthorizationURL,
				sInstance.mLibUDRMInstance);
	}

	public void UDRMAgentOTTStop() {
		sInstance.UDRMAgentOTTStop();
	}

	/**
	 * Same start-then-poll scheme as StartBackgroundAgent, using the M3U8 chunked agent, with the
	 * same limit of 50 tries spaced 50 ms apart.
	 */
	private int StartM3u8ChunkAgent(String pchPlayURL) {
		Log.i(TAG, "StartM3u8ChunkAgent");
		int port1 = -1;
		int ret = sInstance.M3U8ChunkedAgentInit(pchPlayURL, 8098);
		if (ret < 0) {
			port1 = -1;
		} else {
			port1 = sInstance.M3U8ChunkedAgentGetPort();
			int count = 50;
			while (port1 <= 0 && count > 0) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				port1 = sInstance.M3U8ChunkedAgentGetPort();
				count--;
			}

		}
		return port1;
	}

	/**
	 * Returns the first non-loopback IPv4 address found across all interfaces, or "" when none
	 * exists or enumeration fails.
	 */
	public String getLocalHostIp() {
		Log.i(TAG, "getLocalHostIp");
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					// Checks the textual address with InetAddressUtils so IPv6 addresses are
					// skipped.
					if (!ip.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ip
									.getHostAddress())) {
						ipaddress = ip.getHostAddress();
						return ipaddress;
					}
				}
			}
		} catch (SocketException e) {
			Log.e("feige", "获取本地ip地址失败");
			e.printStackTrace();
		}
		return ipaddress;
	}

	public int SetDeinterlace(int bDeinterlace) {
		return sInstance.UDRMAgentSetDeinterlace(bDeinterlace);
	}

	public static int SetScaleMode(int nMode) {
		return LibUDRMPlayer.SetScaleMode(nMode);
	}
}
