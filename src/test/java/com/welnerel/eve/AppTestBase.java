/*
 * Base for Robolectric app tests. Before each test a fresh Backend starts and app statics are
 * cleared; after it the backend stops and static screen references are reset. Helpers build state
 * through the app's own preferences (knownDevice, then signIn) and drive views. waitFor polls the
 * main looper because replies come back from real HTTP threads and must be pumped through it. post
 * and as send requests straight to the backend as another client would.
 */
package com.welnerel.eve;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.ChatRoomDetailActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.VideoCallDialog;
import com.welnerel.eve.main.VideoReceiveDialog;
import com.welnerel.eve.main.VideoReviewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/**
 * What every test starts from: the stand-in backend in-process at the eve.server address (the app's server-address
 * setting), a user signed in as the login leaves the prefs, and waits on the main looper for the app's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * New for each test, so nothing added to it carries over.
     */
    protected Backend backend;
    protected Application app;
    /** The user signIn made. */
    protected Backend.User me;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        // Set before any app code runs in the test, so the app's requests reach this backend.
        System.setProperty("eve.server", backend.baseUrl());
        app = RuntimeEnvironment.getApplication();
        MyApplication.sessionStartTime = 0;  // statics outlive a test: no call or post made lately, no open call
        MyApplication.sessionEndTime = 0;
        // Cleared so no user id from a previous test leaks into a logged-out start.
        AppUtils.userId = "";
    }

    @After
    public void stopBackend() {
        System.clearProperty("eve.server");
        backend.stop();
        // Static screen references would otherwise keep a previous test's activity or dialog
        // visible to the next test.
        MainActivity.instance = null;
        ChatRoomDetailActivity.currentInstance = null;
        VideoCallDialog.instance = null;
        VideoReceiveDialog.instance = null;
        VideoReviewDialog.instance = null;
    }

    /** A device that has been through the start (device id, server address, permissions recorded), not logged in. */
    protected void knownDevice(String device) {
        // Writes the prefs directly instead of walking through the start screens.
        MyApplication.prefs.putPrefString("PREF_GOOGLE_ADID", device);
        MyApplication.prefs.putPrefString("APP_ID", backend.appId);
        MyApplication.setDomainUrl(backend.domain());
        MyApplication.setOk(true);
        MyApplication.allowPermission();
    }

    /** That device logged in as a new user (id = APP_ID + device id, age 30): the prefs the login reply leaves. */
    protected Backend.User signIn(String device, String nickname, String sex, long point) {
        knownDevice(device);
        MyApplication.setAutoLogin(true);
        MyApplication.prefs.putPrefString("PREF_NICKNAME", nickname);
        MyApplication.prefs.putPrefString("PREF_SEX", AppUtils.encode(sex));
        MyApplication.prefs.putPrefString("PREF_AGE", AppUtils.encode("30"));
        MyApplication.prefs.putPrefString("PREF_USER_MSG", "반가워요");
        MyApplication.setPoint(String.valueOf(point));
        MyApplication.prefs.putPrefString("PREF_CHAT_PRICE", "100");  // the prices the start stores (reward = half)
        MyApplication.prefs.putPrefString("PREF_CHAT_REWARD", "50");
        MyApplication.prefs.putPrefString("PREF_PHOTO_PRICE", "200");
        // The id must be APP_ID plus the device id so the backend user matches the signed-in app;
        // sex and age are stored through AppUtils.encode, while the nickname and message are
        // stored plain.
        return me = backend.addUser(backend.appId + device, nickname, sex, "30", point);
    }

    /** The app in the foreground: pushes become in-app broadcasts. */
    protected void appInForeground() {
        // Only the top activity matters: MainActivity is made the single running task.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
    }

    protected static void idle() {
        // Runs what is already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (replies come back from the network threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Up to 400 rounds, each advancing the looper clock by 20 ms and sleeping 20 ms of real
        // time, so about 8 s of both pass before failing.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The latest toast is included to show what the app last reported.
        fail("timed out waiting for " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
    }

    protected static void waitFor(BooleanSupplier condition) {
        waitFor("condition", condition);
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so a toast replaced by a newer one between rounds is
        // missed.
        waitFor("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected void waitForToast(int stringId) {
        waitForToast(app.getString(stringId));
    }

    protected static void click(View view) {
        // Idling after the click runs the work the click posted.
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app, cls));
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        // Each call removes the intent from Robolectric's record, so a start is returned only
        // once.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of this class; returns its intent. */
    protected Intent waitForStart(Class<? extends Activity> cls) {
        // An array of one because the lambda can't assign a local variable.
        Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), () -> {
            // Drains every recorded start each round, so starts of other classes passed on the way
            // are lost to a later waitForStart.
            for (Intent next; found[0] == null && (next = nextStarted()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next activity of this class the app starts, created and shown. */
    protected <T extends Activity> T started(Class<T> cls) {
        return launch(cls, waitForStart(cls));
    }

    /** A chat room screen, opened and its newest page loaded. */
    protected static ChatRoomDetailActivity openRoom(Intent intent) {
        ChatRoomDetailActivity room = launch(ChatRoomDetailActivity.class, intent);
        // Waits on the room's own fields rather than a fixed delay.
        waitFor("room loaded", () -> room.selectedIndex == 1 && !room.loadingMessages);
        return room;
    }

    protected Intent roomIntent(String peerId) {
        return new Intent(app, ChatRoomDetailActivity.class).putExtra("calluserid", peerId);
    }

    /** A request as another app (another user, the peer's side of a call) posts it: form fields in pairs. */
    protected String post(String php, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // i + 1 < length skips a trailing key without a value; ("a", "1", "b", "x y") becomes
            // a=1&b=x+y.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection http = (HttpURLConnection) new URL(backend.baseUrl() + "/" + php).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // An error status makes getInputStream throw, which surfaces as UncheckedIOException
            // and fails the test.
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** That user's app posting the request (its id first). */
    protected String as(Backend.User user, String php, String... keyValues) {
        // The user's id goes first as the id field: as(u, "x.php", "k", "v") posts id with u's id,
        // then k=v.
        String[] form = new String[keyValues.length + 2];
        form[0] = "id";
        form[1] = user.id;
        System.arraycopy(keyValues, 0, form, 2, keyValues.length);
        return post(php, form);
    }
}
