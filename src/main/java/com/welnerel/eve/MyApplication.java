/*
 * Installs a crash handler and a preferences wrapper at startup, then exposes static getters and
 * setters for user and session values kept in it. Most profile values are written through
 * AppUtils.encode and read back through AppUtils.decode, while keys such as app id, domain URL and
 * nickname are stored as given. Several decoding getters fall back to a default when the result is
 * empty.
 */
package com.welnerel.eve;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.CompositeCallback;

import crash.CrashHandler;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs, so every static accessor here needs the application to be created
     * first.
     */
    public static CompositeCallback prefs;


    /**
     * Holds the handler that was in place before CrashHandler replaced it.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public static long sessionStartTime;
    public static long sessionEndTime;

    public static Boolean isOk() {
        return prefs.getPrefBoolean("IS_OK");
    }
    public static String getNickname() {
        return prefs.getPrefString("PREF_NICKNAME", "");
    }
    public static String getLevel() {
        // Returns "1" whenever the decoded value is null or empty.
        String level = AppUtils.decode(prefs.getPrefString("PREF_LEVEL", ""));
        if(TextUtils.isEmpty(level)) return "1";
        return level;
    }
    public static void setPoint(String point) {
        prefs.putPrefString("PREF_POINT", AppUtils.encode(point));
    }
    public static String getPoint() {
        String point = AppUtils.decode(prefs.getPrefString("PREF_POINT", ""));
        if(TextUtils.isEmpty(point)) return "0";
        return point;
    }
    public static String getSex() {
        String sex = AppUtils.decode(prefs.getPrefString("PREF_SEX", ""));
        if(TextUtils.isEmpty(sex)) return "m";
        return sex;
    }
    public static String getAge() {
        return AppUtils.decode(prefs.getPrefString("PREF_AGE", ""));
    }

    /**
     * Synchronized on the class, so concurrent setOk and setDomainUrl calls are serialized with
     * each other; the other setters are not.
     */
    public static synchronized void setOk(Boolean b) {
        prefs.putPrefBoolean("IS_OK", b);
    }

    // update domain url
    public static synchronized void setDomainUrl(String domainurl) {
        prefs.putPrefString("DOMAINURL", domainurl);
    }
    public static void setPayable(String payable) {
        prefs.putPrefString("PREF_PAYABLE", AppUtils.encode(payable));
    }

    public static void setAutoLogin(boolean autologin) {
        prefs.putPrefBoolean("PREF_AUTO_LOGIN", autologin);
    }
    public static void setProfileImageUrl(String url) {
        prefs.putPrefString("PREF_PROFILEEIMGURL", AppUtils.encode(url));
    }
    public static void allowPermission() {
        prefs.putPrefBoolean("PREF_ALLOW_PERMISSION", Boolean.TRUE);
    }

    public static String getAppId() {
        return prefs.getPrefString("APP_ID", "");
    }
    public static String getDomainUrl() {
        return prefs.getPrefString("DOMAINURL", "");
    }
    public static String getCloneId() {
        return prefs.getPrefString("CLONE_ID", "");
    }
    public static String getAuthKey() { return AppUtils.decode(prefs.getPrefString("PREF_AUTHKEY", "")); }
    public static String getLatitude() { return AppUtils.decode(prefs.getPrefString("PREF_LATITUDE", "")); }
    public static String getLongitude() { return AppUtils.decode(prefs.getPrefString("PREF_LONGITUDE", "")); }

    public static String getGoogleAdId() {
        return prefs.getPrefString("PREF_GOOGLE_ADID", "");
    }
    /**
     * Concatenates the stored app id with the value from AppUtils.getUuid; an unset app id yields
     * just that value.
     */
    public static String getAppIdForContext(Context context) {
        return getAppId() + (AppUtils.getUuid(context));
    }
    public static String getVideoAllow() {
        String videoAllow = AppUtils.decode(prefs.getPrefString("PREF_VIDEOALLOW", ""));
        if(TextUtils.isEmpty(videoAllow)) return "y";
        return videoAllow;
    }
    @Override
    public final void onCreate() {
        // Captured before replacing, so the previous handler is not lost once CrashHandler becomes
        // the default.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // Created in Application.onCreate, which runs before any activity, so the static accessors
        // are usable from then on.
        prefs = new CompositeCallback(getApplicationContext(), 0);
        super.onCreate();
    }
    /**
     * Prints the throwable, then each cause in turn down the getCause chain, into one string; a
     * null throwable gives an empty string.
     */
    public static String getStackTraceString(MyApplication myApplication, Throwable th) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        while (th != null) {
            th.printStackTrace(printWriter);
            th = th.getCause();
        }
        String stackTrace = stringWriter.toString();
        printWriter.close();
        return stackTrace;
    }
}
