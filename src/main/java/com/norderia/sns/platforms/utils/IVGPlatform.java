/*
 * Runs one platform's account calls against its API base and reports each outcome to a
 * PlatformsInfo, tagged with the platform id. A subclass singleton supplies the id and base, and
 * init stores the activity, listener, key and secret. login posts the key and secret to
 * /oauth/token and keeps the token. call then adds that token to every later request, and fails at
 * once without it. request sends each call on a new thread through NetworkHelper, and Result turns
 * the answer into the matching listener callback. getMe and getFriends must succeed before
 * getMeFace and getFriendsFace, which read what those calls kept.
 */
package com.norderia.sns.platforms.utils;

import android.app.Activity;
import android.util.Base64;

import com.norderia.sns.platforms.helper.PlatformsHelper;
import com.norderia.sns.platforms.utils.IVGUtils.PlatformsInfo;
import com.norderia.uc.network.INetworkListener;
import com.norderia.uc.network.NetworkErrors;
import com.norderia.uc.network.NetworkHelper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The work that every platform shares: the app's keys, the access token, my face url and the
 * friends list, and the calls to the platform's API. Each call runs on a thread of its own and
 * reports to the PlatformsInfo with the platform's id.
 */
public class IVGPlatform {
	/**
	 * Sent with every PlatformsInfo callback, so one listener can serve all platforms.
	 */
	private final int platform;
	private final String api;
	private Activity activity = null;
	private PlatformsInfo platformsInfo = null;
	private String key = "";
	private String secret = "";
	/**
	 * Null until login succeeds, and null again after logout; call checks it before every request
	 * that needs it.
	 */
	private String token = null;
	private String meFace = "";
	/**
	 * Replaced whole by each successful getFriends, whichever path that call read.
	 */
	private List<String> friends = new ArrayList<String>();

	protected IVGPlatform(int platform, String api) {
		this.platform = platform;
		this.api = api;
	}

	/**
	 * Must run before login or any other call, since every outcome is reported through
	 * platformsInfo.
	 */
	protected void init(Activity activity, PlatformsInfo platformsInfo, String key, String secret) {
		this.activity = activity;
		this.platformsInfo = platformsInfo;
		this.key = key;
		this.secret = secret;
	}

	public void login() {
		login(0);
	}

	/**
	 * Asks the platform for an access token with the app's keys.
	 */
	public void login(final int timeout) {
		// Goes straight to request rather than call, because no token exists yet.
		Map<String, String> params = new HashMap<String, String>();
		params.put("client_id", key);
		params.put("client_secret", secret);
		request(true, "/oauth/token", params, timeout, new Result() {
			@Override
			void ok(String result) throws JSONException {
				// The token is stored before the listener hears of the login, so the listener may
				// start calls at once. An answer without "access_token" becomes
				// loginError(platform, false) and leaves any earlier token in place.
				token = new JSONObject(result).getString("access_token");
				platformsInfo.login(platform);
			}

			@Override
			void failed(boolean gettimeout) {
				platformsInfo.loginError(platform, gettimeout);
			}
		});
	}

	/**
	 * Only forgets the token locally and sends nothing; later calls then fail at once with
	 * gettimeout false.
	 */
	public void logout() {
		token = null;
		platformsInfo.logout(platform);
	}

	/**
	 * My profile as JSON; its "face" url is kept for getMeFace.
	 */
	public void getMe(final int timeout) {
		call(false, "/me", new HashMap<String, String>(), timeout, new Result() {
			@Override
			void ok(String result) throws JSONException {
				// An answer without "face" throws, so getMeError(platform, false) is reported and
				// meFace keeps its previous value, which is "" before the first success.
				meFace = new JSONObject(result).getString("face");
				platformsInfo.getMe(platform, result, token);
			}

			@Override
			void failed(boolean gettimeout) {
				platformsInfo.getMeError(platform, gettimeout);
			}
		});
	}

	/**
	 * The accounts at path (friends or followers), each kept as its JSON object for getFriendsFace.
	 */
	protected void getFriends(final String path, final int timeout) {
		call(false, path, new HashMap<String, String>(), timeout, new Result() {
			@Override
			void ok(String result) throws JSONException {
				// The answer must be a JSON array of objects. An array of three objects gives a
				// list of three JSON strings, and an empty array gives an empty list. A bare
				// object, or an entry that is not an object, throws and reports
				// getFriendsError(platform, false).
				JSONArray ja = new JSONArray(result);
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < ja.length(); i++) {
					list.add(ja.getJSONObject(i).toString());
				}
				// Assigned only after every entry has parsed, so a failed answer leaves the
				// previous list untouched.
				friends = list;
				platformsInfo.getTotalFriends(platform, list);
			}

			@Override
			void failed(boolean gettimeout) {
				platformsInfo.getFriendsError(platform, gettimeout);
			}
		});
	}

	public void getMeFace(String savePath) {
		// Reads meFace at the moment of the call, so it sees the face from the latest successful
		// getMe.
		PlatformsHelper.getMeFace(activity, platform, savePath, meFace, platformsInfo);
	}

	public void getFriendsFace(String savePath) {
		PlatformsHelper.getFriendsFace(activity, platform, friends, savePath, platformsInfo);
	}

	/**
	 * Posts the text, with the title, link and recipient where given ("" where not), and the
	 * photo at photoPath when a path is given.
	 */
	protected void post(String title, String text, String link, String to, String photoPath, int timeout) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		params.put("text", text);
		params.put("link", link);
		params.put("to", to);
		Result result = new Result() {
			@Override
			void ok(String result) throws JSONException {
				// the platform answers the new post's id
				new JSONObject(result).getInt("id");
				platformsInfo.publishOk(platform);
			}

			@Override
			void failed(boolean gettimeout) {
				platformsInfo.publishError(platform, gettimeout);
			}
		};
		// The whole file is read into memory. A missing or unreadable file reports
		// publishError(platform, false) on the caller's thread and sends no request.
		if (null != photoPath && !"".equals(photoPath)) {
			try {
				File photo = new File(photoPath);
				byte[] data = new byte[(int) photo.length()];
				DataInputStream input = new DataInputStream(new FileInputStream(photo));
				try {
					input.readFully(data);
				} finally {
					input.close();
				}
				// NO_WRAP keeps the Base64 text on a single line with no line breaks.
				params.put("photo", Base64.encodeToString(data, Base64.NO_WRAP));
			} catch (IOException e) {
				e.printStackTrace();
				result.failed(false);
				return;
			}
		}
		// Posting needs the token, so before login this also fails at once.
		call(true, "/posts", params, timeout, result);
	}

	/**
	 * A call that needs the access token: before login it fails at once.
	 */
	private void call(boolean post, String path, Map<String, String> params, int timeout, Result result) {
		// This failure is reported on the caller's thread before the method returns, unlike
		// answers that come from the network.
		if (null == token) {
			result.failed(false);
			return;
		}
		// Adds the token to the map it is given; every caller passes a fresh map.
		params.put("access_token", token);
		request(post, path, params, timeout, result);
	}

	private void request(final boolean post, final String path, final Map<String, String> params, final int timeout,
			final Result result) {
		// Returns at once, and the outcome only ever reaches result. Requests are not ordered
		// against each other, so if two getFriends calls overlap, the one answered last sets
		// friends.
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkHelper helper = NetworkHelper.sharedNetwork();
				// Both methods get the full url, base plus path, and the params, including the
				// token when call added it.
				String answer = post ? helper.dopost(api + path, params, timeout) : helper.doGet(api + path, params, timeout);
				helper.checkResult(answer, result);
			}
		}).start();
	}

	/**
	 * An answer that is not the JSON expected is a failure; a timeout is told apart.
	 */
	private abstract class Result implements INetworkListener {
		abstract void ok(String result) throws JSONException;

		abstract void failed(boolean gettimeout);

		@Override
		public void onComplete(String result) {
			try {
				ok(result);
			} catch (JSONException e) {
				e.printStackTrace();
				failed(false);
			}
		}

		@Override
		public void onError(String error) {
			// Only NetworkErrors.ERROR7 counts as a timeout; any other error string gives false.
			failed(NetworkErrors.ERROR7.equals(error));
		}
	}
}
