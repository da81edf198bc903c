package net.braletor.ott.sk.tools;

/**
 * The tools package's name for utils.SDUtils.
 */
public class SDUtils extends net.braletor.ott.sk.utils.SDUtils {
}
