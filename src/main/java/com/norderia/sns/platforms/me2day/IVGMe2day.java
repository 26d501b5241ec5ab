/*
 * One lazily created IVGPlatform with platform id 4 and ME2DAY_API as its base, initialised with
 * the app key and an empty secret. Its public getFriends(int) overloads the inherited protected
 * getFriends and fixes the path to /friends. publish forwards every field to post.
 */
package com.norderia.sns.platforms.me2day;

import android.app.Activity;

import com.norderia.sns.platforms.helper.IVGSnsConfig;
import com.norderia.sns.platforms.utils.IVGPlatform;
import com.norderia.sns.platforms.utils.IVGUtils.PlatformsInfo;

public class IVGMe2day extends IVGPlatform {
	private static IVGMe2day ivgMe2day = null;

	private IVGMe2day() {
		super(4, IVGSnsConfig.ME2DAY_API);
	}

	public static IVGMe2day sharedIVGMe2day() {
		if (null == ivgMe2day) {
			ivgMe2day = new IVGMe2day();
		}
		return ivgMe2day;
	}

	public void initIVGMe2day(Activity activity, PlatformsInfo platformsInfo, String appKey) {
		init(activity, platformsInfo, appKey, "");
	}

	public void getFriends(int timeout) {
		getFriends("/friends", timeout);
	}

	public void publish(String title, String link, String text, String photoPath, String toId, int timeout) {
		post(title, text, link, toId, photoPath, timeout);
	}
}
