/*
 * One lazily created IVGPlatform with platform id 6 and MIXI_API as its base. initIVGMixi stores
 * the consumer key and secret as the client id and secret for login. getFriends reads /friends,
 * and publish sends a title, text and optional photo with no link and no recipient.
 */
package com.norderia.sns.platforms.mixi;

import android.app.Activity;

import com.norderia.sns.platforms.helper.IVGSnsConfig;
import com.norderia.sns.platforms.utils.IVGPlatform;
import com.norderia.sns.platforms.utils.IVGUtils.PlatformsInfo;

public class IVGMixi extends IVGPlatform {
	private static IVGMixi ivgMixi = null;

	private IVGMixi() {
		super(6, IVGSnsConfig.MIXI_API);
	}

	public static IVGMixi sharedIVGMixi() {
		if (null == ivgMixi) {
			ivgMixi = new IVGMixi();
		}
		return ivgMixi;
	}

	public void initIVGMixi(Activity activity, PlatformsInfo platformsInfo, String consumerKey, String consumerSecret) {
		init(activity, platformsInfo, consumerKey, consumerSecret);
	}

	public void getFriends(int timeout) {
		getFriends("/friends", timeout);
	}

	public void publish(String title, String text, String photoPath, int timeout) {
		post(title, text, "", "", photoPath, timeout);
	}
}
