/*
 * Collects static helpers for device identity, package metadata, local files and simple
 * validation. The identity path runs getSpid, then getDeviceId, then saveGuid, and persists the
 * result under "guid" in the "device_uuid" preferences.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import net.braletor.ott.sk.constant.AppConfig;

public class DeviceUtils
{

	/**
	 * Turns ANDROID_ID into a name-based UUID with the dashes removed, giving 32 hex characters
	 * that stay stable across calls.
	 */
	public static String getDeviceId(Context context)
	{
		String id = Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		try
		{
			// When the id equals this one fixed value it is not hashed, and a random id is used
			// instead.
			if ("9774d56d682e549c".equals(id))
			{
				id = DeviceUtils.randomId();
			} else
			{
				// Both branches encode the id as UTF-8, so the resulting hash is the same on every
				// API level.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				{
					id = UUID.nameUUIDFromBytes(id.getBytes(StandardCharsets.UTF_8))
							.toString()
							.replace("-", "");
				} else
				{
					id = UUID.nameUUIDFromBytes(id.getBytes(Charset.forName("UTF-8")))
							.toString()
							.replace("-", "");
				}
			}
		} catch (Exception e)
		{
			// Any failure here, such as a null id reaching getBytes, falls back to a fresh random
			// id, which then differs on every call.
			id = DeviceUtils.randomId();
		}

		return id;
	}

	public static String getTopActivityName(Context context)
	{
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String cName = manager.getRunningTasks(1).get(0).topActivity.getClassName();
		// Keeps the text after the last dot, so "a.b.MainActivity" gives "MainActivity"; a name
		// with no dot is returned whole, because lastIndexOf returns -1.
		return cName.substring(cName.lastIndexOf(".") + 1);
	}

	public static String getAppName(Context context)
	{
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return "unKnown";
	}

	/**
	 * Returns the stored guid and rebuilds it as SPID + "-" + device id when it is empty or
	 * carries a different SPID prefix. With SPID "100", a stored "99-abc" is replaced and saved
	 * again.
	 */
	public static String getSpid(Context context)
	{
		String guid = getStoredGuid(context);
		if (TextUtils.isEmpty(guid))
		{
			guid = AppConfig.SPID + "-" + DeviceUtils.getDeviceId(context);
			saveGuid(context, guid);
		} else if (!guid.startsWith(AppConfig.SPID + "-"))
		{
			guid = AppConfig.SPID + "-" + DeviceUtils.getDeviceId(context);
			saveGuid(context, guid);
		}
		return guid;
	}

	/**
	 * Writes each byte as two nibbles, masking with 0xf so that negative bytes stay in range. Byte
	 * -1 becomes "ff" and byte 5 becomes "05", so leading zeros are kept.
	 */
	public static String toHex(MessageDigest digest)
	{
		byte[] md5Byte = digest.digest();
		StringBuilder sb = new StringBuilder();
		for (byte b : md5Byte)
		{
			sb.append(Integer.toHexString((b >> 4) & 0xf));
			sb.append(Integer.toHexString(b & 0xf));
		}
		return sb.toString();
	}

	public static String md5(String data)
	{
		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("MD5");
			// data.getBytes() uses the platform default charset, so the hash depends on it for
			// non-ASCII input.
			digest.update(data.getBytes());
			return toHex(digest);
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String getMarketId(Context context)
	{
		String pkgName = context.getPackageName();
		try
		{
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(pkgName,
							PackageManager.GET_META_DATA);
			// Reads the "MarketID" meta-data entry from the manifest; "" is returned only when the
			// package lookup fails.
			return info.metaData.getString("MarketID");
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	public static String getVersionName(Context context)
	{
		String version = "";
		try
		{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	public static boolean isPhoneNumber(String phone)
	{
		if (TextUtils.isEmpty(phone))
		{
			return false;
		}
		// The whole string must be 11 digits, a 1 followed by one of 3–9, as in "13812345678".
		String reg = "[1][3456789]\\d{9}";
		return phone.matches(reg);
	}

	public static String getStoredGuid(Context context)
	{
		SharedPreferences p = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
		return p.getString("guid", "");
	}

	public static Drawable loadDrawableFromUrl(String url)
	{
		URL aURL;
		Drawable drawable = null;
		try
		{
			aURL = new URL(url);
			InputStream is = aURL.openStream();
			// Returns null if the URL is malformed or the stream cannot be opened.
			drawable = Drawable.createFromStream(is, "mainBg.jpg");
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return drawable;
	}

	public static String randomId()
	{
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replace("-", "");
	}

	public static String readFile(Context context, String fileName)
	{
		String result = "";
		try
		{
			FileInputStream input = context.openFileInput(fileName);
			// Reads in 1 KB chunks until read returns -1, then decodes with the default charset;
			// any IOException yields "".
			byte[] data = new byte[1024];
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			int l = 0;
			while ((l = input.read(data)) != -1)
			{
				content.write(data, 0, l);
			}
			input.close();
			result = content.toString();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public static void saveGuid(Context context, String guid)
	{
		SharedPreferences p = context.getSharedPreferences("device_uuid", Context.MODE_PRIVATE);
		p.edit().putString("guid", guid).apply();
	}

	public static void writeFile(Context context, String fileName, String content)
	{
		try
		{
			// This mode replaces the file rather than appending to it.
			FileOutputStream output = context.openFileOutput(fileName, context.MODE_PRIVATE);
			output.write(content.getBytes());
			output.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
