package com.welnerel.eve.chat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.ChatRoomDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/** The chat and push tests' set-up: the backend stand-in in-process, a logged-in user, small helpers. */
abstract class ChatTestBase {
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
        backend.stop();
        ChatRoomDetailActivity.currentInstance = null;
    }

    /** This device logged in as a new user (the prefs a login leaves). */
    Backend.User loggedIn(String device, String nickname, String sex, long point) {
        onDevice(device, nickname, sex, point);
        return backend.addUser(backend.appId + device, nickname, sex, "30", point);
    }

    /** The app's prefs after a login on this device (its user id is APP_ID + device id). */
    void onDevice(String device, String nickname, String sex, long point) {
        MyApplication.prefs.putPrefString("PREF_GOOGLE_ADID", device);
        MyApplication.prefs.putPrefString("APP_ID", backend.appId);
        MyApplication.setDomainUrl(backend.domain());
        MyApplication.setOk(true);
        MyApplication.setAutoLogin(true);
        MyApplication.prefs.putPrefString("PREF_NICKNAME", nickname);
        MyApplication.prefs.putPrefString("PREF_SEX", AppUtils.encode(sex));
        MyApplication.prefs.putPrefString("PREF_AGE", AppUtils.encode("30"));
        MyApplication.setPoint(String.valueOf(point));
        // The prices the start stores from priceProc.php (reward = 50 % of the price).
        MyApplication.prefs.putPrefString("PREF_CHAT_PRICE", "100");
        MyApplication.prefs.putPrefString("PREF_CHAT_REWARD", "50");
        MyApplication.prefs.putPrefString("PREF_PHOTO_PRICE", "200");
    }

    /** Another user's request, as that user's app would post it. */
    String as(Backend.User user, String php, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder("id=" + URLEncoder.encode(user.id, "UTF-8"));
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + "/" + php).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            in.transferTo(body);
        }
        return body.toString("UTF-8");
    }

    ChatRoomDetailActivity openRoom(Intent intent) {
        ChatRoomDetailActivity room = Robolectric.buildActivity(ChatRoomDetailActivity.class, intent).setup().get();
        waitFor("room loaded", () -> room.selectedIndex == 1 && !room.loadingMessages);
        return room;
    }

    Intent roomIntent(String peerId) {
        return new Intent(app, ChatRoomDetailActivity.class).putExtra("calluserid", peerId);
    }

    /** Idles the main looper until the condition holds (replies come from OkHttp threads). */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    static void waitForToast(String text) {
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, of this class. */
    Intent waitForStart(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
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
}
