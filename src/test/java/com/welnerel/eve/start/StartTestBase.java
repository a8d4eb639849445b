package com.welnerel.eve.start;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welnerel.eve.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/** Shared set-up of the start/account tests: the stand-in backend in-process and small screen helpers. */
abstract class StartTestBase {
    static final String[] APP_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Backend backend;
    Application app;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("eve.server", backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        System.clearProperty("eve.server");
        try {
            backend.stop();
        } catch (RuntimeException alreadyStopped) {
        }
    }

    void grantAll() {
        shadowOf(app).grantPermissions(APP_PERMISSIONS);
    }

    /** State a finished start leaves behind: device id, server settings, permissions recorded. */
    void knownDevice(String adId, boolean autoLogin) {
        MyApplication.prefs.putPrefString("PREF_GOOGLE_ADID", adId);
        MyApplication.prefs.putPrefString("APP_ID", backend.appId);
        MyApplication.setDomainUrl(backend.domain());
        MyApplication.setOk(true);
        MyApplication.allowPermission();
        MyApplication.setAutoLogin(autoLogin);
    }

    /** A registered user as the login reply leaves it in the prefs (the id the app sends is APP_ID + device id). */
    Backend.User loggedIn(String adId, String nickname) {
        knownDevice(adId, true);
        Backend.User user = backend.addUser(backend.appId + adId, nickname, "m", "30", 1000);
        MyApplication.prefs.putPrefString("PREF_NICKNAME", nickname);
        MyApplication.prefs.putPrefString("PREF_AGE", com.welnerel.eve.base.AppUtils.encode("30"));
        MyApplication.prefs.putPrefString("PREF_SEX", com.welnerel.eve.base.AppUtils.encode("m"));
        MyApplication.prefs.putPrefString("PREF_USER_MSG", "반가워요");
        return user;
    }

    /** Idles the main looper until the condition holds (replies arrive from OkHttp threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the app starts an activity of this class and returns its intent. */
    Intent waitForStart(Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
