/*
 * Runs the app's main screen: a two-tab pager under a top bar that shows the point balance, a
 * right-side drawer, and the entry points for messaging, video and audio call requests, and point
 * charging. onCreate wires the views and stores the activity in the static instance field, which
 * static methods and other flows use to reach the live screen. It registers callReceiver for the
 * call broadcasts and then replays any push or notification extras from the launching intent.
 * onDestroy clears the instance and unregisters the receiver. Server work is posted as forms
 * through ApiClient, and each reply goes to a callback object built with this activity, such as
 * PointTarget, MainTarget, ChatData or VideoCallData.
 */
package com.welnerel.eve.main;

import app.lifecycle.ChatBroadcastReceiver;

import app.util.MessageFormatter;

import callbacks.ApiCallback;

import chat.ChatData;

import compat.ChannelManager;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.ui.DelayedStepHandler;

import app.network.ApiClient;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.BackPressCloseListener;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.CustomViewPager;
import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.base.DoubleBackPressHandler;

import home.DrawerStateListener;
import home.DrawerTouchListener;
import home.MainPagerAdapter;
import home.MainTarget;
import app.network.response.MultiActionDialogListener;
import home.PointTarget;
import app.network.response.RankPointDialog;
import home.VideoCallData;

import java.util.ArrayList;
import java.util.Locale;

import app.chat2.JjimListFragment;
import app.chat2.VideoRequestFragment;

import org.bradarex.apprtc.VideoActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, BackPressCloseListener {
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no main screen is alive;
     * startVideoReview and onActivityResult go through it.
     */
    public static MainActivity instance = null;

    /**
     * Index of the selected tab: 0 is the first tab and 1 the second. It is static, so it outlives
     * an activity instance, and onCreate resets it to 0; updateTabs colors the tabs only for these
     * two values.
     */
    public static int currentTab = 0;
    public MainPagerAdapter pagerAdapter;
    public TextView firstTab;
    public TextView secondTab;
    public LinearLayout tabBar;
    public CustomViewPager viewPager;
    public TextView pointText;
    public TextView noticeBadge;
    /**
     * Page fragments, each created in onCreate only when still null.
     */
    public JjimListFragment chatState = null;
    public VideoRequestFragment appState = null;

    /**
     * Call prices as decimal strings, replaced in onCreate by the stored preferences with the same
     * defaults; requestCall parses them when a male user calls a female user.
     */
    public String audioPrice = "600";
    public String videoPrice = "900";
    /**
     * Balance captured by startVideoCall when a call starts, and emptied when the payment app
     * returns to onActivityResult.
     */
    public String pointsSnapshot = "";

    public DrawerLayout drawerLayout;
    public View drawerView;

    /**
     * Makes the main-event request in onCreate run at most once per activity instance.
     */
    public boolean startupChecked = false;
    /**
     * Built in onCreate with this activity as its BackPressCloseListener; onBackPressed hands it a
     * press only when no dialog or drawer is left to close.
     */
    public DoubleBackPressHandler exitPrompt;

    /* 통화 수신 */
    public final ChatBroadcastReceiver callReceiver = new ChatBroadcastReceiver(5, this);

    /**
     * Built with kind 3 and this activity; per the comment on sendRoomReady, its message 0 leads
     * to that method.
     */
    public final DelayedStepHandler dialogListener = new DelayedStepHandler(3, this);

    /**
     * Opens VideoReviewDialog over whichever screen exists, checked in this order: chat room
     * detail, then profile, then friend list, then the main screen itself. When the chat room is
     * the host, a TTTCHAT_REFRESH broadcast with point "0" is sent first, limited to receivers
     * registered at runtime. The intent carries no new-task flag, so the chosen context is
     * expected to be an Activity.
     */
    public static void startVideoReview(MainActivity mainActivity) {
        Context context = instance;
        if (ChatRoomDetailActivity.currentInstance != null) {
            context = ChatRoomDetailActivity.currentInstance;
            Intent intent = new Intent("TTTCHAT_REFRESH");
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            intent.putExtra("point", "0");
            mainActivity.sendBroadcast(intent);
        } else if (ProfileActivity.instance != null) {
            context = ProfileActivity.instance;
        } else if (FriendListActivity.instance != null) {
            context = FriendListActivity.instance;
        }
        Intent intent2 = new Intent(context, VideoReviewDialog.class);
        context.startActivity(intent2);
    }

    /**
     * Appends each trimmed, non-blank popup_img_url to urls, in array order. Entries that are not
     * objects, or that lack the key, are skipped. An exception ends the loop quietly and leaves
     * the URLs already gathered in the list.
     */
    public static void parsePopupImages(JSONArray popups, ArrayList<String> urls) {
        String url;
        try {
            for (int i = 0; i < popups.length(); i++) {
                JSONObject popup = popups.optJSONObject(i);
                if (popup != null && !(url = popup.optString("popup_img_url", "").trim()).isEmpty()) {
                    urls.add(url);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the tagged fragment in its own committed transaction; callers look the tag up first,
     * as closeOpenDialogs does.
     */
    public final void closeDialog(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Closes every overlay fragment that is open and reports whether any was closed, so
     * onBackPressed lets a back press dismiss overlays before it touches the drawer or the exit
     * prompt. Several overlays can close in one call. Closing the profile popup also empties
     * AppUtils.popupProfileId. The WriteMsgDialog branch returns true directly, which gives the
     * same result as setting closed because it is the last check.
     */
    public final boolean closeOpenDialogs() {
        boolean closed = false;
        if (getSupportFragmentManager().findFragmentByTag("ServiceCenterDialog") != null) {
            closeDialog("ServiceCenterDialog");
            closed = true;
        }
        if (getSupportFragmentManager().findFragmentByTag("PopupProfileDialog") != null) {
            AppUtils.popupProfileId = "";
            closeDialog("PopupProfileDialog");
            closed = true;
        }
        if (getSupportFragmentManager().findFragmentByTag("WriteTalkDialog") != null) {
            closeDialog("WriteTalkDialog");
            closed = true;
        }
        if (getSupportFragmentManager().findFragmentByTag("AdDetailDialog") != null) {
            closeDialog("AdDetailDialog");
            closed = true;
        }
        if (getSupportFragmentManager().findFragmentByTag("RankingRewardGuideDialog") != null) {
            closeDialog("RankingRewardGuideDialog");
            closed = true;
        }
        if (getSupportFragmentManager().findFragmentByTag("WriteMsgDialog") != null) {
            closeDialog("WriteMsgDialog");
            return true;
        }
        return closed;
    }

    /**
     * Applies currentTab to the views: the selected tab gets the highlight color, the other tab
     * white, and the tab bar the background for that tab. The pager then moves to that page and is
     * told to refresh. Values other than 0 and 1 leave the colors as they were but still go to
     * setCurrentItem.
     */
    public final void updateTabs() {
        if (currentTab == 0) {
            firstTab.setTextColor(getResources().getColor(2131099705));
            secondTab.setTextColor(getResources().getColor(android.R.color.white));
            tabBar.setBackgroundResource(2131623946);
        } else if (currentTab == 1) {
            firstTab.setTextColor(getResources().getColor(android.R.color.white));
            secondTab.setTextColor(getResources().getColor(2131099705));
            tabBar.setBackgroundResource(2131623947);
        }
        viewPager.setCurrentItem(currentTab);
        MainPagerAdapter adapter = pagerAdapter;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 3333 is handled, which startPayment uses for the external payment app.
        // The result code is ignored, so the balance is refetched whether or not a payment
        // finished.
        if (requestCode != 3333) {
            return;
        }
        // Goes through the static instance, so nothing happens if the main screen is already gone.
        MainActivity mainActivity = instance;
        if (mainActivity != null) {
            mainActivity.pointsSnapshot = "";
            mainActivity.refreshUser();
        }
    }

    @Override
    public final void onBackPressClose() {
        // Exit path given to the back-press handler. When background_call in the setting
        // preferences is "0" (default "1"), a settingProc.php request of type video with kind 0 is
        // posted, PointTarget mode 1 takes the reply, and the activity is not finished here. Any
        // other value finishes the activity at once.
        if (getSharedPreferences("setting", MODE_PRIVATE).getString("background_call", "1").equals("0")) {
            ApiClient apiRequest = new ApiClient(this, 24);
            PointTarget pointTarget = new PointTarget(this, 1);
            // The second ApiClient, built with 7, collects the form fields; its build() result is
            // the posted body.
            ApiClient params = new ApiClient(7);
            params.add("type", "video");
            MessageFormatter.putAuthParams(params, "appid", "auth_key", "kind", "0");
            // The context the request was built with, cast back for the device parameters below.
            Context requestContext = (Context) apiRequest.context;
            params.add("id", MyApplication.getAppIdForContext(requestContext));
            params.add("lang", Locale.getDefault().toString());
            params.add("app_version", AppUtils.getAppVersion(requestContext));
            params.add("uuid", AppUtils.getUuid(requestContext));
            apiRequest.postForm("settingProc.php", params.build(), pointTarget);
        } else {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        // Each press does exactly one thing: close overlay dialogs, or else close an open right
        // drawer, or else pass the press to exitPrompt.
        if (!closeOpenDialogs()) {
            DrawerLayout drawerLayout = this.drawerLayout;
            View drawerView = this.drawerView;
            if (drawerLayout.isDrawerOpen(drawerView)) {
                this.drawerLayout.closeDrawer(this.drawerView);
                return;
            }
            this.exitPrompt.handleBackPress();
        }
    }

    @Override
    public void onClick(View view) {
        // Routes clicks from the views given this listener in onCreate. A tab tap acts only when
        // that tab is not already selected, so repeated taps do not refresh the pager. The logo,
        // notice and charge views get this listener only when MyApplication.isOk() is true.
        switch (view.getId()) {
            case R.id.imageViewLogo:
                this.drawerLayout.openDrawer(this.drawerView);
                return;
            case R.id.tab_1st:
                if (currentTab != 0) {
                    currentTab = 0;
                    updateTabs();
                    return;
                }
                return;
            case R.id.tab_2nd:
                if (currentTab != 1) {
                    currentTab = 1;
                    updateTabs();
                    return;
                }
                return;
            case R.id.web_view_tv_chage_cash:
                startPayment(this);
                return;
            case R.id.web_view_tv_noti:
                startActivity(new Intent(this, NoticeActivity.class));
                return;
            default:
                return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492901);
        // Set before the receiver is registered and the launch extras are replayed below.
        instance = this;
        // Resetting the static tab makes each new main screen open on the first tab.
        currentTab = 0;

        pointText = findViewById(R.id.point_text);
        // The stored point string is parsed as a long and shown through AppUtils.formatNumber.
        pointText.setText(AppUtils.formatNumber(Long.parseLong(MyApplication.getPoint())));
        // When isOk() is false, the balance box, notice button, logo (the drawer opener) and
        // charge button are hidden and get no listener. The drawer view is hidden the same way
        // below.
        if (MyApplication.isOk()) {
            findViewById(R.id.trans_box).setVisibility(View.VISIBLE);
            findViewById(R.id.web_view_tv_noti).setVisibility(View.VISIBLE);
            findViewById(R.id.web_view_tv_noti).setOnClickListener(this);
            findViewById(R.id.imageViewLogo).setVisibility(View.VISIBLE);
            findViewById(R.id.imageViewLogo).setOnClickListener(this);
            findViewById(R.id.web_view_tv_chage_cash).setVisibility(View.VISIBLE);
            findViewById(R.id.web_view_tv_chage_cash).setOnClickListener(this);
        } else {
            findViewById(R.id.trans_box).setVisibility(View.GONE);
            findViewById(R.id.web_view_tv_noti).setVisibility(View.GONE);
            findViewById(R.id.imageViewLogo).setVisibility(View.GONE);
            findViewById(R.id.web_view_tv_chage_cash).setVisibility(View.GONE);
        }
        noticeBadge = findViewById(R.id.notice_badge);

        if (chatState == null) {
            chatState = new JjimListFragment();
        }
        if (appState == null) {
            appState = new VideoRequestFragment();
        }
        firstTab = findViewById(R.id.tab_1st);
        firstTab.setOnClickListener(this);
        secondTab = findViewById(R.id.tab_2nd);
        secondTab.setOnClickListener(this);
        tabBar = findViewById(R.id.tab_bar);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerView = findViewById(R.id.right_drawer);
        if (MyApplication.isOk()) {
            drawerView.setVisibility(View.VISIBLE);
        } else {
            drawerView.setVisibility(View.GONE);
        }
        drawerView.setOnTouchListener(new DrawerTouchListener());
        DrawerStateListener drawerStateListener = new DrawerStateListener(this);
        drawerLayout.addDrawerListener(drawerStateListener);

        viewPager = findViewById(R.id.pager);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Swiping is off, so the page changes only through the tab views and updateTabs; a limit
        // of 2 keeps both pages alive.
        viewPager.setPagingEnabled(false);
        viewPager.setOffscreenPageLimit(2);
        // Runs only after the pager and adapter exist, because updateTabs uses both.
        updateTabs();
        audioPrice = MyApplication.prefs.getPrefString("PREF_AUDIO_PRICE", "600");
        videoPrice = MyApplication.prefs.getPrefString("PREF_VIDEO_PRICE", "900");
        // The handler gets this activity twice: as its context and as the listener whose
        // onBackPressClose performs the exit.
        DoubleBackPressHandler doubleBackPressHandler = new DoubleBackPressHandler(this, getString(2131755326), this);
        this.exitPrompt = doubleBackPressHandler;

        // Call request, response, dialog, end and refusal actions, plus a user block and a
        // more-tab update, all go to callReceiver.
        IntentFilter callFilter = new IntentFilter();
        callFilter.addAction("TTTREQUEST_VIDEO_CHAT");
        callFilter.addAction("TTTREQUEST_AUDIO_CHAT");
        callFilter.addAction("TTTRESPONSE_VIDEO_CHAT");
        callFilter.addAction("TTTRESPONSE_AUDIO_CHAT");
        callFilter.addAction("TTTRESPONSE_VIDEO_DIALOG");
        callFilter.addAction("TTTRESPONSE_AUDIO_DIALOG");
        callFilter.addAction("TTTRESPONSE_VIDEO_AUDIO_END");
        callFilter.addAction("TTTREFUSE_VIDEO_AUDIO_CHAT");
        callFilter.addAction("TTTUSER_BLOCK");
        callFilter.addAction("TTTACT_UPDATE_MORE");
        // Android 13 and later register through ChannelManager as not exported; older versions
        // have no such flag. Either way the receiver is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= 33) {
            ChannelManager.registerReceiver(this, callReceiver, new IntentFilter(callFilter));
        } else {
            registerReceiver(callReceiver, new IntentFilter(callFilter));
        }

        // Launch from a push: the extras are rebroadcast as TTTRESPONSE_VIDEO_DIALOG when mode is
        // video, and as TTTRESPONSE_AUDIO_DIALOG otherwise. Because the receiver was registered
        // just above for both actions, it handles them like a live broadcast.
        // FLAG_RECEIVER_REGISTERED_ONLY keeps manifest receivers out, and type defaults to 0.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("push", false)) {
            String mode = intent.getStringExtra("mode");
            String peerId = intent.getStringExtra("peer_id");
            String sex = intent.getStringExtra("sex");
            String peerNic = intent.getStringExtra("peer_nic");
            String age = intent.getStringExtra("age");
            String profileImgUrl = intent.getStringExtra("profileimgurl");
            String imgConfirm = intent.getStringExtra("img_confirm");
            int type = intent.getIntExtra("type", 0);
            if (mode.equals("video")) {
                Intent dialogIntent = new Intent("TTTRESPONSE_VIDEO_DIALOG");
                dialogIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                dialogIntent.putExtra("type", type);
                dialogIntent.putExtra("peer_id", peerId);
                dialogIntent.putExtra("sex", sex);
                dialogIntent.putExtra("age", age);
                dialogIntent.putExtra("profileimgurl", profileImgUrl);
                dialogIntent.putExtra("img_confirm", imgConfirm);
                dialogIntent.putExtra("peer_nic", peerNic);
                sendBroadcast(dialogIntent);
            } else {
                Intent dialogIntent = new Intent("TTTRESPONSE_AUDIO_DIALOG");
                dialogIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                dialogIntent.putExtra("type", type);
                dialogIntent.putExtra("peer_id", peerId);
                dialogIntent.putExtra("sex", sex);
                dialogIntent.putExtra("age", age);
                dialogIntent.putExtra("profileimgurl", profileImgUrl);
                dialogIntent.putExtra("img_confirm", imgConfirm);
                dialogIntent.putExtra("peer_nic", peerNic);
                sendBroadcast(dialogIntent);
            }
        } else if (intent.getBooleanExtra("isnoti", false)) {
            // Launch from a notification: the alarm flag opens the notice screen; otherwise the
            // chat room for calluserid opens.
            if (intent.getBooleanExtra("alarm", false)) {
                startActivity(new Intent(this, NoticeActivity.class));
            } else {
                Intent chatIntent = new Intent(this, ChatRoomDetailActivity.class);
                chatIntent.putExtra("calluserid", getIntent().getStringExtra("calluserid"));
                startActivity(chatIntent);
            }
        }

        // 성별 topic 처리
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        String topic = "topic_".concat(MyApplication.getSex());
        messaging.subscribeToTopic(topic);
        // Any value other than "f" unsubscribes from topic_f, so the user ends up in only one of
        // the two topics only when the value is "f" or "m".
        if (MyApplication.getSex().equals("f")) {
            FirebaseMessaging otherMessaging = FirebaseMessaging.getInstance();
            otherMessaging.unsubscribeFromTopic("topic_m");
        } else {
            FirebaseMessaging otherMessaging = FirebaseMessaging.getInstance();
            otherMessaging.unsubscribeFromTopic("topic_f");
        }
        // The logged-in user's push token goes to the server (reply: UiCallbackRunnable 4).
        com.welnerel.eve.base.FirebaseMessagingService.sendPushKey(this);

        //진행중인 Notification 없앰.
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // 메인 이벤트 조회 (오늘 숨김 설정 시 생략)
        if (!startupChecked) {
            startupChecked = true;
            // The day key uses the yyyyMMdd pattern. The request is skipped only when
            // main_event_hide_date holds that same key, so a hide set on an earlier day no longer
            // matches and the event is fetched again.
            String todayKey = AppUtils.getDateString("yyyyMMdd");
            String hidden = getSharedPreferences("setting", MODE_PRIVATE).getString("main_event_hide_date", "");
            if (!todayKey.equals(hidden)) {
                ApiClient apiRequest = new ApiClient(this, 24);
                String userId = MyApplication.getAppIdForContext(this);
                String sex = MyApplication.getSex();
                MainTarget mainTarget = new MainTarget(this, 2);
                Context requestContext = (Context) apiRequest.context;
                // With no stored id for this context, the app id joined with the device uuid is
                // sent as the id.
                String requestUserId = userId == null ? MyApplication.getAppId() + AppUtils.getUuid(requestContext) : userId;

                ApiClient params = new ApiClient(7);
                params.add("appid", MyApplication.getAppId());
                params.add("login_mode", MyApplication.getCloneId());
                params.add("id", requestUserId);
                params.add("uuid", AppUtils.getUuid(requestContext));
                params.add("sex", sex);
                params.add("lang", Locale.getDefault().toString());
                params.add("app_version", AppUtils.getAppVersion(requestContext));

                // MainTarget mode 2 takes the event reply.
                apiRequest.postForm("mainEventProc.php", params.build(), mainTarget);
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Clearing the instance stops static callers from reaching this screen; the unregister
        // pairs with the registration in onCreate.
        instance = null;
        unregisterReceiver(callReceiver);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Any video-allow value other than "y" shows the refusal toast again on each resume.
        if (!MyApplication.getVideoAllow().equals("y")) {
            Toast.makeText(this, "수신거부중입니다. 더보기>설정 <영상채팅 신청을 받습니다.> ON 으로 설정해야 영상,음성 요청을 받을 수 있습니다.", Toast.LENGTH_LONG).show();
        }
        // The badge is hidden only when PREF_SAVE_DATE equals the current yyyyMMddHH hour key and
        // PREF_READ_NOTICE is true. A save from an earlier hour therefore shows the badge again,
        // even after the notice was read.
        boolean savedThisHour = AppUtils.getDateString("yyyyMMddHH").equals(MyApplication.prefs.getPrefString("PREF_SAVE_DATE", ""));
        boolean readNotice = MyApplication.prefs.getPrefBoolean("PREF_READ_NOTICE");
        if (!savedThisHour || !readNotice) {
            noticeBadge.setVisibility(View.VISIBLE);
        } else {
            noticeBadge.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles an incoming call offer. While a VideoActivity instance exists, the caller gets a
     * busy push instead. Otherwise VideoReceiveDialog opens only when video allow is "y", under
     * the extra keys shown, including nicname as spelled. With allow off and no active call,
     * nothing happens and no reply is sent.
     */
    public final void showIncomingCall(boolean isVideo, String peerId, String id, String nickname, String age, String sex, String imgUrl, String imgConfirm) {
        if (VideoActivity.getInstance() != null) {
            sendBusyNotice("busy_video_audio_chat", peerId, MyApplication.getNickname());
        } else if (MyApplication.getVideoAllow().equals("y")) {
            Intent intent = new Intent(this, VideoReceiveDialog.class);
            intent.putExtra("peer_id", peerId);
            intent.putExtra("id", id);
            intent.putExtra("nicname", nickname);
            intent.putExtra("age", age);
            intent.putExtra("sex", sex);
            intent.putExtra("imgurl", imgUrl);
            intent.putExtra("img_confirm", imgConfirm);
            intent.putExtra("is_video", isVideo);
            startActivity(intent);
        }
    }

    /**
     * Refetches the balance for this user's id; PointTarget mode 0 takes the reply.
     */
    public final void refreshUser() {
        new ApiClient(this, 24).getPoint(MyApplication.getAppIdForContext(this), new PointTarget(this, 0));
    }

    /**
     * Asks chatProc.php whether a message room with peerId is open (type get_is_open). ChatData
     * holds the peer details and the current message price for handling the reply. Nothing happens
     * when peerId is the user's own id. If the gate below fails, the charge dialog opens instead.
     * Example: at level 1 with price 90, a balance of 50 opens the charge dialog and a balance of
     * 90 passes.
     */
    public final void requestMessageOpen(Context context, String peerId, String nickname, String sex, String age, String profileImageUrl, String imgConfirm, String location) {
        if (!MyApplication.getAppIdForContext(this).equals(peerId)) {
            // The request goes ahead if the level is above 1 or the balance covers the message
            // price. Non-numeric level, price or point strings
            // throw.
            if (Integer.valueOf(MyApplication.getLevel()).intValue() > 1 || Integer.valueOf(MyApplication.prefs.getPrefString("PREF_MSG_PRICE", "90")).intValue() <= Integer.valueOf(MyApplication.getPoint()).intValue()) {
                String myId = MyApplication.getAppIdForContext(context);
                String msgPrice = MyApplication.prefs.getPrefString("PREF_MSG_PRICE", "90");
                ApiClient apiRequest = new ApiClient(context, 24);
                ChatData chatData = new ChatData(this, context, peerId, nickname, sex, age, msgPrice, location, profileImageUrl, imgConfirm);
                ApiClient params = new ApiClient(7);
                params.add("type", "get_is_open");
                MessageFormatter.putAuthParams(params, "appid", "auth_key", "myId", myId);
                params.add("targetId", peerId);
                params.add("lang", Locale.getDefault().toString());
                Context requestContext = (Context) apiRequest.context;
                apiRequest.postForm("chatProc.php", MessageFormatter.addDeviceParams(requestContext, params, "app_version", requestContext, "uuid"), chatData);
                return;
            }
            showChargeDialog();
        }
    }

    /**
     * Opens the call screen. A running VideoCallDialog is ended and a VideoReviewDialog finished
     * first. An empty videoSockId sets VideoActivity.isNewRoom to true and sends no socket id; any
     * other value sets it to false and passes the id as peer_video_sock_id. The balance at call
     * start is saved in pointsSnapshot. CLEAR_TOP with SINGLE_TOP reuses a VideoActivity already
     * in the task instead of stacking a second one.
     */
    public final void startVideoCall(boolean isVideo, String videoSockId, String kind, String peerId, String peerNickname, String peerAge, String peerSex, String peerProfileImgUrl, String imgConfirm) {
        Intent intent;
        if (VideoCallDialog.instance != null) {
            VideoCallDialog.instance.endCall();
        }
        if (VideoReviewDialog.instance != null) {
            VideoReviewDialog.instance.finish();
        }
        Intent callIntent = new Intent(this, VideoActivity.class);
        if (isVideo) {
            callIntent.putExtra("mode", "video");
        } else {
            callIntent.putExtra("mode", "audio");
        }
        callIntent.putExtra("peerid", peerId);
        callIntent.putExtra("peernickname", peerNickname);
        callIntent.putExtra("kind", kind);
        callIntent.putExtra("peerage", peerAge);
        callIntent.putExtra("peersex", peerSex);
        callIntent.putExtra("peerprofileimgurl", peerProfileImgUrl);
        callIntent.putExtra("img_confirm", imgConfirm);
        pointsSnapshot = MyApplication.getPoint();
        if ("".equals(videoSockId)) {
            VideoActivity.isNewRoom = true;
            intent = callIntent;
        } else {
            VideoActivity.isNewRoom = false;
            intent = callIntent;
            intent.putExtra("peer_video_sock_id", videoSockId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Runs the local checks in order before any request: a peer of the same sex is refused with a
     * toast, and a request within 5 seconds of sessionStartTime is refused with the seconds left.
     * Example: 2 seconds after the last request, the toast shows 5 - 2 = 3.
     */
    public final void requestCall(boolean isVideo, Context context, String peerUserId, String peerProfileImageUrl, String peerNickname, String peerAge, String peerSex, String peerHit, String confirmFlag) {
        String myId = MyApplication.getAppIdForContext(context);
        String sex = MyApplication.getSex();
        if (sex.equals(peerSex)) {
            Toast.makeText(context, getResources().getString(2131755278), Toast.LENGTH_SHORT).show();
            return;
        }
        long secondsSinceLast = (System.currentTimeMillis() - MyApplication.sessionStartTime) / 1000;
        if (secondsSinceLast < 5) {
            Toast toast = Toast.makeText(context, getString(2131755367, 5 - secondsSinceLast), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            return;
        }
        // The timer restarts before the balance check, so a request refused for low balance still
        // starts a new 5-second wait.
        MyApplication.sessionStartTime = System.currentTimeMillis();
        // Only a male caller to a female peer needs the balance to cover the price of the chosen
        // kind. Example: with 600 points, video at 900 opens the charge dialog while audio at 600
        // passes. Both parses run, because & does not short-circuit.
        if (sex.equals("m") && peerSex.equals("f") && ((isVideo & (Integer.parseInt(MyApplication.getPoint()) < Integer.valueOf(videoPrice).intValue())) || (!isVideo & (Integer.parseInt(MyApplication.getPoint()) < Integer.valueOf(audioPrice).intValue())))) {
            showChargeDialog();
            return;
        }
        // Open overlay dialogs close before the request goes out.
        closeOpenDialogs();
        String kind = "video";
        if (!isVideo) {
            kind = "audio";
        }
        // Posts videoProc.php with type send, pay_type no and empty content; VideoCallData takes
        // the reply together with the peer details and isVideo.
        ApiClient apiRequest = new ApiClient(context, 24);
        VideoCallData videoCallData = new VideoCallData(this, context, peerUserId, peerProfileImageUrl, peerSex, peerAge, peerNickname, peerHit, confirmFlag, isVideo);
        ApiClient params = new ApiClient(7);
        MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", myId);
        params.add("type", "send");
        params.add("kind", kind);
        params.add("pay_type", "no");
        params.add("peer_id", peerUserId);
        params.add("content", "");
        params.add("lang", Locale.getDefault().toString());
        Context requestContext = (Context) apiRequest.context;
        apiRequest.postForm("videoProc.php", MessageFormatter.addDeviceParams(requestContext, params, "app_version", requestContext, "uuid"), videoCallData);
    }

    /**
     * Female users go to the point history screen instead of a purchase. For everyone else,
     * PAY_ACT names an external payment package. A value shorter than 5 characters, empty
     * included, falls back to the in-app charge screen. Otherwise an intent with action package
     * plus ".ACTION", restricted to that package, is started for result 3333, which
     * onActivityResult handles.
     */
    public final void startPayment(Context context) {
        if (MyApplication.getSex().equals("f")) {
            Intent intent = new Intent(context, PointHistoryActivity.class);
            startActivity(intent);
            return;
        }
        String payAction = MyApplication.prefs.getPrefString("PAY_ACT", "");
        if (payAction.length() < 5) {
            Intent chargeIntent = new Intent(context, PointChargeActivity.class);
            context.startActivity(chargeIntent);
            return;
        }
        try {
            Intent payIntent = new Intent();
            payIntent.setAction(payAction.concat(".ACTION"));
            payIntent.setPackage(payAction);
            payIntent.putExtra("USER_ID", MyApplication.getAppIdForContext(context));
            payIntent.putExtra("MY_POINT", Integer.parseInt(MyApplication.getPoint()));
            ((BaseActivity) context).startActivityForResult(payIntent, 3333);
        } catch (Exception unused) {
            // Any exception while building or starting the payment intent shows an install prompt,
            // whose button listener receives the package name.
            new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle("보안알림").setMessage("안전결제를 위해 결제 앱을 설치해주세요.\n(설치 후 다시 이 페이지로 오셔서 결제하기를 눌러 주시면 됩니다.)").setPositiveButton("설치하기", new MultiActionDialogListener(context, 1, payAction)).show();
        }
    }

    /**
     * When isOk() is false, only a toast shows. Otherwise an alert appears with a cancel button
     * that does nothing and a confirm button wired to DialogClickListener kind 3.
     */
    public final void showChargeDialog() {
        if (!MyApplication.isOk()) {
            Toast.makeText(this, getString(2131755123), Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle(getResources().getString(2131755040)).setMessage(2131755052).setNegativeButton(2131755064, null).setPositiveButton(2131755185, new DialogClickListener(3, this)).show();
        }
    }

    /** The charge dialog's OK (DialogClickListener kind 3): the same payment flow as the top-bar button. */
    public final void onConfirmDialog(MainActivity activity) {
        startPayment(activity);
    }

    /**
     * Adds the ranking reward guide inside the drawer layout under the tag that closeOpenDialogs
     * checks, so a back press removes it.
     */
    public final void showRankingRewardGuide() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.drawer_layout, new RankPointDialog(), "RankingRewardGuideDialog");
        transaction.commit();
    }

    /**
     * dialogListener message 0: the called side's call screen has made its room
     * (VideoActivity.callResponse = room id, caller id, kind, mode). The server
     * pushes the answer with the room to the caller.
     */
    public final void sendRoomReady() {
        // room[0] is sent as room_id, room[1] as peer_id and room[3] as kind; room[2] is not sent.
        String[] room = VideoActivity.callResponse;
        ApiClient apiRequest = new ApiClient(this, 24);
        ApiClient params = new ApiClient(7);
        MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", MyApplication.getAppIdForContext(this));
        params.add("type", "response");
        params.add("peer_id", room[1]);
        params.add("room_id", room[0]);
        params.add("kind", room[3]);
        params.add("lang", Locale.getDefault().toString());
        apiRequest.postForm("videoProc.php", MessageFormatter.addDeviceParams(this, params, "app_version", this, "uuid"), new ApiCallback(17));
    }

    public final void sendBusyNotice(String pushType, String peerId, String nickname) {
        // The notice of pushType goes to peerId from this user's id, with the two remaining text
        // fields sent empty.
        String myId = MyApplication.getAppIdForContext(this);
        // peerId is the peer who gets the notice, and nickname is the sender's nickname.
        new ApiClient(this, 24).sendPush(pushType, nickname, myId, "", "", peerId, new ApiCallback(17));
    }
}
