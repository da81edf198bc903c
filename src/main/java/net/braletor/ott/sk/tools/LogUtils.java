package net.braletor.ott.sk.tools;

/**
 * The tools package's name for utils.LogUtils.
 */
public class LogUtils extends net.braletor.ott.sk.utils.LogUtils {
}
