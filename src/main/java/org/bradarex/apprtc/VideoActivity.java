/*
 * Runs one peer-to-peer audio or video call screen. It takes or builds a room id, connects to the
 * signaling server through WebSocketRTCClient, and drives PeerConnectionClient through the
 * offer/answer and ICE exchange via the SignalingEvents and PeerConnectionEvents callbacks, most
 * of which move their work onto the UI thread. A Handler message ticks once a second from
 * startCall: before ICE connects it enforces a connection timeout, and afterwards it shows elapsed
 * time and fires point requests that depend on the user's sex. All teardown goes through
 * disconnect(Boolean), which is guarded by isEnd so it runs once. It stops the ticker, publishes
 * call results into AppUtils statics, releases media and network objects, and logs the call end.
 * The static instance, isNewRoom and callResponse fields share state with the main screen, which
 * is also told by broadcast when this activity finishes.
 */
package org.bradarex.apprtc;

import app.util.MessageFormatter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.BackPressCloseListener;
import com.welnerel.eve.base.DoubleBackPressHandler;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.CompositeCallback;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.MainActivity;

import de.hdodenhof.circleimageview.CircleImageView;


import app.network.response.ApiCompat;
import app.network.response.BalloonSendFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.bradarex.apprtc.util.LooperExecutor;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSink;

/**
 * Activity for peer connection call setup, call waiting
 * and call view.
 */
@SuppressWarnings("deprecation")
public class VideoActivity extends BaseActivity implements BackPressCloseListener, AppRTCClient.SignalingEvents,
        PeerConnectionClient.PeerConnectionEvents {

    /**
     * Room id used for signaling and in every server request; set once in onCreate, either taken
     * from the peer_video_sock_id extra or generated.
     */
    private String newRoomId = null;
    /**
     * Signaling server address decoded from the stored RTC_SERVER_INFO preference; when it ends up
     * empty, connectToRoom aborts the call.
     */
    private String mSocketAddress;
    private Toast logToast;
    /**
     * Follows the mode extra: true only for "video". It is passed as the first
     * PeerConnectionParameters argument.
     */
    private Boolean mEnableVideo = true;
    private String mMyUserID = "";
    private String mMyNickName = "";
    /**
     * Cached point balance parsed in onCreate and reduced locally by updateUserPoint; once it is
     * negative, the next male-side pay tick ends the call.
     */
    private int mMyPoint = 0;
    private String mMySex = "";
    public String mPeerUserID = "";
    private String mPeerNickName = "";
    private String mPeerPhoto = "";
    private String mPeerSex = "";
    private String mPeerAge = "";
    /**
     * Seconds counted only while ICE is connected, one per tick; it feeds the timer text, the pay
     * thresholds, AppUtils.videoSeconds and the end-of-call log.
     */
    private int mProgressTime = 0;
    /**
     * Progress second at which the next pay step fires, advanced by 30 after each one; starting
     * from 5 the steps fire at 5, 35, 65 and so on.
     */
    private int nextPayTime = 5;
    /**
     * Each counter resets to 0 on a "success" result and grows on any other failure, so the next
     * request reports one more try.
     */
    private int updateRankMiss = 0, updateCallMiss = 0;//failed point requests in a row, sent as the try number
    /**
     * Chooses which renderer fills the screen; toggled by the small-view click listener and read
     * by updateVideoView.
     */
    private boolean m_bIsRemoteFullScreen = true;
    /**
     * Tracks the active camera so updateVideoView mirrors only the front-camera preview.
     */
    private boolean isFrontCamera = true;
    /**
     * Set by disconnect so queued ticks stop and later disconnect calls return at once; only
     * connectToRoom resets it.
     */
    private boolean isEnd = false;
    /**
     * mMode decides layout and pricing ("video" versus anything else); mKind decides whether this
     * side calls callStart ("receive" does not).
     */
    private String mMode, mKind;
    /**
     * Looked up only in video mode, so it stays null for audio calls; every use checks the mode
     * first.
     */
    private RelativeLayout rlWaiting;

    private AnimationDrawable mGiftAnimation;
    private RelativeLayout mGiftAnimationLayout;
    private ImageView mImgGiftAnimation;

    /**
     * Read on the receiving side in onConnectedToRoom; only when true are callResponse filled and
     * the main screen signalled.
     */
    public static boolean isNewRoom;
    /**
     * Filled in onConnectedToRoom just before MainActivity's dialogListener gets message 0.
     */
    public static String[] callResponse = new String[4];//0:roomid  1:userid  2:kind 3:mode
    private static final String TAG = "CallRTCClient";
    /**
     * Interval in milliseconds for peer connection stats events, enabled once the call connects.
     */
    private static final int STAT_CALLBACK_PERIOD = 1000;
    /**
     * Layout boxes passed as x, y, width, height to PercentFrameLayout.setPosition, on a scale
     * where 100 spans the whole layout: the CONNECTING box covers the screen, while the CONNECTED
     * box is a 25 by 25 inset near the top right.
     */
    private static final int LOCAL_X_CONNECTING = 0;
    private static final int LOCAL_Y_CONNECTING = 0;
    private static final int LOCAL_WIDTH_CONNECTING = 100;
    private static final int LOCAL_HEIGHT_CONNECTING = 100;
    private static final int LOCAL_X_CONNECTED = 70;
    private static final int LOCAL_Y_CONNECTED = 4;
    private static final int LOCAL_WIDTH_CONNECTED = 25;
    private static final int LOCAL_HEIGHT_CONNECTED = 25;
    private static final int REMOTE_X = 0;
    private static final int REMOTE_Y = 0;
    private static final int REMOTE_WIDTH = 100;
    private static final int REMOTE_HEIGHT = 100;
    /**
     * Static handle returned by getInstance; set in onCreate and cleared in disconnect, so callers
     * see null once the call has ended.
     */
    private static VideoActivity instance = null;
    /**
     * Nulled in disconnect; callbacks and button handlers check for null before using it.
     */
    private PeerConnectionClient peerConnectionClient = null;
    private AppRTCClient appRtcClient = null;
    /**
     * Null until onConnectedToRoomInternal stores the server's parameters; its initiator flag
     * decides offer versus answer.
     */
    private AppRTCClient.SignalingParameters signalingParameters;
    private AppRTCAudioManager audioManager = null;
    private SurfaceViewRenderer localRender = null;
    private SurfaceViewRenderer remoteRender = null;
    private PercentFrameLayout localRenderLayout;
    private PercentFrameLayout remoteRenderLayout;
    private RendererCommon.ScalingType scalingType;
    private final List<VideoSink> remoteRenderers = new ArrayList<VideoSink>();
    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    /**
     * True from onIceConnected until disconnect; it gates the timer, the pay steps and the small
     * layout of the local view.
     */
    private boolean iceConnected = false;
    /**
     * Set by the first reportError so only one error dialog is shown.
     */
    private boolean isError;
    /**
     * Set in startCall; it is the base for the connection timeout and the logged delays.
     */
    private long callStartedTimeMs = 0;
    /**
     * While false, onPause and onResume stop and restart the camera source.
     */
    private boolean screencaptureEnabled = false;
    /**
     * Message code of the one-second tick; disconnect removes pending messages with this code.
     */
    private static final int WHAT_CODE_PROC = 100;
    private View.OnClickListener m_smallVideoRenderViewClickListener;
    /**
     * One EGL context shared by both renderers and createPeerConnection; released in onDestroy
     * after disconnect has released the renderers that use it.
     */
    private EglBase rootEglBase;
    private AppRTCClient.RoomConnectionParameters roomConnectionParameters;
    /**
     * Mic and speaker flags change only when audioManager or peerConnectionClient exists, but the
     * button icons always show the current flag.
     */
    private boolean isEnableMic = true;
    private boolean isEnableSpeaker = true;
    /**
     * Its confirmed double press calls onBackPressClose, which ends the call.
     */
    private DoubleBackPressHandler backPressCloseHandler;

    private Handler mHandler;

    /**
     * Handles the TTTACT_UPDATE_POINT broadcast registered in onCreate, which reports a gift or
     * balloon sent during the call.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("TTTACT_UPDATE_POINT")) {
                String kind = intent.getStringExtra("kind");
                String mPoint = intent.getStringExtra("point");

                // The animation plays for every such broadcast whatever its kind, and hides after
                // 2000 ms.
                showGiftAnimation(R.drawable.anim_gift_send, 2000);

                // Only the kinds "gift_send" and "balloon_send" also get a toast with the point
                // value inserted into the format string; kind must be non-null.
                if (kind.equals("gift_send"))
                    Toast.makeText(VideoActivity.this, String.format(getResources().getString(R.string.tips_send_gift), mPoint), Toast.LENGTH_SHORT).show();
                else if (kind.equals("balloon_send"))
                    Toast.makeText(VideoActivity.this, String.format(getResources().getString(R.string.tips_send_balloon), mPoint), Toast.LENGTH_SHORT).show();

            }

        }
    };


    /**
     * Order matters: window setup, identity and extras, the room id, the mode-specific layout, the
     * pay interval, the tick handler and the receiver all come before connectToRoom, which needs
     * the views and mHandler.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the screen on and shows the call over the lock screen, so an incoming call is
        // visible without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        instance = this;

        mMyUserID = MyApplication.getAppIdForContext(this);
        mMyNickName = MyApplication.getNickname();
        mMySex = MyApplication.getSex();

        // The mode and kind extras must be present, because both are later compared with equals.
        mPeerUserID = this.getIntent().getStringExtra("peerid");
        mPeerNickName = this.getIntent().getStringExtra("peernickname");
        mMode = getIntent().getStringExtra("mode");//audio, video
        mKind = getIntent().getStringExtra("kind");//send, receive
        String peerVideoSockId = getIntent().getStringExtra("peer_video_sock_id");

        // The stored point string must parse as an int, or parseInt throws NumberFormatException
        // here.
        mMyPoint = Integer.parseInt(MyApplication.getPoint());

        // A non-empty peerVideoSockId joins that existing room. Otherwise a new id is built
        // from the own user id plus the current millis, with "-" and "." removed; for example
        // "a-1.b" and 987 give "a1b987".
        if (peerVideoSockId != null && peerVideoSockId.length() > 0)
            newRoomId = peerVideoSockId;
        else {
            // replaceAll takes a regex, but "-" is literal there; the dot uses plain replace
            // because the regex "." would match every character and empty the id.
            newRoomId = mMyUserID + System.currentTimeMillis();
            newRoomId = newRoomId.replaceAll("-", "");
            newRoomId = newRoomId.replace(".", "");
        }

        Log.d(TAG, "Room ID: " + newRoomId);

        // Only the exact string "video" picks the video layout; any other mode, including "audio",
        // gets the audio layout with video disabled.
        if (mMode.equals("video")) {
            setContentView(R.layout.activity_video_video);

            mEnableVideo = true;
        } else {
            setContentView(R.layout.activity_video_audio);
            mEnableVideo = false;
        }

        // Warning shown by DoubleBackPressHandler on the first back press.
        String warnText = getString(R.string.video_back_disconnect_warning);

        backPressCloseHandler = new DoubleBackPressHandler(this, warnText, this);
        TextView tvChatTime = findViewById(R.id.txt_chat_time);

        mPeerPhoto = getIntent().getStringExtra("peerprofileimgurl");
        mPeerSex = getIntent().getStringExtra("peersex");
        mPeerAge = getIntent().getStringExtra("peerage");
        TextView tvPeer = findViewById(R.id.txt_peer);
        // A missing nickname or age extra is concatenated as the text "null".
        tvPeer.setText(mPeerNickName + " , " + mPeerAge);

        // Video calls show the waiting overlay with a loading gif until onIceConnected hides it.
        if (mMode.equals("video")) {
            rlWaiting = findViewById(R.id.rl_waiting);
            rlWaiting.setVisibility(View.VISIBLE);

            ImageView imgLoading = findViewById(R.id.img_loading);

            // Animated loading gif from the assets
            Glide.with(this).asGif().load(Uri.parse("file:///android_asset/gif02.gif")).into(imgLoading);
        } else {
            // Peer sex "f" picks the female placeholder and any other value the male one; mPeerSex
            // must be non-null here.
            int profileImage = mPeerSex.equals("f") ? R.drawable.profile_f_80 : R.drawable.profile_m_80;

            CircleImageView imgProfile = findViewById(R.id.img_profile);
            // A null or empty photo URL shows the placeholder drawable directly; otherwise Glide
            // loads the photo, with the placeholder shown meanwhile.
            if (TextUtils.isEmpty(mPeerPhoto))
                imgProfile.setImageResource(profileImage);
            else {
                Glide.with(this).load(mPeerPhoto).centerCrop().placeholder(profileImage).into(imgProfile);
            }

            tvChatTime.setText("\uc0c1\ub300\ubc29\uacfc \uc5f0\uacb0\uc911\uc785\ub2c8\ub2e4.");
        }

        // Gift animation views, used by showGiftAnimation.
        mGiftAnimationLayout = findViewById(R.id.rl_gift_sending);
        mImgGiftAnimation = findViewById(R.id.img_gift_send);

        CompositeCallback prefs = MyApplication.prefs;
        // Reads TIME_PAYCALL from the preferences file named by prefs.value; any exception while
        // reading keeps the default of 5.
        SharedPreferences sharedPreferences = CompositeCallback.appContext.getSharedPreferences((String) prefs.value, Context.MODE_PRIVATE);
        int timePayCall = 5;
        try {
            timePayCall = sharedPreferences.getInt("TIME_PAYCALL", 5);
        } catch (Exception e) {}

        nextPayTime = timePayCall;
        // Users below level 5 wait 10 seconds for the first step instead; for example, level "3"
        // gives steps at 10, 40, 70.
        if (Integer.parseInt(MyApplication.getLevel()) < 5)
            nextPayTime = 10;//seconds

        // Counters start from zero for each call.
        mProgressTime = 0;
        updateRankMiss = 0;
        updateCallMiss = 0;

        // The tick runs on the main looper because it is created here, so it never races the
        // UI-thread callbacks that change iceConnected or isEnd.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // A tick already queued when disconnect runs does nothing and does not reschedule
                // itself, so the loop stops.
                if (isEnd)
                    return;

                // Whole seconds since startCall stamped callStartedTimeMs.
                long diff = System.currentTimeMillis() - callStartedTimeMs;
                int second = (int) (diff / 1000);

                // The next tick is scheduled before any check; the timeout branch relies on
                // disconnect's removeMessages to cancel it.
                mHandler.sendEmptyMessageDelayed(WHAT_CODE_PROC, 1000);

                // Before ICE connects, the call ends once it exceeds PREF_READY_TIME seconds
                // (default "10"); with 10, the tick at second 11 ends it.
                if (!iceConnected && second > Integer.parseInt(MyApplication.prefs.getPrefString("PREF_READY_TIME", "10"))) {
                    Toast.makeText(VideoActivity.this, R.string.tips_out_time, Toast.LENGTH_SHORT).show();
                    disconnect();

                    return;
                }

                // Only ticks after ICE connects advance the clock; earlier ticks do nothing but
                // the timeout check.
                if(msg.what == WHAT_CODE_PROC && iceConnected) {
                    // The time is shown before the increment, so the first connected tick shows
                    // "00 : 00"; mProgressTime 75 shows "01 : 15".
                    tvChatTime.setText(String.format("%02d : %02d", mProgressTime / 60, mProgressTime % 60));

                    mProgressTime++;

                    // Female side: each 60th second calls updateRankPoint instead of payCall. If a
                    // pay threshold falls on that same second, payCall runs on the next tick,
                    // because >= still holds.
                    if ("f".equals(mMySex)) {
                        if (mProgressTime > 0 && mProgressTime%60 == 0)//every minute update rank point
                            updateRankPoint();
                        else if (mProgressTime >= nextPayTime) {
                            payCall();
                            nextPayTime += 30;
                        }
                    } else {
                        if (mProgressTime >= nextPayTime) {
                            // Male side: a negative cached balance ends the call with the generic
                            // message; otherwise the price is subtracted. For example, 1000 points
                            // on video: 100 after second 5, -800 after second 35, and the call
                            // ends at second 65.
                            if(mMyPoint < 0) disconnect();
                            else updateUserPoint();

                            nextPayTime += 30;//later 30 seconds
                        }
                    }
                }
            }
        };

        // Receiver for point updates; Android 13 and later go through the ApiCompat helper, while
        // older versions use plain registerReceiver.
        IntentFilter pointFilter = new IntentFilter();
        pointFilter.addAction("TTTACT_UPDATE_POINT");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(this, mBroadcastReceiver, new IntentFilter(pointFilter));
        } else {
            registerReceiver(mBroadcastReceiver, new IntentFilter(pointFilter));
        }

        // Called last, because it needs the views from setContentView and the tick handler.
        connectToRoom();
    }

    /**
     * Stops camera capture while the screen is not in the foreground; after disconnect
     * peerConnectionClient is null and this does nothing.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (peerConnectionClient != null && !screencaptureEnabled) {
            peerConnectionClient.stopVideoSource();
        }
    }

    /**
     * Restarts the camera source stopped in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (peerConnectionClient != null && !screencaptureEnabled) {
            peerConnectionClient.startVideoSource();
        }
    }

    /**
     * Unregisters the receiver, then ends the call (a no-op if disconnect already ran). The toast
     * and EGL cleanup swallow exceptions so super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }

        disconnect();

        try {
            if (null != logToast) {
                logToast.cancel();
            }

            // EGL is released only after disconnect has released both renderers built on its
            // context.
            if (null != rootEglBase) {
                rootEglBase.release();
            }
        } catch(Exception e) {

        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null before onCreate and after disconnect.
     */
    public static VideoActivity getInstance() {
        return VideoActivity.instance;
    }

    /**
     * While the balloon fragment is attached, back closes it; otherwise the double-press handler
     * decides whether to end the call.
     */
    @Override
    public void onBackPressed() {
        // Close the balloon dialog first if it is open
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("SendBalloonDialog");
        if(fragment != null) {
            closeDialog("SendBalloonDialog");

            return;
        }

        backPressCloseHandler.handleBackPress();
    }

    @Override
    public void onBackPressClose() {
        disconnect();
    }

    /**
     * Removes the fragment with the given tag in a new transaction; onBackPressed calls this only
     * after finding the fragment.
     */
    private void closeDialog(String sTag) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(sTag);

        FragmentManager supportFragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.remove(dialog);
        transaction.commit();
    }

    /**
     * Ends the call through the same disconnect path as the back press.
     */
    public void onClickCallEnd(View view) {
        disconnect();
    }

    /**
     * Adds BalloonSendFragment to frame_input under the tag "SendBalloonDialog", the same tag
     * onBackPressed looks for; the peer's details are copied into the fragment before commit.
     */
    public void onClickSendGift(View view) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        BalloonSendFragment balloonSendDialog = new BalloonSendFragment();
        balloonSendDialog.userId = mPeerUserID;
        balloonSendDialog.userName = mPeerNickName;
        balloonSendDialog.userGender = mPeerSex;
        balloonSendDialog.userAge = mPeerAge;
        transaction.add(R.id.frame_input, balloonSendDialog, "SendBalloonDialog");
        transaction.commit();
    }

    /**
     * Flips the mic flag and mute state only when an audio manager exists; video layouts show the
     * state in the image source and audio layouts in the background.
     */
    public void onClickMic(View view) {
        if(audioManager != null) {
            isEnableMic = !isEnableMic;
            audioManager.setMicrophoneMute(!isEnableMic);
        }

        if(mMode.equals("video")) {
            if(isEnableMic)
                ((ImageView)findViewById(R.id.btn_mic_mute)).setImageResource(R.mipmap.ic_btn_mic_on);
            else
                ((ImageView)findViewById(R.id.btn_mic_mute)).setImageResource(R.mipmap.ic_btn_mic_off);
        } else {

            if(isEnableMic)
                findViewById(R.id.btn_audio_mic).setBackgroundResource(R.mipmap.ic_btn_mic_on);
            else
                findViewById(R.id.btn_audio_mic).setBackgroundResource(R.mipmap.ic_btn_mic_off);
        }
    }

    //audio and video, sound on ? off
    public void onClickSound(View view) {
        // Same pattern for the speaker: the flag flips only with a live peer connection, then the
        // mode-specific button shows it.
        if(peerConnectionClient != null) {
            isEnableSpeaker = !isEnableSpeaker;
            peerConnectionClient.setSpeakerEnabled(isEnableSpeaker);
        }

        if(mMode.equals("video")) {
            if(isEnableSpeaker)
                ((ImageView)findViewById(R.id.btn_sound_on)).setImageResource(R.mipmap.ic_btn_sound_on);
            else
                ((ImageView)findViewById(R.id.btn_sound_on)).setImageResource(R.mipmap.ic_btn_sound_off);
        } else {
            if(isEnableSpeaker)
                findViewById(R.id.btn_audio_sound).setBackgroundResource(R.mipmap.ic_btn_sound_on);
            else
                findViewById(R.id.btn_audio_sound).setBackgroundResource(R.mipmap.ic_btn_sound_off);
        }
    }

    //switch camera
    public void onClickSwitchCamera(View view) {
        // Flips the camera flag before updateVideoView so the mirroring matches the new camera.
        if(peerConnectionClient != null) {
            isFrontCamera = !isFrontCamera;

            peerConnectionClient.switchCamera();
            updateVideoView();
        }
    }

    // Play the gift animation, hidden again after msecond ms unless it is 0
    private void showGiftAnimation(int animId, int msecond) {
        // Resetting to 0 first makes the next call load the drawable again, since View ignores
        // setBackgroundResource when the id is unchanged.
        mImgGiftAnimation.setBackgroundResource(0);
        mImgGiftAnimation.setBackgroundResource(animId);

        // animId must be an animation-list drawable, or this cast throws ClassCastException.
        mGiftAnimation = (AnimationDrawable) mImgGiftAnimation.getBackground();
        mGiftAnimation.start();

        mGiftAnimationLayout.setVisibility(View.VISIBLE);

        // A delay of 0 leaves the animation showing; otherwise the posted runnable reads
        // mGiftAnimation when it runs, not when it was posted.
        if (msecond != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGiftAnimation.stop();
                    mGiftAnimationLayout.setVisibility(View.GONE);
                }
            }, msecond);
        }
    }

    /**
     * Resets call state, wires up both renderers, checks the server address, creates the signaling
     * and peer connection clients, then calls startCall.
     */
    private void connectToRoom() {
        isEnd = false;

        String serverInfo = MyApplication.prefs.getPrefString("RTC_SERVER_INFO", "");
        // An empty preference gives an empty address, which makes the check below abort the call.
        mSocketAddress = serverInfo.length() >= 1 ? AppUtils.decodeServerInfo(serverInfo) : "";

        boolean enableVideo = mEnableVideo;
        iceConnected = false;
        signalingParameters = null;
        scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;

        // Create UI controls.
        localRender = findViewById(R.id.local_video_view);
        remoteRender = findViewById(R.id.remote_video_view);
        localRenderLayout = findViewById(R.id.local_video_layout);
        remoteRenderLayout = findViewById(R.id.remote_video_layout);
        remoteRenderers.add(remoteRender);

        // Tapping the small view swaps it with the full screen view.
        m_smallVideoRenderViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (localRender == null || remoteRender == null)
                    return;

                // true puts the local preview on top as the small view; false puts the remote view
                // on top instead.
                m_bIsRemoteFullScreen = !m_bIsRemoteFullScreen;

                if (m_bIsRemoteFullScreen) {
                    localRender.setOnClickListener(m_smallVideoRenderViewClickListener);
                    remoteRender.setOnClickListener(null);
                    localRenderLayout.bringToFront();

                    localRender.setVisibility(View.GONE);
                    remoteRender.setVisibility(View.GONE);
                    localRenderLayout.removeView(localRender);
                    remoteRenderLayout.removeView(remoteRender);
                    localRender.setZOrderMediaOverlay(true);
                    remoteRender.setZOrderMediaOverlay(false);
                    localRenderLayout.addView(localRender, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    remoteRenderLayout.addView(remoteRender, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    localRender.setVisibility(View.VISIBLE);
                    remoteRender.setVisibility(View.VISIBLE);
                } else {
                    localRender.setOnClickListener(null);
                    remoteRender.setOnClickListener(m_smallVideoRenderViewClickListener);
                    remoteRenderLayout.bringToFront();

                    localRender.setVisibility(View.GONE);
                    remoteRender.setVisibility(View.GONE);
                    localRenderLayout.removeView(localRender);
                    remoteRenderLayout.removeView(remoteRender);
                    localRender.setZOrderMediaOverlay(false);
                    remoteRender.setZOrderMediaOverlay(true);
                    localRenderLayout.addView(localRender, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    remoteRenderLayout.addView(remoteRender, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    localRender.setVisibility(View.VISIBLE);
                    remoteRender.setVisibility(View.VISIBLE);
                }

                updateVideoView();
            }
        };
        // At first the remote view is full screen, so the local preview is the view that listens
        // for taps.
        localRender.setOnClickListener(m_smallVideoRenderViewClickListener);

        // Create video renderers.
        rootEglBase = EglBase.create();
        localRender.init(rootEglBase.getEglBaseContext(), null);
        remoteRender.init(rootEglBase.getEglBaseContext(), null);
        // The local preview is drawn above the remote view to match the starting full-remote
        // layout.
        localRender.setZOrderMediaOverlay(true);
        remoteRender.setZOrderMediaOverlay(false);
        updateVideoView();

        Uri roomUri = Uri.parse(mSocketAddress);
        // With no address the call is cancelled: disconnect releases everything and logs the end,
        // then cmdFinish tells the main screen and closes.
        if (TextUtils.isEmpty(mSocketAddress)) {
            logAndToast("FATAL ERROR: Missing URL to connect to.");
            setResult(RESULT_CANCELED);
            disconnect();
            cmdFinish();
            return;
        }

        // The first argument turns video on or off to match the mode; the video codec is fixed to
        // VP8 and the audio codec to OPUS.
        peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(enableVideo, false, false, 0, 0,
                0, 1700, "VP8", true, false, 32, "OPUS", false, false, false);
        Log.d(TAG, "VIDEO_FILE: 'false'");

        // Create connection client.
        appRtcClient = new WebSocketRTCClient(this, new LooperExecutor());
        roomConnectionParameters = new AppRTCClient.RoomConnectionParameters(roomUri.toString(), newRoomId, false);

        // Create connection factory.
        peerConnectionClient = PeerConnectionClient.getInstance();
        peerConnectionClient.createPeerConnectionFactory(this, peerConnectionParameters, this);

        startCall();
    }

    /**
     * Starts the tick loop, stamps the start time, joins the room and starts audio routing; the
     * room's answer arrives in onConnectedToRoom.
     */
    private void startCall() {
        if (appRtcClient == null) {
            Log.e(TAG, "AppRTC client is not allocated for a call.");

            disconnect();
            return;
        }

        // The first tick is queued before callStartedTimeMs is set, but it runs on the main looper
        // only after onCreate returns, so it sees the set value.
        mHandler.sendEmptyMessage(WHAT_CODE_PROC);

        callStartedTimeMs = System.currentTimeMillis();

        // Start room connection.
        logAndToast("Connecting to: " + roomConnectionParameters.roomUrl);
        appRtcClient.connectToRoom(roomConnectionParameters);

        // Create and audio manager that will take care of audio routing,
        // audio modes, audio device enumeration etc.
        audioManager = AppRTCAudioManager.create(this);
        audioManager.start(new AppRTCAudioManager.AudioManagerEvents() {
            // This method will be called each time the number of available audio
            // devices has changed.
            @Override
            public void onAudioDeviceChanged( AppRTCAudioManager.AudioDevice audioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
            }
        });
    }

    // Should be called from UI thread
    private void callConnected() {
        // Time from startCall to ICE connect, only logged.
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        Log.i(TAG, "Call connected: delay=" + delta + "ms");

        // A call that ended or failed before ICE connected is not set up further.
        if (peerConnectionClient == null || isError) {
            Log.w(TAG, "Call is connected in closed or error state");
            return;
        }

        // Update video view.
        updateVideoView();

        // Enable statistics callback.
        peerConnectionClient.enableStatsEvents(true, STAT_CALLBACK_PERIOD);
    }

    /**
     * With the remote view full screen, the local preview fills the screen until ICE connects and
     * then shrinks to the 25 by 25 inset. With the remote view small, the remote takes the inset
     * and the local preview fills the screen in either ICE state.
     */
    private void updateVideoView() {
        if (m_bIsRemoteFullScreen) {
            remoteRenderLayout.setPosition(REMOTE_X, REMOTE_Y,REMOTE_WIDTH, REMOTE_HEIGHT);
            remoteRender.setScalingType(scalingType);
            remoteRender.setMirror(false);

            if (iceConnected) {
                localRenderLayout.setPosition(LOCAL_X_CONNECTED,LOCAL_Y_CONNECTED, LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED);
                localRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);//success connect ICE, have data between peers <-> peers
            } else {
                localRenderLayout.setPosition(LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING,LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING);
                localRender.setScalingType(scalingType);
            }
        } else
        {
            remoteRenderLayout.setPosition(LOCAL_X_CONNECTED,LOCAL_Y_CONNECTED, LOCAL_WIDTH_CONNECTED, LOCAL_HEIGHT_CONNECTED);
            remoteRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            remoteRender.setMirror(false);

            if (iceConnected) {
                localRenderLayout.setPosition(LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING, LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING);
                localRender.setScalingType(scalingType);
            } else {
                localRenderLayout.setPosition(LOCAL_X_CONNECTING, LOCAL_Y_CONNECTING, LOCAL_WIDTH_CONNECTING, LOCAL_HEIGHT_CONNECTING);
                localRender.setScalingType(scalingType);
            }
        }

        // Only the front-camera preview is mirrored; the remote view is never mirrored.
        if(isFrontCamera)
            localRender.setMirror(true);
        else
            localRender.setMirror(false);

        // New positions and scaling apply on the next layout pass.
        localRender.requestLayout();
        remoteRender.requestLayout();
    }

    /**
     * Ends the call with the generic disconnected message.
     */
    private void disconnect() {
        disconnect(false);
    }

    /**
     * Runs its body only once per call because of isEnd. bPointNotEnough picks a sex-specific "not
     * enough points" toast instead of the generic one.
     */
    private void disconnect(Boolean bPointNotEnough) {
        if(isEnd)
            return;

        isEnd = true;
        iceConnected = false;//sign off
        // getInstance returns null from here on, even though the activity may still be on screen.
        instance = null;

        // Cancels the pending tick so the timer stops counting.
        mHandler.removeMessages(WHAT_CODE_PROC);

        if(bPointNotEnough) {
            if(mMySex.equals("f"))
                Toast.makeText(VideoActivity.this, R.string.msg_call_dis_female, Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(VideoActivity.this, R.string.msg_call_dis_male, Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(VideoActivity.this, R.string.msg_call_disconnected, Toast.LENGTH_LONG).show();

        // Publishes this call's results in static AppUtils fields for other screens; for example,
        // a 95-second call sets videoSeconds to "95".
        MyApplication.sessionStartTime = System.currentTimeMillis();
        AppUtils.roomId = newRoomId;
        AppUtils.peerId = mPeerUserID;
        AppUtils.peerNickname = mPeerNickName;
        AppUtils.peerSex = mPeerSex;
        AppUtils.videoSeconds = "" + mProgressTime;//call time in seconds
        AppUtils.videoMode = mMode;//call mode (audio, video)

        // Each release sits in its own try so one failure does not skip the rest; renderers go
        // first, then audio, signaling and the peer connection.
        try {
            if (null != localRender) {
                localRender.release();
                localRender = null;
            }
        } catch (Exception e) {}

        try {
            if (null != remoteRender) {
                remoteRender.release();
                remoteRender = null;
            }
        } catch (Exception e) {}

        try {
            if (audioManager != null) {
                audioManager.stop();
                audioManager = null;
            }
        } catch (Exception e) {}

        try {
            if (null != appRtcClient) {
                appRtcClient.disconnectFromRoom();
                appRtcClient = null;
            }
        } catch (Exception e) {}

        try {
            if (null != peerConnectionClient) {
                peerConnectionClient.close();
                peerConnectionClient = null;
            }
        } catch (Exception e) {}

        // Logs the end with the final duration, even when the call never connected.
        callEnd();
    }

    /**
     * Shows a blocking error dialog; an empty message gets a fixed text, and otherwise the text is
     * converted by AppUtils unless error detail is enabled. Pressing OK ends the call.
     */
    private void disconnectWithErrorMessage(final String errorMessage) {
        Log.e(TAG, "Critical error: " + errorMessage);

        String finalMessage = errorMessage;

        if (TextUtils.isEmpty(errorMessage)) {
            finalMessage = "KKK UNKNOWN";
        } else {
            if (!AppUtils.isErrorDetailEnabled(this))
                finalMessage = AppUtils.convertErrorMessage(errorMessage);
        }

        new AlertDialog.Builder(this).setTitle("Connection error") .setMessage(finalMessage)
                .setCancelable(false).setNeutralButton(R.string.action_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                disconnect();
            }
        }).create().show();
    }

    /**
     * Asks the server to charge for the current interval. "success" resets the miss count;
     * "offline" or "notenough" ends the call; any other result, bad JSON or HTTP failure raises
     * the miss count.
     */
    private void payCall() {
        ApiClient request = new ApiClient(this, 24);

        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponseResult(boolean result, String response) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (result) { //if HTTP request succeeded
                            try {
                                JSONObject responseObject = new JSONObject(response);

                                String strResult = responseObject.getString("result");

                                if ("success".equals(strResult)) {
                                    updateCallMiss = 0;
                                } else if("offline".equals(strResult)
                                || "notenough".equals(strResult)) {//peer offline or not enough point
                                    // Only "notenough" gets the point-shortage toast; "offline"
                                    // ends the call with the generic message.
                                    boolean bPointNotEnough = ("notenough".equals(strResult)) ? true : false;
                                    disconnect(bPointNotEnough);
                                } else {
                                    updateCallMiss++;
                                }
                            } catch (JSONException e) {
                                updateCallMiss++;
                            }
                        } else
                            updateCallMiss++;
                    }
                });
            }
        };

        // Form fields for the pay_call request; sendId is this user and receiveId the peer.
        ApiClient params = new ApiClient(7);
        MessageFormatter.putAuthParams(params, "appid", "auth_key", "type", "pay_call");
        params.add("call_type", mMode);
        Context context = (Context) request.context;
        params.add("sendId", MyApplication.getAppIdForContext(context));
        params.add("receiveId", mPeerUserID);
        params.add("lang", Locale.getDefault().toString());
        params.add("app_version", AppUtils.getAppVersion(context));
        params.add("uuid", AppUtils.getUuid(context));
        params.add("room_id", newRoomId);
        // Try number is misses plus one; after two failed requests in a row, the next one sends
        // "3".
        params.add("times", "" + (updateCallMiss + 1));
        request.postForm("pointVideoProc.php", params.build(), listener);
    }

    //Female update rank point per 1 minute
    private void updateRankPoint() {
        // Same request pattern as payCall with type pay_call_vpoint; "offline" ends the call,
        // "success" resets updateRankMiss, and anything else raises it.
        ApiClient request = new ApiClient(this, 24);

        ResponseListener listener = new ResponseListener() {
            @Override
            public void onResponseResult(boolean result, String response) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (result) { //if HTTP request succeeded
                            try {
                                JSONObject responseObject = new JSONObject(response);

                                //peer offline
                                if ("offline".equals(responseObject.getString("result"))) {
                                    disconnect();
                                } else if("success".equals(responseObject.getString("result"))) {
                                    updateRankMiss = 0;
                                } else {
                                    updateRankMiss++;
                                }
                            } catch (JSONException e) {
                                updateRankMiss++;
                            }
                        } else
                            updateRankMiss++;
                    }
                });
            }
        };

        ApiClient params = new ApiClient(7);
        MessageFormatter.putAuthParams(params, "appid", "auth_key", "type", "pay_call_vpoint");
        params.add("call_type", mMode);
        params.add("outId", MyApplication.getAppIdForContext((Context) request.context));
        params.add("inId", mPeerUserID);
        params.add("room_id", newRoomId);
        // Try number is updateRankMiss plus one, as in payCall.
        params.add("times", "" + (updateRankMiss + 1));
        request.postForm("pointVideoProc.php", params.build(), listener);
    }

    //local user, subtract the call price from the cached point
    private void updateUserPoint() {
        // No server call: the video price defaults to 900 and audio to 600; for example, 1500
        // points on audio leaves 900.
        int point = 0;

        if (mMode.equals("video")) {
            point = Integer.parseInt(MyApplication.prefs.getPrefString("PREF_VIDEO_PRICE", "900"));
        } else {
            point = Integer.parseInt(MyApplication.prefs.getPrefString("PREF_AUDIO_PRICE", "600"));
        }

        mMyPoint -= point;
    }

    /**
     * Run only on the calling side after joining the room. Any non-success result, unparseable
     * response or HTTP failure shows a busy or failure toast and ends the call.
     */
    private void callStart() {
        new ApiClient(this, 24).logCall("start",
                mPeerUserID,
                newRoomId,
                mKind,
                mMode,
                "",
                new ResponseListener() {
            @Override
            public void onResponseResult(boolean result, String response) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (result) { //if HTTP request succeeded
                            try {
                                JSONObject responseObject = new JSONObject(response);

                                String strResult = responseObject.getString("result");

                                if (!"success".equals(strResult)) {
                                    if(mMode.equals("video")) {
                                        Toast.makeText(VideoActivity.this, R.string.video_state_busy, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(VideoActivity.this, R.string.audio_state_busy, Toast.LENGTH_SHORT).show();
                                    }

                                    disconnect();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(VideoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                disconnect();
                            }
                        } else {
                            Toast.makeText(VideoActivity.this, getResources().getString(R.string.msg_call_failed), Toast.LENGTH_SHORT).show();
                            disconnect();
                        }
                    }
                });
            }
        });
    }

    /**
     * Logs the call end with mProgressTime as the duration; the response is ignored.
     */
    private void callEnd() {
        new ApiClient(this, 24).logCall("end",
                mPeerUserID,
                newRoomId,
                mKind,
                mMode,
                "" + mProgressTime,
                new ResponseListener() {
                    @Override
                    public void onResponseResult(boolean result, String response) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                            }
                        });
                    }
                });
    }

    /**
     * Moves to the UI thread and lets only the first error show the dialog and end the call.
     */
    private void reportError(final String description) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isError) {
                    isError = true;
                    disconnectWithErrorMessage(description);
                }
            }
        });
    }

    private void logAndToast(String msg) {
    }

    private void onAudioManagerChangedState() {
    }

    // PeerConnectionEvents.
    /////////////////////////////////////////////////////////////////
    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appRtcClient != null) {
                    logAndToast("Sending " + sdp.type + ", delay=" + delta + "ms");

                    if (signalingParameters.initiator) {
                        appRtcClient.sendOfferSdp(sdp);
                    } else {
                        appRtcClient.sendAnswerSdp(sdp);
                    }
                }
            }
        });
    }

    /**
     * Stores the room parameters, then creates the peer connection with both renderers. The
     * initiator creates an offer; the other side applies any offer and ICE candidates that came
     * with the join.
     */
    private void onConnectedToRoomInternal(final AppRTCClient.SignalingParameters params) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        signalingParameters = params;
        logAndToast("Creating peer connection, delay=" + delta + "ms");

        peerConnectionClient.createPeerConnection(rootEglBase.getEglBaseContext(), localRender, remoteRender, signalingParameters);

        if (signalingParameters.initiator) {
            logAndToast("Creating OFFER...");
            // Create offer. Offer SDP will be sent to answering client in
            // PeerConnectionEvents.onLocalDescription event.
            peerConnectionClient.createOffer();
        } else {
            // Without an offer in the join response, the answer is created later in
            // onRemoteDescription.
            if (params.offerSdp != null) {
                peerConnectionClient.setRemoteDescription(params.offerSdp);
                logAndToast("Creating ANSWER...");
                // Create answer. Answer SDP will be sent to offering client in
                // PeerConnectionEvents.onLocalDescription event.
                peerConnectionClient.createAnswer();
            }

            if (params.iceCandidates != null) {
                for (IceCandidate iceCandidate : params.iceCandidates) {
                    peerConnectionClient.addRemoteIceCandidate(iceCandidate);
                }
            }
        }
    }

    @Override
    public void onConnectedToRoom(final AppRTCClient.SignalingParameters params) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Must run first so the peer connection exists before any remote SDP or candidate
                // arrives.
                onConnectedToRoomInternal(params);

                if(mKind.equals("receive")) {//receiving side reports the new room to the main screen
                    Log.d("socket", "onCallReady");
                    // Only when isNewRoom is set does the receiving side fill the shared
                    // callResponse array and signal the main screen;
                    // MainActivity.instance must be non-null then.
                    if(isNewRoom) {
                        callResponse[0] = newRoomId;
                        callResponse[1] = mPeerUserID;
                        callResponse[2] = mKind;
                        callResponse[3] = mMode;

                        MainActivity.instance.dialogListener.sendEmptyMessage(0);
                    }
                } else//calling side starts the call on the server
                    callStart();
            }
        });
    }
    @Override
    public void onRemoteDescription(final SessionDescription sdp) {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (peerConnectionClient == null) {
                    Log.e(TAG, "Received remote SDP for non-initilized peer connection.");
                    return;
                }

                logAndToast("Received remote " + sdp.type + ", delay=" + delta + "ms");
                peerConnectionClient.setRemoteDescription(sdp);

                if (!signalingParameters.initiator) {
                    logAndToast("Creating ANSWER...");
                    // Create answer. Answer SDP will be sent to offering client in
                    // PeerConnectionEvents.onLocalDescription event.
                    peerConnectionClient.createAnswer();
                }
            }
        });
    }
    @Override
    public void onRemoteIceCandidate(final IceCandidate candidate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (peerConnectionClient == null) {
                    Log.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
                    return;
                }
                peerConnectionClient.addRemoteIceCandidate(candidate);
            }
        });
    }
    @Override
    public void onChannelClose() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logAndToast("Remote end hung up; dropping PeerConnection");
                disconnect();
            }
        });
    }
    @Override
    public void onChannelError(final String description) {
        reportError(description);
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (appRtcClient != null) {
                    appRtcClient.sendLocalIceCandidate(candidate);
                }
            }
        });
    }

    @Override
    public void onIceConnected() {
        final long delta = System.currentTimeMillis() - callStartedTimeMs;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mMode.equals("video"))
                    rlWaiting.setVisibility(View.INVISIBLE);

                iceConnected = true;
                logAndToast("ICE connected, delay=" + delta + "ms");
                callConnected();
            }
        });
    }

    @Override
    public void onIceDisconnected() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logAndToast("ICE disconnected");
                disconnect();
            }
        });
    }

    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isError && iceConnected) {
                }
            }
        });
    }
    @Override
    public void onPeerConnectionClosed() {
        cmdFinish();
    }
    // Tell the main screen that the call ended, then close.
    private void cmdFinish() {
        // The broadcast goes out only while the main screen instance exists; the activity finishes
        // either way.
        if(MainActivity.instance != null) {
            Intent intent = new Intent("TTTRESPONSE_VIDEO_AUDIO_END");
            // FLAG_RECEIVER_REGISTERED_ONLY delivers the broadcast only to receivers registered at
            // runtime, not to manifest receivers.
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            sendBroadcast(intent);
        }

        finish();
    }

    @Override
    public void onPeerConnectionError(final String description) {
        reportError(description);
    }
}
