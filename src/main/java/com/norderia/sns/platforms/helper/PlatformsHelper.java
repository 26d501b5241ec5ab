/*
 * Sends social-network actions to per-network singletons picked by an integer platform code, and
 * passes the outcomes on to native code. The actions are login, logout, profile and friend
 * lookups, avatar downloads and posting. initPlatformsHelper builds the PlatformsInfo callback
 * object, whose methods forward to IVGNative. It must run before anything here can report, because
 * every reporting path checks platformsInfo for null and stays silent without it. Login is queued
 * to a main-looper Handler, while publishing, picture saving and avatar downloads run on new
 * threads, so their callbacks arrive off the main thread.
 */
package com.norderia.sns.platforms.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.norderia.sns.platforms.fackbook.IVGFacebook;
import com.norderia.sns.platforms.kaixi.IVGKaixin;
import com.norderia.sns.platforms.me2day.IVGMe2day;
import com.norderia.sns.platforms.mixi.IVGMixi;
import com.norderia.sns.platforms.renren.IVGRenRen;
import com.norderia.sns.platforms.sina.IVGSina;
import com.norderia.sns.platforms.tencent.IVGTencent;
import com.norderia.sns.platforms.utils.IVGNative;
import com.norderia.sns.platforms.utils.IVGUtils;
import com.norderia.sns.platforms.utils.IVGUtils.PlatformsInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformsHelper {
	/**
	 * Created lazily by sharedPlatformsHelper. The constructor is public, so other instances, each
	 * with its own callback and handlers, can still be made.
	 */
	private static PlatformsHelper platformsHelper = null;
	private final long publishSleepTime = 150;
	/**
	 * Passed unchanged as the timeout argument to every network call that takes one.
	 */
	public static final int timeout = 0;

	private Handler handlerLogin = null;
	private Handler handlerPublish = null;
	/**
	 * Null until initPlatformsHelper runs. Until then, results and errors are dropped.
	 */
	private PlatformsInfo platformsInfo = null;

	public PlatformsHelper() {
	}

	public static PlatformsHelper sharedPlatformsHelper() {
		if (null == platformsHelper) {
			platformsHelper = new PlatformsHelper();
		}

		return platformsHelper;
	}

	/**
	 * Each call replaces the stored callback with a new one and returns it, so the caller and this
	 * helper share one object. The activity argument is not used.
	 */
	public PlatformsInfo initPlatformsHelper(final Activity activity) {
		platformsInfo = new PlatformsInfo() {

			@Override
			public void publishOk(final int platform) {
				IVGNative.ivgPublish(platform);
			}

			@Override
			public void publishError(final int platform, boolean gettimeout) {
				IVGNative.ivgPublishError(platform, gettimeout);
			}

			@Override
			public void logout(final int platform) {
			}

			// The gettimeout flag is not passed on; native receives only the platform.
			@Override
			public void loginError(final int platform, boolean gettimeout) {
				IVGNative.ivgLoginError(platform);
			}

			@Override
			public void login(final int platform) {
				IVGNative.ivgLogin(platform);
			}

			@Override
			public void getTotalFriends(final int platform, final List<String> friends) {
				// For a non-empty list, a new thread sends each entry separately along with the
				// total count: three friends give three calls, each carrying 3. A null or empty
				// list gives a single call with an empty string and 0, so native still learns the
				// count.
				if(null != friends && !friends.isEmpty()) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							int size = friends.size();
							
							for(int i=0; i<size; i++) {
								String s = friends.get(i);
								IVGNative.ivgGetFriends(platform, s, size);
							}
						}
					}).start();
				} else {
					IVGNative.ivgGetFriends(platform, "", 0);
				}
			}

			@Override
			public void getMeFace(final int platform) {
				IVGNative.ivgGetMyFace(platform);
			}

			// Only the profile string goes to native; the token is dropped.
			@Override
			public void getMe(final int platform, final String me, final String token) {
				IVGNative.ivgGetMe(platform, me);
			}
			
			@Override
			public void getFriendsFace(final int platform) {
				IVGNative.ivgGetFriendsFace(platform);
			}

			@Override
			public void getFriendsError(final int platform, boolean gettimeout) {
					IVGNative.ivgGetFriendsError(platform, gettimeout);
			}
			
			@Override
			public void savePictureSucceed(String friendId) {
				IVGNative.savePictureSucceed(friendId);
			}
			
			@Override
			public void savePictureFailed(int errorCode) {
				IVGNative.savePictureFailed(errorCode);
			}

			@Override
			public void getMeError(final int platform, boolean gettimeout) {
				IVGNative.ivgGetMeError(platform, gettimeout);
			}
		};

		return platformsInfo;
	}

	public void loginPlatforms(final int platform, Activity act) {
		// The handler is built once, on the main Looper of the first activity passed. Later act
		// values are not used; its default branch reports the platform of the message.
		if (handlerLogin == null) {
			handlerLogin = new Handler(act.getMainLooper()) {
				public void handleMessage(android.os.Message message) {
					super.handleMessage(message);

					// message.what carries the platform code from sendEmptyMessage, so the network
					// login always runs on the main thread, whichever thread called
					// loginPlatforms. TrialShare and TrialShare_end do nothing here.
					switch (message.what) {
					case MiXiShare:
						IVGMixi.sharedIVGMixi().login(timeout);
						break;
					case FaceBookShare:
						IVGFacebook.sharedIVGFacebook().login();
						break;
					case TencentShare:
					{
						IVGTencent.sharedIVGTencent().login();
					}
						break;
					case KaiXinShare:
					{
						IVGKaixin.sharedIVGKaixin().login();
					}
						break;
					case RenRenShare:
						IVGRenRen.sharedIVGRenRen().login();
						break;
					case Me2dayShare:
						IVGMe2day.sharedIVGMe2day().login(timeout);
						break;
					case SinaShare:
						IVGSina.sharedIVGSina().login();
						break;
					case TrialShare:
					case TrialShare_end:
						break;
					default:
						if(platformsInfo != null) {
							platformsInfo.loginError(message.what, false);
						}
						break;
					}
				};
			};
		}

		handlerLogin.sendEmptyMessage(platform);
	}

	/**
	 * Unknown codes report nothing here. The callback's logout method is empty, so native gets no
	 * logout notice from this class.
	 */
	public void logoutPlatforms(final int platform) {
		switch (platform) {
		case MiXiShare:
			IVGMixi.sharedIVGMixi().logout();
			break;
		case FaceBookShare:
			IVGFacebook.sharedIVGFacebook().logout();
			break;
		case TencentShare:
		{
			IVGTencent.sharedIVGTencent().logout();
		}
			break;
		case KaiXinShare:
		{
			IVGKaixin.sharedIVGKaixin().logout();
		}
			break;
		case RenRenShare:
			IVGRenRen.sharedIVGRenRen().logout();
			break;
		case Me2dayShare:
			IVGMe2day.sharedIVGMe2day().logout();
			break;
		case SinaShare:
			IVGSina.sharedIVGSina().logout();
			break;
		default:
			break;
		}
	}

	/**
	 * Tencent's call is the only one without a timeout argument. Unknown codes report getMeError,
	 * while both trial codes return silently.
	 */
	public void getMyInfo(final int platform) {
		switch (platform) {
		case MiXiShare:
			IVGMixi.sharedIVGMixi().getMe(timeout);
			break;
		case FaceBookShare:
			IVGFacebook.sharedIVGFacebook().getUID(timeout);
			break;
		case TencentShare:
		{
			IVGTencent.sharedIVGTencent().getMyInfo();
		}
			break;
		case KaiXinShare:
		{
			IVGKaixin.sharedIVGKaixin().getMe(timeout);
		}
			break;
		case RenRenShare:
			IVGRenRen.sharedIVGRenRen().getMyID(timeout);
			break;
		case Me2dayShare:
			IVGMe2day.sharedIVGMe2day().getMe(timeout);
			break;
		case SinaShare:
			IVGSina.sharedIVGSina().getMeID(timeout);
			break;
		case TrialShare:
			break;
		case TrialShare_end:
			break;
		default:
			if(platformsInfo != null) {
				platformsInfo.getMeError(platform, false);
			}
			break;
		}
	}

	public void getFriends(final int platform) {
		switch (platform) {
		case TencentShare:
		{
			IVGTencent.sharedIVGTencent().getFriends();
		}
			break;
		case KaiXinShare:
		{
			IVGKaixin.sharedIVGKaixin().getAllFriends(timeout);
		}
			break;
		case SinaShare:
			IVGSina.sharedIVGSina().getAllFriends(timeout);
			break;
		case RenRenShare:
			IVGRenRen.sharedIVGRenRen().getAllFriends(timeout);
			break;
		case FaceBookShare:
			IVGFacebook.sharedIVGFacebook().getFriendsCount(timeout);
			break;
		case Me2dayShare:
			IVGMe2day.sharedIVGMe2day().getFriends(timeout);
			break;
		case MiXiShare:
			IVGMixi.sharedIVGMixi().getFriends(timeout);
			break;
		case TrialShare:
			break;
		case TrialShare_end:
			break;
		default:
			if(platformsInfo != null) {
				platformsInfo.getFriendsError(platform, false);
			}
			break;
		}
	}

	/**
	 * Routes the same way as getFriends except for Tencent and Sina, which call their fans and
	 * followers methods. Unknown codes also go to getFriendsError, since there is no separate fans
	 * error.
	 */
	public void getFans(final int platform) {
		switch (platform) {
		case TencentShare:
		{
			IVGTencent.sharedIVGTencent().getFans();
		}
			break;
		case KaiXinShare:
		{
			IVGKaixin.sharedIVGKaixin().getAllFriends(timeout);
		}
			break;
		case RenRenShare:
			IVGRenRen.sharedIVGRenRen().getAllFriends(timeout);
			break;
		case SinaShare:
			IVGSina.sharedIVGSina().getFollowersFriends(timeout);
			break;
		case FaceBookShare:
			IVGFacebook.sharedIVGFacebook().getFriendsCount(timeout);
			break;
		case Me2dayShare:
			IVGMe2day.sharedIVGMe2day().getFriends(timeout);
			break;
		case MiXiShare:
			IVGMixi.sharedIVGMixi().getFriends(timeout);
			break;
		case TrialShare:
			break;
		case TrialShare_end:
			break;
		default:
			if(platformsInfo != null) {
				platformsInfo.getFriendsError(platform, false);
			}
			break;
		}
	}

	/**
	 * For a code with no case, the getMeFace callback fires at once with no download; the static
	 * getMeFace fires the same callback after its download.
	 */
	public void getMeFace(final int platform, final String savePath) {
		switch (platform) {
		case MiXiShare:
			IVGMixi.sharedIVGMixi().getMeFace(savePath);
			break;
		case FaceBookShare:
			IVGFacebook.sharedIVGFacebook().getMeFace(savePath);
			break;
		case TencentShare:
		{
			IVGTencent.sharedIVGTencent().getMeFace(savePath);
		}
			break;
		case KaiXinShare:
		{
			IVGKaixin.sharedIVGKaixin().getMeFace(savePath);
		}
			break;
		case RenRenShare:
			IVGRenRen.sharedIVGRenRen().getMeFace(savePath);
			break;
		case Me2dayShare:
			IVGMe2day.sharedIVGMe2day().getMeFace(savePath);
			break;
		case SinaShare:
			IVGSina.sharedIVGSina().getMeFace(savePath);
			break;
		case TrialShare:
			break;
		case TrialShare_end:
			break;
		default:
			if(platformsInfo != null) {
				platformsInfo.getMeFace(platform);
			}
			break;
		}
	}

	/**
	 * As in getMeFace, an unknown code fires the getFriendsFace callback directly, without
	 * downloading anything.
	 */
	public void getFriendsFace(final int platform, final String savePath) {
		switch (platform) {
		case TencentShare:
		{
			IVGTencent.sharedIVGTencent().getFriendsFace(savePath);
		}
			break;
		case KaiXinShare:
		{
			IVGKaixin.sharedIVGKaixin().getFriendsFace(savePath);
		}
			break;
		case RenRenShare:
			IVGRenRen.sharedIVGRenRen().getFriendsFace(savePath);
			break;
		case FaceBookShare:
			IVGFacebook.sharedIVGFacebook().getFriendsFace(savePath);
			break;
		case Me2dayShare:
			IVGMe2day.sharedIVGMe2day().getFriendsFace(savePath);
			break;
		case SinaShare:
			IVGSina.sharedIVGSina().getFriendsFace(savePath);
			break;
		case MiXiShare:
			IVGMixi.sharedIVGMixi().getFriendsFace(savePath);
			break;
		case TrialShare:
			break;
		case TrialShare_end:
			break;
		default:
			if(platformsInfo != null) {
				platformsInfo.getFriendsFace(platform);
			}
			break;
		}
	}

	/**
	 * Posts content to one network on a new thread. An empty jsonToIds makes a single public post;
	 * otherwise jsonToIds must be a JSON array of recipient ids. getContent caps the text per
	 * network: Mixi 10000, Facebook 210, RenRen 200 and the rest 140. Mixi, Tencent, Kaixin and
	 * Sina have the link appended after truncation, so the link itself is never cut.
	 */
	public void publish(final Activity act, final int platform, final String jsonToIds, final String title, final String content, final String touchLink, final String photoPath)
	{
		// Built once, on the main Looper of the first act. Its handleMessage uses the content
		// captured by that first call, not by later ones.
		if(handlerPublish == null) {
			handlerPublish = new Handler(act.getMainLooper()) {
				public void handleMessage(android.os.Message message) {
					super.handleMessage(message);
					String temp = getContent(content, "", 50);
				};
			};
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				if("".equals(jsonToIds)) {
					switch (platform) {
					case MiXiShare: {
						String temp = new StringBuilder(getContent(content, touchLink, 10000)).append(touchLink).toString();
						IVGMixi.sharedIVGMixi().publish(title, temp, photoPath, timeout);
					}
						break;
					case FaceBookShare: {
						String temp = getContent(content, "", 210);
						IVGFacebook.sharedIVGFacebook().publish("", photoPath, temp, title, touchLink, timeout);
					}
						break;
					case TencentShare: {
						String temp = new StringBuilder(getContent(content, touchLink, 140)).append(touchLink).toString();
						IVGTencent.sharedIVGTencent().add(temp, photoPath);
					}
						break;
					case KaiXinShare:
					{
						String temp = new StringBuilder(getContent(content,
								touchLink, 140)).append(touchLink).toString();
						IVGKaixin.sharedIVGKaixin().add(act, temp, photoPath,
								timeout);
					}
						break;
					case RenRenShare: {
						String temp = getContent(content, "", 200);
						IVGRenRen.sharedIVGRenRen().publish(title, temp, touchLink, photoPath, timeout);
					}
						break;
					case Me2dayShare: {
						String temp = getContent(content, "", 140);
						IVGMe2day.sharedIVGMe2day().publish(title, touchLink, temp, photoPath, "", timeout);
					}
						break;
					case SinaShare: {
						String temp = new StringBuilder(getContent(content,
								touchLink, 140)).append(touchLink).toString();
						IVGSina.sharedIVGSina().publish(temp, photoPath, timeout);
					}
						break;
					case TrialShare:
					{
						// TrialShare posts nothing itself and hands an empty recipient array to
						// handlerPublish. TrialShare_end has no case here, so it reports
						// publishError.
						Message message = new Message();
						message.obj = new String[0];
						handlerPublish.sendMessage(message);
						break;
					}
					default:
						if(platformsInfo != null) {
							platformsInfo.publishError(platform, false);
						}
						break;
					}
				} else {
					try {
						// A string that is not a JSON array throws JSONException and is reported
						// as publishError below, before anything is posted.
						JSONArray ja = new JSONArray(jsonToIds);
						int l = ja.length();
						String[] toIds = new String[l];
						for(int i=0; i<l; i++) {
							toIds[i] = ja.getString(i);
						}
						
						switch (platform) {
						// Mixi and RenRen ignore the recipients and post once, exactly as in the
						// broadcast branch.
						case MiXiShare:
						{
							String temp = new StringBuilder(getContent(content, touchLink, 10000)).append(touchLink).toString();
							IVGMixi.sharedIVGMixi().publish(title, temp, photoPath, timeout);
							break;
						}
						case FaceBookShare: {
							// Posts once per recipient id, sleeping publishSleepTime milliseconds
							// between posts. An interrupt skips the remaining recipients and
							// reports publishError, although the earlier posts were already sent.
							int len = toIds.length;
							for(int i=0; i<len; i++) {
								String temp = getContent(content, "", 210);
								IVGFacebook.sharedIVGFacebook().publish(toIds[i], photoPath, temp, title, touchLink, timeout);
								Thread.sleep(publishSleepTime);
							}
						}
							break;
						case TencentShare: {
							int len = toIds.length;
							for(int i=0; i<len; i++) {
								// The "@id " mention is added before truncation, so it counts
								// toward the 140 limit. With id "abc", 200 characters of content
								// become 205. A 23-character link leaves 140 - 25 = 115, so 115
								// characters, a space and the link make 139.
								String temp = "@" + toIds[i] + " " + content;
								temp = new StringBuilder(getContent(temp, touchLink, 140)).append(touchLink).toString();
								IVGTencent.sharedIVGTencent().add(temp, photoPath);
								Thread.sleep(publishSleepTime);
							}
						}
							break;
						case KaiXinShare:
						{
							int len = toIds.length;
							for(int i=0; i<len; i++) {
								String temp = "@" + toIds[i] + " " + content;
								temp = new StringBuilder(getContent(temp, touchLink, 140)).append(touchLink).toString();
								IVGKaixin.sharedIVGKaixin().add(act, temp, photoPath, timeout);
								Thread.sleep(publishSleepTime);
							}
						}
							break;
						case RenRenShare: {
							String temp = getContent(content, "", 200);
							IVGRenRen.sharedIVGRenRen().publish(title, temp, touchLink, photoPath, timeout);
						}
							break;
						case Me2dayShare:
							for(int i=0; i<toIds.length; i++) {
								String temp = getContent(content, "", 140);
								IVGMe2day.sharedIVGMe2day().publish(title, touchLink, temp, photoPath, toIds[i], timeout);
								Thread.sleep(publishSleepTime);
							}
							break;
						case SinaShare:
							int len = toIds.length;
							for(int i=0; i<len; i++) {
								String temp = "@" + toIds[i] + " " + content;
								temp = new StringBuilder(getContent(temp, touchLink, 140)).append(touchLink).toString();
								IVGSina.sharedIVGSina().publish(temp, photoPath, timeout);
								Thread.sleep(publishSleepTime);
							}
							break;
						case TrialShare:
						{
							Message message = new Message();
							// The trial path passes the decoded ids to the handler as message.obj.
							message.obj = toIds;
							handlerPublish.sendMessage(message);
							break;
						}
						default:
							if(platformsInfo != null) {
								platformsInfo.publishError(platform, false);
							}
							break;
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						
						if(platformsInfo != null) {
							platformsInfo.publishError(platform, false);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
						
						if(platformsInfo != null) {
							platformsInfo.publishError(platform, false);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Returns null when the package lookup fails or when the icon is any Drawable other than a
	 * BitmapDrawable, so callers must handle null.
	 */
	public static Bitmap getAppIcon(Context context) {
		Drawable appIcon = null;
		try {
			appIcon = context.getPackageManager().getApplicationIcon(
					context.getPackageName());
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		Bitmap iconImage = null;
		if (appIcon != null && appIcon instanceof BitmapDrawable) {
			iconImage = ((BitmapDrawable) appIcon).getBitmap();
		}

		return iconImage;
	}

	/**
	 * On a new thread, fetches saveMeFaceImgPath into savePath through IVGUtils.saveMyBitmap. It
	 * then fires getMeFace even if the fetch threw IOException, so native is notified either way
	 * and must check the file itself. Because the method is static, it uses the callback passed
	 * in, not the instance field.
	 */
	public static void getMeFace(final Activity activity,
			final int platform, final String savePath,
			final String saveMeFaceImgPath, final PlatformsInfo platformsInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					IVGUtils.saveMyBitmap(activity, saveMeFaceImgPath, savePath, timeout);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (platformsInfo != null) {
					platformsInfo.getMeFace(platform);
				}
			}
		}).start();
	}

	/**
	 * Each entry must be a JSON object with a "face" key; entries that fail to parse or download
	 * are logged and skipped. The callback fires once, after the loop. len is fixed on the calling
	 * thread, so the list must keep at least that many entries until the worker finishes.
	 */
	public static void getFriendsFace(final Activity activity,
			final int platform, final List<String> lstTotalFriends,
			final String savePath, final PlatformsInfo platformsInfo) {
		final int len = lstTotalFriends.size();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < len; i++) {
					try {
						JSONObject jFriendsMore = new JSONObject(lstTotalFriends.get(i));
						IVGUtils.saveMyBitmap(activity, jFriendsMore.getString("face"), savePath, timeout);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (platformsInfo != null) {
					platformsInfo.getFriendsFace(platform);
				}
			}
		}).start();
	}

	/**
	 * Cuts content so that content, a space and the link fit within maxLen, and always appends one
	 * space. lenLink counts the link plus two, which leaves one character spare. Example: 150
	 * characters of content, a 20-character link and maxLen 140 cut at 118 and return 119
	 * characters; the caller's link brings the total to 139. Needs non-null arguments, and
	 * link.length() + 2 no greater than maxLen.
	 */
	public String getContent(String content, String link, int maxLen) {
		int lenContent = content.length();
		int lenLink = link.length() + 2;
		String temp = content;
		if (lenContent > (maxLen - lenLink)) {
			temp = content.substring(0, (maxLen - lenLink));
			content = new StringBuilder(temp).append(" ").toString();
		} else {
			temp = content;
			content = new StringBuilder(temp).append(" ").toString();
		}

		return content;
	}

	/**
	 * Runs the download on a new thread. Any ret other than IVGUtils.SAVE_OK is passed unchanged
	 * to savePictureFailed. On success, the callback receives savePath.
	 */
	public void savePicture(final Context context, final String url,
			final String savePath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					int ret = IVGUtils.saveMyBitmap(context, url, savePath, timeout);
					if (platformsInfo != null) {
						System.out.println("platformsInfo != null");
						if(ret == IVGUtils.SAVE_OK)
							platformsInfo.savePictureSucceed(savePath);
						else {
							platformsInfo.savePictureFailed(ret);
						}
					}
					else {
						System.out.println("platformsInfo = null");
					}
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					if (platformsInfo != null) {
						platformsInfo.savePictureFailed(4);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (platformsInfo != null) {
						platformsInfo.savePictureFailed(4);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (platformsInfo != null) {
						platformsInfo.savePictureFailed(4);
					}
				}

			}
		}).start();
	}

	/**
	 * Platform codes used by every dispatcher here. Codes 8 to 10 have no constant and reach each
	 * switch's default branch.
	 */
	private static final int FaceBookShare = 0;
	private static final int SinaShare = 1;
	private static final int RenRenShare = 2;
	private static final int TrialShare = 3;
	private static final int Me2dayShare = 4;
	private static final int KaiXinShare = 5;
	private static final int MiXiShare = 6;
	private static final int TencentShare = 7;
	/**
	 * Matched in the login, info, friends, fans and face dispatchers, but not in publish or
	 * logout.
	 */
	private static final int TrialShare_end = 11;

}
