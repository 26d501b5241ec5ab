/*
 * Checks how PlayVideo.getAPNType names the active network. Wifi gives "wifi", and mobile gives
 * its extra info in lower case. Mobile without extra info, any other type, or no active network at
 * all gives "disconnect". The test also checks PlayVideo.getPackageName against the package of the
 * activity that GameCase started.
 */
package com.albetec.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.dalnedor.threekingdomstactics.uc.GameCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PlayVideoTest extends GameCase {

	@Test
	public void apnTypeIsWifiTheMobileApnOrDisconnect() {
		ShadowConnectivityManager connectivity = shadowOf(
				(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Each setActiveNetworkInfo replaces the previous network, so every assertion sees only
		// the network set just before it.
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, null));
		assertEquals("wifi", PlayVideo.getAPNType());
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "CMNET"));
		// "CMNET" coming back as "cmnet" shows that the name is lower-cased.
		assertEquals("cmnet", PlayVideo.getAPNType());
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, null));
		assertEquals("disconnect", PlayVideo.getAPNType());
		connectivity.setActiveNetworkInfo(network(ConnectivityManager.TYPE_ETHERNET, null));
		assertEquals("disconnect", PlayVideo.getAPNType());
		connectivity.setActiveNetworkInfo(null);
		assertEquals("disconnect", PlayVideo.getAPNType());

		assertEquals(activity.getPackageName(), PlayVideo.getPackageName());
	}

	/**
	 * Builds a connected NetworkInfo of the given type. extraInfo is what getAPNType reads for
	 * mobile networks, and null gives none.
	 */
	private static NetworkInfo network(int type, String extraInfo) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, State.CONNECTED);
		shadowOf(info).setExtraInfo(extraInfo);
		return info;
	}
}
