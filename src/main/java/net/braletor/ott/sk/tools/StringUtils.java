package net.braletor.ott.sk.tools;

/**
 * The tools package's name for utils.StringUtils.
 */
public class StringUtils extends net.braletor.ott.sk.utils.StringUtils {
}
