/*
 * Holds process-wide static state that screens read and write directly: the chosen back-end host,
 * session values, version info and per-tab reload flags. The host is chosen lazily: getHost calls
 * sethost while host is empty, sethost takes the custom domain from the "cloudiomain" preferences
 * or falls back to a string resource, and the upload, API and file URL helpers all build on
 * getHost. Preference-backed helpers reach storage through MyApp's context or a passed Context.
 * The remaining methods are independent helpers for saved settings, device facts, sizes, text
 * parsing, files and bitmaps.
 */
package com.mobile.cloudcubic.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.MyApp;
import com.mobile.cloudcubic.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * App-wide state (host, session, tab reload flags) and the small helpers the screens share.
 */
public class Utils {

    // ---- host and session ----

    /** Current back-end address, e.g. "http://127.0.0.1:8080"; set by sethost or from the saved custom domain. */
    public static String host = "";
    /** Optional path the back end sits under, appended by getHost(); "" when none was saved. */
    public static String hostSuffix = "";
    /** Where relative file paths (avatars) are found: follows the host set by sethost. */
    public static String FileHost = "";
    /** A URL holding this already points at a server (see ImagerLoaderUtil). */
    public static String mIncluteDomain = "https://";
    /** Session cookie kept in memory after a login request. */
    public static String cookies = "";
    /** "Bearer ..." token for the /api/ calls; also saved under "cloud_token". */
    public static String cloud_token = "";
    /** Mobile number of the signed-in user (or of the user a screen was opened for). */
    public static String usermobile = "";
    /**
     * Both start empty; getVersionName and ProjectDisUtils.getUpdateUrl send whatever they hold at
     * call time.
     */
    public static String versionname = "";
    public static int versioncode = 0;

    /** Why the login screen was opened: 0 none, 1/2 IM error, 3 connection, 4 auto login failed, 5 please log in, 6 log in again. */
    public static int loginError = 0;
    /** Set when the main screen must be rebuilt after the next login. */
    public static boolean New_Im = false;
    /** Set when the main screen should check for a new version once. */
    public static boolean Toupdate = false;
    public static boolean initBolean = false;

    // third-party sign-in (WeChat)
    public static String open_id = "";
    public static String access_token = "";
    public static String nick_name = "";

    // tab reload flags: 1 means the tab reloads on its next resume
    public static int MAIN_HOME = 1;
    public static int MAIN_NEWS = 1;
    public static int MAIN_HION = 1;
    public static int MAIN_IM = 1;
    public static int MAIN_USER = 1;
    public static int MAIN_DIARY = 1;
    public static int ISDISCIP = 0;
    public static int ISHOMEMODULAR = 0;
    /** Company's logistics status (wlStatus) from the home load. */
    public static int ISSEARCH = 0;
    /** Company's cloud status (cloudStatus) from the home load. */
    public static int cloudreg = 0;
    public static int TOTALCOUNT = 0;

    /**
     * Two decimals with DecimalFormat's default HALF_EVEN rounding: 1.5 gives "1.50" and 2.125
     * gives "2.12".
     */
    public static DecimalFormat df = new DecimalFormat("0.00");
    public static DecimalFormat mPlanDf = new DecimalFormat("0.00");

    /** The IM library's location callback, kept until the map screen hands a location back. */
    private static Object lastLocationCallback;

    /**
     * Every helper that takes no Context goes through this; sethost, getCompanyHost,
     * getNoConnectRongHost and getToken handle a null result, the others need MyApp's context to
     * be set.
     */
    private static Context app() {
        return MyApp.getContextObject();
    }

    /**
     * Chooses the back end: the saved custom domain when "isdio" is set, otherwise the default
     * address from R.string.default_host. The user name is not used to choose it.
     */
    public static void sethost(String username) {
        Context context = app();
        // Without a context host stays as it was, and getHost tries again on its next call while
        // host is still empty.
        if (context == null) return;
        String diomain = customDomain(context);
        if (!TextUtils.isEmpty(diomain)) {
            host = diomain;
        } else {
            host = context.getString(R.string.default_host);
        }
        // FileHost always copies host, so relative file paths resolve against the same back end.
        FileHost = host;
    }

    /** The saved custom domain when "isdio" is set, else "". */
    private static String customDomain(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cloudiomain", Context.MODE_PRIVATE);
        // Both are needed: a saved domain with isdio false is ignored.
        return sp.getBoolean("isdio", false) ? sp.getString("diomain", "") : "";
    }

    /**
     * Host of the company's own servers (boards, reports, budget documents), which the screens
     * build as "https://" + company code + a server name: the saved custom domain when one is
     * set, else that address as given.
     */
    public static String getCompanyHost(String address) {
        Context context = app();
        // No context is treated like no custom domain, so the given address comes back.
        String diomain = context == null ? "" : customDomain(context);
        return TextUtils.isEmpty(diomain) ? address : diomain;
    }

    /** The current back-end address plus hostSuffix; chooses it first if nothing set it yet. */
    public static String getHost() {
        // Only an empty host triggers the choice; once set, a later change to the custom domain
        // takes effect only when sethost runs again.
        if (TextUtils.isEmpty(host)) sethost("");
        // hostSuffix is appended raw, so it should start with "/" while host should not end with
        // one.
        return host + hostSuffix;
    }

    /** Upload requests go to the same back end. */
    public static String getUploadHost() {
        return getHost();
    }

    /** Host put in front of the /api/ (JSON) paths; they are served by the same back end. */
    public static String getNewHost(int type) {
        // type is ignored; every type gives the same host.
        return getHost();
    }

    /** Adds the app version the back end expects to a request path. */
    public static String getVersionName(String url) {
        // Example with versionname "V": "a/b" becomes "a/b?versionname=AndroidV" and "a/b?id=3"
        // becomes "a/b?id=3&versionname=AndroidV"; the name is not URL-encoded.
        return url + (url.contains("?") ? "&" : "?") + "versionname=Android" + versionname;
    }

    /** IM is not connected to a private (custom domain) back end. */
    public static boolean getNoConnectRongHost() {
        Context context = app();
        // Reads the same isdio flag as customDomain but not the domain itself; no context gives
        // false.
        return context != null && context.getSharedPreferences("cloudiomain", Context.MODE_PRIVATE).getBoolean("isdio", false);
    }

    /** Authorization header value for the /api/ calls. */
    public static String getToken() {
        // The in-memory token wins; only when it is empty is the saved one loaded and kept, so
        // clearing just the saved value does not empty it for this process.
        if (TextUtils.isEmpty(cloud_token) && app() != null) {
            cloud_token = app().getSharedPreferences(Config.PERMISSION_BASEDATANAME, Context.MODE_PRIVATE).getString(Config.mShareToToKenKey, "");
        }
        return cloud_token;
    }

    /**
     * Parses a back-end answer. Callers check its "status" (200 = success) and read "msg" and
     * "data"; an answer that is not a JSON object comes back as status 409 with a message.
     */
    public static JSONObject jsonIsTrue(String result) {
        try {
            // parseObject returns null for null input and throws for text that is not a JSON
            // object, such as an array or an HTML error page; both fall through to the 409 answer.
            JSONObject obj = JSON.parseObject(result);
            if (obj != null) return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject error = new JSONObject();
        // 409 is made here, never sent by the back end, so callers' non-200 branch shows this
        // message.
        error.put("status", 409);
        error.put("msg", "数据解析出现错误，请联系客服");
        return error;
    }

    /** The signed-in user's login name (mobile), as login saved it; "" when signed out. */
    public static String getUsername(Context context) {
        // isUser and getCustomerUserInfo both read this key, so signing out has to clear it.
        return context.getSharedPreferences("cloudcubic", Context.MODE_PRIVATE).getString("username", "");
    }

    /** Whether a user is signed in on this device. */
    public static boolean isUser(Context context) {
        return !TextUtils.isEmpty(getUsername(context));
    }

    /** The signed-in user's own details for the chat screen: "username", "deviceId" or a saved login value. */
    public static String getCustomerUserInfo(Context context, String key) {
        if ("username".equals(key)) return getUsername(context);
        if ("deviceId".equals(key)) return getDeviceId(context);
        // Other keys come from the same "cloudcubic" file, "" when absent; a value saved there as
        // another type makes getString throw ClassCastException.
        return context.getSharedPreferences("cloudcubic", Context.MODE_PRIVATE).getString(key, "");
    }

    // ---- saved settings ----

    private static final Map<String, String> DEFAULT_CUSTOM_NAMES = new HashMap<>();

    static {
        // Fallback names for getCustomName, keyed by the Config role keys.
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_CLERK, "业务员");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_DESIGN, "设计师");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_GC, "工长");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_JL, "监理");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_SERVICE, "客服");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_EX, "承包方");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_CLERK_Manager, "业务经理");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_DESIGN_Manager, "设计经理");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_SERVICE_Manager, "客服经理");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_GC_Manager, "工程经理");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_MATERIALS, "材料员");
        DEFAULT_CUSTOM_NAMES.put(Config.PERMISSION_PARAMS_BUDGET, "预算员");
    }

    /** Saves the company's own names for the roles, pairing keys and values by index. */
    public static void setCustomName(Context context, String[] keys, String[] values) {
        SharedPreferences.Editor edit = context.getSharedPreferences(Config.PERMISSION_CUSTOMNAME, Context.MODE_PRIVATE).edit();
        // Stops at the shorter array, so surplus keys or values are dropped: 3 keys and 2 values
        // save 2 pairs.
        for (int i = 0; i < keys.length && i < values.length; i++) {
            // A null value is saved as "", which getCustomName later replaces with the standard
            // name.
            edit.putString(keys[i], values[i] == null ? "" : values[i]);
        }
        edit.commit();
    }

    /** The company's name for a role; the standard name until the company's names were saved. */
    public static String getCustomName(Context context, String key) {
        String name = context.getSharedPreferences(Config.PERMISSION_CUSTOMNAME, Context.MODE_PRIVATE).getString(key, "");
        // A key with no standard name still returns "" when unsaved.
        if (TextUtils.isEmpty(name) && DEFAULT_CUSTOM_NAMES.containsKey(key)) name = DEFAULT_CUSTOM_NAMES.get(key);
        return name;
    }

    public static void setPermission(Context context, String key, int value) {
        context.getSharedPreferences(Config.PERMISSION_PREFERENCES, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /** True when the permission was saved as 1. */
    public static boolean getPermission(Context context, String key) {
        // Only 1 counts: unsaved, 0 or any other number gives false.
        return context.getSharedPreferences(Config.PERMISSION_PREFERENCES, Context.MODE_PRIVATE).getInt(key, 0) == 1;
    }

    public static void setIPMobile(Context context, String key, int value) {
        context.getSharedPreferences(Config.PERMISSION_IPMOBILENAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    /** Remembers the process id and name a screen recorded on the server. */
    public static void setChildProcess(Context context, String idKey, int pid, String nameKey, String processName) {
        // Id and name go in one commit, so one is never saved without the other.
        context.getSharedPreferences(Config.PERMISSION_PROCESS, Context.MODE_PRIVATE).edit()
                .putInt(idKey, pid).putString(nameKey, processName).commit();
    }

    /** The home modules cached for this user by the home screen, or null when none are cached. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> loadee(Context context, String username) {
        try {
            // The file name is "cloudeemodular" + username + ".txt", so each user has a separate
            // cache.
            FileInputStream in = context.openFileInput("cloudeemodular" + username + ".txt");
            ObjectInputStream ois = new ObjectInputStream(in);
            // The cast is unchecked: element types are not verified, so a wrong T fails only where
            // an element is used.
            ArrayList<T> list = (ArrayList<T>) ois.readObject();
            ois.close();
            in.close();
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static void setLastLocationCallback(Object callback) {
        // A single slot: a new callback replaces the old one, and nothing here clears it.
        lastLocationCallback = callback;
    }

    public static Object getLastLocationCallback() {
        return lastLocationCallback;
    }

    // ---- device ----

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null; it becomes "" so callers can concatenate it.
        return id == null ? "" : id;
    }

    /** An id for this installation that needs no phone permission: made once and saved. */
    public static String getDeviceId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Config.PERMISSION_BASEDATANAME, Context.MODE_PRIVATE);
        String id = sp.getString("deviceUniqueId", "");
        // Made on the first call and reused after; clearing app data removes it, so a new one is
        // made.
        if (TextUtils.isEmpty(id)) {
            // A random UUID without its four dashes: 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceUniqueId", id).commit();
        }
        return id;
    }

    public static int getSDKVersionNumber() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network is looked at, so Wi-Fi that is up while another network is
        // active gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Whether the app with this package name is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // Flags 0 fetch only basic info; the call matters only for whether it throws. On
            // Android 11 and later an app not declared in the manifest's package queries can look
            // absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getServicePhoneNumber() {
        // Needs MyApp's context to be set.
        return app().getString(R.string.service_phone_number);
    }

    /** The service line as shown after "请致电官方" / "详情咨询". */
    public static String getServicePhoneNumberName() {
        return "客服热线：" + getServicePhoneNumber();
    }

    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    // ---- sizes and views ----

    public static int dip2px(Context context, float dp) {
        // Rounds to nearest by adding 0.5 before truncating: 10dp at density 2.75 is 27.5, plus
        // 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    /** A share of the screen width in pixels, e.g. 0.5 is half the width. */
    public static int getUISize(Context context, double ratio) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Truncates: width 1080 and ratio 0.33 give 356 (from 356.4).
        return (int) (dm.widthPixels * ratio);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimen by name; 0 when the platform has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Status bar height in dp where the content draws under it (Android 4.4 and later), else 0. */
    public static int getStatusBarHeight4_4(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return 0;
        // Pixels back to dp, truncated: 72 px at density 3 gives 24.
        return (int) (getStatusBarHeight(context) / context.getResources().getDisplayMetrics().density);
    }

    /** With a translucent status bar, moves the view's content down by the status bar height. */
    public static void initAfterSetContentView(Activity activity, View view) {
        // Below KITKAT the content does not draw under the status bar, so nothing is moved.
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return;
        // Adds to the existing top padding, so calling it twice on the same view moves it down
        // twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static float getTextWidth(Paint paint, String text) {
        // null measures as 0 instead of throwing.
        return text == null ? 0 : paint.measureText(text);
    }

    public static void setEditCursorLast(EditText editText) {
        // Puts the cursor after the last character: text of length 5 gives selection 5.
        editText.setSelection(editText.getText().length());
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        // showSoftInput acts only on the focused view, so focus is forced first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT lets the system decline, for example when a hardware keyboard is attached.
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    // ---- text and numbers ----

    /** Shows text that may hold HTML (font colours, line breaks); null shows nothing. */
    @SuppressWarnings("deprecation")
    public static Spanned isContentHtml(String content) {
        // The one-argument fromHtml, deprecated since API 24 but still available, reads tags such
        // as font colour and br.
        return Html.fromHtml(content == null ? "" : content);
    }

    /** A grey title followed by its content, e.g. "备注：" and the remark. */
    public static Spanned setTitleContentHtml(String title, String content) {
        // title and content go in as markup without escaping, so a '<' in them is read as a tag; a
        // null title is printed as "null".
        return isContentHtml("<font color='#9E9E9E'>" + title + "</font>" + (content == null ? "" : content));
    }

    /** The number in the text, or 0 when it is empty or not a number. */
    public static double setDouble(String text) {
        try {
            // trim drops surrounding spaces, and null throws inside the try, so " 3.5 " gives 3.5
            // and null gives 0.
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The whole number in the text, or 0 when it is empty or not a whole number. */
    public static int setInteger(String text) {
        try {
            // Decimals and numbers past the int range fail: "2.0" and "3000000000" both give 0.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isInteger(String text) {
        try {
            // Same parse as setInteger, so true here means setInteger returns the number rather
            // than its 0 fallback.
            Integer.parseInt(text.trim());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String setEmpty(String text) {
        return text == null ? "" : text;
    }

    // ---- files and images ----

    /** Whether the path is a server URL rather than a file on the device. */
    public static boolean mIncluteDomainUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** A picture already on the server (a URL): it needs no upload. */
    public static boolean isImageFileUrl(String path) {
        return mIncluteDomainUrl(path);
    }

    /** Full URL of a file path the back end sent; a full URL is returned as it is. */
    public static String getImageFileUrl(String path) {
        if (path == null) return "";
        // "http" anywhere in the path, not only at the start, makes it count as a full URL that is
        // returned unchanged.
        if (path.contains("http")) return path;
        // Adds "/" only when the path lacks one: "img/a.png" and "/img/a.png" both give getHost()
        // + "/img/a.png"; an empty path gives getHost() alone.
        return getHost() + (path.startsWith("/") || path.isEmpty() ? "" : "/") + path;
    }

    public static boolean fileIsExists(String path) {
        try {
            // new File(null) throws NullPointerException, caught here as false.
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /** Size in bytes of a file, or of everything in a folder. */
    public static long getFileSumSize(String path) {
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        // A file gives its length and a missing path 0 from File.length; a folder is summed over
        // its children recursively.
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // listFiles is null when the folder cannot be read, which then adds nothing.
        if (children != null) for (File child : children) size += sizeOf(child);
        return size;
    }

    /** Deletes everything inside the folder (the folder itself stays). */
    public static void deleteAllFiles(File dir) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            // A folder is emptied before its own delete because File.delete fails on a non-empty
            // folder; failed deletes are not reported.
            if (child.isDirectory()) deleteAllFiles(child);
            child.delete();
        }
    }

    /** Decodes a picture resource in RGB_565, which halves its memory. */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // 2 bytes per pixel instead of 4, with no alpha, so transparent parts come out opaque.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /** Downloads a picture; null when it cannot be had. Call it off the main thread. */
    public static Bitmap getbitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 10 s between reads; a timeout goes to the catch and gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream is = conn.getInputStream();
            // decodeStream returns null for data that is not an image, and that null is passed
            // back.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Clears the views and frees the bitmaps they showed. */
    public static void ImageViewRecycle(ImageView[] views) {
        for (ImageView view : views) {
            if (view == null) continue;
            Drawable drawable = view.getDrawable();
            // The drawable is detached before recycling, so the view never draws a recycled
            // bitmap.
            view.setImageDrawable(null);
            // Only BitmapDrawables are recycled; other drawable types are just detached.
            if (drawable instanceof BitmapDrawable) BitmapRecycle(((BitmapDrawable) drawable).getBitmap());
        }
    }

    public static void BitmapRecycle(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so a second call is harmless.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }
}
