/*
 * Exercises the static UserPreferences helpers. Each typed put must return true, and its value
 * must read back through the matching typed get. All five values must land in the activity's own
 * preferences and not in a named shared file, and remove and clear must empty them. Reading a key
 * as a type other than the one stored is expected to throw ClassCastException.
 */
package com.norderia;

import static com.norderia.UserPreferences.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dalnedor.threekingdomstactics.uc.GameCase;

import org.junit.Test;

public class UserPreferencesTest extends GameCase {

	@Test
	public void storesReadsAndRemovesEachTypeInTheActivityPreferences() {
		assertTrue(putPreferencesString("name", "hero"));
		assertTrue(putPreferencesInt32("level", 3));
		// 1L << 40 lies outside int range, so the int64 path must keep the high bits for the value
		// to read back.
		assertTrue(putPreferencesInt64("gold", 1L << 40));
		assertTrue(putPreferencesFloat("volume", 0.5f));
		assertTrue(putPreferencesBoolean("sound", true));

		assertEquals("hero", getPreferencesString("name", ""));
		assertEquals(3, getPreferencesInt32("level", 0));
		assertEquals(1L << 40, getPreferencesInt64("gold", 0));
		assertEquals(0.5f, getPreferencesFloat("volume", 0), 0);
		assertTrue(getPreferencesBoolean("sound", false));
		// Five distinct keys were stored, so getPreferencesAll must hold exactly five entries.
		assertEquals(5, getPreferencesAll().size());
		assertEquals("hero", activity.getPreferences(Context.MODE_PRIVATE).getString("name", ""));
		assertEquals("hero", getPreferences(Context.MODE_PRIVATE).getString("name", ""));
		assertFalse(getSharedPreferences("other", Context.MODE_PRIVATE).contains("name"));

		assertTrue(preferencesContains("level"));
		assertTrue(preferencesRemove("level"));
		assertFalse(preferencesContains("level"));
		// Once the key is removed, the supplied default 7 comes back instead of the old 3.
		assertEquals(7, getPreferencesInt32("level", 7));

		assertTrue(preferencesClear());
		assertTrue(getPreferencesAll().isEmpty());
	}

	@Test(expected = ClassCastException.class)
	public void readingAKeyAsAnotherTypeThrows() {
		putPreferencesString("level", "3");
		getPreferencesInt32("level", 0);
	}
}
