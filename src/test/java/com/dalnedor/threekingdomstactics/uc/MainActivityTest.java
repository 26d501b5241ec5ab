/*
 * Checks MainActivity's lifetime. At start it registers itself with JniUtilities, tells the UC SDK
 * its activity and takes a wake lock. Pause releases the lock and resume takes one again. Destroy
 * tears down the SDK in order and unregisters the activity.
 */
package com.dalnedor.threekingdomstactics.uc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.PowerManager;

import com.norderia.JniUtilities;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

public class MainActivityTest extends GameCase {

	@Test
	public void startHoldsTheWakeLockWhileResumedAndDestroyTearsDown() {
		assertSame(activity, JniUtilities.getActivity());
		assertTrue(seen().contains("uc: setCurrentActivity(" + MainActivity.class.getName() + ")"));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());

		controller.pause();
		assertFalse(lock.isHeld());
		controller.resume();
		// Resume may create a new lock, so the latest one is fetched again instead of reusing
		// lock.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		controller.pause().stop().destroy();
		// The two SDK calls must come in this order, one line directly after the other.
		assertTrue(seen().contains("uc: destroyFloatButton()\nuc: exitSDK()"));
		// JniUtilities.getActivity must throw once the activity has been destroyed.
		try {
			JniUtilities.getActivity();
			fail("the activity outlived onDestroy");
		} catch (RuntimeException expected) {
		}
	}
}
