/*
 * Routes a tap on a push notification to the right screen, then finishes itself. It first clears
 * all of the app's notifications and reads the push extras. The checks run in a fixed order: a
 * live video call ends it at once, then admin pushes restart the intro, then call requests either
 * ring or fall back to the chat room, and all other types open a login, notice or chat screen. An
 * already open chat room is updated in place through its static fields instead of being started
 * again.
 */
package com.welnerel.eve.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welnerel.eve.MyApplication;

import org.bradarex.apprtc.VideoActivity;

public class PushControlActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // istop defaults to true below, so an intent without it is treated as the app being on
        // top.
        Boolean isNoti = Boolean.valueOf(getIntent().getBooleanExtra("isnoti", false));
        String callUserId = getIntent().getStringExtra("calluserid");
        String type = getIntent().getStringExtra("pushtype");
        boolean aTop = getIntent().getBooleanExtra("istop", true);
        // While a video call screen exists, the push is dropped and nothing is opened.
        if (VideoActivity.getInstance() != null) {
            finish();
        } else if (type.equals("admin_push")) {
            Intent intent = new Intent(this, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if ("request_audio_chat".equals(type) || "request_video_chat".equals(type)) {
            // NOTI_TIME is read as epoch milliseconds; the default "0" makes left far below zero,
            // so the call goes to the chat room.
            long timeval = Long.parseLong(MyApplication.prefs.getPrefString("NOTI_TIME", "0"));
            // Seconds left of the 20-second ringing window since the notification arrived
            int left = 20 - ((int) ((System.currentTimeMillis() - timeval) / 1000L));
            // For example, a notification 5,000 ms old leaves 15 seconds and rings; one 25,000 ms
            // old gives -5 and opens the chat room instead.
            if (left <= 0) {
                Intent chatIntent = new Intent(this, ChatRoomDetailActivity.class);
                chatIntent.putExtra("calluserid", callUserId);
                startActivity(chatIntent);
                finish();
                return;
            }
            boolean isVideo = type.equals("request_video_chat");
            Intent callIntent = new Intent(this, VideoReceiveDialog.class);
            callIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // Extra keys are passed on exactly as spelled, including "nicname", and left_time
            // carries the remaining ring seconds.
            callIntent.putExtra("peer_id", callUserId);
            callIntent.putExtra("id", getIntent().getStringExtra("id"));
            callIntent.putExtra("nicname", getIntent().getStringExtra("nicname"));
            callIntent.putExtra("age", getIntent().getStringExtra("age"));
            callIntent.putExtra("sex", getIntent().getStringExtra("sex"));
            callIntent.putExtra("imgurl", getIntent().getStringExtra("imgurl"));
            callIntent.putExtra("img_confirm", getIntent().getStringExtra("img_confirm"));
            callIntent.putExtra("push", true);
            callIntent.putExtra("is_video", isVideo);
            callIntent.putExtra("left_time", left);
            startActivity(callIntent);
            finish();
        } else {
            boolean isAdminMsg = type.equals("admin_msg");
            // When the app is not on top, the main screen is closed and login is restarted with
            // the notification details, alarm being true only for admin_msg.
            if (!aTop) {
                Activity mainActivity = MainActivity.instance;
                if (mainActivity != null) {
                    mainActivity.finish();
                }
                Intent loginIntent = new Intent(this, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                loginIntent.putExtra("PARAM_IS_EDIT", false);
                loginIntent.putExtra("isnoti", isNoti);
                loginIntent.putExtra("alarm", isAdminMsg);
                loginIntent.putExtra("calluserid", callUserId);
                startActivity(loginIntent);
                finish();
            } else if (isAdminMsg) {
                Intent noticeIntent = new Intent(this, NoticeActivity.class);
                noticeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(noticeIntent);
                finish();
            } else if (ChatRoomDetailActivity.currentInstance != null) {
                finish();
                // The static peerId must be non-null here, or equals throws.
                if (ChatRoomDetailActivity.peerId.equals(callUserId)) {
                    ChatRoomDetailActivity.currentInstance.loadMessages(Boolean.valueOf(false), Boolean.valueOf(false));
                    return;
                }
                ChatRoomDetailActivity.peerId = callUserId;
                ChatRoomDetailActivity.currentInstance.updateButtonVisibility();
                ChatRoomDetailActivity.currentInstance.loadProfileInfo();
            } else {
                Intent chatIntent = new Intent(this, ChatRoomDetailActivity.class);
                chatIntent.putExtra("calluserid", callUserId);
                startActivity(chatIntent);
                finish();
            }
        }
    }
}
