/*
 * Wraps one named SharedPreferences file, with typed getters and setters that share a single
 * editor. Plain put methods apply asynchronously, while the If-style methods commit synchronously
 * and write only when their last flag is true.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper
{
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	public PrefsHelper(Context context, String name)
	{
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
		editor.apply();
	}

	/**
	 * The defaults are false, 0 and "" when a key is missing.
	 */
	public boolean getBoolean(String k)
	{
		return getBoolean(k, false);
	}

	public boolean getBoolean(String k, boolean d)
	{
		return prefs.getBoolean(k, d);
	}

	public boolean getFlag(String k)
	{
		return getBoolean(k, false);
	}

	public boolean getBooleanOrDefault(String k, boolean d)
	{
		return getBoolean(k, d);
	}

	public int getInt(String k)
	{
		return getInt(k, 0);
	}

	public int getInt(String k, int d)
	{
		return prefs.getInt(k, d);
	}

	public String getString(String k)
	{
		return getString(k, "");
	}

	public String getString(String k, String d)
	{
		return prefs.getString(k, d);
	}

	public void putBoolean(String k, boolean v)
	{
		editor.putBoolean(k, v).apply();
	}

	/**
	 * Writes nothing at all when b is false, so the stored value stays unchanged.
	 */
	public void putBooleanIf(String k, boolean v, boolean b)
	{
		if (b) editor.putBoolean(k, v).commit();
	}

	/**
	 * putBoolean with three arguments and saveBoolean both delegate here, so they commit
	 * synchronously, unlike the two-argument putBoolean.
	 */
	public void putBoolean(String k, boolean v, boolean b)
	{
		putBooleanIf(k, v, b);
	}

	public void saveBoolean(String k, boolean v, boolean b)
	{
		putBooleanIf(k, v, b);
	}

	public void putIntIf(String k, int v, boolean b)
	{
		if (b) editor.putInt(k, v).commit();
	}

	public void putString(String k, String v)
	{
		editor.putString(k, v).apply();
	}

}
