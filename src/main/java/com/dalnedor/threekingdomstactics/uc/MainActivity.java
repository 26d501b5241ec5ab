/*
 * Main game activity built on Cocos2dxActivity. The static initializer loads the native "game"
 * library and the Java classes that native code uses, and turns any lookup failure into a
 * RuntimeException so class setup fails. onCreate starts the JNI helper, sends an activation
 * report with the version from PlayVideo, initializes UC, UI and social-platform helpers, and
 * registers this activity with GameHelperJNIUtilities and PlayVideo. onResume and onPause hold a
 * bright-screen wake lock only while the activity is in the foreground. onDestroy tears the
 * helpers down before calling super.
 */
package com.dalnedor.threekingdomstactics.uc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.norderia.JniUtilities;
import com.norderia.Log;
import com.norderia.jni.jniutilities.GameHelperJNIUtilities;
import com.norderia.sns.platforms.fackbook.IVGFacebook;
import com.norderia.sns.platforms.helper.IVGSnsConfig;
import com.norderia.sns.platforms.helper.PlatformsHelper;
import com.norderia.sns.platforms.kaixi.IVGKaixin;
import com.norderia.sns.platforms.me2day.IVGMe2day;
import com.norderia.sns.platforms.mixi.IVGMixi;
import com.norderia.sns.platforms.renren.IVGRenRen;
import com.norderia.sns.platforms.sina.IVGSina;
import com.norderia.sns.platforms.tencent.IVGTencent;
import com.norderia.sns.platforms.utils.IVGUtils;
import com.norderia.uc.UCHelper;
import com.norderia.ui.IVGUIHelper;
import com.albetec.video.PlayVideo;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {
	static {
		// Runs once when the class is loaded, before any instance of this activity exists.
		System.loadLibrary("game");
		try {
			// load Java classes used by the native code
			Class.forName("com.norderia.JniUtilities");
			Class.forName("com.norderia.UserPreferences");
		} catch (Exception e) {
			// Wrapping the checked lookup exception lets it escape the static block, so a missing
			// class stops class initialization.
			throw new RuntimeException(e);
		}
	}
	PowerManager.WakeLock m_wakeLock = null;

	static final String TAG = MainActivity.class.getCanonicalName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The activation report that follows parses the PlayVideo version string with
		// Integer.parseInt, which throws NumberFormatException if the string is not numeric.
		JniUtilities.handleCreate(this);
		//统计
		JniUtilities.active("http://stats.example:8081/active.php", 21, Integer.parseInt(PlayVideo.getGameVersion()), PlayVideo.getEvent());
		
		
		Log.logMethodCalled(TAG);
		
		Log.e("1111 - android - UCHelper - init", "");
		UCHelper.sharedUCHelper().initUCHelper(this);
		Log.e("1111 - android - UCHelper - init end", "");
		
		IVGUIHelper.sharedIVGUIHelper().initWebViewHelper(this);
		IVGUIHelper.sharedIVGUIHelper().initAlertDialogHelper(this);
		IVGUIHelper.sharedIVGUIHelper().initWebViewDialogHelper(this);
		GameHelperJNIUtilities.setActivity(this);
		// Until this call, PlayVideo holds no activity, and its launch methods would fail on a
		// null activity.
		PlayVideo.setActivity(this);
		
		initPlatforms(this);
		
	}
	
	public void initPlatforms(Activity activity) {
		// A single PlatformsInfo from the helper is passed to every platform below, each with its
		// keys taken from IVGSnsConfig.
		IVGUtils.PlatformsInfo platformsInfo = PlatformsHelper.sharedPlatformsHelper().initPlatformsHelper(activity);
		
		IVGSina.sharedIVGSina().initIVGSina(activity, platformsInfo, IVGSnsConfig.SINA_APP_KEY, IVGSnsConfig.SINA_APP_SECRET, IVGSnsConfig.SINA_URL_ACTIVITY_CALLBACK);
		
		IVGKaixin.sharedIVGKaixin().initIVGKaixin(activity, platformsInfo, IVGSnsConfig.KAIXIN_API_KEY, IVGSnsConfig.KAIXIN_SECRET_KEY, IVGSnsConfig.KAIXIN_KX_AUTHORIZE_CALLBACK_URL);
		
		IVGRenRen.sharedIVGRenRen().initIVGRenren(activity, platformsInfo, IVGSnsConfig.RENREN_API_KEY, IVGSnsConfig.RENREN_SECRET_KEY, IVGSnsConfig.RENREN_APP_ID);
		
		IVGFacebook.sharedIVGFacebook().initIVGFacebook(activity, platformsInfo, IVGSnsConfig.FACEBOOK_APP_ID);
		
		IVGMe2day.sharedIVGMe2day().initIVGMe2day(activity, platformsInfo, IVGSnsConfig.ME2DAY_APP_KEY);
		
		IVGMixi.sharedIVGMixi().initIVGMixi(activity, platformsInfo, IVGSnsConfig.MIXI_CONSUMER_KEY, IVGSnsConfig.MIXI_CONSUMER_SECRET);
		
		IVGTencent.sharedIVGTencent().initIVGTencent(activity, platformsInfo, IVGSnsConfig.TENCENT_APP_KEY, IVGSnsConfig.TENCENT_APP_SECRET);
	}
	
	@Override
	protected void onDestroy() {
		JniUtilities.handleDestroy();
		IVGUIHelper.sharedIVGUIHelper().onDestory();
		UCHelper.sharedUCHelper().destoryUCHelper();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The null check ensures one lock is created and acquired per resume; onPause resets the
		// field to null so the next resume acquires again.
		if (m_wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, tagged with this
			// class's canonical name.
			m_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
			m_wakeLock.acquire();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The lock is released and cleared only while it is held; otherwise the field keeps its
		// value, and onResume then creates no new lock.
		if (m_wakeLock != null && m_wakeLock.isHeld()) {
			m_wakeLock.release();
			m_wakeLock = null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs the call and otherwise leaves the result to the superclass.
		Log.logMethodCalled(TAG);
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
