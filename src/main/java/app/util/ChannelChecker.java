/*
 * Classifies the build by comparing AppConfig.SPID with fixed string values.
 */
package app.util;

import net.braletor.ott.sk.constant.AppConfig;

public class ChannelChecker
{

	/**
	 * Six listed SPID values count as non-standard; any other value, including unlisted ones,
	 * counts as standard.
	 */
	public static boolean isStandardChannel()
	{
		switch (AppConfig.SPID)
		{
			case "202":
			case "203":
			case "204":
			case "215":
			case "232":
			case "225":
				return false;
			default:
				return true;
		}
	}

	public static boolean isSpid202()
	{
		return "202".equals(AppConfig.SPID);
	}
	public static boolean isSpid232()
	{
		return "232".equals(AppConfig.SPID);
	}
	public static boolean isSpid224()
	{
		return "224".equals(AppConfig.SPID);
	}
}
