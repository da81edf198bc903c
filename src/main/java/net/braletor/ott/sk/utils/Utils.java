/*
 * One static, mutable field that stays null until it is assigned.
 */
package net.braletor.ott.sk.utils;

import android.content.Context;

/**
 * The application context for helpers that are called without one; App sets it at start.
 */
public class Utils {
    public static Context context;
}
