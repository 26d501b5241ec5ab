/*
 * Wraps Android SharedPreferences for callers that have no Context of their own, fetching the
 * current Activity through JniUtilities.getActivity() on every call. The typed getters, contains
 * and the put, remove and clear writers all use that Activity's private per-activity preferences
 * file. getPreferences and getSharedPreferences let the caller choose the mode or the file name
 * instead. Writers use commit(), so each one blocks until the change is on disk and returns
 * whether it was written. Loading the class first runs the native registration hook, and the class
 * cannot be used if that fails.
 */
package com.norderia;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * User preferences
 */
public final class UserPreferences {
	/**
	 * Used as the message of the exception thrown when native initialisation fails, so the log
	 * names the failing class.
	 */
	static final String TAG = UserPreferences.class.getName();
	
	private UserPreferences() {}

	public static final SharedPreferences getPreferences(int mode) {
		return JniUtilities.getActivity().getPreferences(mode);
	}

	public static final SharedPreferences getSharedPreferences(String name, int mode) {
		return JniUtilities.getActivity().getSharedPreferences(name, mode);
	}

	public static final Map<String, ?> getPreferencesAll() {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
		return preferences.getAll();
	}

	public static final String getPreferencesString(String key, String defValue) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
		return preferences.getString(key, defValue);
	}

	/**
	 * getInt throws ClassCastException if the key holds a value of another type, such as one
	 * stored with putPreferencesInt64. The same holds for each typed getter.
	 */
	public static final int getPreferencesInt32(String key, int defValue) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
		return preferences.getInt(key, defValue);
	}

	public static final long getPreferencesInt64(String key, long defValue) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
		return preferences.getLong(key, defValue);
	}

	public static final float getPreferencesFloat(String key, float defValue) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
		return preferences.getFloat(key, defValue);
	}

	public static final boolean getPreferencesBoolean(String key, boolean defValue) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
		return preferences.getBoolean(key, defValue);
	}

	public static final boolean preferencesContains(String key) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
        return preferences.contains(key);
	}

	/**
	 * Each writer opens a fresh editor and commits a single change, so two puts make two separate
	 * disk writes. A false return means that write failed.
	 */
	public static final boolean putPreferencesString(String key, String value) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
		return preferences.edit().putString(key, value).commit();
	}

	public static final boolean putPreferencesInt32(String key, int value) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
        return preferences.edit().putInt(key, value).commit();
	}

	public static final boolean putPreferencesInt64(String key, long value) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
        return preferences.edit().putLong(key, value).commit();
	}

	public static final boolean putPreferencesFloat(String key, float value) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
        return preferences.edit().putFloat(key, value).commit();
	}

	public static final boolean putPreferencesBoolean(String key, boolean value) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
        return preferences.edit().putBoolean(key, value).commit();
	}

	public static final boolean preferencesRemove(String key) {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
        return preferences.edit().remove(key).commit();
	}

	public static final boolean preferencesClear() {
        SharedPreferences preferences = JniUtilities.getActivity().getPreferences(Context.MODE_PRIVATE);
        return preferences.edit().clear().commit();
	}

	private static final native boolean nativeInit();

	/**
	 * Runs once, when the class is first loaded. A false result from nativeInit surfaces as an
	 * ExceptionInInitializerError at that first use, and every later use of the class then fails
	 * with NoClassDefFoundError.
	 */
	static
	{
		if(nativeInit() == false)
		{
			throw new RuntimeException(TAG);
		}
	}
}
