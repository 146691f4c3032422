package com.dradatro.usedcar.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file; values are written with commit(), so they are readable at once.
 */
public class PreferenceUtil {

	private static final String NAME = "usedcar";

	private SharedPreferences sp;

	public PreferenceUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public void save(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	/** The stored text, or null when none. */
	public String getString(String key) {
		return sp.getString(key, null);
	}

	public String getStringValue(String key) {
		return getString(key);
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}
}
