/*
 * Holds the PlatformsInfo listener through which IVGPlatform reports each platform's outcomes, and
 * saveMyBitmap. saveMyBitmap is a blocking download that writes a picture only after the server
 * answered 200 and the bytes decode as a bitmap. Refusals and non-pictures come back as SAVE_*
 * codes, while network and file failures are thrown as IOException. Android forbids network calls
 * on the main thread, so it has to run on a worker thread.
 */
package com.norderia.sns.platforms.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class IVGUtils {

	/** saveMyBitmap: the picture is saved. */
	public static final int SAVE_OK = 0;
	/** saveMyBitmap: the server did not answer 200. */
	public static final int SAVE_REFUSED = 1;
	/** saveMyBitmap: the answer is no picture. */
	public static final int SAVE_NO_PICTURE = 2;

	/**
	 * The results of the platforms' calls, each with the platform id.
	 */
	public interface PlatformsInfo {
		void login(int platform);

		void loginError(int platform, boolean gettimeout);

		void logout(int platform);

		/**
		 * token is the access token that was current when the profile arrived.
		 */
		void getMe(int platform, String me, String token);

		void getMeError(int platform, boolean gettimeout);

		/** Each entry is one friend's JSON object, with its "face" url. */
		void getTotalFriends(int platform, List<String> friends);

		void getFriendsError(int platform, boolean gettimeout);

		void getMeFace(int platform);

		void getFriendsFace(int platform);

		void publishOk(int platform);

		void publishError(int platform, boolean gettimeout);

		void savePictureSucceed(String savePath);

		void savePictureFailed(int errorCode);
	}

	/**
	 * Downloads the picture at url into the folder savePath, under the last segment of the url's
	 * path (http://host/faces/7.png is saved as savePath/7.png). A timeout of 0 means none.
	 *
	 * @return SAVE_OK, SAVE_REFUSED or SAVE_NO_PICTURE
	 */
	public static int saveMyBitmap(Context context, String url, String savePath, int timeout) throws IOException {
		// The timeout is in milliseconds and bounds both the connection and each socket read.
		HttpParams httpParams = new BasicHttpParams();
		if (timeout != 0) {
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
			HttpConnectionParams.setSoTimeout(httpParams, timeout);
		}
		DefaultHttpClient client = new DefaultHttpClient(httpParams);
		HttpResponse response = client.execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			client.getConnectionManager().shutdown();
			return SAVE_REFUSED;
		}
		byte[] data = EntityUtils.toByteArray(response.getEntity());
		client.getConnectionManager().shutdown();
		// The decode only proves the bytes are a picture; the file receives the downloaded bytes
		// unchanged.
		if (BitmapFactory.decodeByteArray(data, 0, data.length) == null) {
			return SAVE_NO_PICTURE;
		}

		File folder = new File(savePath);
		// If the folder cannot be made, opening the file below throws.
		folder.mkdirs();
		// A file with the same name is overwritten. A url whose path has no segment gives a null
		// name, and new File then throws NullPointerException.
		FileOutputStream output = new FileOutputStream(new File(folder, Uri.parse(url).getLastPathSegment()));
		try {
			output.write(data);
		} finally {
			output.close();
		}
		return SAVE_OK;
	}
}
