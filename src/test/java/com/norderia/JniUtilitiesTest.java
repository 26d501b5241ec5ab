/*
 * Checks JniUtilities' helpers on the running activity. viewUrl, viewMarketByApp and
 * viewMarketByBrowser each start an ACTION_VIEW, for a page, a market address and a store page for
 * the package. isPackageInstalled answers from the package manager alone, and MD5 gives 32
 * lowercase hex digits.
 */
package com.norderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.dalnedor.threekingdomstactics.uc.GameCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class JniUtilitiesTest extends GameCase {

	@Test
	public void opensPagesAndTheMarketFromTheGame() {
		JniUtilities.viewUrl("http://www.example.com/news");
		JniUtilities.viewMarketByApp("com.example.game");
		JniUtilities.viewMarketByBrowser("com.example.game");

		ShadowActivity shadow = shadowOf(activity);
		// the newest first
		for (String url : new String[] { "http://play.google.com/store/apps/details?id=com.example.game",
				"market://details?id=com.example.game", "http://www.example.com/news" }) {
			// Each call takes the latest intent that has not been read yet.
			Intent intent = shadow.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(url, intent.getDataString());
		}
	}

	@Test
	public void packageCountsAsInstalledOnlyWhenThePackageManagerHasIt() {
		// the settings screen resolving says nothing of the package asked about
		Intent details = new Intent(Intent.ACTION_VIEW).setClassName("com.android.settings",
				"com.android.settings.InstalledAppDetails");
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.android.settings";
		info.activityInfo.name = "com.android.settings.InstalledAppDetails";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(details, info);
		// Gives false even though an activity resolves for the settings intent, because the
		// package manager does not know this package.
		assertFalse(JniUtilities.isPackageInstalled("com.example.game"));
		assertTrue(JniUtilities.isPackageInstalled(activity.getPackageName()));
	}

	@Test
	public void md5IsLowercaseHexWithEachBytePadded() {
		// These hashes contain bytes below 16, such as 00, 04 and 09 here and 0d in the next one.
		// Each must be written as two digits, or the result would be shorter than 32 characters.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", JniUtilities.MD5(""));
		assertEquals("c4ca4238a0b923820dcc509a6f75849b", JniUtilities.MD5("1"));
	}
}
