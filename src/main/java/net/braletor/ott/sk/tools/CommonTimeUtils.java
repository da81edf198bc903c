package net.braletor.ott.sk.tools;

/**
 * The tools package's name for utils.CommonTimeUtils.
 */
public class CommonTimeUtils extends net.braletor.ott.sk.utils.CommonTimeUtils {
}
