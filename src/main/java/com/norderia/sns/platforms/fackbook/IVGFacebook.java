/*
 * Gives IVGPlatform's shared calls the names this platform's callers use: one lazily created
 * instance with platform id 0 and FACEBOOK_API as its base. getUID fetches /me, getFriendsCount
 * reads the /friends list and publish forwards to post. initIVGFacebook must run first and sets an
 * empty secret; login must come before the calls that need the token.
 */
package com.norderia.sns.platforms.fackbook;

import android.app.Activity;

import com.norderia.sns.platforms.helper.IVGSnsConfig;
import com.norderia.sns.platforms.utils.IVGPlatform;
import com.norderia.sns.platforms.utils.IVGUtils.PlatformsInfo;

public class IVGFacebook extends IVGPlatform {
	private static IVGFacebook ivgFacebook = null;

	private IVGFacebook() {
		super(0, IVGSnsConfig.FACEBOOK_API);
	}

	public static IVGFacebook sharedIVGFacebook() {
		if (null == ivgFacebook) {
			ivgFacebook = new IVGFacebook();
		}
		return ivgFacebook;
	}

	public void initIVGFacebook(Activity activity, PlatformsInfo platformsInfo, String appId) {
		init(activity, platformsInfo, appId, "");
	}

	public void getUID(int timeout) {
		getMe(timeout);
	}

	public void getFriendsCount(int timeout) {
		getFriends("/friends", timeout);
	}

	/**
	 * The arguments arrive in a different order from post's, so each one is passed on by its
	 * meaning rather than by its position.
	 */
	public void publish(String toId, String photoPath, String text, String title, String link, int timeout) {
		post(title, text, link, toId, photoPath, timeout);
	}
}
