package net.braletor.ott.sk.tools;

/**
 * The tools package's name for utils.UtilsTools.
 */
public class UtilsTools extends net.braletor.ott.sk.utils.UtilsTools {
}
