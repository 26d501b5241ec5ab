/*
 * Keeps one activity in a static field for the whole process; each setActivity call replaces the
 * previous one, and null clears it.
 */
package com.norderia.jni.jniutilities;

import android.app.Activity;

/**
 * Keeps the game's activity for the native game.
 */
public class GameHelperJNIUtilities {

	private static Activity s_activity = null;

	public static void setActivity(Activity activity) {
		s_activity = activity;
	}
}
