/*
 * Declares native entry points that mirror most PlatformsInfo results, each carrying the platform
 * id. Because they are native methods with no Java body, calling one before its library is loaded
 * throws UnsatisfiedLinkError. Each gettimeout parameter carries the same flag that IVGPlatform
 * passes to PlatformsInfo.
 */
package com.norderia.sns.platforms.utils;

/**
 * 回调 native: the platforms' results, handed on to the game.
 */
public class IVGNative {

	public static final native void ivgLogin(int platform);

	public static final native void ivgLoginError(int platform);

	public static final native void ivgGetMe(int platform, String me);

	public static final native void ivgGetMeError(int platform, boolean gettimeout);

	public static final native void ivgGetFriends(int platform, String friend, int total);

	public static final native void ivgGetFriendsError(int platform, boolean gettimeout);

	public static final native void ivgGetMyFace(int platform);

	public static final native void ivgGetFriendsFace(int platform);

	public static final native void ivgPublish(int platform);

	public static final native void ivgPublishError(int platform, boolean gettimeout);

	public static final native void savePictureSucceed(String savePath);

	public static final native void savePictureFailed(int errorCode);
}
