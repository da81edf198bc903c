package net.braletor.ott.sk.tools;

/**
 * The tools package's name for utils.NetworkUtils.
 */
public class NetworkUtils extends net.braletor.ott.sk.utils.NetworkUtils {
}
