/*
 * Polls the URL from UCHelperImpl.getRedisUrl on an AsyncTask until it returns a non-empty body,
 * then passes the trimmed body to NetworkHelper.checkResult. The result field doubles as state:
 * "start" means idle, "" means polling, and anything else is the reply.
 */
package com.norderia.uc.network;

import android.app.Activity;
import android.os.AsyncTask;

import com.norderia.Log;
import com.norderia.uc.UCHelperImpl;

import java.util.HashMap;
import java.util.Map;

public class Network {

	public static Network network = null;

	private String result = "start";

	private int time = 0;

	private int requestTimes = 50;

	public static Network sharedNetwork() {
		if (network == null) {
			network = new Network();
		}

		return network;
	}

	public void initNetwork(Activity activity, String uuid) {
		NetworkHelper.sharedNetwork().initNetworkHelper(uuid);
	}

	public void getPaymentStatus(final String uid, final String gid, final INetworkListener listener) {
		// Calls made while a poll is running are dropped; onPostExecute sets "start" again.
		if ("start".equals(result)) {
			time = 0;
			result = "";
			AsyncTask<Void, Void, String> at = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {

					Map<String, String> map = new HashMap<String, String>();
					map.put("user_id", uid);
					map.put("game_id", gid);

					String redis = UCHelperImpl.getRedisUrl();
					while (result.equals("")) {
						Log.d("Network", "result = null ---- redis = " + redis + " --- params = " + map.toString()
								+ "time = " + time);
						result = NetworkHelper.sharedNetwork().doGet(redis, map, 0);
						// time is checked before it grows, so attempt 52 (time 51) replaces its
						// reply with "failed", which reaches onComplete as an ordinary reply.
						if (time++ > requestTimes) {
							result = "failed";
						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}

					result = result.trim();
					Log.d("Network", "result = " + result);
					return result;
				}

				@Override
				protected void onPostExecute(String _result) {
					super.onPostExecute(result);
					NetworkHelper.sharedNetwork().checkResult(result, listener);
					result = "start";
				}

			};
			at.execute();
		}

	}
}
