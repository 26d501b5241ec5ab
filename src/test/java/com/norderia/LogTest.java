/*
 * Checks the Log wrapper against Robolectric's ShadowLog. Verbose, debug and info must return -1
 * and record nothing unless JniUtilities reports the app debuggable, while warn and error always
 * record. The test sets the debuggable flag on the activity's ApplicationInfo, then calls
 * handleCreate so that isDebuggable follows it. The finally block clears the flag and calls
 * handleCreate again, so later tests run non-debuggable.
 */
package com.norderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;

import com.dalnedor.threekingdomstactics.uc.GameCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LogTest extends GameCase {

	@Test
	public void verboseDebugAndInfoLogOnlyWhenTheAppIsDebuggable() {
		assertFalse(JniUtilities.isDebuggable());
		assertEquals(-1, Log.v("level", "v"));
		assertEquals(-1, Log.d("level", "d"));
		assertEquals(-1, Log.i("level", "i"));
		Log.w("level", "w");
		Log.e("level", null);
		// Only w and e are recorded here, and e's null message is stored as the string "null" in
		// the second entry.
		assertEquals(2, ShadowLog.getLogsForTag("level").size());
		assertEquals("null", ShadowLog.getLogsForTag("level").get(1).msg);

		ApplicationInfo info = activity.getApplicationInfo();
		info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		try {
			JniUtilities.handleCreate(activity);
			assertTrue(JniUtilities.isDebuggable());
			Log.v("level", "v");
			Log.d("level", "d");
			Log.i("level", "i");
			// The two earlier entries plus v, d and i give 5.
			assertEquals(5, ShadowLog.getLogsForTag("level").size());

			Log.logMethodCalled("called");
			assertTrue(ShadowLog.getLogsForTag("called").get(0).msg.startsWith(
					"Called (Java): " + LogTest.class.getName() + ".verboseDebugAndInfoLogOnlyWhenTheAppIsDebuggable(LogTest.java:"));
		} finally {
			info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
			JniUtilities.handleCreate(activity);
		}
	}

	@Test
	public void callerLookupNamesTheCallingFileLineClassAndMethod() {
		// The expected line is the next one, where Log.getLineNumber is called, since the lookup
		// names its caller.
		int line = new Throwable().getStackTrace()[0].getLineNumber() + 1;
		assertEquals(line, Log.getLineNumber());
		assertEquals("LogTest.java", Log.getFileName());
		assertEquals(LogTest.class.getName(), Log.getClassName());
		assertEquals("callerLookupNamesTheCallingFileLineClassAndMethod", Log.getMethodName());
		assertFalse(Log.isNativeMethod());
	}
}
