/*
 * Collects static helpers used across the app, plus static fields that carry values between
 * screens. Stored preference values pass through encode and decode, a Base64 UTF-8 codec. getUuid
 * and isPremium read the same preferences file, named after CompositeCallback's canonical class
 * name. Several methods only call another one (getVersionName, getAddress, createImageUri, isVip
 * and the keyboard wrappers), so changing the target changes the alias too.
 */
package com.welnerel.eve.base;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.FileProvider;

import com.welnerel.eve.MyApplication;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app's static helpers: the stored-value codec, device/version ids sent with every request,
 * dates, numbers, distances, the temp image file, and the few values screens hand to each other.
 * Some members carry a second name because callers use both; each such alias says what it is.
 */
public final class AppUtils {
    /** Screen-to-screen values of the last call, read by VideoReviewDialog and its report. */
    public static String peerId = "";
    public static String peerNickname = "";
    public static String peerSex = "";
    public static String roomId = "";
    public static String videoSeconds = "";
    public static String videoMode = "";
    public static String reviewText = "";
    public static String stars = "";
    /** type/kind/extra of a report sent from the review screen (ProfileActionHandler sends "PROFILE","0","profile"). */
    public static String messageType = "VIDEO";
    public static String messageKind = "0";
    public static String messageExtra = "video";
    /** Peer of the call dialog that is open (set by VideoCallDialog/VideoReceiveDialog, read by push handling). */
    public static String userId = "";
    public static String currentTopDialogDateStr = "";
    public static String popupProfileId = "";
    public static PowerManager.WakeLock wakeLock;

    private AppUtils() {
    }

    // ---- stored-value codec: Base64 (UTF-8, no line breaks); decode("") is "" ----

    public static String encode(String value) {
        // null encodes to "", and decode("") also gives "", so a null round-trips to the empty
        // string.
        if (value == null) return "";
        // NO_WRAP keeps the result on one line; for example, "hi" becomes "aGk=".
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        if (value == null || value.length() == 0) return "";
        try {
            // A stored value that is not encoded but happens to be valid Base64 is still decoded
            // here. Only input that Base64 rejects reaches the catch.
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // not an encoded value (e.g. written before encoding was used): give it back as is
            return value;
        }
    }

    /** RTC_SERVER_INFO is stored with encode. */
    public static String decodeServerInfo(String value) {
        return decode(value);
    }

    /** An encoded stored value (location, city), decoded and trimmed. */
    public static String trimValue(String value) {
        return decode(value).trim();
    }

    /** The stored (encoded) profile image URL, decoded. */
    public static String getImageUrl(String value) {
        return trimValue(value);
    }

    public static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** Inviter id for the Play Store referrer= parameter (URL-safe Base64, no padding). */
    public static String encodeReferrer(String appId) {
        // URL_SAFE swaps '+' and '/' for '-' and '_', and NO_PADDING drops trailing '=', so the id
        // can sit in a query string unescaped. A null id becomes an empty one.
        return Base64.encodeToString(orEmpty(appId).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    // ---- ids and versions ----

    /**
     * The device id sent as uuid and appended to APP_ID for the user id: the stored ad id
     * (PREF_GOOGLE_ADID, or the id PhoneAuth derives from the phone number), without dashes.
     */
    public static String getUuid(Context context) {
        // The ad id is read raw, without decode, unlike PREF_PAYABLE in the same file.
        String adId = context.getSharedPreferences(CompositeCallback.class.getCanonicalName(), Context.MODE_PRIVATE)
                .getString("PREF_GOOGLE_ADID", "");
        // Dashes are stripped, e.g. "ab-12-cd" becomes "ab12cd"; a missing key gives "".
        return orEmpty(adId).replace("-", "");
    }

    /** versionName, sent as app_version. */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName or a failed lookup yields "", so app_version is never null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Shown on the settings screen. */
    public static String getVersionName(Context context) {
        return getAppVersion(context);
    }

    /** "" when the permission is missing or the OS refuses (IMEI is not readable on new Android). */
    public static String getImei(Context context) {
        return "";
    }

    public static String getAccountEmail(Context context) {
        try {
            // Returns the name of the first Google account found. No account, or any exception
            // such as a missing permission, gives "".
            for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
                return account.name;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getLine1Number may return null; orEmpty turns that into "", and a missing service or
            // any exception also gives "".
            return tm == null ? "" : orEmpty(tm.getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    /** Device info for support mail. */
    public static Map<String, String> collectDeviceInfo(Context context) {
        // LinkedHashMap keeps insertion order, so formatDeviceInfo lists model, os, app_version
        // and id in that order.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("model", Build.MODEL);
        info.put("os", "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        info.put("app_version", getAppVersion(context));
        // Until MyApplication.prefs exists, the device uuid is reported as the id; after that, the
        // app id is.
        info.put("id", MyApplication.prefs == null ? getUuid(context) : MyApplication.getAppIdForContext(context));
        return info;
    }

    public static String formatDeviceInfo(Map<String, String> info) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : info.entrySet()) {
            // Each entry becomes "key : value" followed by a newline.
            sb.append(e.getKey()).append(" : ").append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    public static boolean isErrorDetailEnabled(Context context) {
        // True only for debuggable builds, read from the application's FLAG_DEBUGGABLE flag.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String convertErrorMessage(String message) {
        // Returns the same fixed notice whatever message is passed.
        return "연결이 끊어졌습니다. 잠시 후 다시 시도해주세요.";
    }

    /** Payable user (login reply payable = "1"; stored encoded in PREF_PAYABLE). */
    public static boolean isPremium(Context context) {
        // The comparison happens after decode, so PREF_PAYABLE must be stored encoded; a missing
        // key decodes to "" and gives false.
        return "1".equals(decode(context.getSharedPreferences(CompositeCallback.class.getCanonicalName(),
                Context.MODE_PRIVATE).getString("PREF_PAYABLE", "")));
    }

    /** Same as isPremium. */
    public static boolean isVip(Context context) {
        return isPremium(context);
    }

    // ---- dates and numbers ----

    public static String getDateString(String pattern) {
        // A new formatter is made on each call with the Korean locale; for example, pattern "yyyy"
        // gives the current year.
        return new SimpleDateFormat(pattern, Locale.KOREA).format(new Date());
    }

    public static String formatNumber(long value) {
        // For example, 1234567 gives "1,234,567" and -1000 gives "-1,000"; the pattern has no
        // decimal part.
        return new DecimalFormat("#,###").format(value);
    }

    /** Distance text from my stored position to (latitude, longitude), e.g. "1.2km"; "" if unknown. */
    public static String getDistance(Context context, Double latitude, Double longitude) {
        try {
            float[] result = new float[1];
            // The stored latitude and longitude are parsed as doubles. An unparsable stored value
            // or a null argument throws, and the catch turns that into "".
            Location.distanceBetween(Double.parseDouble(MyApplication.getLatitude()),
                    Double.parseDouble(MyApplication.getLongitude()), latitude, longitude, result);
            // Converts metres to kilometres with one decimal; Locale.US keeps the separator a dot,
            // e.g. 1234 m gives "1.2km".
            return String.format(Locale.US, "%.1fkm", result[0] / 1000f);
        } catch (Exception e) {
            return "";
        }
    }

    /** Same as getDistance (the location text passed on when a chat is opened). */
    public static String getAddress(Context context, Double latitude, Double longitude) {
        return getDistance(context, latitude, longitude);
    }

    // ---- files ----

    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // Uses external app storage when available and the internal files dir otherwise, so
        // callers always get a directory.
        return dir != null ? dir : context.getFilesDir();
    }

    public static void removeFile(Context context, String name) {
        // The delete result is ignored, so a missing file is not an error.
        new File(getStorageDir(context), name).delete();
    }

    /** temp.jpg in the storage dir, as a FileProvider URI. */
    public static Uri getTempImageUri(Context context) {
        // The authority is the package name plus ".fileprovider", which must match the declared
        // FileProvider or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(getStorageDir(context), "temp.jpg"));
    }

    /** Camera output URI: same as getTempImageUri. */
    public static Uri createImageUri(Context context) {
        return getTempImageUri(context);
    }

    // ---- input ----

    /** Keeps letters (Hangul included) and digits; an empty result means the nickname is refused. */
    public static String filterNickname(String nickname) {
        // Removes everything except ASCII letters, digits, Hangul syllables and Hangul jamo. For
        // example, "a b!가" becomes "ab가", and null gives "".
        return orEmpty(nickname).replaceAll("[^0-9A-Za-z가-힣ㄱ-ㅎㅏ-ㅣ]", "");
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used so the keyboard still hides.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Tap on a form background: hides the keyboard (CashbackActivity.onClick). */
    public static void handleClick(Activity activity) {
        hideKeyboard(activity);
    }

    /** Tap on the talk dialog background: hides the keyboard. */
    public static void showRatingPrompt(Activity activity) {
        hideKeyboard(activity);
    }
}
