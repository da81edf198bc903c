/*
 * Builds request signatures. Parameters are sorted, joined with "&", and followed by "&salt=" and
 * SysConfig.SALT. The result is hashed with MD5, and the first 16 hex characters of the
 * 32-character digest are returned. GET parameters come from the query part of a URL, POST ones
 * from a map sorted by key.
 */
package net.braletor.ott.sk.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import net.braletor.ott.sk.constant.SysConfig;

public class Security {

	private static String getSignature(String url) {
		String resUrl = null;
		if (url == null) {
			resUrl = "salt=" + SysConfig.SALT;
		} else {
			resUrl = url + "&" + "salt="+SysConfig.SALT;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			digest.update(resUrl.getBytes("UTF-8"));

			return byteArrayToHex(digest.digest()).substring(0, 16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	public static String getSignatureForGET(String p) {

		StringBuffer sb = new StringBuffer();
		if (p.contains("?")) {
			String paramsStr = p.substring(p.indexOf("?") + 1, p.length());

			String params[] = paramsStr.split("&");

			// Sorts whole "key=value" strings, so "?b=2&a=1" is signed as "a=1&b=2&salt=". A URL
			// ending in "?" signs just "&salt=" plus the salt.
			Arrays.sort(params);
			for (int i = 0; i < params.length; i++) {
				sb.append(params[i] + "&");
			}
			return getSignature(sb.toString().substring(0, sb.length() - 1));
		} else {
			return getSignature(null);
		}
	}

	public static String getSignatureForPOST(Map<String, String> p) {

		StringBuffer sb = new StringBuffer();
		Map<String, String> params = new TreeMap<String, String>(p);
		Iterator it = params.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = (Entry<String, String>) it.next();
			sb.append(entry.getKey() + "=" + entry.getValue() + "&");
		}
		// Needs at least one entry: with an empty map sb.length() - 1 is -1 and substring throws
		// StringIndexOutOfBoundsException.
		return getSignature(sb.toString().substring(0, sb.length() - 1));
	}

	private static String byteArrayToHex(byte[] a) {
		Formatter formatter = new Formatter();
		for (byte b : a) {
			// %02x on a byte prints its unsigned value, so -1 becomes "ff" and 10 becomes "0a".
			formatter.format("%02x", b);
		}
		String result = formatter.toString();
		formatter.close();
		return result;
	}
}
