/*
 * Performs blocking HTTP POST and GET calls with the Apache client and turns every failure into
 * one of the NetworkErrors strings, so callers always get a String back. Each call builds a fresh
 * client and shuts its connection manager down afterwards. checkResult then separates those
 * strings from real replies for an INetworkListener. The uuid stored by initNetworkHelper is added
 * only to POST parameters.
 */
package com.norderia.uc.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkHelper {
	private static NetworkHelper network = null;

	/**
	 * Empty until initNetworkHelper runs; it is then sent as the "uuid" form field of every dopost
	 * that has a parameter map.
	 */
	private String uuid = "";

	public static NetworkHelper sharedNetwork() {
		if (network == null) {
			network = new NetworkHelper();
		}

		return network;
	}

	public void initNetworkHelper(String uuid) {
		this.uuid = uuid;
	}

	public String dopost(String method, Map<String, String> params, int timeout) {

		String returnConnection;

		if (params != null) {
			// Writes into the caller's map, so the caller sees the extra key afterwards.
			params.put("uuid", uuid);
		}

		HttpParams httpParams = new BasicHttpParams();
		// Zero keeps the client's default timeouts; otherwise the same value in milliseconds
		// bounds both connecting and each read.
		if (timeout != 0) {
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
			HttpConnectionParams.setSoTimeout(httpParams, timeout);
		}
		// Instantiate an HttpClient
		final DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);

		HttpPost httppost = null;
		// An empty URL skips the request and yields ERROR2.
		if (!"".equals(method)) {
			httppost = new HttpPost(method);
		}

		if (httppost != null) {
			// Add data
			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			if (params != null) {
				Set<String> keys = params.keySet();
				for (Iterator<String> i = keys.iterator(); i.hasNext();) {
					String key = i.next();
					nameValuePairs.add(new BasicNameValuePair(key, params.get(key)));
				}
			}

			try {

				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));

				// Execute request
				HttpResponse response = httpclient.execute(httppost);

				// Get response
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();

				// The body is returned whatever the status code; only doGet checks for 200.
				returnConnection = convertStreamToString(is);

			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
				returnConnection = NetworkErrors.ERROR7;
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
				returnConnection = NetworkErrors.ERROR3;
			} catch (IOException e) {
				e.printStackTrace();
				returnConnection = NetworkErrors.ERROR4;
			} finally {
				// Runs on success and after every caught error, closing the per-call client.
				httpclient.getConnectionManager().shutdown();
			}
		} else {
			returnConnection = NetworkErrors.ERROR2;
		}

		return returnConnection;

	}

	public String doGet(String method, Map<String, String> params, int timeout) {

		String returnConnection;

		String sp = "";
		try {

			if (params != null) {

				Set<String> keys = params.keySet();
				boolean isFirst = true;
				// Builds the query in the map's iteration order, appending keys and values as
				// given, e.g. {user_id=7, game_id=3} may become "?user_id=7&game_id=3"; a null or
				// empty map leaves the URL unchanged.
				for (Iterator<String> i = keys.iterator(); i.hasNext();) {
					String key = i.next();

					if (isFirst) {
						isFirst = false;
						sp += "?" + key + "=" + params.get(key);
					} else {
						sp += "&" + key + "=" + params.get(key);
					}
				}
			}
			HttpGet httpGet = new HttpGet(method + sp);

			HttpParams httpParams = new BasicHttpParams();
			if (timeout != 0) {
				HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
				HttpConnectionParams.setSoTimeout(httpParams, timeout);
			}
			DefaultHttpClient client = new DefaultHttpClient(httpParams);

			httpGet.setHeader("Connection", "Keep-Alive");
			HttpResponse response = client.execute(httpGet);

			// Any status other than 200 is thrown so that the generic handler returns ERROR5.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				returnConnection = EntityUtils.toString(response.getEntity(), "UTF-8");
				client.getConnectionManager().shutdown();
			} else {
				client.getConnectionManager().shutdown();
				throw new Exception("");
			}

		} catch (SocketTimeoutException ste) {
			// This handler comes before Exception because a timeout is also an Exception, so a
			// timeout yields ERROR7 rather than ERROR5.
			ste.printStackTrace();
			returnConnection = NetworkErrors.ERROR7;
		} catch (Exception e) {
			e.printStackTrace();
			returnConnection = NetworkErrors.ERROR5;
		}

		return returnConnection;
	}

	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// Lines are joined without their breaks, so "a\nb" becomes "ab"; a read error returns
			// what was read so far.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closed here whatever the outcome, so dopost need not close the stream itself.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Null or any NetworkErrors string goes to onError, "start" is Network's idle marker and is
	 * dropped, and everything else goes to onComplete. A server body that exactly equals an error
	 * string, such as "Timeout", is therefore treated as an error.
	 */
	public void checkResult(String result, INetworkListener listener) {
		if (result == null) {
			listener.onError(result);
		} else if (NetworkErrors.ERROR0.equals(result)) {
			listener.onError(result);
		} else if (NetworkErrors.ERROR1.equals(result)) {
			listener.onError(result);
		} else if (NetworkErrors.ERROR2.equals(result)) {
			listener.onError(result);
		} else if (NetworkErrors.ERROR3.equals(result)) {
			listener.onError(result);
		} else if (NetworkErrors.ERROR4.equals(result)) {
			listener.onError(result);
		} else if (NetworkErrors.ERROR5.equals(result)) {
			listener.onError(result);
		} else if (NetworkErrors.ERROR6.equals(result)) {
			listener.onError(result);
		} else if (NetworkErrors.ERROR7.equals(result)) {
			listener.onError(result);
		} else if ("start".equals(result)) {
			// idle marker, nothing to report
		} else {
			listener.onComplete(result);
		}
	}
}
