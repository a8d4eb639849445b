/*
 * Checks MainActivity's tabs, drawer and top bar against the backend. signInAndPeers() runs before
 * each test and leaves a male user with 1000 points plus two female users with none. open()
 * launches the activity and waits for MainTabsFragment's adapter, and page(i) returns tab i's
 * fragment: 0 feed, 1 board, 2 ranking, 3 chat rooms, 4 profile. Tests change backend data, then
 * drive the screen through clicks, scroll callbacks, broadcasts and dialogs, and wait on the
 * fragments' own item lists and loading flags. Confirms go through clickOk(), and started screens
 * are read with nextStarted() or waitForStart().
 */
package com.welnerel.eve.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AbsListView;

import com.welnerel.eve.AppTestBase;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.fragment.MainTabsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.chat2.ChatRoomListFragment;
import app.chat2.CommunityBoardFragment;
import app.chat2.FeedFragment;
import app.chat2.ProfileFragment;
import app.chat2.RankingFragment;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import model.UserItem;
import stubs.backend.Backend;

/**
 * The main screen against the backend stand-in, for a signed-up male user whose login values are
 * stored as the login stores them: its five tabs, the drawer lists and the top bar.
 */
public class MainScreenTest extends AppTestBase {
    /**
     * Set by open(); null in a test until it is called.
     */
    MainActivity activity;
    MainTabsFragment tabs;

    @Before
    public void signInAndPeers() {
        // The two women are the only others at first, so a man's feed and the women's ranking each
        // hold two entries.
        signIn("dev1", "철수", "m", 1000);
        backend.addUser("eveF1", "영희", "f", "22", 0);
        backend.addUser("eveF2", "민지", "f", "24", 0);
    }

    /**
     * Waits for the tabs adapter because the pages are created after launch.
     */
    void open() {
        activity = launch(MainActivity.class);
        tabs = (MainTabsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_tabs_fragment);
        waitFor(() -> tabs.tabsAdapter != null);
    }

    <T> T page(int i) {
        // Unchecked cast: the assigned variable's type picks T, and a wrong index fails with
        // ClassCastException at that assignment.
        return (T) tabs.tabsAdapter.fragments.get(i);
    }

    static void clickOk() {
        click(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));  // its listener runs from a message
    }

    @Test
    public void landsWithBalanceAndEveryTabLoaded() {
        // No posts, and one woman ahead by rankPoint 50, so the later orders are fixed.
        backend.posts.clear();
        backend.user("eveF1").rankPoint = 50;
        open();
        assertEquals("1,000", activity.pointText.getText().toString());
        FeedFragment feed = page(0);
        // Both women appear in the feed's grid and in its strip.
        waitFor(() -> feed.gridItems.size() == 2 && feed.listItems.size() == 2);
        RankingFragment ranking = page(2);
        waitFor(() -> ranking.adapter.items.size() == 1);          // a man sees the men's ranking first
        ranking.femaleTab.performClick();
        waitFor(() -> ranking.adapter.items.size() == 2);
        // The women's ranking puts eveF1 first, by her 50 rank points against 0.
        assertEquals("영희", ((model.UserItem) ranking.adapter.items.get(0)).nickname);
        ProfileFragment more = page(4);
        assertEquals("철수", more.tvNickname.getText().toString());
        // Clicking tab 3's button moves the pager at once.
        tabs.tabs[3].performClick();
        assertEquals(3, tabs.viewPager.getCurrentItem());
    }

    @Test
    public void feedPagesOnScrollUntilTheLastPage() {
        // 23 more women make 25 in all: a full page of 20 and a last page of 5.
        for (int i = 0; i < 23; i++) backend.addUser("eveP" + i, "회원" + i, "f", "21", 0);
        open();
        FeedFragment feed = page(0);
        waitFor(() -> feed.gridItems.size() == 20 && !feed.isProgressing);
        assertEquals(Typeface.DEFAULT_BOLD, feed.sex_f.getTypeface());  // a man's feed asks for, and highlights, 여자
        waitFor(() -> feed.recyclerView.getChildCount() > 0);  // issue 13: the full live strip leaves the grid room
        assertTrue(feed.gridView.getHeight() > 0 && feed.gridView.getChildCount() > 0);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(feed.gridView, "mOnScrollListener");
        // First visible 12 plus 8 visible reaches the total 20, so the next page is asked for.
        scroll.onScroll(feed.gridView, 12, 8, 20);
        // 20 + 5 = 25; the short page marks the end of the list.
        waitFor(() -> feed.gridItems.size() == 25 && !feed.isProgressing);
        scroll.onScroll(feed.gridView, 17, 8, 25);          // last page: nothing more is asked
        assertFalse(feed.isProgressing);
        // A holder that is created but never bound has no adapter position.
        app.chat.ProfileViewHolder unplaced = feed.listAdapter.onCreateViewHolder(feed.recyclerView, 0);
        unplaced.itemView.performClick();                    // a strip row with no position yet: the click is dropped
        // No PopupProfileDialog was added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PopupProfileDialog"));
        feed.gridView.performItemClick(null, 0, 0);          // a cell opens that user's profile
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        feed.sex_m.performClick();                           // the 남자 tab shows the men, page 0 again
        // With the signed-in user as the only man, the page is empty; tabposition 1 is the men's
        // tab.
        waitFor(() -> feed.gridItems.size() == 0 && !feed.isProgressing);
        assertEquals(1, feed.tabposition);
        assertEquals(Typeface.DEFAULT_BOLD, feed.sex_m.getTypeface());
    }

    @Test
    public void boardPostIsWrittenThenDeleted() {
        open();
        // Waits for the first load, so the write starts from an idle board.
        CommunityBoardFragment board = page(1);
        waitFor(() -> !board.loading);
        // The write button shows the talk input in the activity, and send posts its text.
        click(board.getView().findViewById(R.id.write_talk));
        android.widget.EditText input = activity.findViewById(R.id.talk_input);
        input.setText("안녕하세요 반가워요");
        activity.findViewById(R.id.send).performClick();
        waitFor(() -> board.adapter.items.size() == 1);
        assertEquals(1, backend.posts.size());
        View row = board.adapter.getView(0, null, board.listView);
        row.findViewById(2131296682).performClick();         // own post: delete after a confirm
        clickOk();
        // The delete has to reach both the backend and the adapter.
        waitFor(() -> backend.posts.isEmpty() && board.adapter.items.isEmpty());
        // One post by a user who will be liked and one by a user who is not.
        backend.posts.add(post("eveF1", "여자 회원의 글"));
        backend.posts.add(post("eveF2", "찜하지 않은 회원의 글"));
        me.liked.add("eveF1");
        board.getView().findViewById(R.id.t_favorite).performClick();  // the 찜 tab reloads with the liked users' posts
        // selectedTab 6 is the liked tab, which shows only the liked user's post.
        waitFor(() -> board.selectedTab == 6 && board.adapter.items.size() == 1);
        board.getView().findViewById(R.id.t_all).performClick();
        board.getView().findViewById(R.id.t_favorite).performClick();  // chosen while 전체 loads: loaded after it
        // Only the liked tab's result is left once loading ends.
        waitFor(() -> !board.loading && board.adapter.items.size() == 1);
    }

    @Test
    public void drawerListsLoadWhenOpenedAndRowsAreRemoved() {
        // A mutual like and two video requests fill the drawer's two lists with one liked user and
        // two requests.
        me.liked.add("eveF1");
        backend.user("eveF1").likedBy.add(me.id);
        me.videoRequests.put("eveF2", "2024-01-01 10:00");
        me.videoRequests.put("eveF1", "2024-01-01 11:00");
        open();
        // The logo opens the drawer.
        activity.findViewById(R.id.imageViewLogo).performClick();
        // Robolectric draws no frames: run the drawer's per-frame scroll step until it has settled open
        waitFor(() -> {
            activity.drawerLayout.computeScroll();
            return activity.chatState.items.size() == 1 && activity.appState.items.size() == 2;
        });
        assertTrue(activity.drawerLayout.isDrawerOpen(activity.drawerView));
        // Row 0's remove button unlikes that user on the backend.
        View jjim = activity.chatState.adapter.getView(0, null, activity.chatState.listView);
        jjim.findViewById(2131296453).performClick();
        waitFor(() -> activity.chatState.items.isEmpty());
        assertTrue(me.liked.isEmpty());
        // An empty list shows its empty view.
        assertEquals(View.VISIBLE, activity.chatState.emptyView.getVisibility());
        me.liked.add("eveF2");                  // pull to refresh brings a new favourite
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                ReflectionHelpers.getField(activity.chatState.refreshLayout, "mListener")).onRefresh();
        // The refresh listener is read from the SwipeRefreshLayout's private field and called
        // directly, as a pull would call it; it reloads the list with the new favourite.
        waitFor(() -> activity.chatState.items.size() == 1);
        // The drawer's second tab moves its pager to page 1, the request list.
        activity.findViewById(R.id.tab_2nd).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        activity.appState.requestAdapter.getView(0, null, activity.appState.listView).findViewById(2131296453).performClick();  // delete one
        // Removing one request takes it out of both the list and the backend.
        waitFor(() -> activity.appState.items.size() == 1 && me.videoRequests.size() == 1);
        // delete_req_all removes the rest.
        activity.appState.getView().findViewById(R.id.delete_req_all).performClick();
        waitFor(() -> activity.appState.items.isEmpty());
        assertTrue(me.videoRequests.isEmpty());
    }

    @Test
    public void chatRoomsBadgeRowReadAllAndLeave() {
        // Three unread messages from two senders. eveF1's are added last, so her room is the
        // newest.
        sendToMe("eveF2", "안녕");
        sendToMe("eveF1", "안녕");
        sendToMe("eveF1", "뭐해요?");
        open();
        ChatRoomListFragment rooms = page(3);
        waitFor(() -> rooms.adapter.items.size() == 2);
        // The badge sums the unread messages of all rooms: 1 + 2 = 3.
        waitFor(() -> "3".equals(tabs.badgeText.getText().toString()));
        View row = rooms.adapter.getView(0, null, rooms.listView);     // newest first
        // The row click opens ChatRoomDetailActivity with the peer's id as calluserid.
        rooms.listView.performItemClick(row, 0, 0);
        Intent room = nextStarted();
        assertEquals(ChatRoomDetailActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("eveF1", room.getStringExtra("calluserid"));
        rooms.getView().findViewById(2131296520).performClick();   // read all
        clickOk();
        waitForToast(R.string.read_all_done);                     // then the list reloads: one load at a time
        waitFor(() -> !rooms.loading);
        // Every stored message is now read.
        assertTrue(backend.messages.stream().allMatch(m -> m.read));
        rooms.listView.getOnItemLongClickListener().onItemLongClick(rooms.listView, row, 0, 0);  // leave one
        clickOk();
        waitFor(() -> rooms.adapter.items.size() == 1);
        rooms.getView().findViewById(2131296501).performClick();   // leave all
        clickOk();
        waitFor(() -> rooms.adapter.items.isEmpty());
        rooms.tabRight.performClick();                          // friends only: none
        // allUsers false is the friends-only filter, and with no friends the empty view shows.
        waitFor(() -> !rooms.allUsers && !rooms.loading);
        assertEquals(View.VISIBLE, rooms.emptyView.getVisibility());
    }

    @Test
    public void adminRoomRowReusedForAUserRowShowsTheSexIcon() {
        // An admin user and a normal user each send one message. The admin's is newer, so it is
        // row 0.
        backend.addUser("admin", "운영자", "m", "30", 0);
        sendToMe("eveF1", "안녕");
        sendToMe("admin", "공지");
        open();
        ChatRoomListFragment rooms = page(3);
        waitFor(() -> rooms.adapter.items.size() == 2);
        View row = rooms.adapter.getView(0, null, rooms.listView);     // the admin room: no sex icon
        assertEquals(View.GONE, row.findViewById(2131296456).getVisibility());
        // Binds position 1 into the admin row's view, as list recycling would, so the icon must be
        // made visible again.
        rooms.adapter.getView(1, row, rooms.listView);
        assertEquals(View.VISIBLE, row.findViewById(2131296456).getVisibility());
    }

    /**
     * Builds a board post to add straight to the backend's list; every post built here has the
     * same ind and time.
     */
    Backend.Post post(String from, String text) {
        Backend.Post p = new Backend.Post();
        p.ind = 500;
        p.userId = from;
        p.content = text;
        p.photoUrl = "";
        p.wtime = "2024-01-01 10:00:00";
        return p;
    }

    /**
     * Stores a message straight into the backend, not through the app. ind is the list size plus
     * 1000, so the first call gets 1000 and the next 1001: unique and increasing.
     */
    void sendToMe(String from, String text) {
        Backend.Msg m = new Backend.Msg();
        m.ind = backend.messages.size() + 1000;
        m.from = from;
        m.to = me.id;
        m.type = "text";
        m.content = text;
        m.wtime = "2024-01-01 10:00:00";
        backend.messages.add(m);
    }

    @Test
    public void pointRefreshAndEventPopup() {
        // One popup with an image on the backend makes the event popup dialog appear after launch.
        backend.popups.add(stubs.backend.Json.obj("popup_img_url", backend.baseUrl() + "/files/popup.png"));
        // PREF_SAVE_DATE set to the current hour, together with PREF_READ_NOTICE true, makes the
        // notices count as read this hour.
        MyApplication.prefs.putPrefString("PREF_SAVE_DATE", AppUtils.getDateString("yyyyMMddHH"));
        MyApplication.prefs.putPrefBoolean("PREF_READ_NOTICE", true);
        open();
        assertEquals(View.INVISIBLE, activity.noticeBadge.getVisibility());   // notices read this hour
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MainEventPopupDialog") != null);
        // TTTACT_UPDATE_MORE makes the screen read the balance again, which shows with a grouping
        // comma.
        me.point = 5000;
        activity.sendBroadcast(new Intent("TTTACT_UPDATE_MORE"));
        waitFor(() -> "5,000".equals(activity.pointText.getText().toString()));
        MyApplication.prefs.putPrefString("PAY_ACT", "com.pay.wallet");   // the outside payment app's result re-reads the balance
        // The top bar's charge button starts PAY_ACT's app for a result, and RESULT_OK has the
        // screen read the new 7000.
        activity.findViewById(R.id.web_view_tv_chage_cash).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        me.point = 7000;
        shadowOf(activity).receiveResult(pay, android.app.Activity.RESULT_OK, null);
        waitFor(() -> "7,000".equals(activity.pointText.getText().toString()));
        // The notice button opens NoticeActivity.
        activity.findViewById(R.id.web_view_tv_noti).performClick();
        waitForStart(NoticeActivity.class);
    }

    @Test
    public void doubleBackExits() {
        open();
        // The first back only shows a toast with a fixed resource string.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(2131755326), ShadowToast.getTextOfLatestToast());
        // A second back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWithBackgroundCallsOffTellsTheServerFirst() {
        // background_call "0" in the setting prefs file makes the exit tell the server first.
        app.getSharedPreferences("setting", 0).edit().putString("background_call", "0").commit();
        open();
        activity.onBackPressed();
        activity.onBackPressed();
        // Right after the second back the activity is not yet finishing; it finishes once the
        // server's reply arrives.
        assertFalse(activity.isFinishing());
        waitFor(() -> activity.isFinishing());
    }

    @Test
    public void profileMenuEntriesOpenTheirScreens() {
        open();
        ProfileFragment more = page(4);
        View v = more.getView();
        // Parallel arrays: buttons[i] must open screens[i], and several entries share
        // PrivacyActivity or FriendListActivity.
        int[] buttons = {R.id.btn_point_history, R.id.btn_notice, R.id.btn_setting, R.id.btn_friends_list,
                R.id.btn_block_list, R.id.btn_warning, R.id.btn_usage_guide, R.id.btn_faq, R.id.btn_point_discharge,
                R.id.btn_all_terms, R.id.btn_terms_of_use, R.id.btn_modify_profile};
        Class<?>[] screens = {PointHistoryActivity.class, PrivacyActivity.class, SettingActivity.class, FriendListActivity.class,
                FriendListActivity.class, WarningActivity.class, UsageGuideActivity.class, PrivacyActivity.class, PointChargeActivity.class,
                PrivacyActivity.class, PrivacyActivity.class, LoginActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            v.findViewById(buttons[i]).performClick();
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // The customer service button shows a dialog fragment rather than a screen.
        click(v.findViewById(R.id.btn_cs));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ServiceCenterDialog"));
        v.findViewById(R.id.btn_exchange_cash).performClick();  // issue 14: its OK shares the invite, its cancel only closes
        // Cancel closes the dialog and starts nothing.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
        v.findViewById(R.id.btn_exchange_cash).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The share text begins with main_install and ends with the referrer parameter built from
        // my encoded id.
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(activity.getString(R.string.main_install)));
        assertTrue(text.endsWith("&referrer=" + AppUtils.encodeReferrer(me.id)));
        v.findViewById(R.id.btn_event).performClick();         // attendance
        // Attendance adds 100, taking 1,000 to 1,100.
        waitFor(() -> "1,100".equals(activity.pointText.getText().toString()));
        v.findViewById(R.id.btn_event).performClick();         // once a day
        // A second try on the same day shows a fixed resource string as a toast.
        waitFor(() -> activity.getString(2131755044).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rankingRowsAskForChatCallAndGuide() {
        open();
        RankingFragment ranking = page(2);
        // The women's ranking has two entries.
        ranking.femaleTab.performClick();
        waitFor(() -> ranking.adapter.items.size() == 2 && !ranking.loading);
        ranking.dayTab.performClick();
        // The day tab's status text is a single yyyy-MM-dd date.
        waitFor(() -> !ranking.loading && ranking.statusText.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d"));
        // A third row added straight into the adapter's list.
        ranking.adapter.items.add(new UserItem("9", "eveF9", "가은", "f", "23", "", "", "", "0", "1", "0", "0", "1"));
        View third = ranking.adapter.getView(2, null, ranking.listView);  // first before, third now: down by two
        assertEquals("2", ((android.widget.TextView) third.findViewById(2131296768)).getText().toString());
        View row = ranking.adapter.getView(0, null, ranking.listView);
        row.findViewById(2131296662).performClick();          // message: no room yet, pay-to-write dialog
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("WriteMsgDialog") != null);
        row.findViewById(2131296681).performClick();          // video call request
        // The video request starts VideoCallDialog and records the request on whichever woman is
        // row 0.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VideoCallDialog.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(backend.user("eveF1").videoRequests.containsKey(me.id) || backend.user("eveF2").videoRequests.containsKey(me.id));
        // The guide text opens RankingRewardGuideDialog.
        click(ranking.getView().findViewById(R.id.guide_text));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("RankingRewardGuideDialog"));
        MyApplication.setPoint("10");                          // too few points: the charge dialog, whose OK starts the payment
        row.findViewById(2131296662).performClick();
        clickOk();
        waitForStart(PointChargeActivity.class);
    }

    /** Issue 12: each period ranks by the points earned within it. */
    @Test
    public void rankingPeriodsOrderByThePointsEarnedInThem() {
        // dayOffset moves the backend's day to the 2nd of this month. The value is the day
        // difference, which is negative after the 2nd.
        backend.dayOffset = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().withDayOfMonth(2));
        // Three balloons go to eveF1 on the 2nd, then one goes to eveF2 on the 3rd, which stays
        // the backend's today.
        as(me, "balloonProc.php", "peer_id", "eveF1", "balloon_count", "3");
        backend.dayOffset++;
        as(me, "balloonProc.php", "peer_id", "eveF2", "balloon_count", "1");
        open();
        RankingFragment ranking = page(2);
        ranking.femaleTab.performClick();
        waitFor(() -> ranking.adapter.items.size() == 2 && !ranking.loading);
        ranking.dayTab.performClick();
        // The day view has no ~ range and counts only the 3rd, so eveF2, with one balloon, leads.
        waitFor(() -> !ranking.loading && !ranking.statusText.getText().toString().contains("~"));
        assertEquals("eveF2", ((UserItem) ranking.adapter.items.get(0)).id);
        ranking.monthTab.performClick();
        // The month view runs from the 1st to the 3rd and counts both days.
        waitFor(() -> !ranking.loading && ranking.statusText.getText().toString().endsWith("-01 ~ " + LocalDate.now().withDayOfMonth(3)));
        assertEquals("eveF1", ((UserItem) ranking.adapter.items.get(0)).id);
        // 3 balloons × 50 = 150 for eveF1, against 50 for eveF2.
        assertEquals("150", ((UserItem) ranking.adapter.items.get(0)).point);
    }

    @Test
    public void sameSexProfileRefusedAndFailedReplyReported() {
        // A second man, so the men's ranking shown first has two entries: me and eveM1.
        backend.addUser("eveM1", "민수", "m", "30", 0);
        open();
        RankingFragment ranking = page(2);
        waitFor(() -> ranking.adapter.items.size() == 2);
        // Picks whichever row is not mine.
        int other = me.id.equals(((model.UserItem) ranking.adapter.items.get(0)).userId) ? 1 : 0;
        View row = ranking.adapter.getView(other, null, ranking.listView);
        // That row's button refuses with wrong_ranking, since both users are men.
        row.findViewById(2131296496).performClick();
        assertEquals(activity.getString(R.string.wrong_ranking), ShadowToast.getTextOfLatestToast());
        assertNotNull(row);
        FeedFragment feed = page(0);
        waitFor(() -> !feed.isProgressing);
        // With the backend stopped, a reload ends in a toast of a fixed resource string followed
        // by 1.
        backend.stop();
        feed.loadList(0, true);
        waitFor(() -> !feed.isProgressing);
        assertEquals(activity.getString(2131755135) + "1", ShadowToast.getTextOfLatestToast());
    }
}
