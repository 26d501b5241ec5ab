/*
 * Holds static state that the host activity, the intro-video screen and native code share: the
 * registered activity, the 1-based index of the clip to play, and fixed channel, version, package
 * and event strings exposed through getters. playVideo and playVideoByIndex start
 * StartVideoActivity from the stored activity, and that screen reads getIndexVideo to pick its
 * clip and reports back through the native playFinish. setActivity must run before playVideo,
 * playVideoByIndex or getAPNType, because those methods dereference s_activity.
 */
package com.albetec.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class PlayVideo {
	
	private static Activity s_activity = null;
	private static final String s_gameVersion = "8";
	private static final String s_channelId = "uc";
	private static final String s_packageName = "com.dalnedor.threekingdomstactics.uc";
	private static final String s_event = "";
	/**
	 * One-based clip number that StartVideoActivity reads to choose its clip; it subtracts 1, so
	 * only 1 and 2 select a clip there.
	 */
	private static int indexVideo = 1;
	private static String s_macAddress = "undefine";
	
	
	
	/**
	 * 获取Activity
	 * @return Activity
	 */
	public static Activity sharedActivity() {
		return s_activity;
	}
	
	/**
	 * 设置Activity
	 * @param activity
	 */
	public static void setActivity(Activity activity) {
		// A null argument is ignored, so the previously registered activity stays in place and
		// this call can never clear it.
		if (activity != null) {
			PlayVideo.s_activity = activity;
		}
	}
	
	//播放开机视频
	public static void playVideo() {
		Log.e("1111", "playVideo");
		s_activity.startActivity(new Intent(s_activity, StartVideoActivity.class));
	}
	
	/**
	 * 播放某个开机视频
	 * @param nowIndex
	 */
	public static void playVideoByIndex(int nowIndex) {
		// Stored before the launch because StartVideoActivity reads it in its onCreate; for
		// example, 2 plays video2.
		indexVideo = nowIndex;
		s_activity.startActivity(new Intent(s_activity, StartVideoActivity.class));
	}
	
	//播放结束发送
	public native static void playFinish(int indexVideo);
	
	public static int getIndexVideo() {
		return indexVideo;
	}
	
	public static String getChannelId() {
		return s_channelId;
	}
	
	public static String getGameVersion() {
		return s_gameVersion;
	}
	
	public static String getEvent() {
		return s_event;
	}
	
	public static String getPackageName() {
		return s_packageName;
	}
	
	
	public static String getMacAddress() {
		return s_macAddress;
	}
	
	
	
	/**
	 * 获取apn类型
	 * @return apn类型
	 */
	public static String getAPNType() {
		// Returned when there is no active network, and also for a mobile network whose extra info
		// is null.
		String netType = "disconnect";
		ConnectivityManager connMgr = (ConnectivityManager) s_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			int nType = networkInfo.getType();
			if (nType == ConnectivityManager.TYPE_MOBILE) {
				String extraInfo = networkInfo.getExtraInfo();
				if (extraInfo != null) {
					// On mobile, the access point name is taken from the network's extra info and
					// lowercased.
					netType = extraInfo.toLowerCase();
				}
			} else if (nType == ConnectivityManager.TYPE_WIFI) {
				netType = "wifi";
			}
		}
		return netType;
	}
}
