/*
 * Constants for every platform: the app's keys and secrets, the callback addresses, and the base
 * address that each IVGPlatform subclass passes to its constructor. IVGPlatform appends paths that
 * begin with a slash to that base, so a base must not end in a slash.
 */
package com.norderia.sns.platforms.helper;

/**
 * The app's keys on each platform, and each platform's API address. The API hosts are names that
 * the device's hosts setting resolves.
 */
public class IVGSnsConfig {
	public static final String FACEBOOK_APP_ID = "facebook-app-id";
	/**
	 * IVGFacebook uses this as its base, and the other *_API constants serve their own wrappers
	 * the same way. Each request goes to this base plus a path such as /oauth/token, /me, /friends
	 * or /posts.
	 */
	public static final String FACEBOOK_API = "http://facebook.example:8081";

	public static final String SINA_APP_KEY = "sina-app-key";
	public static final String SINA_APP_SECRET = "sina-app-secret";
	public static final String SINA_URL_ACTIVITY_CALLBACK = "http://sina.example:8081/callback";
	public static final String SINA_API = "http://sina.example:8081";

	public static final String RENREN_API_KEY = "renren-api-key";
	public static final String RENREN_SECRET_KEY = "renren-secret-key";
	public static final String RENREN_APP_ID = "renren-app-id";
	public static final String RENREN_API = "http://renren.example:8081";

	public static final String ME2DAY_APP_KEY = "me2day-app-key";
	public static final String ME2DAY_API = "http://me2day.example:8081";

	public static final String KAIXIN_API_KEY = "kaixin-api-key";
	public static final String KAIXIN_SECRET_KEY = "kaixin-secret-key";
	public static final String KAIXIN_KX_AUTHORIZE_CALLBACK_URL = "http://kaixin.example:8081/callback";
	public static final String KAIXIN_API = "http://kaixin.example:8081";

	public static final String MIXI_CONSUMER_KEY = "mixi-consumer-key";
	public static final String MIXI_CONSUMER_SECRET = "mixi-consumer-secret";
	public static final String MIXI_API = "http://mixi.example:8081";

	public static final String TENCENT_APP_KEY = "tencent-app-key";
	public static final String TENCENT_APP_SECRET = "tencent-app-secret";
	public static final String TENCENT_API = "http://tencent.example:8081";
}
