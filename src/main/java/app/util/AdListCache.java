/*
 * Caches lists of AdModel in a named SharedPreferences file as JSON strings, one key per list.
 * loadAds and saveAds share one editor created in the constructor, and saveAds wipes the whole
 * file before it writes, so only the last saved key survives.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import net.braletor.ott.sk.model.AdModel;

/**
 * Callers may read prefs and editor directly, because both fields are public.
 */
public class AdListCache
{
	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	/**
	 * The editor is obtained here but committed only by clearAds and saveAds, which is why the
	 * lint warning is suppressed.
	 */
	@SuppressLint("CommitPrefEdits")
	public AdListCache(Context context, String name)
	{
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public void clearAds()
	{
		editor.clear().commit();
	}

	public List<AdModel> loadAds(String k)
	{
		List<AdModel> list = new ArrayList<>();
		// An absent key yields the empty list built above, never null.
		String json = prefs.getString(k, null);
		if (json == null)
		{
			return list;
		}
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic element type, so Gson builds AdModel
		// objects rather than untyped maps.
		list = gson.fromJson(json, new TypeToken<List<AdModel>>()
		{
		}.getType());
		return list;
	}

	public void saveAds(String k, List<AdModel> models)
	{
		// A null or empty list returns early, so the previously stored ads stay in place.
		if (models == null || models.size() <= 0)
		{
			return;
		}
		Gson gson = new Gson();
		String json = gson.toJson(models);
		// Clearing first removes every other key in this file, so saving under "b" discards the
		// list stored under "a".
		editor.clear();
		editor.putString(k, json);
		editor.commit();
	}
}
