/*
 * Follows the intro video from start to end. PlayVideo.playVideoByIndex starts StartVideoActivity,
 * which plays the raw resource named video plus the index. The activity consumes the back and
 * volume keys, and on completion it finishes and reports playFinish with the index to the game.
 */
package com.albetec.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.dalnedor.threekingdomstactics.uc.GameCase;
import com.dalnedor.threekingdomstactics.uc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

public class StartVideoActivityTest extends GameCase {

	@Test
	public void introVideoPlaysTheChosenClipSwallowsKeysAndTellsTheGameWhenDone() {
		// Index 2 must lead to raw/video2, which the assertions below check.
		PlayVideo.playVideoByIndex(2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(StartVideoActivity.class.getName(), intent.getComponent().getClassName());

		// The recorded intent is fed to a new activity, so the activity receives the index.
		StartVideoActivity video = Robolectric.buildActivity(StartVideoActivity.class, intent).setup().get();
		ShadowVideoView view = shadowOf((VideoView) video.findViewById(R.id.videoView1));
		assertEquals("android.resource://" + video.getPackageName() + "/raw/video2", view.getVideoPath());
		// Also checks that the resource exists, so the path does not point at nothing.
		assertNotEquals(0, video.getResources().getIdentifier("video2", "raw", video.getPackageName()));
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());

		for (int key : new int[] { KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN }) {
			// Returning true consumes the key, so back, volume up and volume down never reach the
			// default handling.
			assertTrue(video.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		}
		// Any other key returns false and goes on to the default handling.
		assertFalse(video.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));

		// Calls the completion listener the activity registered, as the player does when the video
		// ends.
		view.getOnCompletionListener().onCompletion(null);
		assertTrue(video.isFinishing());
		// The report arrives as a line on System.out, which GameCase collects.
		awaitGame("game: playFinish(2)");
	}
}
