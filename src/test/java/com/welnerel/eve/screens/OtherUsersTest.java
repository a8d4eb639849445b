/*
 * Drives another user's profile screens against the stub backend. openProfile signs in as a male
 * user with 1000 points and opens a peer's profile. Each test then taps views and waits on toasts,
 * fragments or started intents, and asserts on both the screen and the backend's records of likes,
 * friends, blocks, reports, rooms and points. The peer field is set by openProfile or by the test
 * itself, so a test that reopens a profile compares against the newest peer.
 */
package com.welnerel.eve.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnerel.eve.AppTestBase;
import com.welnerel.eve.R;
import com.welnerel.eve.main.FriendListActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.NoticeActivity;
import com.welnerel.eve.main.ProfileActivity;

import app.network.response.ProfileDialog;
import app.network.response.UserCardDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.Backend;

/** Issue 5: another user's profile, card, likes, paid first message, friends/block lists, report, notices. */
public class OtherUsersTest extends AppTestBase {
    /**
     * The peer added by the latest openProfile or by the test's own setup; assertions on likes,
     * friends and blocks read its backend record.
     */
    Backend.User peer;

    /**
     * Each call signs in again and adds a new peer of the given sex, so one test can open several
     * profiles in turn; the photo URL extra is left empty.
     */
    ProfileActivity openProfile(String peerSex) {
        signIn("dev1", "나", "m", 1000);
        peer = backend.addUser("peer1", "그녀", peerSex, "25", 0);
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("peer_id", peer.id).putExtra("profile_img_url", "")
                .putExtra("confirm", "1").putExtra("nickname", peer.nickname).putExtra("sex", peerSex).putExtra("age", "25");
        return launch(ProfileActivity.class, intent);
    }

    /**
     * Queues one review of peer1 in the backend before a profile loads; v_seconds is shown as
     * mm:ss, so 125 becomes 02:05.
     */
    void review(String stars, String text, String seconds) {
        Map<String, String> r = new HashMap<>();
        r.put("r_id", "peer1");
        r.put("w_id", "w1");
        r.put("w_nic", "리뷰어");
        r.put("stars", stars);
        r.put("review", text);
        r.put("v_seconds", seconds);
        r.put("wdate", "2024-05-01 10:00:00");
        backend.reviews.add(r);
    }

    @Test
    public void profileLoadsReviews() {
        review("4.5", "좋아요", "125");
        ProfileActivity profile = openProfile("f");
        LinearLayout rows = profile.findViewById(R.id.review_container);
        // Rows load asynchronously, so the test waits for exactly one row before reading it: 125
        // seconds is 2 minutes 5 seconds, hence 02:05.
        waitFor("review rows", () -> rows.getChildCount() == 1);
        assertEquals("02:05", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_time)).getText().toString());
        assertEquals("좋아요", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_review_comment)).getText().toString());
        // With a single review the score shows that review's stars unchanged.
        assertEquals("4.5", ((TextView) profile.findViewById(R.id.txt_score)).getText().toString());
    }

    @Test
    public void cardLikeAndUnlike() {
        ProfileActivity profile = openProfile("f");
        // With no reviews queued the score reads 0.0 and the review list stays empty.
        waitFor("no reviews", () -> "0.0".equals(((TextView) profile.findViewById(R.id.txt_score)).getText().toString()));
        assertEquals(0, ((LinearLayout) profile.findViewById(R.id.review_container)).getChildCount());
        click(profile.findViewById(R.id.btn_open_card));
        // The card is a fragment looked up by tag, so it must already be attached right after the
        // click.
        UserCardDialog card = (UserCardDialog) profile.getSupportFragmentManager().findFragmentByTag("PopupProfileDialog");
        waitFor("like count", () -> "0".equals(card.likeCountView.getText().toString()));
        // The like area toggles: the first tap records the like on both sides (peer.likedBy and
        // me.liked) and the count becomes 1, the second tap removes it and the count returns to 0.
        click(card.getView().findViewById(R.id.like_area));
        waitFor("liked", () -> "1".equals(card.likeCountView.getText().toString()));
        assertTrue(card.liked);
        assertTrue(peer.likedBy.contains(me.id));
        assertTrue(me.liked.contains(peer.id));
        click(card.getView().findViewById(R.id.like_area));
        waitFor("unliked", () -> "0".equals(card.likeCountView.getText().toString()));
        assertFalse(peer.likedBy.contains(me.id));
    }

    @Test
    public void menuAddFriendBlockAndReport() {
        ProfileActivity profile = openProfile("f");
        click(profile.menuPopup.getContentView().findViewById(R.id.menu_add_friend));
        waitForToast(R.string.friend_add_ok);
        // Friends are kept in a map keyed by a separate id, so the check looks at the values.
        assertTrue(me.friends.containsValue(peer.id));

        click(profile.menuPopup.getContentView().findViewById(R.id.menu_block));
        // Blocking asks for confirmation, and only pressing the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.toast_blocked);
        // Blocking also drops the friendship added just above, which is why friends no longer
        // holds the peer.
        assertEquals(1, me.blocks.size());
        assertFalse(me.friends.containsValue(peer.id));

        click(profile.menuPopup.getContentView().findViewById(R.id.menu_report));
        Dialog report = ShadowDialog.getLatestDialog();
        // An empty report is rejected with an input error; only the second send records a report
        // that carries the text and the peer's id.
        click(report.findViewById(R.id.sendButton));
        waitForToast(R.string.message_input_error);
        ((EditText) report.findViewById(R.id.messageInput)).setText("욕설을 했어요");
        click(report.findViewById(R.id.sendButton));
        waitForToast(R.string.report_sent);
        assertEquals("욕설을 했어요", backend.reports.get(0).get("content"));
        assertEquals(peer.id, backend.reports.get(0).get("peer_id"));
    }

    /**
     * Opens the write dialog from the profile, types the text and taps send without waiting, so
     * callers wait on the resulting toast.
     */
    ProfileDialog writeMessage(ProfileActivity profile, String text) {
        click(profile.findViewById(R.id.btn_write_message));
        ProfileDialog dialog = (ProfileDialog) profile.getSupportFragmentManager().findFragmentByTag("WriteMsgDialog");
        dialog.talkInput.setText(text);
        click(dialog.getView().findViewById(R.id.send));
        return dialog;
    }

    @Test
    public void paidFirstMessageCostsPoints() {
        ProfileActivity profile = openProfile("f");
        writeMessage(profile, "안녕하세요");
        waitForToast(R.string.message_sent);
        // The first message lands in the pair's room and costs backend.priceMsg, which is taken
        // off both the backend record and the app's cached point string.
        assertEquals(1, backend.room(me.id, peer.id).size());
        assertEquals(1000 - backend.priceMsg, me.point);
        assertEquals(String.valueOf(1000 - backend.priceMsg), com.welnerel.eve.MyApplication.getPoint());
    }

    @Test
    public void messageRefusedWithoutPointsOrToSameSex() {
        ProfileActivity profile = openProfile("f");
        // Dropping the balance to 10 after sign-in makes the send fail and leaves the room empty.
        me.point = 10;
        writeMessage(profile, "안녕하세요");
        waitForToast(R.string.message_send_failed);
        assertEquals(0, backend.room(me.id, peer.id).size());

        ProfileActivity blockedBy = openProfile("f");
        peer.blocks.put(77, me.id);                         // the peer has blocked me
        writeMessage(blockedBy, "안녕하세요");
        waitForToast(R.string.message_blocked);
        assertEquals(0, backend.room(me.id, peer.id).size());

        // A male peer has the same sex as the signed-in male user, so the refusal comes from the
        // write button itself, before any text is sent.
        ProfileActivity same = openProfile("m");
        click(same.findViewById(R.id.btn_write_message));
        waitForToast(R.string.same_sex_message_refused);
    }

    /**
     * The type extra picks which list the screen shows; these tests use friend and block.
     */
    FriendListActivity openList(String type) {
        return launch(FriendListActivity.class, new Intent(app, FriendListActivity.class).putExtra("type", type));
    }

    /** Issue 13: a row laid out 360dp wide shows the photo, sex icon, nickname and info, with the cancel button on screen. */
    void assertRowShowsUserAndCancel(FriendListActivity list) {
        // Binds row 0 with no recycled view, then measures it at 360dp in pixels (360 px at
        // density 1, 720 at density 2) with an exact width and an unbounded height, and lays it
        // out.
        View row = list.adapter.getView(0, null, list.listView);
        int width = (int) (360 * app.getResources().getDisplayMetrics().density);
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, width, row.getMeasuredHeight());
        for (int id : new int[]{R.id.img_user_photo, R.id.img_sex, R.id.txt_nickname, R.id.txt_user_info, R.id.btn_cancel}) {
            View v = row.findViewById(id);
            int left = 0;
            // Walks from the view up to the row, requiring every level to be VISIBLE and adding
            // each level's left offset to get the view's x position inside the row; the row itself
            // is excluded.
            for (View p = v; p != row; p = (View) p.getParent()) {
                assertEquals(View.VISIBLE, p.getVisibility());
                left += p.getLeft();
            }
            // Each view needs a non-zero size, and its right edge must fit in the row: a left of
            // 300 plus a width of 80 in a 360 px row would fail.
            assertTrue(v.getWidth() > 0 && v.getHeight() > 0 && left + v.getWidth() <= width);
        }
        assertEquals("그녀", ((TextView) row.findViewById(R.id.txt_nickname)).getText().toString());
    }

    @Test
    public void friendAndBlockListsDeleteAndUnblock() {
        signIn("dev1", "나", "m", 1000);
        peer = backend.addUser("peer1", "그녀", "f", "25", 0);
        // Seeds one friend directly in the backend; 900 is only the map key.
        me.friends.put(900, peer.id);
        FriendListActivity friends = openList("friend");
        waitFor("friend row", () -> friends.adapter.getCount() == 1);
        assertRowShowsUserAndCancel(friends);
        // A freshly bound row's cancel button deletes the friend, and both the adapter count and
        // the backend map drop to zero.
        click(friends.adapter.getView(0, null, friends.listView).findViewById(R.id.btn_cancel));
        waitForToast(R.string.friendlist_delete_success);
        assertEquals(0, friends.adapter.getCount());
        assertTrue(me.friends.isEmpty());

        me.blocks.put(901, peer.id);
        FriendListActivity blocks = openList("block");
        waitFor("block row", () -> blocks.adapter.getCount() == 1);
        // The block list reuses the same screen, with its title switched to the hidden-list
        // string.
        assertEquals(app.getString(R.string.hideList), ((TextView) blocks.findViewById(R.id.tv_name)).getText().toString());
        assertRowShowsUserAndCancel(blocks);
        click(blocks.adapter.getView(0, null, blocks.listView).findViewById(R.id.btn_cancel));
        waitForToast(R.string.blocked_list_delete);
        assertTrue(me.blocks.isEmpty());
    }

    @Test
    public void friendRowOpensCardAndMessageOrRoom() {
        signIn("dev1", "나", "m", 1000);
        peer = backend.addUser("peer1", "그녀", "f", "25", 0);
        me.friends.put(900, peer.id);
        // Gives MainActivity.instance a built but not created activity, so it is non-null while
        // the list handles taps.
        MainActivity.instance = org.robolectric.Robolectric.buildActivity(MainActivity.class).get();
        FriendListActivity friends = openList("friend");
        waitFor("friend row", () -> friends.adapter.getCount() == 1);
        // The call button on a free friend's row opens the profile card; the back press plus idle
        // closes it before the next tap.
        click(friends.adapter.getView(0, null, friends.listView).findViewById(R.id.ranking_button_panel_call));
        assertTrue(friends.getSupportFragmentManager().findFragmentByTag("PopupProfileDialog") instanceof UserCardDialog);
        friends.onBackPressed();
        idle();

        // With no room yet, the message button opens the write dialog; once the peer has sent a
        // first message, the same button starts the chat screen for the peer instead.
        click(friends.adapter.getView(0, null, friends.listView).findViewById(R.id.ranking_button_msg));
        waitFor("write dialog (no room yet)", () -> friends.getSupportFragmentManager().findFragmentByTag("WriteMsgDialog") != null);
        as(peer, "chatProc.php", "type", "send", "peer_id", me.id, "kind", "text", "content", "처음 인사드려요");

        click(friends.adapter.getView(0, null, friends.listView).findViewById(R.id.ranking_button_msg));
        // Polls started intents until one names the peer as calluserid.
        waitFor("chat room (room is open)", () -> {
            Intent next = nextStarted();
            return next != null && peer.id.equals(next.getStringExtra("calluserid"));
        });

        // A second friend who is in a call; that friend's row is told apart by gifStatus "1".
        Backend.User busy = backend.addUser("peer2", "통화중", "f", "26", 0);
        busy.inCall = true;
        me.friends.put(901, busy.id);
        FriendListActivity again = openList("friend");
        waitFor("two rows", () -> again.adapter.getCount() == 2);
        // Row order is not assumed: the busy row is whichever item has gifStatus "1".
        int busyRow = "1".equals(((model.BlockedUserItem) again.adapter.getItem(0)).gifStatus) ? 0 : 1;
        // Binds the free row first, then rebinds that same view for the busy friend, as a
        // recycling list would. The later call tap must open no card, so binding the busy row has
        // to replace the listener left by the free row.
        View reused = again.adapter.getView(1 - busyRow, null, again.listView);
        again.adapter.getView(busyRow, reused, again.listView);  // a busy friend's row keeps no other row's tap
        click(reused.findViewById(R.id.ranking_button_panel_call));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("PopupProfileDialog"));
    }

    @Test
    public void eventPopupPagesAndHidesForToday() {
        ProfileActivity host = openProfile("f");
        // Hosts the image popup in a profile screen with two image URLs, committed at once so its
        // pager exists before the first assertion.
        app.network.response.ImageViewerDialog popup = new app.network.response.ImageViewerDialog();
        android.os.Bundle args = new android.os.Bundle();
        args.putStringArrayList("imageUrls", new java.util.ArrayList<>(java.util.Arrays.asList("http://x/1.png", "http://x/2.png")));
        popup.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(R.id.fragment_popup_container, popup, "MainEventPopupDialog").commitNow();
        assertEquals(0, popup.viewPager.getCurrentItem());
        // Idling the main looper for three seconds lets the popup move on its own from page 0 to
        // page 1.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(1, popup.viewPager.getCurrentItem());
        // Hide-for-today stores today's date as yyyyMMdd under main_event_hide_date in the setting
        // preferences and removes the popup.
        click(popup.getView().findViewById(R.id.txt_hide_today));
        assertEquals(com.welnerel.eve.base.AppUtils.getDateString("yyyyMMdd"),
                host.getSharedPreferences("setting", 0).getString("main_event_hide_date", ""));
        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag("MainEventPopupDialog"));
    }

    @Test
    public void noticesAndEvents() {
        signIn("dev1", "나", "m", 1000);
        // Sets up one active event (status "1") and one notice whose content holds a bare link
        // without brackets.
        Map<String, Object> event = new HashMap<>();
        event.put("ind", 7);
        event.put("status", "1");
        event.put("target_url", "http://event.example/e7");
        event.put("img_url", "");
        event.put("time", "2024-05-01");
        backend.events.add(event);
        backend.notices.add(stubs.backend.Json.obj("ind", 99, "content", "자세히 보기: http://notice.example/1", "time", "2024-05-01"));
        NoticeActivity notices = launch(NoticeActivity.class);
        waitFor("notice rows", () -> notices.adapter.getCount() == backend.notices.size());
        // Binding every notice row runs the link handling on a link with no brackets; the test
        // only needs this to finish without a crash.
        for (int i = 0; i < notices.adapter.getCount(); i++) notices.adapter.getView(i, null, notices.listView);  // a link without brackets too
        click(notices.findViewById(R.id.txt_tab2));
        // The second tab switches the same adapter to type 1, the event list.
        waitFor("event rows", () -> notices.adapter.type == 1 && notices.adapter.getCount() == 1);
        click(notices.adapter.getView(0, null, notices.listView).findViewById(R.id.eventRootView));
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Tapping an event opens its target_url in a viewer, with an id query set to the signed-in
        // user's id.
        assertTrue(open.getData().toString().startsWith("http://event.example/e7?id=" + me.id));
    }
}
