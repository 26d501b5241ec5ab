/*
 * Checks a purchase for a user and game id through Network and hands the outcome to the native
 * callbacks in UCHelperImpl. getPaymentStatus goes through the shared instance, builds a listener
 * and lets Network poll on a background task, and the listener runs once that task ends. A reply
 * of exactly "Completed" shows a short toast and reports success; any other reply or an error
 * reports failure.
 */
package com.norderia.uc;

import android.app.Activity;
import android.widget.Toast;

import cn.uc.gamesdk.jni.UCGameSdk;

import com.norderia.JniUtilities;
import com.norderia.Log;
import com.norderia.uc.network.INetworkListener;
import com.norderia.uc.network.Network;

public class UCHelper {
	private static final String TAG = "UCHelper";
	static UCHelper mUCHelper = null;

	public static UCHelper sharedUCHelper() {
		if (mUCHelper == null) {
			mUCHelper = new UCHelper();
		}
		return mUCHelper;
	}

	/**
	 * Taken once, when the shared instance is built, and used as the context for the success
	 * toast.
	 */
	private Activity activity = JniUtilities.getActivity();

	public void initUCHelper(Activity activity) {
		UCGameSdk.setCurrentActivity(activity);
	}
	
	public void destoryUCHelper() {
		UCGameSdk.destroyFloatButton();
		UCGameSdk.exitSDK();
	}

	public static void getPaymentStatus(final String uid, final String gid) {
		sharedUCHelper()._getPaymentStatus(uid, gid);
	}

	public void _getPaymentStatus(final String uid, final String gid) {
		INetworkListener listener = new INetworkListener() {

			@Override
			public void onError(String error) {
				Log.d(TAG, "getPaymentStatus onError error = " + error);
				UCHelperImpl.onPurchaseFinishedFailed();
			}

			@Override
			public void onComplete(String result) {
				Log.d(TAG, "getPaymentStatus result = " + result);
				if (result.equals("Completed")) {
					// 弹出购买成功的消息吧。

					Toast.makeText(activity, activity.getString(R.string.purchase_succeed), Toast.LENGTH_SHORT).show();
					UCHelperImpl.onPurchaseFinishedSucceeded();
				} else {
					Log.d(TAG, "getPaymentStatus onComplete result = " + result);
					UCHelperImpl.onPurchaseFinishedFailed();
				}
			}

		};

		Network.sharedNetwork().getPaymentStatus(uid, gid, listener);

	}

}
