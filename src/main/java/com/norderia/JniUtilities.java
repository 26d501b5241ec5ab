/*
 * Connects a game's launcher Activity to native code and reports an install event to a stats
 * server. handleCreate stores the Activity in a shared weak reference and sets the debug flag that
 * Log's verbose, debug and info methods read. handleDestroy clears that reference, and the methods
 * that need an Activity either go through getActivity or check the reference first. active runs on
 * a new thread, reads a marker file and calls register unless the file holds FLAG. register posts
 * a form with a per-call uid, a device ID from getUniqueID and the game fields, and writes the
 * marker after an HTTP 200.
 */
package com.norderia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * <p>
 * 此类存放的方法分两类:
 * <br>一类是与Java静态成员相关联的方法。
 * <br>一类是Native方法。
 * </p>
 */
public final class JniUtilities {

    /**
     * Set only by handleCreate from the manifest's debuggable bit; while it is false, Log's v, d
     * and i return -1 without writing, whereas w, e and f always write.
     */
    static boolean IS_DEBUGGABLE = false;

    /**
     * Held weakly so the class never keeps a destroyed Activity alive; getActivity, active and
     * register all treat an empty referent as no Activity.
     */
    private static WeakReference<Activity> activity;

    /**
     * When ANDROID_ID equals this value, getUniqueID does not use it and turns to the stored file
     * instead.
     */
    static final String SAME_ANDROID_ID_IN_ANDROID_V2_2 = "9774d56d682e549c";
    /**
     * A telephony device ID equal to this string is handled the same as an empty one.
     */
    static final String NONE_IMEI = "000000000000000";

    /**
     * viewUrl builds a VIEW intent from the prefix joined to the package name, so the URI scheme
     * decides which installed app opens it.
     */
    static final String MARKET_APP_URI_PREFIX = "market://details?id=";
    static final String MARKET_SITE_URI_PREFIX = "http://play.google.com/store/apps/details?id=";

    /**
     * Used as the log tag throughout and as the message of the exception thrown when nativeInit
     * fails.
     */
    static final String TAG = "com.norderia.JniUtilities";

    /**
     * <p>私有的构造函数，防止此类被实例化。</p>
     */
    private JniUtilities() {}

    static {
        // Runs once when the class is first initialized; a false result makes initialization fail,
        // so no member of the class can be used afterwards.
        if (!nativeInit()) {
            throw new RuntimeException(TAG);
        }
    }

    /**
     * <p>
     * 处理Activity的onCreate回调事件。
     * </p>
     *
     * @param activity
     *            游戏的启动Activity。
     */
    public static final void handleCreate(Activity activity) {
        setActivity(activity);
        ApplicationInfo info = activity.getApplicationInfo();
        // Nonzero when the FLAG_DEBUGGABLE bit is set in the application flags; for example, a
        // debuggable build turns on Log's verbose, debug and info output from here on.
        IS_DEBUGGABLE = (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * <p>
     * 处理Activity的onDestroy回调事件。
     * </p>
     */
    public static final void handleDestroy() {
        // Afterwards getActivity throws, and active and register return without starting a thread.
        setActivity(null);
    }

    /**
     * <p>
     * 调试标志存取方法。
     * </p>
     *
     * @return 当应用程序可调试时返回true，否则返回false。
     */
    public static final boolean isDebuggable() {
        return IS_DEBUGGABLE;
    }

    /**
     * <p>
     * 获取全局唯一的{@link Activity}对象。
     * </p>
     *
     * <p>
     * 因为Activity是全局唯一的，所以应用程序不负责持有返回对象的引用。
     * </p>
     *
     * @return 全局唯一的{@link Activity}对象。
     */
    public static final synchronized Activity getActivity() {
        // Returns only a live Activity; an unset reference and one whose Activity was cleared or
        // collected both reach the throw below, so callers such as viewUrl and isPackageInstalled
        // get a RuntimeException instead of null.
        if (null != activity) {
            final Activity a =  activity.get();
            if (null != a) {
                return a;
            }
        }
        throw new RuntimeException("JniUtilities.getActivity()");
    }

    /**
     * <p>
     * 使用应用程序打开游戏在市场的页面
     * </p>
     *
     * @param packageName
     *            需要查看市场的应用程序信息的包名。
     */
    public static final void viewMarketByApp(String packageName) {
        viewUrl(MARKET_APP_URI_PREFIX + packageName);
    }

    /**
     * <p>
     * 使用浏览器打开游戏在市场的页面。
     * </p>
     *
     * @param packageName
     *            需要查看市场的应用程序信息的包名。
     */
    public static final void viewMarketByBrowser(String packageName) {
        viewUrl(MARKET_SITE_URI_PREFIX + packageName);
    }

    /**
     * <p>
     * 使用浏览器打开链接所指向的URL。
     * </p>
     *
     * @param url
     *            文档的URL。
     */
    public static final void viewUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        getActivity().startActivity(intent);
    }

    /**
     * <p>
     * 是否已安装了包名指定的应用程序。
     * </p>
     *
     * @param packageName
     *            需要判断是否安装的应用程序包名。
     * @return 如果已安装返回true,否则返回false
     */
    public static final boolean isPackageInstalled(String packageName) {
        try {
            // Flags 0 asks for no extra package details; only whether the lookup throws matters,
            // and NameNotFoundException means the package is absent.
            getActivity().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * <p>
     * 获取设备标识：优先使用IMEI，其次使用ANDROID_ID；
     * ANDROID_ID不可用时从文件读取或生成，并写回文件。
     * </p>
     */
    private static String getUniqueID(Context ctx) {
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId may return null or empty; both, and the all-zero value, lead to the
        // ANDROID_ID path.
        String deviceID = tm.getDeviceId();

        Log.d(TAG, "deviceID = " + deviceID);

        if (TextUtils.isEmpty(deviceID) || NONE_IMEI.equals(deviceID)) {
            // An ANDROID_ID other than the special value, including null, is returned as it is,
            // without touching the file.
            String androidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

            Log.d(TAG, "androidID v1 = " + androidID);

            // From here the ID comes from the file ".ivga.", a derived value or a random one, and
            // the chosen ID is written back so later calls read the same ID.
            if (SAME_ANDROID_ID_IN_ANDROID_V2_2.equals(androidID)) {
                androidID = "";
                String imeiName = "";

                DataInputStream input = null;
                try {
                    input = new DataInputStream(new FileInputStream(ctx.getFileStreamPath(".ivga.")));

                    if (null != input) {
                        // The file holds an int version followed by a modified-UTF-8 string; any
                        // version other than 1 discards the stored ID so a new one is derived
                        // below, and a missing file throws here and lands in the catch.
                        final int version = input.readInt();
                        if (1 != version) {
                            androidID = null;
                        } else {
                            androidID = input.readUTF();
                        }

                        Log.d(TAG, "androidID v2 = " + androidID);
                    }

                    if (TextUtils.isEmpty(androidID)) {
                        // Builds a 15-character string: "35" followed by 13 digits, each a Build
                        // field's length mod 10, because % binds tighter than + and concatenation
                        // runs left to right; for example, a BOARD of length 12 and a BRAND of
                        // length 7 start it "3527".
                        imeiName = "35" + Build.BOARD.length() % 10
                                + Build.BRAND.length() % 10
                                + Build.CPU_ABI.length() % 10
                                + Build.DEVICE.length() % 10
                                + Build.DISPLAY.length() % 10
                                + Build.HOST.length() % 10
                                + Build.ID.length() % 10
                                + Build.MANUFACTURER.length() % 10
                                + Build.MODEL.length() % 10
                                + Build.PRODUCT.length() % 10
                                + Build.TAGS.length() % 10
                                + Build.TYPE.length() % 10
                                + Build.USER.length() % 10;
                        // SERIAL is read by reflection, and a failed lookup also goes to the
                        // catch; the two int hash codes become the high and low halves of the
                        // UUID, so the same Build values always give the same ID.
                        final String serialName = Build.class.getField("SERIAL").get(null).toString();
                        final UUID uuid = new UUID(imeiName.hashCode(), serialName.hashCode());
                        androidID = uuid.toString();
                        Log.d(TAG, "androidID v3 = " + androidID);
                    }
                } catch (Exception ex) {
                    // 文件不存在或读取失败时生成随机标识
                    final long seed = Double.doubleToLongBits(Math.random())
                            + 37L * (System.nanoTime() + ctx.getPackageName().hashCode() * 37);

                    // Reached on a missing or unreadable file or a failed reflection. The seed
                    // mixes a random double's bits, the nanosecond clock and the package name
                    // hash, so each pass here gives a new ID. imeiName is still "" unless the
                    // failure came after it was built, and a negative seed gives a leading minus
                    // sign in hex, which only changes the hash input.
                    final String str = "IVGID" + Long.toString(seed, 16);
                    final UUID uuid = new UUID(imeiName.hashCode(), str.hashCode());
                    androidID = uuid.toString();

                    Log.d(TAG, "androidID v4 = " + androidID);
                } finally {
                    if (null != input) {
                        try {
                            input.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                DataOutputStream output = null;
                try {
                    // Runs on every pass through this branch, overwriting the file with version 1
                    // and the chosen ID; write errors are only printed, so the ID is still
                    // returned but is not kept for the next call.
                    output = new DataOutputStream(new FileOutputStream(ctx.getFileStreamPath(".ivga.")));
                    if (null != output) {
                        final int version = 1;
                        output.writeInt(version);
                        output.writeUTF(androidID);
                    }
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    if (null != output) {
                        try {
                            output.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            // Replaces the telephony value only when it was empty or all zeros; the result can
            // still be null when ANDROID_ID is unavailable.
            deviceID = androidID;
        }

        return deviceID;
    }

    /**
     * Runs one blocking HTTP execute on its own thread; register starts it and joins at once, and
     * the join makes the response written in run visible to the joining thread.
     */
    private static final class HttpClientThread extends Thread {

        private final HttpClient client;

        private final HttpPost post;

        /**
         * Stays null when execute throws, since both caught exceptions are only logged.
         */
        private HttpResponse response;

        private HttpClientThread(HttpClient client, HttpPost post) {
            this.client = client;
            this.post = post;
        }

        public HttpResponse getResponse() {
            return response;
        }

        @Override
        public void run() {
            Log.logMethodCalled(TAG);
            try {
                response = client.execute(post);
            } catch (ClientProtocolException ex) {
                Log.e(TAG, ex.getMessage());
            } catch (IOException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
    }

    /**
     * Marker value written to ".ivgf." after a successful report; any other int, including the 0
     * used when the file is absent, lets active report again.
     */
    static final int FLAG = 999;

    /**
     * <p>
     * 仅在尚未上报过时调用{@link #register}；上报成功后由其在文件中记录已上报标志。
     * </p>
     */
    public static final void active(final String serverUri, final int game_id, final int game_ver, final String event_id) {
        Log.logMethodCalled(TAG);

        // Returns without reporting when no live Activity is stored, for example before
        // handleCreate or after handleDestroy.
        if ((null == activity) || (null == activity.get())) {
            return;
        }

        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final Context ctx = activity.get();
                DataInputStream input = null;
                int has_sended = 0;

                try {
                    // A missing or short file throws here, and the catch leaves has_sended at 0.
                    input = new DataInputStream(new FileInputStream(ctx.getFileStreamPath(".ivgf.")));
                    if (null != input) {
                        has_sended = input.readInt();

                        Log.d(TAG, "has sended = " + has_sended);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    if (null != input) {
                        try {
                            input.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                if (has_sended != FLAG) {

                    // register writes the flag once the stats server has taken the report, so a
                    // report that fails is sent again by a later call.
                    register(serverUri, game_id, game_ver, event_id);
                }
            }
        });
        // The file read and the call to register happen off the caller's thread, so active returns
        // at once; register then starts yet another thread.
        thread.start();
    }

    public static final void register(final String serverUri, final int game_id, final int game_ver, final String event_id) {
        Log.logMethodCalled(TAG);

        if ((null == activity) || (null == activity.get())) {
            return;
        }
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final Context ctx = activity.get();
                    // Capacity 5 is only an initial size; seven pairs are added below.
                    final List<NameValuePair> nvps = new ArrayList<NameValuePair>(5);
                    // The uid is the MD5 of the decimal sum of the nanosecond clock and the
                    // package name hash; for example, 1000 + 5 hashes "1005", so the uid differs
                    // on each call.
                    final String tmpUid = String.valueOf(System.nanoTime() + ctx.getPackageName().hashCode());
                    final String uid = MD5(tmpUid);

                    nvps.add(new BasicNameValuePair("uid", uid));
                    nvps.add(new BasicNameValuePair("dev_id", JniUtilities.getUniqueID(ctx)));
                    nvps.add(new BasicNameValuePair("dev", "android"));
                    nvps.add(new BasicNameValuePair("game_id", String.valueOf(game_id)));
                    nvps.add(new BasicNameValuePair("event", event_id));
                    nvps.add(new BasicNameValuePair("game_ver", String.valueOf(game_ver)));
                    nvps.add(new BasicNameValuePair("package_name", ctx.getPackageName()));

                    // Encodes the pairs as an application/x-www-form-urlencoded body in the named
                    // charset.
                    final HttpEntity entity = new UrlEncodedFormEntity(nvps, "UTF8");
                    final HttpPost post = new HttpPost(serverUri);
                    post.setEntity(entity);
                    final HttpClient client = new DefaultHttpClient();

                    final HttpClientThread clientThread = new HttpClientThread(client, post);
                    clientThread.start();
                    // Blocks this worker until the request finishes or fails; when execute failed,
                    // the null response throws on the next line and ends in the outer catch,
                    // leaving the marker unwritten.
                    clientThread.join();

                    final HttpResponse response = clientThread.getResponse();
                    // The body is read in full before shutdown releases the client's connections.
                    final String ivgResult = EntityUtils.toString(response.getEntity(), "UTF8");
                    client.getConnectionManager().shutdown();

                    Log.e(TAG, "send android_id result = " + ivgResult);

                    // Only status 200 writes FLAG; other statuses are logged above and leave the
                    // file unchanged, so a later active call reports again.
                    if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
                        DataOutputStream output = null;
                        try {
                            output = new DataOutputStream(new FileOutputStream(ctx.getFileStreamPath(".ivgf.")));

                            if (null != output) {
                                output.writeInt(FLAG);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        } finally {
                            if (null != output) {
                                try {
                                    output.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
        thread.start();
    }

    /**
     * Returns the lowercase hex MD5 of the input, or "" if the digest is unavailable; each char
     * contributes only its low 8 bits, which matches UTF-8 for ASCII input such as the digit
     * strings from register.
     */
    public static String MD5(String in) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        char[] chars = in.toCharArray();
        byte[] bs = new byte[chars.length];

        for (int i = 0; i < chars.length; i++) {
            bs[i] = (byte) chars[i];
        }

        byte[] digest = md.digest(bs);
        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {
            // Masking turns the signed byte into 0..255, and the padding keeps two digits per byte
            // (10 becomes "0a"), so a successful result is always 32 characters.
            int val = digest[i] & 0xff;
            if (val < 16)
                hexString.append("0");
            hexString.append(Integer.toHexString(val));
        }

        return hexString.toString();
    }

    /**
     * <p>
     * 设置当前获取到的{@link Activity}对象。
     * </p>
     *
     * @param act
     *            当前获取到的{@link Activity}对象或者为null。
     */
    private static final synchronized void setActivity(Activity act) {
        // A null argument sets the field to null and then falls through to wrap null, so the field
        // holds a reference whose get() is null; passing the same Activity again keeps the
        // existing reference.
        if (null == act) {
            activity = null;
        } else if ((null != activity) && (activity.get() == act)) {
            return;
        }
        activity = new WeakReference<Activity>(act);
    }

    /**
     * <p>
     * 初始化本地函数并核查其存在性。
     * </p>
     */
    private static final native boolean nativeInit();

}
