/*
 * One lazily created IVGPlatform with platform id 7 and TENCENT_API as its base. Every call here
 * passes a timeout of 0. getMyInfo fetches /me, while getFriends and getFans read /friends and
 * /followers into the same kept list. add posts the text and an optional photo.
 */
package com.norderia.sns.platforms.tencent;

import android.app.Activity;

import com.norderia.sns.platforms.helper.IVGSnsConfig;
import com.norderia.sns.platforms.utils.IVGPlatform;
import com.norderia.sns.platforms.utils.IVGUtils.PlatformsInfo;

public class IVGTencent extends IVGPlatform {
	private static IVGTencent ivgTencent = null;

	private IVGTencent() {
		super(7, IVGSnsConfig.TENCENT_API);
	}

	public static IVGTencent sharedIVGTencent() {
		if (null == ivgTencent) {
			ivgTencent = new IVGTencent();
		}
		return ivgTencent;
	}

	public void initIVGTencent(Activity activity, PlatformsInfo platformsInfo, String appKey, String appSecret) {
		init(activity, platformsInfo, appKey, appSecret);
	}

	public void getMyInfo() {
		getMe(0);
	}

	public void getFriends() {
		getFriends("/friends", 0);
	}

	public void getFans() {
		getFriends("/followers", 0);
	}

	public void add(String text, String photoPath) {
		post("", text, "", "", photoPath, 0);
	}
}
