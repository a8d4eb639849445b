package com.welnerel.eve.screens;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/** Shared set-up of the screens tests: the stand-in backend in-process, a signed-in user, small helpers. */
abstract class ScreensTestBase {
    Backend backend;
    Application app;
    Backend.User me;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("eve.server", backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        System.clearProperty("eve.server");
        backend.stop();
    }

    /** A signed-in user as the login reply leaves the prefs (the id the app sends is APP_ID + device id). */
    Backend.User signIn(String sex, long point) {
        MyApplication.prefs.putPrefString("PREF_GOOGLE_ADID", "dev1");
        MyApplication.prefs.putPrefString("APP_ID", backend.appId);
        MyApplication.setDomainUrl(backend.domain());
        MyApplication.setOk(true);
        MyApplication.setPayable("1");
        MyApplication.setPoint(String.valueOf(point));
        MyApplication.prefs.putPrefString("PREF_SEX", AppUtils.encode(sex));
        MyApplication.prefs.putPrefString("PREF_NICKNAME", "나");
        me = backend.addUser(backend.appId + "dev1", "나", sex, "30", point);
        return me;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (replies come back through OkHttp threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    void waitForToast(int stringId) {
        String text = app.getString(stringId);
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
