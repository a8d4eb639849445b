/*
 * Shows an outgoing call screen for a video or audio call, filled from Intent extras with the
 * peer's nickname, age, hit text, sex icon and profile image. onCreate builds the view and
 * publishes the screen through the static instance and AppUtils.userId. It then starts a
 * CallCountdownTask on a Timer that fires every 1000 ms. endCall undoes that shared state, stops
 * the timer and closes the screen, and onDestroy routes through it when the screen goes away by
 * other means.
 */
package com.welnerel.eve.main;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ActionClickListener;
import app.ui.DelayedStepHandler;

import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.AppUtils;

import com.bumptech.glide.Glide;

import app.network.response.CallCountdownTask;

import java.util.Timer;

public class VideoCallDialog extends BaseActivity {

    /**
     * Seconds shown in time_left; onCreate sets it to 20 and formats it into the video_call_msg2
     * string.
     */
    public int timeLeft;
    public TextView timeLeftView;
    public CallCountdownTask callTimer;
    /** Runs callTimer; endCall cancels it with its thread. */
    public Timer timer;

    public String peerUserId = "";
    public String peerSex = "";
    public String peerAge = "";
    public String peerNickname = "";
    public String peerProfileImageUrl = "";
    public String peerHit = "";
    public String confirmFlag = "";
    public boolean isVideo = true;

    public boolean finished = false;
    public final Handler handler = new Handler();

    /**
     * Static handle to the showing screen; endCall resets it to null, and onDestroy reads that
     * null to tell whether teardown already ran.
     */
    public static VideoCallDialog instance = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_call_dialog);
        instance = this;

        peerUserId = getIntent().getStringExtra("mPeerUserID");
        peerProfileImageUrl = getIntent().getStringExtra("peerprofileimgurl");
        peerSex = getIntent().getStringExtra("peersex");
        peerAge = getIntent().getStringExtra("peerage");
        peerNickname = getIntent().getStringExtra("peernic");
        peerHit = getIntent().getStringExtra("hit");
        confirmFlag = getIntent().getStringExtra("confirm");
        isVideo = getIntent().getBooleanExtra("is_video", true);
        timeLeft = 20;

        // Publishes the peer's id app-wide while the call screen is up; endCall clears it back to
        // an empty string.
        AppUtils.userId = peerUserId;

        TextView endCallView = findViewById(R.id.end_call);
        endCallView.setOnClickListener(new ActionClickListener(7, this));

        TextView title = findViewById(R.id.title);
        if ( isVideo ){
            title.setText(R.string.video_call_msg1);
            endCallView.setText(R.string.end_video_call_button);
        } else {
            title.setText(R.string.audio_call_msg1);
            endCallView.setText(R.string.end_audio_call_button);
        }

        timeLeftView = findViewById(R.id.time_left);
        timeLeftView.setText(String.format(getResources().getString(R.string.video_call_msg2), timeLeft));
        ((TextView)findViewById(R.id.hit)).setText(peerHit);
        ((TextView)findViewById(R.id.name)).setText(peerNickname);
        ((TextView)findViewById(R.id.age)).setText(peerAge);

        int userImageRes = 0;
        // Only the exact value "f" selects the woman icon, age color and placeholder; any other
        // value, such as "m", falls to the man branch.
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
        // A non-empty URL is loaded with Glide unless confirmFlag is "0", which shows the blocked
        // image instead; a null or empty URL shows the sex placeholder directly. For example, a
        // set URL with flag "1" loads the photo center-cropped over the placeholder.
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

        callTimer = new CallCountdownTask(this, 0);
        timer = new Timer();
        // Delay 0 runs the first tick at once, then every 1000 ms on the Timer's own thread rather
        // than the main thread.
        timer.schedule(callTimer, 0, 1000);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // endCall sets instance to null before calling finish(), so the onDestroy that finish
        // leads to skips a second teardown.
        if (instance != null) {
            endCall();
        }
    }

    /**
     * Empty, so the back key cannot dismiss the call screen.
     */
    @Override
    public final void onBackPressed() {}


    public final DelayedStepHandler tickHandler = new DelayedStepHandler(this, Looper.getMainLooper());

    public final void endCall(){
        if ( finished ) return;
        instance = null;
        AppUtils.userId = "";
        callTimer.cancel();
        timer.cancel();
        finish();
    }

}
