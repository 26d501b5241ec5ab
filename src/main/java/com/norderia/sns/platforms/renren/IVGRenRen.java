/*
 * One lazily created IVGPlatform with platform id 2 and RENREN_API as its base. initIVGRenren
 * stores the api key and secret key as the client id and secret for login. getMyID fetches /me and
 * getAllFriends reads /friends. publish sends a title, text, link and optional photo with no
 * recipient.
 */
package com.norderia.sns.platforms.renren;

import android.app.Activity;

import com.norderia.sns.platforms.helper.IVGSnsConfig;
import com.norderia.sns.platforms.utils.IVGPlatform;
import com.norderia.sns.platforms.utils.IVGUtils.PlatformsInfo;

public class IVGRenRen extends IVGPlatform {
	private static IVGRenRen ivgRenRen = null;

	private IVGRenRen() {
		super(2, IVGSnsConfig.RENREN_API);
	}

	public static IVGRenRen sharedIVGRenRen() {
		if (null == ivgRenRen) {
			ivgRenRen = new IVGRenRen();
		}
		return ivgRenRen;
	}

	public void initIVGRenren(Activity activity, PlatformsInfo platformsInfo, String apiKey, String secretKey, String appId) {
		init(activity, platformsInfo, apiKey, secretKey);
	}

	public void getMyID(int timeout) {
		getMe(timeout);
	}

	public void getAllFriends(int timeout) {
		getFriends("/friends", timeout);
	}

	public void publish(String title, String text, String link, String photoPath, int timeout) {
		post(title, text, link, "", photoPath, timeout);
	}
}
