/*
 * Declares an empty public class with no fields or methods.
 */
package net.braletor.ott.sk.tools;

public class VibrationUtils {
}
