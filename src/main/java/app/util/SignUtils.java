/*
 * Builds request signatures by sorting parameters, joining them as key=value with &, appending
 * "&salt=" plus AppConfig.SALT, and keeping the first 16 hex characters of the MD5 digest.
 * signQuery and signParams only normalise their input; md5Salted does the hashing.
 */
package app.util;

import android.os.Build;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Map;
import java.util.TreeMap;

import net.braletor.ott.sk.constant.AppConfig;

public class SignUtils
{
	public static String toHex(byte[] bytes)
	{
		Formatter formatter = new Formatter();
		for (byte b : bytes)
		{
			// %02x gives two lowercase hex digits per byte, zero-padded.
			formatter.format("%02x", b);
		}
		String r = formatter.toString();
		formatter.close();
		return r;
	}

	public static String md5Salted(String data)
	{
		// A null input is hashed as the salt pair alone, with no leading "&".
		if (data == null)
		{
			data = "salt=" + AppConfig.SALT;
		} else
		{
			data += "&salt=" + AppConfig.SALT;
		}
		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("MD5");
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				digest.update(data.getBytes(StandardCharsets.UTF_8));
			} else
			{
				digest.update(data.getBytes(Charset.forName("UTF-8")));
			}
			String sign = toHex(digest.digest());
			// 16 hex characters are the first 8 bytes of the 16-byte digest.
			sign = sign.substring(0, 16);
			return sign;
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String signQuery(String url)
	{
		StringBuffer buffer = new StringBuffer();
		String qs = null;
		// Sorts whole "k=v" strings taken from after the first '?', so "p?b=2&a=1" hashes
		// "a=1&b=2&salt=…". A URL without '?' leaves qs null and signs the salt alone.
		if (url.contains("?"))
		{
			String s = url.substring(url.indexOf("?") + 1);
			String[] arry = s.split("&");
			Arrays.sort(arry);
			for (int i = 0; i < arry.length; i++)
			{
				buffer.append(arry[i] + "&");
			}
			qs = buffer.toString().substring(0, buffer.length() - 1);
		}
		return md5Salted(qs);
	}

	public static String signParams(Map<String, String> params)
	{
		StringBuffer buffer = new StringBuffer();
		// The TreeMap orders entries by key, so the signature does not depend on the caller's map
		// order.
		Map<String, String> map = new TreeMap<>(params);
		for (Map.Entry<String, String> stringStringEntry : map.entrySet())
		{
			buffer.append(stringStringEntry.getKey() + "=" + stringStringEntry.getValue() + "&");
		}
		String s = buffer.toString().substring(0, buffer.length() - 1);
		return md5Salted(s);
	}
}
