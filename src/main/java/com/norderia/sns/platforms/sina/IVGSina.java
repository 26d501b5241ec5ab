/*
 * One lazily created IVGPlatform with platform id 1 and SINA_API as its base, initialised with the
 * app key and secret. getAllFriends reads /friends and getFollowersFriends reads /followers. Both
 * replace the same kept list, so getFriendsFace uses whichever of them finished last. publish
 * sends only the text and an optional photo.
 */
package com.norderia.sns.platforms.sina;

import android.app.Activity;

import com.norderia.sns.platforms.helper.IVGSnsConfig;
import com.norderia.sns.platforms.utils.IVGPlatform;
import com.norderia.sns.platforms.utils.IVGUtils.PlatformsInfo;

public class IVGSina extends IVGPlatform {
	private static IVGSina ivgSina = null;

	private IVGSina() {
		super(1, IVGSnsConfig.SINA_API);
	}

	public static IVGSina sharedIVGSina() {
		if (null == ivgSina) {
			ivgSina = new IVGSina();
		}
		return ivgSina;
	}

	public void initIVGSina(Activity activity, PlatformsInfo platformsInfo, String appKey, String appSecret, String callbackUrl) {
		init(activity, platformsInfo, appKey, appSecret);
	}

	public void getMeID(int timeout) {
		getMe(timeout);
	}

	public void getAllFriends(int timeout) {
		getFriends("/friends", timeout);
	}

	public void getFollowersFriends(int timeout) {
		getFriends("/followers", timeout);
	}

	public void publish(String text, String photoPath, int timeout) {
		post("", text, "", "", photoPath, timeout);
	}
}
