package standins;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.dalnedor.threekingdomstactics.uc.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program here, where Robolectric stands for Android: the stand-in servers, then
 * MainActivity built, started and resumed, as a user who grants the phone-state permission would
 * start it. What reaches the game and the UC SDK is printed ("game: ", "uc: "), and so is the log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Servers.start();
		ShadowLog.stream = System.out;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		System.out.println("started: " + controller.get() + ", resumed");
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		controller.pause().stop().destroy();
		System.out.println("destroyed");
	}
}
