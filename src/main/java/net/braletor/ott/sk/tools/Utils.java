package net.braletor.ott.sk.tools;

/**
 * The tools package's name for utils.Utils; the same context.
 */
public class Utils extends net.braletor.ott.sk.utils.Utils {
}
