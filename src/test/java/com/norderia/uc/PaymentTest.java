/*
 * Checks how UCHelper.getPaymentStatus reports a purchase to the game. A recorded status of
 * "Completed" must give onPurchaseFinishedSucceeded and a success toast. Any other status, or an
 * unreachable status URL, must give onPurchaseFinishedFailed. NetworkHelper is also tested
 * directly: checkResult must sort its input into errors and results, and dopost and doGet must
 * return NetworkErrors strings when they fail.
 */
package com.norderia.uc;

import static org.junit.Assert.assertEquals;

import com.dalnedor.threekingdomstactics.uc.GameCase;
import com.norderia.uc.network.INetworkListener;
import com.norderia.uc.network.NetworkErrors;
import com.norderia.uc.network.NetworkHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends GameCase {
	private static final String STATUS = "http://pay.example:8081/status";

	@Test
	public void completedPaymentShowsTheToastAndTellsTheGame() throws Exception {
		// The status is recorded at the same URL before the lookup, and each test uses its own
		// user id so that records don't mix.
		http("POST", STATUS, "user_id=u1&game_id=21&status=Completed");
		UCHelper.getPaymentStatus("u1", "21");
		awaitGame("game: onPurchaseFinishedSucceeded()");
		assertEquals(activity.getString(R.string.purchase_succeed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anotherStatusTellsTheGameItFailed() throws Exception {
		http("POST", STATUS, "user_id=u2&game_id=21&status=Refunded");
		UCHelper.getPaymentStatus("u2", "21");
		awaitGame("game: onPurchaseFinishedFailed()");
		// A failed purchase must show no toast at all.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void unreachableServerTellsTheGameItFailed() {
		// The test points game.redisUrl at a closed port; the finally block restores it so that
		// later tests reach the server.
		System.setProperty("game.redisUrl", "http://localhost:9/status");
		try {
			UCHelper.getPaymentStatus("u3", "21");
			awaitGame("game: onPurchaseFinishedFailed()");
		} finally {
			System.setProperty("game.redisUrl", STATUS);
		}
	}

	@Test
	public void checkResultReportsEachErrorStringAsAnErrorAndAnythingElseAsTheResult() {
		final List<String> errors = new ArrayList<String>();
		final List<String> results = new ArrayList<String>();
		INetworkListener listener = new INetworkListener() {
			@Override
			public void onComplete(String result) {
				results.add(result);
			}

			@Override
			public void onError(String error) {
				errors.add(error);
			}
		};
		// Of these 11 inputs, null and ERROR0 to ERROR7 must be the 9 errors. "start" must reach
		// neither list, and only "Pending" counts as a result.
		String[] all = { null, NetworkErrors.ERROR0, NetworkErrors.ERROR1, NetworkErrors.ERROR2, NetworkErrors.ERROR3,
				NetworkErrors.ERROR4, NetworkErrors.ERROR5, NetworkErrors.ERROR6, NetworkErrors.ERROR7, "start", "Pending" };
		for (String result : all) {
			NetworkHelper.sharedNetwork().checkResult(result, listener);
		}
		assertEquals(9, errors.size());
		assertEquals("[Pending]", results.toString());
	}

	@Test
	public void postAddsTheUuidAndGetAnswersExceptionForARefusal() throws Exception {
		NetworkHelper helper = NetworkHelper.sharedNetwork();
		helper.initNetworkHelper("uuid-1");
		Map<String, String> params = new HashMap<String, String>();
		params.put("dev_id", "posted-by-dopost");
		assertEquals("ok", helper.dopost("http://stats.example:8081/active.php", params, 0));
		JSONArray posts = new JSONArray(http("GET", "http://stats.example:8081/active.php", null));
		// The latest activation record must carry the uuid given to initNetworkHelper, though the
		// form held only dev_id.
		assertEquals("uuid-1", posts.getJSONObject(posts.length() - 1).getString("uuid"));
		// An empty URL must give ERROR2, and a missing page on GET must give ERROR5.
		assertEquals(NetworkErrors.ERROR2, helper.dopost("", params, 0));

		assertEquals(NetworkErrors.ERROR5, helper.doGet("http://stats.example:8081/missing", null, 0));
	}
}
