/*
 * Exercises the app's push handling end to end. setUpUsers() signs in and registers this device's
 * Firebase token with the backend. The backend is then made to queue a push, through as() calls or
 * queuePush. The test checks what the push service did: posted notifications, sent broadcasts,
 * changed prefs or affected open activities. tap() replays a notification tap by building
 * PushControlActivity from the notification's saved content intent and waiting for the screen it
 * routes to. Foreground state, the open room and a running call are each set before the push,
 * since each changes the outcome.
 */
package com.welnerel.eve.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welnerel.eve.AppTestBase;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.ChatRoomDetailActivity;
import com.welnerel.eve.main.IntroActivity;
import com.welnerel.eve.main.LoginActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.NoticeActivity;
import com.welnerel.eve.main.PushControlActivity;
import com.welnerel.eve.main.VideoReceiveDialog;

import org.bradarex.apprtc.VideoActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.Backend;

/** Issue 8: pushes queued by the backend stand-in reach the app's service through the Firebase stand-in. */
public class PushTest extends AppTestBase {
    /**
     * The peer who sends the pushes, added with 0 points.
     */
    Backend.User jieun;
    /**
     * This device's decoded push token, also used to queue raw pushes and to poll what is still
     * undelivered.
     */
    String token;

    /** This device logged in, with its Firebase token known to the server. */
    void setUpUsers() {
        signIn("devA", "민수", "m", 1000);
        jieun = backend.addUser(backend.appId + "devB", "지은", "f", "25", 0);
        // FirebaseMessaging is obtained before the token is read from PREF_PUSH_KEY, where it is
        // kept encoded and decoded through AppUtils.decode.
        FirebaseMessaging.getInstance();
        token = AppUtils.decode(MyApplication.prefs.getPrefString("PREF_PUSH_KEY", ""));
        // Registers the token as my push_key, so pushes addressed to me are delivered to this
        // device.
        as(me, "tokenProc.php", "push_key", token);
    }

    /**
     * Every notification the shadow NotificationManager has seen posted during this test.
     */
    List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Waits for exactly one notification, so a test that expects more must wait on its own count,
     * as the second-sender test does.
     */
    Notification waitForNotification() {
        waitFor("notification", () -> notifications().size() == 1);
        return notifications().get(0);
    }

    /**
     * String.valueOf turns a missing text into "null", so a missing text fails the equality checks
     * instead of throwing.
     */
    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Taps the notification: its PushControlActivity intent runs; returns the screen it opens. */
    Intent tap(Notification n, Class<? extends android.app.Activity> expected) {
        // The saved intent inside the content PendingIntent is what a tap would deliver, and
        // creating the activity runs its routing.
        Robolectric.buildActivity(PushControlActivity.class, shadowOf(n.contentIntent).getSavedIntent()).create();
        return waitForStart(expected);
    }

    /**
     * Looks at every broadcast the application has sent so far in this test, not only those after
     * a given point.
     */
    boolean broadcastSent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    /**
     * Has the backend, acting as jieun, push the given push_type and point value to me.
     */
    void pushFromJieun(String type, String point) {
        as(jieun, "pushProc.php", "type", "send", "push_type", type, "peer_id", me.id, "point", point);
    }

    @Test
    public void newTokenIsStoredAndTheMainScreenSendsIt() {
        // No setUpUsers here: the token can only reach the server because MainActivity sends it,
        // not because the test registers it.
        signIn("devA", "민수", "m", 1000);
        launch(MainActivity.class);
        String stored = AppUtils.decode(MyApplication.prefs.getPrefString("PREF_PUSH_KEY", ""));
        assertFalse(stored.isEmpty());
        waitFor("token on the server", () -> stored.equals(me.token));
    }

    @Test
    public void chatPushInTheBackgroundNotifiesAndTapGoesThroughLogin() {
        setUpUsers();
        pushFromJieun("send_chat_contents", "50");
        Notification n = waitForNotification();
        // In the background, a chat push names its sender in the text.
        assertEquals(app.getString(R.string.push_chat_message, "지은"), text(n));
        Backend.User sujin = backend.addUser(backend.appId + "devC", "수진", "f", "27", 0);
        as(sujin, "pushProc.php", "type", "send", "push_type", "send_chat_contents", "peer_id", me.id, "point", "50");
        waitFor("second notification", () -> notifications().size() == 2);  // the older one keeps its own sender
        // Tapping a background notification goes through LoginActivity, which carries the sender
        // id and the isnoti flag.
        Intent login = tap(n, LoginActivity.class);
        assertEquals(jieun.id, login.getStringExtra("calluserid"));
        assertTrue(login.getBooleanExtra("isnoti", false));
    }

    @Test
    public void chatPushInTheForegroundUpdatesTheListAndTapOpensTheRoom() {
        setUpUsers();
        appInForeground();
        as(jieun, "newMessage.php", "peer_id", me.id, "content", "안녕하세요");
        Notification n = waitForNotification();
        // In the foreground, a new message gets the default text plus a broadcast that refreshes
        // the room list.
        assertEquals(app.getString(R.string.push_default_text), text(n));
        assertTrue(broadcastSent("TTTUPDATE_CHAT_ROOM_LIST"));
        // The tap opens the room directly, without login.
        assertEquals(jieun.id, tap(n, ChatRoomDetailActivity.class).getStringExtra("calluserid"));
    }

    @Test
    public void pushesForTheOpenRoomRefreshItAndABlockClosesIt() {
        setUpUsers();
        appInForeground();
        // With this room open and a text sent, read stays "1" until the peer reads it.
        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));
        ((android.widget.EditText) room.findViewById(R.id.input)).setText("안녕");
        click(room, R.id.send);
        waitFor("sent", () -> room.chatAdapter.getCount() == 1 && "1".equals(room.chatAdapter.messages.get(0).read));

        as(jieun, "chatProc.php", "type", "send", "peer_id", me.id, "kind", "text", "content", "반가워요");
        // A chat push from the peer whose room is open reloads the room instead of notifying.
        pushFromJieun("send_chat_contents", "0");
        waitFor("refreshed room", () -> room.chatAdapter.getCount() == 2);
        assertEquals("반가워요", room.chatAdapter.messages.get(1).content);
        assertTrue(notifications().isEmpty());

        // peer_read_chat clears the read mark on my sent text.
        pushFromJieun("peer_read_chat", "0");
        waitFor("read by the peer", () -> "0".equals(room.chatAdapter.messages.get(0).read));

        // The peer needs points to buy the gift, and one balloon gives me 50.
        jieun.point = 1000;
        as(jieun, "balloonProc.php", "type", "send", "kind", "balloon", "receiveId", me.id, "balloon_count", "1");
        waitFor("gift points", () -> "950".equals(MyApplication.getPoint()));  // 1000 - 100 for the text, + 50

        // The block reaches the open room, which shows blocked_by_peer and finishes.
        as(jieun, "friendProc.php", "type", "block", "peer_id", me.id);
        waitForToast(room.getString(R.string.blocked_by_peer));
        assertTrue(room.isFinishing());
    }

    @Test
    public void adminNoticeIsNotifiedAndTapOpensTheNotices() {
        setUpUsers();
        appInForeground();
        // An admin notice is shown under a fixed title with the message as text, and it marks the
        // notices unread.
        backend.adminPush("서버 점검 안내");
        Notification n = waitForNotification();
        assertEquals("공지사항", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("서버 점검 안내", text(n));
        assertFalse(MyApplication.prefs.getPrefBoolean("PREF_READ_NOTICE"));
        tap(n, NoticeActivity.class);
    }

    @Test
    public void adminPushTapLeadsToTheIntro() {
        setUpUsers();
        // A raw admin_push with calluserid admin, queued straight to this token.
        Map<String, String> push = new LinkedHashMap<>();
        push.put("type", "admin_push");
        push.put("calluserid", "admin");
        push.put("adminmsg", "이벤트 안내");
        backend.queuePush(token, push);
        Notification n = waitForNotification();
        assertEquals("이벤트 안내", text(n));
        // Its tap goes to IntroActivity, unlike the notice push.
        tap(n, IntroActivity.class);
    }

    @Test
    public void userBlockPushEndsTheMainScreen() {
        setUpUsers();
        MainActivity main = launch(MainActivity.class);
        pushFromJieun("user_block", "0");
        // The block shows an alert whose message is a fixed resource string, and its OK ends the
        // main screen.
        waitFor("block notice", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && main.getString(2131755311).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
    }

    @Test
    public void callRequestInTheBackgroundRingsWithTheTimeLeftOrOpensTheRoomLater() {
        setUpUsers();
        // A video request in the background rings through VideoReceiveDialog. left_time is the
        // seconds still left, above 0 and at most 20.
        as(jieun, "videoProc.php", "type", "send", "kind", "video", "peer_id", me.id);
        Notification n = waitForNotification();
        assertEquals(app.getString(R.string.push_video_request, "지은"), text(n));
        Intent ring = tap(n, VideoReceiveDialog.class);
        assertEquals(jieun.id, ring.getStringExtra("peer_id"));
        int left = ring.getIntExtra("left_time", 0);
        assertTrue(left > 0 && left <= 20);

        // NOTI_TIME is moved 30,000 ms back, past those 20 seconds, so the same tap now opens the
        // chat room instead.
        MyApplication.prefs.putPrefString("NOTI_TIME", String.valueOf(System.currentTimeMillis() - 30000));
        assertEquals(jieun.id, tap(n, ChatRoomDetailActivity.class).getStringExtra("calluserid"));
    }

    @Test
    public void pushesWithoutTypeOrSenderOrDuringACallAreDroppedButABlockAndDepositAct() throws Exception {
        setUpUsers();
        // Two malformed pushes, one without a type and one without a sender id; neither posts a
        // notification.
        Map<String, String> noType = new LinkedHashMap<>();
        noType.put("calluserid", jieun.id);
        backend.queuePush(token, noType);
        Map<String, String> noSender = new LinkedHashMap<>();
        noSender.put("type", "chat_msg");
        backend.queuePush(token, noSender);
        // Setting VideoActivity's static instance to an uncreated activity makes the app treat a
        // call as running, so chat pushes are dropped as well.
        java.lang.reflect.Field call = VideoActivity.class.getDeclaredField("instance");
        call.setAccessible(true);
        call.set(null, Robolectric.buildActivity(VideoActivity.class).get());
        try {
            pushFromJieun("send_chat_contents", "0");
            as(jieun, "newMessage.php", "peer_id", me.id, "content", "안녕");
            pushFromJieun("user_block", "0");
            // Only user_block still acts during the call. The wait also needs the token's queue to
            // be empty, so every push above has been delivered.
            waitFor("user block", () -> broadcastSent("TTTUSER_BLOCK") && backend.pollPushes(token).isEmpty());
        } finally {
            // The static is reset even when the block fails, so later tests see no call.
            call.set(null, null);
        }
        backend.setDepositAllowed(me.id, false);  // the server's own switch: deposit_off
        // deposit_off writes "0" to PREF_PAYABLE, which is kept encoded like the token.
        waitFor("deposit off", () -> "0".equals(AppUtils.decode(MyApplication.prefs.getPrefString("PREF_PAYABLE", ""))));
        // None of these pushes posted a notification.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void busyPushInTheForegroundBecomesTheRefuseBroadcast() {
        setUpUsers();
        appInForeground();
        // A MainActivity instance and the callee's id in AppUtils.userId make a busy reply from
        // that user count as the answer to the open outgoing call.
        MainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
        AppUtils.userId = jieun.id;  // the callee of the open outgoing call
        pushFromJieun("busy_video_audio_chat", "0");
        // The busy reply becomes a refuse broadcast with kind busy, and no notification is posted.
        waitFor("busy", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "TTTREFUSE_VIDEO_AUDIO_CHAT".equals(i.getAction()) && "busy".equals(i.getStringExtra("kind"))));
        assertTrue(notifications().isEmpty());
    }
}
