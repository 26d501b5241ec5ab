/*
 * Base for tests that need the game running. Before each test it starts the servers and routes
 * System.out through a copy kept in memory. It then grants READ_PHONE_STATE, lets a subclass
 * prepare the device through beforeStart, and builds MainActivity through create, start and
 * resume. Tests read the collected output with seen or wait for a line with awaitGame. The
 * original System.out is restored after each test.
 */
package com.dalnedor.threekingdomstactics.uc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standins.Servers;

/**
 * Starts MainActivity as Robolectric starts it, with the stand-in servers running, and reads what
 * reaches the game from the native stand-in's "game: " lines on System.out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
	private PrintStream out;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startMainActivity() throws IOException {
		Servers.start();
		// Kept so that the copy can still print, and so that restoreOut can put it back.
		out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				// Single bytes go through the array write, so both paths take the lock and reach
				// both streams.
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) {
				// Output may come from worker threads while a test reads it, so writes and reads
				// share this lock.
				synchronized (seen) {
					seen.write(b, off, len);
				}
				out.write(b, off, len);
			}
		}, true));
		// Granted before the activity is built, so code that runs at its start finds the
		// permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Runs after the permission is granted and before the activity is built, so device
		// settings made here are in place at startup.
		beforeStart();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** What the device holds before the program starts. */
	protected void beforeStart() {
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	/** A test's own call to a stand-in server: the answer's body. */
	protected static String http(String method, String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		// With a form, the body is sent as UTF-8 and the connection becomes a request with a body;
		// a GET passes null.
		if (form != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// An error status makes getInputStream throw IOException instead of returning a body.
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** What the game and the UC SDK were told so far. */
	protected String seen() {
		synchronized (seen) {
			return seen.toString();
		}
	}

	/** Runs the main looper until line has reached the game, for up to ten seconds. */
	protected void awaitGame(String line) {
		// Up to 500 rounds of 20 ms, about ten seconds. Idling the main looper runs whatever has
		// been posted to it, such as callbacks that print the awaited line.
		for (int i = 0; i < 500 && !seen().contains(line); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked again after the loop, so the failure message shows everything seen.
		if (!seen().contains(line)) {
			fail("the game was not told " + line + "; it was told:\n" + seen());
		}
	}
}
