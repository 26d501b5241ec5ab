package cn.uc.gamesdk.jni;

import android.app.Activity;

/**
 * Stand-in for the UC game SDK, which is not in this repository: only the three members that
 * the game calls. Each call prints one line "uc: name(args)" on System.out, so that a run or a
 * test can see what reached the SDK.
 */
public class UCGameSdk {

	public static void setCurrentActivity(Activity activity) {
		System.out.println("uc: setCurrentActivity(" + activity.getClass().getName() + ")");
	}

	public static void destroyFloatButton() {
		System.out.println("uc: destroyFloatButton()");
	}

	public static void exitSDK() {
		System.out.println("uc: exitSDK()");
	}
}
