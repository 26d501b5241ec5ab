/*
 * One lazily created IVGPlatform with platform id 5 and KAIXIN_API as its base. initIVGKaixin
 * stores the api key and secret key as the client id and secret that login sends. getAllFriends
 * reads /friends, and add posts the text and an optional photo with an empty title, link and
 * recipient.
 */
package com.norderia.sns.platforms.kaixi;

import android.app.Activity;

import com.norderia.sns.platforms.helper.IVGSnsConfig;
import com.norderia.sns.platforms.utils.IVGPlatform;
import com.norderia.sns.platforms.utils.IVGUtils.PlatformsInfo;

public class IVGKaixin extends IVGPlatform {
	private static IVGKaixin ivgKaixin = null;

	private IVGKaixin() {
		super(5, IVGSnsConfig.KAIXIN_API);
	}

	public static IVGKaixin sharedIVGKaixin() {
		if (null == ivgKaixin) {
			ivgKaixin = new IVGKaixin();
		}
		return ivgKaixin;
	}

	public void initIVGKaixin(Activity activity, PlatformsInfo platformsInfo, String apiKey, String secretKey, String callbackUrl) {
		init(activity, platformsInfo, apiKey, secretKey);
	}

	public void getAllFriends(int timeout) {
		getFriends("/friends", timeout);
	}

	public void add(Activity act, String text, String photoPath, int timeout) {
		post("", text, "", "", photoPath, timeout);
	}
}
