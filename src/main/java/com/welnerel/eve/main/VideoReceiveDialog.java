/*
 * Shows an incoming video or audio call over the lock screen, with the caller's name, age, sex and
 * photo taken from Intent extras. It rings and vibrates according to the saved settings. onCreate
 * publishes the screen through the static instance and AppUtils.userId, wires accept, decline and
 * report to VideoReceiveClickListener with codes 0, 1 and 2, and starts a CallCountdownTask every
 * 1000 ms. finishActivity hands the chosen type either to a newly started MainActivity or to a
 * broadcast. It then calls endCall, which stops the timer, ring and vibration, clears the shared
 * state and closes the screen.
 */
package com.welnerel.eve.main;

import compat.ChannelManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.DelayedStepHandler;

import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.AppUtils;

import com.bumptech.glide.Glide;

import app.network.response.CallCountdownTask;
import app.network.response.VideoReceiveClickListener;

import java.util.Timer;

public class VideoReceiveDialog extends BaseActivity {

    public static VideoReceiveDialog instance = null;

    /**
     * True when the screen was opened from a push, read from the "push" extra; finishActivity uses
     * it to decide whether MainActivity has to be started.
     */
    public boolean pushed = false;

    public String peerId;
    public String peerNickname;
    public String peerAge;
    public String peerSex;
    public String peerProfileImageUrl;
    public String confirmFlag;
    public boolean isVideo = true;
    public MediaPlayer ringtonePlayer;

    public CallCountdownTask callTimer;
    /** Runs callTimer; endCall cancels it with its thread. */
    public Timer timer;
    public int timeLeft;
    public TextView timeLeftView;

    public final Handler handler = new Handler();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // These flags let the call wake the device, keep the screen on and appear over the
        // keyguard, so an incoming call is visible on a locked phone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_video_receive_dialog);

        instance = this;

        //데이터 설정
        Intent intent = getIntent();
        peerId = intent.getStringExtra("peer_id");
        peerNickname = intent.getStringExtra("nicname");
        peerAge = intent.getStringExtra("age");
        peerSex = intent.getStringExtra("sex");
        peerProfileImageUrl = intent.getStringExtra("imgurl");
        confirmFlag = intent.getStringExtra("img_confirm");
        pushed = intent.getBooleanExtra("push", false);
        isVideo = intent.getBooleanExtra("is_video", true);
        // A missing or non-positive left_time falls back to 20 seconds; for example left_time 12
        // gives a 12 second countdown, while 0 gives 20.
        int tmpTime = intent.getIntExtra("left_time", 0);
        if ( tmpTime > 0 ){
            timeLeft = tmpTime;
        } else {
            timeLeft = 20;
        }

        // Holds the caller's id app-wide until endCall resets it to an empty string.
        AppUtils.userId = peerId;

        findViewById(R.id.accept).setOnClickListener(new VideoReceiveClickListener(this, 0));
        findViewById(R.id.decline).setOnClickListener(new VideoReceiveClickListener(this, 1));
        findViewById(R.id.report).setOnClickListener(new VideoReceiveClickListener(this, 2));

        if ( isVideo ){
            ((TextView)findViewById(R.id.title)).setText(R.string.video_call_accept);
        } else {
            ((TextView)findViewById(R.id.title)).setText(R.string.audio_call_accept);
        }
        timeLeftView = findViewById(R.id.time_left);
        timeLeftView.setText(String.format(getResources().getString(R.string.img_contest_msg2), timeLeft));
        ((TextView)findViewById(R.id.name)).setText(peerNickname);
        ((TextView)findViewById(R.id.age)).setText(peerAge);

        int userImageRes = 0;
        // Only exactly "f" selects the woman look; every other value shows the man icon, age color
        // and placeholder.
        if ( peerSex.equals("f") ){
            ((ImageView)findViewById(R.id.sex)).setImageResource(R.drawable.icon_woman);
            ((TextView)findViewById(R.id.age)).setTextColor(getResources().getColor(R.color.sex_woman));
            userImageRes = R.drawable.profile_image_woman;
        } else {
            ((ImageView)findViewById(R.id.sex)).setImageResource(R.drawable.icon_man);
            ((TextView)findViewById(R.id.age)).setTextColor(getResources().getColor(R.color.sex_man));
            userImageRes = R.drawable.profile_image_man;
        }

        ImageView image = findViewById(R.id.image);
        // Same image rule as the outgoing screen: confirmFlag "0" hides a set photo behind the
        // blocked image, otherwise Glide loads it, and without a URL the sex placeholder is used.
        if ( peerProfileImageUrl != null && peerProfileImageUrl.length() >= 1 ){
            if ( confirmFlag.equals("0") ) {
                image.setImageResource(R.drawable.profile_image_block);
            } else {
                Glide.with(this).load(Uri.parse(peerProfileImageUrl)).centerCrop()
                        .placeholder(userImageRes).into(image);
            }
        } else {
            image.setImageResource(userImageRes);
        }

        boolean isSoundOn = true;
        SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
        // Any stored value other than "1" turns the ringtone off; a missing key counts as on.
        if ( pref.getString("sound", "1").equals("1") ){
            isSoundOn = true;
        } else {
            isSoundOn = false;
        }
        if ( isSoundOn ) {
            ringtonePlayer = MediaPlayer.create(this, R.raw.ringtone);
            // The ringtone plays once without looping; endCall stops and releases it if the player
            // was created.
            ringtonePlayer.setLooping(false);
            ringtonePlayer.start();
        }

        boolean isVibrateOn = true;
        if ( pref.getString("vib", "1").equals("1") ){
            isVibrateOn = true;
        } else {
            isVibrateOn = false;
        }
        if ( isVibrateOn ) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= 26) {
                    // Alternating off and on durations in milliseconds, starting with a 1000 ms
                    // pause.
                    long pattern[] = { 1000, 1000, 1000, 1000};
                    VibrationEffect vibAnim = ChannelManager.createVibrationEffect(pattern);
                    v.vibrate(vibAnim);
                } else {
                    // Repeat index 2 makes the pattern loop from its third entry. After the first
                    // pause it keeps buzzing 1000 ms on and 1000 ms off until endCall cancels the
                    // vibrator.
                    v.vibrate(new long[] {1000, 1000, 1000, 1000}, 2);
                }
        }

        callTimer = new CallCountdownTask(this, 1);
        timer = new Timer();
        timer.schedule(callTimer, 0, 1000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // endCall clears instance before finish(), so the onDestroy that follows does not tear
        // down twice.
        if (instance != null) {
            endCall();
        }
    }

    /**
     * Empty, so the back key cannot dismiss an incoming call.
     */
    @Override
    public final void onBackPressed() {}


    public final DelayedStepHandler tickHandler = new DelayedStepHandler(5, this);

    public final void endCall(){
        instance = null;
        callTimer.cancel();
        timer.cancel();

        // Errors from stopping or releasing the player are swallowed, so the vibration and shared
        // state below are still cleared.
        try {
            if ( ringtonePlayer != null ){
                ringtonePlayer.stop();
                ringtonePlayer.release();
            }
        } catch (Exception e) {}

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Cancelled whether or not vibration was started in onCreate.
        v.cancel();

        AppUtils.userId = "";
        finish();
    }

    /**
     * Passes on the user's choice, given as type, then closes the screen through endCall. When the
     * call came from a push and no MainActivity is running, the data travels in a new MainActivity
     * launch with mode set to video or audio. Otherwise it goes out as a broadcast on the video or
     * audio action. Both paths send the peer extras under keys that differ from those read in
     * onCreate, such as peer_nic for nicname and profileimgurl for imgurl.
     */
    @Override
    public final void finishActivity(int type) {
        if ( pushed && MainActivity.instance == null ){
            Intent restartIntent = new Intent(this, MainActivity.class);
            if ( isVideo ){
                restartIntent.putExtra("mode", "video");
            } else {
                restartIntent.putExtra("mode", "audio");
            }
            restartIntent.putExtra("push", true);
            restartIntent.putExtra("type", type);
            restartIntent.putExtra("peer_id", peerId);
            restartIntent.putExtra("sex", peerSex);
            restartIntent.putExtra("age", peerAge);
            restartIntent.putExtra("profileimgurl", peerProfileImageUrl);
            restartIntent.putExtra("img_confirm", confirmFlag);
            restartIntent.putExtra("peer_nic", peerNickname);
            restartIntent.putExtra("is_video", isVideo);

            startActivity(restartIntent);

        } else {
            Intent intent = null;
            if ( isVideo ){
                intent = new Intent("TTTRESPONSE_VIDEO_DIALOG");
            } else {
                intent = new Intent("TTTRESPONSE_AUDIO_DIALOG");
            }
            // Only receivers registered at runtime get this broadcast; receivers declared in a
            // manifest are not started for it.
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            // The peer's data goes to this app's own receivers only.
            intent.setPackage(getPackageName());
            intent.putExtra("type", type);
            intent.putExtra("peer_id", peerId);
            intent.putExtra("sex", peerSex);
            intent.putExtra("age", peerAge);
            intent.putExtra("profileimgurl", peerProfileImageUrl);
            intent.putExtra("img_confirm", confirmFlag);
            intent.putExtra("peer_nic", peerNickname);
            intent.putExtra("is_video", isVideo);
            sendBroadcast(intent);
        }

        // Runs after either path, so the ring, vibration and timer stop only once the result has
        // been handed on.
        endCall();
    }
}
