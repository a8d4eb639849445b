/*
 * Drives ChatRoomDetailActivity against the in-process Backend. Each test signs in the local user
 * through users() and adds jieun as the peer. It seeds messages with as() calls and opens the room
 * with openRoom(roomIntent(...)). It then checks both the adapter's messages and the backend's own
 * records: points, pushes, blocks, reports and hidden messages. Sending goes through send(), which
 * types into the input and clicks send, and prompts are read back through dialog(). Points live
 * both on the Backend.User objects and in MyApplication's cached balance, so each paid action is
 * asserted on both.
 */
package com.welnerel.eve.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnerel.eve.AppTestBase;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.main.ChatRoomDetailActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.PhotoPreviewActivity;
import com.welnerel.eve.main.VideoCallDialog;
import com.welnerel.eve.main.fragment.MainTabsFragment;

import app.chat2.ChatRoomListFragment;
import app.network.response.MessageSendDialog;
import model.ChatMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.backend.Backend;

/** Issue 6: the chat room's jobs against the backend stand-in. */
public class ChatRoomTest extends AppTestBase {
    /**
     * The peer account added by users(); tests address her with jieun.id and act as her through
     * as().
     */
    Backend.User jieun;

    /** Me (민수, device devA) with these points, and 지은 (devB) with none. */
    void users(long myPoints) {
        // Signs in on devA with the given balance; the refusal tests pass 50 or 500 so that a paid
        // action is turned down.
        signIn("devA", "민수", "m", myPoints);
        // The peer starts with 0 points, so after a paid action her balance is exactly her earned
        // share, e.g. 50 for a 100-point text.
        jieun = backend.addUser(backend.appId + "devB", "지은", "f", "25", 0);
    }

    /**
     * Content of the newest adapter message; on an empty adapter get(-1) throws
     * IndexOutOfBoundsException, so callers wait for a count first or use a seeded room.
     */
    static String last(ChatRoomDetailActivity room) {
        return room.chatAdapter.messages.get(room.chatAdapter.messages.size() - 1).content;
    }

    @Test
    public void openRoomShowsHeaderAndNewestPageThenOlderOnScroll() {
        users(1000);
        // Twenty-five texts m1..m25 from the peer, five more than the first page of 20 the room
        // loads.
        for (int i = 1; i <= 25; i++) as(jieun, "chatProc.php", "type", "send", "peer_id", me.id, "kind", "text", "content", "m" + i);

        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));
        assertEquals("지은", ((TextView) room.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(((TextView) room.findViewById(R.id.top_user_intro)).getText().toString().startsWith("25"));
        // Only the newest 20 of the 25 are loaded, oldest first, so they run from m6 to m25.
        assertEquals(20, room.chatAdapter.messages.size());
        assertEquals("m25", last(room));
        // Messages from the peer are tagged receive.
        assertEquals("receive", room.chatAdapter.messages.get(0).kind);

        ListView list = room.chatListView;
        // Reporting the top row as first visible (row 0, 5 visible) is what asks for the older
        // page.
        room.onScroll(list, 0, 5, list.getCount());
        // 20 loaded plus the 5 remaining gives 25; the older page goes in front, so m1 becomes
        // first while m25 stays last.
        waitFor("older page", () -> room.chatAdapter.messages.size() == 25);
        assertEquals("m1", room.chatAdapter.messages.get(0).content);
        assertEquals("m25", last(room));
        assertEquals(0, room.selectedIndex);
    }

    /** Issue 12: the room's day lines and each message's minute, as the adapter splits the reply's wtime. */
    @Test
    public void messagesOfTwoDaysShowTwoDayLinesAndTheirTime() {
        users(1000);
        // Three texts, stored in the backend in the order they are shown: indexes 0, 1 and 2.
        for (String text : new String[]{"어제", "오늘", "또"}) as(jieun, "chatProc.php", "type", "send", "peer_id", me.id, "kind", "text", "content", text);
        // The compound assignment yields the new value, so yesterday is the first message's time
        // moved back by 86,400,000 ms, one day.
        long yesterday = backend.messages.get(0).time -= 86_400_000L;
        // Giving the third message the second's exact time puts it on the same day, so it gets no
        // day line of its own and is grouped as a child of the second.
        backend.messages.get(2).time = backend.messages.get(1).time;

        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));
        List<ChatMessage> m = room.chatAdapter.messages;
        // The first message opens yesterday and the second opens today, so both carry yes. The
        // third shares today and gets the empty string.
        assertEquals(Arrays.asList("yes", "yes", ""), Arrays.asList(m.get(0).showDate, m.get(1).showDate, m.get(2).showDate));
        assertEquals("child", m.get(2).grouping);
        // Binds row 0 with no recycled view, so its date and time texts are set fresh from the
        // message.
        View first = room.chatAdapter.getView(0, null, room.chatListView);
        // Both expected texts format the shifted time with Korean patterns: month and day for the
        // day line, and am/pm marker plus hour and minute with a leading space for the row's time.
        assertEquals(new SimpleDateFormat("MM월 dd일", Locale.KOREAN).format(new Date(yesterday)),
                ((TextView) first.findViewById(R.id.chat_date_text)).getText().toString());
        assertEquals(new SimpleDateFormat(" a h:mm", Locale.KOREAN).format(new Date(yesterday)),
                ((TextView) first.findViewById(R.id.chat_di_time)).getText().toString());
    }

    /**
     * Types the text into the room's input and clicks send; the reply is handled later, so callers
     * wait on the adapter or a toast afterwards.
     */
    void send(ChatRoomDetailActivity room, String text) {
        ((EditText) room.findViewById(R.id.input)).setText(text);
        click(room, R.id.send);
    }

    /**
     * Latest dialog shown anywhere in the process, cast to AlertDialog. It is null until one has
     * been shown, which is why the waits check for null first.
     */
    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void textFromTheChatTabIsPaidAndTheOtherUserSeesIt() {
        users(1000);
        // One incoming text, so the chat tab shows exactly one room row.
        as(jieun, "chatProc.php", "type", "send", "peer_id", me.id, "kind", "text", "content", "안녕");

        // Finds the tabs fragment among the main activity's fragments, switches the pager to page
        // 3, the chat room list, and calls idle() before reading that page's fragment.
        MainActivity main = launch(MainActivity.class);
        MainTabsFragment tabs = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MainTabsFragment) tabs = (MainTabsFragment) f;
        tabs.viewPager.setCurrentItem(3);
        idle();
        ChatRoomListFragment list = (ChatRoomListFragment) tabs.tabsAdapter.fragments.get(3);
        // The list's adapter exists only once the rooms have loaded, so the wait checks it for
        // null before counting rows.
        waitFor("room row", () -> list.adapter != null && list.adapter.getCount() == 1);
        // Clicking position 0, with a null view, opens that room's ChatRoomDetailActivity.
        list.listView.performItemClick(null, 0, 0);
        ChatRoomDetailActivity room = openRoom(waitForStart(ChatRoomDetailActivity.class));
        assertEquals("안녕", last(room));

        send(room, "반가워요");
        waitFor("sent text", () -> "반가워요".equals(last(room)));
        assertEquals("", room.messageInput.getText().toString());
        // A text costs the sender 100 and earns the peer 50, so 1000 - 100 = 900 on the backend
        // user and in the cached balance, which is kept as a string.
        assertEquals(900, me.point);
        assertEquals(50, jieun.point);
        assertEquals("900", MyApplication.getPoint());
        // Her push says what she earned.
        assertTrue(backend.pollPushes(backend.pushKey(jieun.id)).stream().anyMatch(p -> "send_chat_contents".equals(p.get("type")) && "50".equals(p.get("point"))));

        // The other user's run (her device) sees the message.
        Backend.User sender = me;
        // me was kept in sender before this second sign-in, so the room can be opened for the
        // original sender from the peer's side.
        signIn("devB", "지은", "f", 0);
        ChatRoomDetailActivity hers = openRoom(roomIntent(sender.id));
        ChatMessage got = hers.chatAdapter.messages.get(hers.chatAdapter.messages.size() - 1);
        assertEquals("반가워요", got.content);
        // The same message is an incoming one on the peer's side.
        assertEquals("receive", got.kind);
    }

    @Test
    public void sendRefusedWhenPointsRunShortOrThePeerBlocked() {
        // 50 points is below the cost of a text, so the send is refused before any message is
        // created.
        users(50);
        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));
        send(room, "안녕하세요");
        String charge = room.getString(R.string.charge_dialog_msg);
        // The charge prompt is recognised by its message text, and the adapter stays empty.
        waitFor("charge dialog", () -> dialog() != null && charge.equals(String.valueOf(shadowOf(dialog()).getMessage())));
        assertEquals(0, room.chatAdapter.getCount());

        // With enough points, the next refusal can only come from the peer's block.
        me.point = 1000;
        as(jieun, "friendProc.php", "type", "block", "peer_id", me.id);
        send(room, "안녕하세요");
        waitForToast(room.getString(R.string.status_blocked_user));
        // Nothing reached the backend's message list for this pair.
        assertEquals(0, backend.room(me.id, jieun.id).size());
    }

    @Test
    public void photoFromTheGalleryIsUploadedPaidAndOpensInThePreview() {
        users(1000);
        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));
        // A content URI whose stream the shadow content resolver serves from five in-memory bytes,
        // so the upload has data to read.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(room.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}));
        // The photo button opens a chooser dialog, and its item 0 starts ACTION_PICK for a result.
        click(room, R.id.button_photo);
        shadowOf(dialog()).clickOnItem(0);
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning the URI as the result's data starts the upload and the paid send.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));

        // A photo costs 200 and earns the peer 100, so 1000 - 200 = 800. The wait covers both the
        // adapter and the cached balance.
        waitFor("photo message", () -> room.chatAdapter.getCount() == 1 && "800".equals(MyApplication.getPoint()));
        ChatMessage sent = room.chatAdapter.messages.get(0);
        assertEquals("photo", sent.type);
        assertEquals(800, me.point);
        assertEquals(100, jieun.point);
        View row = room.chatAdapter.getView(0, null, room.chatListView);
        // Tapping the row's photo opens PhotoPreviewActivity with the uploaded URL as photo_url.
        row.findViewById(R.id.chat_ds_photo_url).performClick();
        assertEquals(sent.photoUrl, waitForStart(PhotoPreviewActivity.class).getStringExtra("photo_url"));
    }

    @Test
    public void giftFromTheRoomIsChargedAndShownInTheRoom() {
        users(1000);
        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));
        // The gift button shows a fragment tagged SendBalloonDialog, and its send button buys the
        // gift.
        click(room, R.id.btn_gift);
        Fragment gift = room.getSupportFragmentManager().findFragmentByTag("SendBalloonDialog");
        gift.getView().findViewById(R.id.balloonSend).performClick();
        waitFor("gift message", () -> room.chatAdapter.getCount() == 1);
        assertEquals("balloon_send", room.chatAdapter.messages.get(0).type);
        // The dialog removes itself after the send.
        assertNull(room.getSupportFragmentManager().findFragmentByTag("SendBalloonDialog"));
        // A gift here is charged like a text: 100 from the sender and 50 to the peer.
        assertEquals(900, me.point);
        assertEquals(50, jieun.point);
    }

    @Test
    public void blockReportAndLeaveFromTheMenu() {
        users(1000);
        // A message from the peer makes the pair's room exist on the backend; the leave check at
        // the end reads its first message.
        as(jieun, "chatProc.php", "type", "send", "peer_id", me.id, "kind", "text", "content", "안녕");
        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));

        // Menu item 0 is block, and its confirm's positive button sends it.
        click(room, R.id.btn_profile_menu);
        shadowOf(dialog()).clickOnItem(0);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(room.getString(R.string.call_filter_success));
        // Blocks are kept in a map whose values are the blocked user ids.
        assertTrue(me.blocks.containsValue(jieun.id));

        click(room, R.id.btn_profile_menu);
        // Item 1 opens MessageSendDialog, and its input text becomes the report's content.
        shadowOf(dialog()).clickOnItem(1);
        MessageSendDialog report = (MessageSendDialog) ShadowDialog.getLatestDialog();
        report.messageInput.setText("욕설을 했어요");
        report.findViewById(R.id.sendButton).performClick();
        waitForToast(room.getString(R.string.call_feed_success));
        assertEquals("욕설을 했어요", backend.reports.get(0).get("content"));

        click(room, R.id.btn_profile_menu);
        // Item 2 is leave; after the confirm, the room activity finishes.
        shadowOf(dialog()).clickOnItem(2);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("room left", room::isFinishing);
        // Leaving hides the pair's messages for me only: they stay on the backend with my id in
        // hiddenFor.
        assertTrue(backend.room(me.id, jieun.id).get(0).hiddenFor.contains(me.id));
    }

    @Test
    public void roomReactsToItsBroadcasts() {
        users(1000);
        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));
        send(room, "읽었어요?");
        waitFor("sent", () -> room.chatAdapter.getCount() == 1);
        // "1" marks the sent text as not yet read by the peer, until the peer-read broadcast sets
        // it to "0".
        assertEquals("1", room.chatAdapter.messages.get(0).read);
        room.sendBroadcast(new Intent("TTTPEER_READ_CHAT"));
        waitFor("read mark cleared", () -> "0".equals(room.chatAdapter.messages.get(0).read));

        as(jieun, "chatProc.php", "type", "send", "peer_id", me.id, "kind", "text", "content", "네");
        // TTTCHAT_REFRESH reloads the room and adds its point extra to the cached balance.
        room.sendBroadcast(new Intent("TTTCHAT_REFRESH").putExtra("point", "30"));
        waitFor("new message", () -> room.chatAdapter.getCount() == 2 && "네".equals(last(room)));
        assertEquals("930", MyApplication.getPoint());  // 1000 - 100 for the text, + 30

        // TTTACT_DELETED_CHAT_ROOM shows room_deleted_by_peer and finishes the room.
        room.sendBroadcast(new Intent("TTTACT_DELETED_CHAT_ROOM"));
        waitForToast(room.getString(R.string.room_deleted_by_peer));
        assertTrue(room.isFinishing());
    }

    /** Issue 13: the room's charge prompt starts the pay app; when it returns, the main screen reads the balance again. */
    @Test
    public void payAppStartedFromTheRoomHasTheBalanceReadAgain() {
        // 500 points. MainActivity is launched first so its point text can show the balance once
        // it is read again after payment.
        users(500);
        MainActivity main = launch(MainActivity.class);
        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));
        // PAY_ACT names the package of the outside payment app that the charge prompt starts.
        MyApplication.prefs.putPrefString("PAY_ACT", "com.pay.wallet");
        room.showChargeDialog();
        // The prompt's OK starts that app for a result.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent pay = shadowOf(room).getNextStartedActivityForResult().intent;
        me.point = 1000;  // the pay app charged
        // RESULT_OK with no data is enough to have the balance read again. The main screen shows
        // it with a grouping comma, 1,000, while the cached value is the plain 1000.
        shadowOf(room).receiveResult(pay, Activity.RESULT_OK, null);
        waitFor("balance read again", () -> "1,000".equals(main.pointText.getText().toString()));
        assertEquals("1000", MyApplication.getPoint());
    }

    @Test
    public void callButtonChecksThePointsThenHandsTheCallToTheMainScreen() {
        // 500 points is refused for a video call, while the 1000 set below is accepted, so the
        // call's threshold lies between them.
        users(500);
        launch(MainActivity.class);
        ChatRoomDetailActivity room = openRoom(roomIntent(jieun.id));
        click(room, R.id.btn_video_call);
        String charge = room.getString(R.string.charge_dialog_msg);
        waitFor("charge dialog", () -> dialog() != null && charge.equals(String.valueOf(shadowOf(dialog()).getMessage())));
        assertFalse(room.pendingSend);

        me.point = 1000;
        click(room, R.id.btn_video_call);
        // With enough points, the ringing screen VideoCallDialog starts with the peer's id, and
        // the peer gets a request_video_chat push.
        Intent ringing = waitForStart(VideoCallDialog.class);
        assertEquals(jieun.id, ringing.getStringExtra("mPeerUserID"));
        assertTrue(backend.pollPushes(backend.pushKey(jieun.id)).stream().anyMatch(p -> "request_video_chat".equals(p.get("type"))));
    }
}
