/*
 * Checks the install report to the stats server. The first start posts the device id with the
 * game's fields once, marks the report done in the .ivgf. file, and retries later when the post
 * did not arrive. It also checks where the device id comes from: ANDROID_ID when the phone's id is
 * zeros, and the .ivga. file, or a new id, when ANDROID_ID equals the constant JniUtilities names.
 */
package com.norderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalnedor.threekingdomstactics.uc.GameCase;
import com.dalnedor.threekingdomstactics.uc.MainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ActivationTest extends GameCase {
	/**
	 * A GET to this address returns, as a JSON array, every report the server has received.
	 */
	private static final String STATS = "http://stats.example:8081/active.php";
	private static final String IMEI = "351111111111111";

	@Override
	protected void beforeStart() {
		// Set before MainActivity starts, so the first report carries this id.
		setDeviceId(IMEI);
	}

	@Test
	public void firstStartReportsTheInstallOnceToTheStatsServer() throws Exception {
		JSONObject post = awaitActivation(IMEI);
		assertEquals("android", post.getString("dev"));
		assertEquals("21", post.getString("game_id"));
		assertEquals("8", post.getString("game_ver"));
		assertEquals("", post.getString("event"));
		assertEquals("com.dalnedor.threekingdomstactics.uc", post.getString("package_name"));
		// 32 lowercase hex digits, the form that JniUtilities.MD5 produces.
		assertTrue(post.getString("uid").matches("[0-9a-f]{32}"));
		// .ivgf. is written only once a report has reached the server.
		awaitFile(".ivgf.");

		// A new id makes a second report recognisable. None arriving within a second shows that
		// the mark stops a later start from reporting again.
		setDeviceId("352222222222222");
		Robolectric.buildActivity(MainActivity.class).setup();
		Thread.sleep(1000);
		assertNull(find("352222222222222"));
	}

	@Test
	public void reportThatDoesNotReachTheServerIsSentAgainLater() throws Exception {
		awaitActivation(IMEI);
		awaitFile(".ivgf.");
		// Deleting the mark makes the next active call report again.
		activity.getFileStreamPath(".ivgf.").delete();
		setDeviceId("353333333333333");
		// nothing listens there: the network is down for this report
		JniUtilities.active("http://stats.example:9/active.php", 21, 8, "");
		Thread.sleep(1000);
		// A failed report leaves no mark, so the next call tries again.
		assertFalse(activity.getFileStreamPath(".ivgf.").exists());

		JniUtilities.active(STATS, 21, 8, "");
		awaitActivation("353333333333333");
		awaitFile(".ivgf.");
	}

	@Test
	public void deviceIdFallsBackToAndroidIdThenToTheIvgaFile() throws Exception {
		// A device id of zeros is passed over, and ANDROID_ID is reported instead.
		setDeviceId("000000000000000");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		JniUtilities.register(STATS, 21, 8, "");
		awaitActivation("a1b2c3");

		// With ANDROID_ID equal to this constant, the id is read from .ivga., which holds an int
		// followed by the id in the modified UTF-8 that DataOutputStream writes.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, JniUtilities.SAME_ANDROID_ID_IN_ANDROID_V2_2);
		try (DataOutputStream output = new DataOutputStream(new FileOutputStream(activity.getFileStreamPath(".ivga.")))) {
			output.writeInt(1);
			output.writeUTF("kept-id");
		}
		JniUtilities.register(STATS, 21, 8, "");
		awaitActivation("kept-id");

		// With no .ivga. file, register makes a new id, stores it in the same layout and reports
		// it.
		activity.getFileStreamPath(".ivga.").delete();
		JniUtilities.register(STATS, 21, 8, "");
		awaitFile(".ivga.");
		// The file exists as soon as it is created, so this gives the writer time to finish before
		// the file is read.
		Thread.sleep(100);
		try (DataInputStream input = new DataInputStream(new FileInputStream(activity.getFileStreamPath(".ivga.")))) {
			assertEquals(1, input.readInt());
			awaitActivation(input.readUTF());
		}
	}

	private void setDeviceId(String id) {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	private void awaitFile(String name) throws InterruptedException {
		// Up to 100 rounds of 20 ms, about two seconds.
		for (int i = 0; i < 100 && !activity.getFileStreamPath(name).exists(); i++) {
			Thread.sleep(20);
		}
		assertTrue(name, activity.getFileStreamPath(name).exists());
	}

	private JSONObject awaitActivation(String devId) throws Exception {
		// Polls the server for up to 250 rounds of 20 ms, about five seconds.
		for (int i = 0; i < 250; i++) {
			JSONObject post = find(devId);
			if (post != null) {
				return post;
			}
			Thread.sleep(20);
		}
		fail("no activation from " + devId);
		return null;
	}

	/**
	 * Returns the first report whose dev_id matches, or null; optString gives "" for reports that
	 * have no dev_id.
	 */
	private static JSONObject find(String devId) throws IOException, JSONException {
		JSONArray posts = new JSONArray(http("GET", STATS, null));
		for (int i = 0; i < posts.length(); i++) {
			if (devId.equals(posts.getJSONObject(i).optString("dev_id"))) {
				return posts.getJSONObject(i);
			}
		}
		return null;
	}
}
