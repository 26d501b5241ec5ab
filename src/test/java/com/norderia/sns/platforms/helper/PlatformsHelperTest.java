/*
 * Drives the shared PlatformsHelper for each platform id in PLATFORMS and checks the callback text
 * the game must receive. It covers login, my info, friends and fans, face downloads, publishing,
 * picture saving, the app icon and error cases. A platform id indexes NAMES, which names the host
 * that platform's requests reach, for example 1 gives sina.example:8081. Id 3 has an empty name
 * and is left out of PLATFORMS. The posts helper reads back what a platform's server recorded, so
 * each test checks effects as well as callbacks.
 */
package com.norderia.sns.platforms.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dalnedor.threekingdomstactics.uc.GameCase;
import com.dalnedor.threekingdomstactics.uc.R;
import com.norderia.sns.platforms.sina.IVGSina;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowPackageManager;

public class PlatformsHelperTest extends GameCase {
	private static final int[] PLATFORMS = { 0, 1, 2, 4, 5, 6, 7 };
	private static final String[] NAMES = { "facebook", "sina", "renren", "", "me2day", "kaixin", "mixi", "tencent" };
	/**
	 * The helper is a single shared instance, so state such as a login can outlive one test; each
	 * test logs in before it uses a platform.
	 */
	private final PlatformsHelper helper = PlatformsHelper.sharedPlatformsHelper();

	/**
	 * Waiting for ivgLogin(id) makes the calls that follow run only once the login has finished.
	 */
	private void login(int platform) {
		helper.loginPlatforms(platform, activity);
		awaitGame("game: ivgLogin(" + platform + ")");
	}

	@Test
	public void loginGivesMyInfoAndLogoutDropsIt() {
		for (int p : PLATFORMS) {
			login(p);
			helper.getMyInfo(p);
			// The face url appears in the expected JSON with its slashes escaped as \/, and its
			// host comes from NAMES.
			awaitGame("game: ivgGetMe(" + p + ", {\"id\":\"1\",\"name\":\"Ann\",\"face\":\"http:\\/\\/" + NAMES[p] + ".example:8081\\/faces\\/1.png\"})");
			helper.logoutPlatforms(p);
			helper.getMyInfo(p);
			// After logout the same request must fail, with false as the second argument.
			awaitGame("game: ivgGetMeError(" + p + ", false)");
		}
	}

	@Test
	public void friendsAndFansReachTheGameOneByOneWithTheirTotal() {
		for (int p : PLATFORMS) {
			login(p);
			helper.getFriends(p);
			// Each friend arrives in its own ivgGetFriends call, with the total 2 as the last
			// argument; the second await matches only the start of Cai's call.
			awaitGame("game: ivgGetFriends(" + p + ", {\"id\":\"2\",\"name\":\"Ben\",\"face\":\"http:\\/\\/" + NAMES[p] + ".example:8081\\/faces\\/2.png\"}, 2)");
			awaitGame("game: ivgGetFriends(" + p + ", {\"id\":\"3\",\"name\":\"Cai\"");
			helper.getFans(p);
			// Sina and Tencent have followers; the others give their friends
			awaitGame(p == 1 || p == 7 ? "game: ivgGetFriends(" + p + ", {\"id\":\"4\",\"name\":\"Dan\"" : "game: ivgGetFriends(" + p + ", {\"id\":\"3\",\"name\":\"Cai\",\"face\":\"http:\\/\\/" + NAMES[p] + ".example:8081\\/faces\\/3.png\"}, 2)");
		}
	}

	@Test
	public void facesAreSavedInTheGamesFolder() {
		for (int p : PLATFORMS) {
			File folder = new File(activity.getFilesDir(), "faces" + p);
			login(p);
			helper.getMyInfo(p);
			awaitGame("game: ivgGetMe(" + p + ",");
			// The face of account 1 is expected to be saved as 1.png in the given folder, and the
			// friends' faces as 2.png and 3.png.
			helper.getMeFace(p, folder.getPath());
			awaitGame("game: ivgGetMyFace(" + p + ")");
			assertTrue(new File(folder, "1.png").isFile());

			helper.getFriends(p);
			awaitGame("game: ivgGetFriends(" + p + ", {\"id\":\"3\"");
			helper.getFriendsFace(p, folder.getPath());
			awaitGame("game: ivgGetFriendsFace(" + p + ")");
			assertTrue(new File(folder, "2.png").isFile() && new File(folder, "3.png").isFile());
		}
	}

	@Test
	public void publishPostsOnceOrOncePerRecipientWithThePhoto() throws Exception {
		File photo = new File(activity.getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Ten zero bytes are enough, because the recorded post keeps only photo_bytes, which
			// must equal 10.
			out.write(new byte[10]);
		}
		for (int p : PLATFORMS) {
			login(p);
			// Posts recorded earlier are counted first, so indexes stay right while the server
			// keeps posts from other runs.
			int before = posts(p).length();
			helper.publish(activity, p, "", "Title", "Hello", "http://game.example/get", photo.getPath());
			awaitGame("game: ivgPublish(" + p + ")");
			JSONObject post = posts(p).getJSONObject(before);
			assertTrue(post.getString("text").startsWith("Hello "));
			assertEquals(10, post.getInt("photo_bytes"));

			// Recipients are passed as a JSON array of ids; the empty string in the first publish
			// means there are none.
			helper.publish(activity, p, "[\"2\",\"3\"]", "Title", "Hello", "http://game.example/get", "");
			// RenRen and Mixi post once; the others once for each recipient
			int expected = before + (p == 2 || p == 6 ? 2 : 3);
			// Publishing to several recipients is checked by polling the post list every 20 ms, up
			// to 250 times, about 5 seconds.
			for (int i = 0; i < 250 && posts(p).length() < expected; i++) {
				Thread.sleep(20);
			}
			JSONArray all = posts(p);
			assertEquals(expected, all.length());
			JSONObject last = all.getJSONObject(expected - 1);
			// Facebook and me2day must address the last post to id 3 through "to"; the others,
			// except RenRen and Mixi, must start its text with "@3 ".
			if (p == 0 || p == 4) {
				assertEquals("3", last.getString("to"));
			} else if (p != 2 && p != 6) {
				assertTrue(last.getString("text").startsWith("@3 Hello "));
			}
		}
	}

	@Test
	public void savePictureTellsTheGameSavedOrTheFailureCode() {
		// as on a device, a body that is no picture decodes to nothing
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		String folder = new File(activity.getFilesDir(), "pictures").getPath();
		// Face 4 must be saved, face 99 must give code 1, /posts must give code 2, and an
		// unreachable port 9 must give code 4.
		helper.savePicture(activity, "http://sina.example:8081/faces/4.png", folder);
		awaitGame("game: savePictureSucceed(" + folder + ")");
		assertTrue(new File(folder, "4.png").isFile());
		helper.savePicture(activity, "http://sina.example:8081/faces/99.png", folder);
		awaitGame("game: savePictureFailed(1)");
		helper.savePicture(activity, "http://sina.example:8081/posts", folder);
		awaitGame("game: savePictureFailed(2)");
		helper.savePicture(activity, "http://localhost:9/faces/4.png", folder);
		awaitGame("game: savePictureFailed(4)");
	}

	@Test
	public void appIconIsTheLauncherBitmapAndNothingForAnotherDrawable() {
		// the device's launcher icon of this app, as the package manager of a device gives it
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.setApplicationIcon(activity.getPackageName(), activity.getResources().getDrawable(R.drawable.ic_launcher));
		// The launcher bitmap is expected to be 48 pixels wide, and a drawable that is not a
		// bitmap must give null.
		assertEquals(48, PlatformsHelper.getAppIcon(activity).getWidth());
		packages.setApplicationIcon(activity.getPackageName(), new ColorDrawable(Color.RED));
		assertNull(PlatformsHelper.getAppIcon(activity));
	}

	@Test
	public void unknownIdsBadJsonAndRefusedKeysAreErrors() {
		login(1);
		// Ids 8, 9 and 10 lie outside PLATFORMS, and each must get the error callback of the call
		// that was made.
		helper.loginPlatforms(9, activity);
		awaitGame("game: ivgLoginError(9)");
		helper.getMyInfo(9);
		awaitGame("game: ivgGetMeError(9, false)");
		helper.getFriends(8);
		awaitGame("game: ivgGetFriendsError(8, false)");
		helper.publish(activity, 10, "", "t", "c", "l", "");
		awaitGame("game: ivgPublishError(10, false)");
		// A recipient list that is not valid JSON must also make publish fail.
		helper.publish(activity, 1, "[oops", "t", "c", "l", "");
		awaitGame("game: ivgPublishError(1, false)");

		// Sina is set up again with keys that its server refuses, so the next login must end in
		// ivgLoginError.
		IVGSina.sharedIVGSina().initIVGSina(activity, helper.initPlatformsHelper(activity), "wrong", "keys", "");
		helper.loginPlatforms(1, activity);
		awaitGame("game: ivgLoginError(1)");
	}

	@Test
	public void getContentCutsTheTextToLeaveRoomForTheLinkAndASpace() {
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 200; i++) {
			longText.append('x');
		}
		String cut = helper.getContent(longText.toString(), "http://l.example", 140);
		// 200 characters with limit 140 must cut to 140 − 18 + 1 = 123 characters ending in "x ";
		// a short text is kept whole with a space appended.
		assertEquals(140 - 18 + 1, cut.length());
		assertTrue(cut.endsWith("x "));
		assertEquals("short ", helper.getContent("short", "http://l.example", 140));
	}

	/**
	 * Lists every post the platform's host has recorded, as a JSON array in the order posted.
	 */
	private static JSONArray posts(int platform) throws Exception {
		return new JSONArray(http("GET", "http://" + NAMES[platform] + ".example:8081/posts", null));
	}
}
