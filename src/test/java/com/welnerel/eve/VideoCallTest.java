/*
 * Runs call flows through the app's own activities and dialogs. The test acts as the other party:
 * it posts to the backend's endpoints, polls the pushes queued for that party, and talks through
 * the signalling relay as client "peer". openMain signs in and stores the level, the relay address
 * and a 2-second first charge before MainActivity opens. calleeCall builds on it to reach a
 * connected call from the callee side. peerPushes and room are per-test state that the helpers
 * fill in and the tests then read.
 */
package com.welnerel.eve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.PointChargeActivity;
import com.welnerel.eve.main.ProfileActivity;
import com.welnerel.eve.main.VideoCallDialog;
import com.welnerel.eve.main.VideoReceiveDialog;
import com.welnerel.eve.main.VideoReviewDialog;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.bradarex.apprtc.VideoActivity;
import org.webrtc.SurfaceViewRenderer;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Video and audio calls, run from the app's own screens against the stand-in backend, its signalling relay and the
 * org.webrtc and Firebase stand-ins. The other side of each call is played by the test, sending the requests its app
 * would send.
 */
public class VideoCallTest extends AppTestBase {
    /**
     * Holds every push polled during the test. A push drained while waiting for a different type
     * therefore stays findable by a later peerPush.
     */
    private final List<Map<String, String>> peerPushes = new ArrayList<>();
    /**
     * Set by calleeCall from the response push, and used afterwards when the test hangs up as the
     * caller.
     */
    private String room;

    @Before
    public void ringtoneAndForeground() {
        // Registers media info for the ringtone resource URI, because ShadowMediaPlayer only
        // accepts data sources that have registered info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ringtone),
                new ShadowMediaPlayer.MediaInfo());
        appInForeground();
    }

    // ---- 1. request, ring, cancel

    @Test
    public void requestRingsAndNoAnswerCancels() {
        // A 5000-point male caller passes the point check, so the request rings instead of asking
        // for a charge.
        MainActivity main = openMain("M1", "m", 5000);
        backend.addUser("eveF1", "영희", "f", "22", 0);
        // A first argument of true yields a request_video_chat push, while false (below) yields
        // request_audio_chat.
        main.requestCall(true, main, "eveF1", "", "영희", "22", "f", "3", "1");
        VideoCallDialog ring = started(VideoCallDialog.class);
        assertEquals("request_video_chat", peerPush("eveF1", "request_video_chat").get("type"));
        ring.timeLeft = 1;  // no answer: the countdown reaches 0
        waitFor(ring::isFinishing);
        assertNotNull(peerPush("eveF1", "refuse_video_audio_chat"));
        // The timeout path leaves AppUtils.userId empty again.
        assertEquals("", AppUtils.userId);
    }

    @Test
    public void requestRefusedBeforeRinging() {
        // Opening with 0 points means the female request below gets the charge dialog instead of
        // ringing.
        MainActivity main = openMain("M2", "m", 0);
        backend.addUser("eveM9", "민수", "m", "30", 0);
        backend.addUser("eveF2", "영희", "f", "22", 0);
        // A male user calling another male is refused locally with a toast, and no ring screen
        // opens.
        main.requestCall(true, main, "eveM9", "", "민수", "30", "m", "0", "1");
        assertEquals(main.getString(R.string.same_sex_call_refused), ShadowToast.getTextOfLatestToast());
        main.requestCall(true, main, "eveF2", "", "영희", "22", "f", "0", "1");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));  // not enough points: charge
        waitForStart(PointChargeActivity.class);
        main.requestCall(true, main, "eveF2", "", "영희", "22", "f", "0", "1");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(main.getString(R.string.call_wait_seconds, 5).substring(1)));  // 5 s throttle
        // Resetting sessionStartTime and giving 5000 points clears the throttle and the point
        // refusal, so only the busy flag can stop the next request.
        MyApplication.sessionStartTime = 0;
        MyApplication.setPoint("5000");
        backend.user("eveF2").inCall = true;  // busy in another call
        main.requestCall(false, main, "eveF2", "", "영희", "22", "f", "0", "1");
        waitFor(() -> main.getString(R.string.peer_busy).equals(ShadowToast.getTextOfLatestToast()));
        // Because the peer is busy, the ring screen was never opened.
        assertNull(VideoCallDialog.instance);
    }

    @Test
    public void callFromTheUserCardRings() {
        openMain("M14", "m", 5000);
        backend.addUser("eveF14", "영희", "f", "22", 0);
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("peer_id", "eveF14").putExtra("profile_img_url", "")
                .putExtra("confirm", "1").putExtra("nickname", "영희").putExtra("sex", "f").putExtra("age", "22");
        ProfileActivity profile = launch(ProfileActivity.class, intent);
        click(profile, R.id.btn_open_card);
        // btn_open_card shows the card fragment tagged PopupProfileDialog. Its audio button starts
        // the ring screen with the peer id in mPeerUserID.
        click(profile.getSupportFragmentManager().findFragmentByTag("PopupProfileDialog").getView().findViewById(R.id.btn_audio_call));
        assertEquals("eveF14", waitForStart(VideoCallDialog.class).getStringExtra("mPeerUserID"));
        assertNotNull(peerPush("eveF14", "request_audio_chat"));
    }

    // ---- 2. incoming ring: accept / decline / timeout

    @Test
    public void incomingRingDeclineRefusesTheCaller() throws Exception {
        // Female callee with 0 points; the paying caller exists only on the backend.
        openMain("F3", "f", 0);
        backend.addUser("eveM3", "철수", "m", "30", 5000);
        // Posted as the caller's app would post it. The backend then pushes to this app, which
        // opens VideoReceiveDialog.
        callerAsks("eveM3", "eveF3", "video");
        VideoReceiveDialog ring = started(VideoReceiveDialog.class);
        // The ring shows the caller's nickname as it is registered on the backend.
        assertEquals("철수", ((TextView) ring.findViewById(R.id.name)).getText().toString());
        ring.findViewById(R.id.decline).performClick();
        assertNotNull(peerPush("eveM3", "refuse_video_audio_chat"));
        // the caller's data reaches this app's own receivers only
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "TTTRESPONSE_VIDEO_DIALOG".equals(i.getAction())
                && app.getPackageName().equals(i.getPackage())));
        // Declining also finishes the ring screen.
        assertTrue(ring.isFinishing());
    }

    @Test
    public void calleeDeclineClosesTheCallersRinging() {
        MainActivity main = openMain("M12", "m", 5000);
        backend.addUser("eveF12", "영희", "f", "22", 0);
        main.requestCall(true, main, "eveF12", "", "영희", "22", "f", "3", "1");
        VideoCallDialog ring = started(VideoCallDialog.class);
        peerPush("eveF12", "request_video_chat");
        // her app declines (MainActivity.sendBusyNotice)
        post("pushProc.php", "type", "send", "push_type", "refuse_video_audio_chat", "nickname", "영희", "id", "eveF12", "peer_id", "eveM12");
        // The relayed refusal closes the caller's ring screen and shows call_refused.
        waitFor(ring::isFinishing);
        waitForToast(R.string.call_refused);
    }

    @Test
    public void incomingRingReportBlocksTheCaller() {
        openMain("F13", "f", 0);
        backend.addUser("eveM13", "철수", "m", "30", 5000);
        callerAsks("eveM13", "eveF13", "video");
        started(VideoReceiveDialog.class).findViewById(R.id.report).performClick();
        idle();
        // Confirming the report dialog makes this user block the caller on the server.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The check runs on the map's values, since the blocked id is stored as a value.
        waitFor(() -> backend.user("eveF13").blocks.containsValue("eveM13"));
    }

    @Test
    public void incomingRingTimesOut() {
        // Built straight from extras, so no backend user or push is involved in this test.
        Intent ringIntent = new Intent(app, VideoReceiveDialog.class).putExtra("peer_id", "eveM4").putExtra("nicname", "철수")
                .putExtra("age", "30").putExtra("sex", "m").putExtra("is_video", false);
        VideoReceiveDialog ring = launch(VideoReceiveDialog.class, ringIntent);
        // With 2 seconds left the countdown shows a value beginning with "1" before it ends, so
        // the test sees one tick and then the timeout.
        ring.timeLeft = 2;
        waitFor(() -> ((TextView) ring.findViewById(R.id.time_left)).getText().toString().startsWith("1"));
        waitFor(ring::isFinishing);
        // instance is cleared once the timed-out screen finishes.
        assertNull(VideoReceiveDialog.instance);
    }

    // ---- 3. the call: callee side (accept, room, connected, charged, peer hangs up)

    @Test
    public void calleeAcceptsTalksIsPaidAndPeerHangsUp() {
        VideoActivity call = calleeCall("F5", 5000, true);
        // The female side asks for the charge at TIME_PAYCALL (2 s), then every 30 s; at 60 s the rank point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // In 61 s the charge runs at 2 s and 32 s but not at 62 s, so the caller pays 2 × 900. The
        // callee gains 2 × 450 rank points plus 10 at 60 s.
        waitFor(() -> backend.user("eveM5").point == 5000 - 2 * 900 && backend.user("eveF5").rankPoint == 2 * 450 + 10);
        // She started at 0, so her 900 points are exactly the two 450-point shares.
        assertEquals(900, backend.user("eveF5").point);
        // Controls: back camera (not mirrored), swap the views, a gift dialog that back closes, a gift received.
        SurfaceViewRenderer local = call.findViewById(R.id.local_video_view);
        call.onClickSwitchCamera(null);
        assertFalse(local.mirror);
        local.performClick();
        call.onClickSendGift(null);
        idle();
        assertNotNull(call.getSupportFragmentManager().findFragmentByTag("SendBalloonDialog"));
        call.onBackPressed();
        idle();
        assertNull(call.getSupportFragmentManager().findFragmentByTag("SendBalloonDialog"));
        // The balloon_send broadcast makes the call screen show a toast for the received amount,
        // 50 here.
        call.sendBroadcast(new Intent("TTTACT_UPDATE_POINT").putExtra("kind", "balloon_send").putExtra("point", "50"));
        idle();
        assertEquals("풍선 선물 50 포인트를 받았습니다.", ShadowToast.getTextOfLatestToast());
        relay("rtcLeave.php", room);  // the caller hangs up
        waitFor(call::isFinishing);
        waitFor(() -> !backend.user("eveF5").inCall);  // callEnd reached the server
    }

    @Test
    public void callEndsWhenThePayerHasTooFewPoints() {
        // 100 points can't cover the 900-point charge at 2 s, and 3 s of idle time is enough to
        // reach it.
        VideoActivity call = calleeCall("F6", 100, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(call::isFinishing);
        // The female side's message for a caller short of points is msg_call_dis_female.
        assertEquals(call.getString(R.string.msg_call_dis_female), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callEndsWhenThePeerIsOffline() {
        VideoActivity call = calleeCall("F7", 5000, false);  // the caller never started the call on the server
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(call::isFinishing);
        // The caller's points are unchanged, since the server had no started call to charge.
        assertEquals(5000, backend.user("eveM7").point);
    }

    // ---- 3. the call: caller side (audio), then the review

    @Test
    public void callerTalksHangsUpAndReviews() {
        MainActivity main = openMain("M8", "m", 5000);
        backend.addUser("eveF8", "영희", "f", "22", 0);
        main.requestCall(false, main, "eveF8", "", "영희", "22", "f", "3", "1");
        started(VideoCallDialog.class);
        peerPush("eveF8", "request_audio_chat");
        // The callee accepts: her call screen makes the room and sends its offer, her main screen tells the server.
        String room = "eveF8" + System.currentTimeMillis();
        relay("rtcJoin.php", room);
        // An audio-only offer, with just an m=audio line in the SDP.
        relay("rtcSend.php", room, "msg", "{\"type\":\"offer\",\"sdp\":\"v=0\\nm=audio\\n\"}");
        // The response carries room_id, so the caller's app joins that room and opens
        // VideoActivity.
        post("videoProc.php", "type", "response", "id", "eveF8", "peer_id", "eveM8", "room_id", room, "kind", "audio");
        VideoActivity call = started(VideoActivity.class);
        // The caller's screen answers through the relay, and polling as "peer" reads that answer.
        waitFor(() -> relay("rtcPoll.php", room).contains("answer"));
        waitFor(() -> backend.user("eveM8").inCall);  // callStart
        // The test posts the callee's charge for one audio unit, which takes 600 from the caller:
        // 5000 - 600 = 4400.
        post("pointVideoProc.php", "type", "pay_call", "call_type", "audio", "sendId", "eveF8", "receiveId", "eveM8", "room_id", room, "times", "1");
        assertEquals(5000 - 600, backend.user("eveM8").point);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("01 : 00", ((TextView) call.findViewById(R.id.txt_chat_time)).getText().toString());
        call.onClickMic(null);
        call.onClickCallEnd(null);
        waitFor(call::isFinishing);
        // Ending from the caller side opens the review screen.
        VideoReviewDialog review = started(VideoReviewDialog.class);
        ((RatingBar) review.findViewById(R.id.rating_bar)).setRating(4);
        review.findViewById(R.id.confirm).performClick();
        waitFor(() -> backend.reviews.size() == 1);
        assertEquals("eveF8", backend.reviews.get(0).get("r_id"));
        assertEquals("audio", backend.reviews.get(0).get("v_mode"));
        // The float rating is stored as text, so 4 becomes "4.0".
        assertEquals("4.0", backend.reviews.get(0).get("stars"));
    }

    @Test
    public void callerSeesPeerBusyAtStart() {
        openMain("M9", "m", 5000);
        // The callee is marked as in a call before the caller's screen starts.
        backend.addUser("eveF9", "영희", "f", "22", 0).inCall = true;
        String room = "eveF9" + System.currentTimeMillis();
        relay("rtcJoin.php", room);
        relay("rtcSend.php", room, "msg", "{\"type\":\"offer\",\"sdp\":\"v=0\\nm=audio\\nm=video\\n\"}");
        // kind "send" opens the screen as the caller, and peer_video_sock_id names the room joined
        // above.
        Intent intent = new Intent(app, VideoActivity.class).putExtra("mode", "video").putExtra("kind", "send")
                .putExtra("peerid", "eveF9").putExtra("peernickname", "영희").putExtra("peersex", "f").putExtra("peer_video_sock_id", room);
        VideoActivity call = launch(VideoActivity.class, intent);
        // The busy check at start finishes the screen and shows video_state_busy.
        waitFor(call::isFinishing);
        assertTrue(ShadowToast.showedToast(call.getString(R.string.video_state_busy)));
    }

    @Test
    public void callScreenGivesUpWhenNobodyAnswers() {
        openMain("M11", "m", 5000);
        backend.addUser("eveF11", "영희", "f", "22", 0);
        // PREF_READY_TIME is set to "1" here, in plain text, unlike the encoded level and server
        // info.
        MyApplication.prefs.putPrefString("PREF_READY_TIME", "1");
        Intent intent = new Intent(app, VideoActivity.class).putExtra("mode", "audio").putExtra("kind", "send")
                .putExtra("peerid", "eveF11").putExtra("peernickname", "영희").putExtra("peersex", "f").putExtra("peer_video_sock_id", "empty");
        VideoActivity call = launch(VideoActivity.class, intent);
        // Each wait attempt advances the looper by 500 ms, so the ready timer can run out while
        // the test waits.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return call.isFinishing();
        });
        assertTrue(ShadowToast.showedToast(call.getString(R.string.tips_out_time)));
    }

    /** Issue 13: on a 320dp screen every call control shows whole, in both modes, and the video mode's waiting view shows its GIF. */
    @Test
    @Config(qualifiers = "w320dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void callControlsFitA320dpScreenAndTheWaitingGifShows() {
        openMain("M15", "m", 5000);
        // Each mode opens its own call screen and finishes it before the next mode.
        for (String mode : new String[]{"video", "audio"}) {
            Intent intent = new Intent(app, VideoActivity.class).putExtra("mode", mode).putExtra("kind", "send")
                    .putExtra("peerid", "eveF15").putExtra("peernickname", "영희").putExtra("peersex", "f").putExtra("peer_video_sock_id", "empty");
            VideoActivity call = launch(VideoActivity.class, intent);
            // The mic button id differs by mode, and its parent is the control row being measured.
            ViewGroup row = (ViewGroup) call.findViewById("video".equals(mode) ? R.id.btn_mic_mute : R.id.btn_audio_mic).getParent();
            // Width stays 0 until the first layout pass.
            waitFor(() -> row.getWidth() > 0);
            float dp = call.getResources().getDisplayMetrics().density;
            // The row must span the whole screen width; for example, at density 2, 640 px / 2 =
            // 320dp.
            assertEquals(320, Math.round(row.getWidth() / dp));
            for (int i = 0; i < row.getChildCount(); i++) {
                View control = row.getChildAt(i);
                assertTrue(mode + " control " + i, control.getLeft() >= 0 && control.getRight() <= row.getWidth() && control.getWidth() >= 40 * dp);
                if (control instanceof TextView) {  // each line a whole word, none cut off
                    TextView button = (TextView) control;
                    String text = button.getText().toString();
                    List<String> words = Arrays.asList(text.split("\\s+"));
                    // Each laid-out line, once trimmed, must equal one word of the text. A break
                    // inside a word, or two words on one line, therefore fails.
                    for (int line = 0; line < button.getLayout().getLineCount(); line++) {
                        assertTrue(text, words.contains(text.substring(button.getLayout().getLineStart(line), button.getLayout().getLineEnd(line)).trim()));
                    }
                    // The laid-out text must not be taller than the button, so no line is clipped.
                    assertTrue(button.getLayout().getHeight() <= button.getHeight());
                }
            }
            if ("video".equals(mode)) {
                ImageView waiting = call.findViewById(R.id.img_loading);
                // The drawable arrives after an asynchronous load, so its type is polled.
                waitFor("waiting GIF", () -> waiting.getDrawable() instanceof GifDrawable);
            }
            call.finish();
        }
    }

    @Test
    public void reviewNeedsAMinuteAndStars() {
        openMain("M10", "m", 0);
        // At 75 s the minute is met, so this refusal comes from the missing rating. At 30 s the
        // shorter call gets hitreview_msg2 and closes the review.
        AppUtils.videoSeconds = "75";
        VideoReviewDialog review = launch(VideoReviewDialog.class);
        review.findViewById(R.id.confirm).performClick();
        assertEquals(review.getString(R.string.hitreview_msg1), ShadowToast.getTextOfLatestToast());
        AppUtils.videoSeconds = "30";
        review.findViewById(R.id.confirm).performClick();
        assertEquals(review.getString(R.string.hitreview_msg2), ShadowToast.getTextOfLatestToast());
        assertTrue(review.isFinishing());
        // Neither refused attempt reached the server.
        assertTrue(backend.reviews.isEmpty());
    }

    // ---- helpers

    /** Signs this run in as user "eve" + suffix (level 5, first charge after 2 connected seconds) and opens the main screen. */
    private MainActivity openMain(String suffix, String sex, int point) {
        signIn(suffix, "나" + suffix, sex, point);
        // Stored through AppUtils.encode, the form in which the app reads these preferences.
        MyApplication.prefs.putPrefString("PREF_LEVEL", AppUtils.encode("5"));
        MyApplication.prefs.putPrefString("RTC_SERVER_INFO", AppUtils.encode(backend.baseUrl()));
        // TIME_PAYCALL is written to the raw preferences file named by prefs.value. commit()
        // writes it synchronously, so MainActivity reads 2 at launch.
        app.getSharedPreferences((String) MyApplication.prefs.value, 0).edit().putInt("TIME_PAYCALL", 2).commit();
        MainActivity main = launch(MainActivity.class);
        // Lets MainActivity's startup work finish before the test acts.
        idle();
        return main;
    }

    /**
     * The female callee of a male caller with callerPoints: the ring comes by push, she accepts, her call screen makes
     * the room; the caller's app joins it, answers the offer and (callerStarts) reports the call start.
     */
    private VideoActivity calleeCall(String suffix, int callerPoints, boolean callerStarts) {
        // Suffix "F5" gives caller "eveM5": the first letter is dropped and the rest kept.
        String caller = "eveM" + suffix.substring(1);
        openMain(suffix, "f", 0);
        backend.addUser(caller, "철수", "m", "30", callerPoints);
        callerAsks(caller, "eve" + suffix, "video");
        started(VideoReceiveDialog.class).findViewById(R.id.accept).performClick();
        VideoActivity call = started(VideoActivity.class);
        // The accept push carries the room id that the callee's call screen created.
        room = peerPush(caller, "response_video_chat").get("videosockid");
        relay("rtcJoin.php", room);
        // The callee's screen sends its offer after creating the room, and the answer is only sent
        // once that offer is seen.
        waitFor(() -> relay("rtcPoll.php", room).contains("offer"));
        relay("rtcSend.php", room, "msg", "{\"type\":\"answer\",\"sdp\":\"v=0\\nm=audio\\nm=video\\n\"}");
        if (callerStarts) {
            // The caller's start log marks the call as started on the server, which the charges
            // depend on. callEndsWhenThePeerIsOffline leaves this step out.
            post("videoProc.php", "type", "call_log", "id", caller, "action", "start", "peer_id", "eve" + suffix, "room_id", room,
                    "kind", "send", "mode", "video", "seconds", "");
        }
        // The hidden waiting view shows that the connection is up.
        waitFor(() -> call.findViewById(R.id.rl_waiting).getVisibility() != View.VISIBLE);  // connected
        return call;
    }

    /** What the caller's app sends for a call request (MainActivity.requestCall). */
    private void callerAsks(String caller, String callee, String kind) {
        post("videoProc.php", "type", "send", "id", caller, "kind", kind, "pay_type", "no", "peer_id", callee, "content", "");
    }

    /** The push of that type queued for the peer (simulated app without a token: polled by user id). */
    private Map<String, String> peerPush(String peer, String type) {
        // Each attempt adds the newly queued pushes to peerPushes and then searches all of them.
        waitFor(() -> {
            peerPushes.addAll(backend.pollPushes(backend.pushKey(peer)));
            return peerPushes.stream().anyMatch(p -> type.equals(p.get("type")));
        });
        // Returns the earliest collected push of that type.
        return peerPushes.stream().filter(p -> type.equals(p.get("type"))).findFirst().get();
    }

    /** The peer's signalling client (id "peer") in the room. */
    private String relay(String php, String room, String... more) {
        // Puts the room_id and client_id pairs ahead of the extra pairs; for example,
        // relay("rtcSend.php", r, "msg", m) posts room_id=r, client_id=peer, msg=m.
        String[] kv = new String[more.length + 4];
        kv[0] = "room_id";
        kv[1] = room;
        kv[2] = "client_id";
        kv[3] = "peer";
        System.arraycopy(more, 0, kv, 4, more.length);
        return post(php, kv);
    }
}
