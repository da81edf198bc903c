package net.braletor.ott.sk.tools;

/**
 * The tools package's name for utils.ScreenUtil.
 */
public class ScreenUtil extends net.braletor.ott.sk.utils.ScreenUtil {
}
