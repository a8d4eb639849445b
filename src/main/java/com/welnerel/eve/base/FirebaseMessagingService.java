/*
 * Receives push messages and routes each one by its "type" field. Some types change stored app
 * state, many become broadcasts limited to runtime-registered receivers so open screens can react,
 * and others become system notifications via sendNotification or start the incoming-call popup.
 * The route depends on static state shared with other screens: the open chat room and its peerId,
 * a running VideoActivity, the call dialog instances, MainActivity.instance and AppUtils.userId.
 * It also depends on whether this app's task is on top. Token refreshes are stored encoded in
 * shared preferences, and sendPushKey later reads, decodes and posts them to the server.
 */
package com.welnerel.eve.base;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import app.network.ApiClient;
import com.google.firebase.messaging.RemoteMessage;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.main.ChatRoomDetailActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.PushControlActivity;
import com.welnerel.eve.main.VideoCallDialog;
import com.welnerel.eve.main.VideoReceiveDialog;

import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.util.MessageFormatter;
import compat.ChannelManager;
import home.MainTarget;

import androidx.core.app.NotificationCompat;

import org.bradarex.apprtc.VideoActivity;


public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    /**
     * Each new token is stored encoded under PREF_PUSH_KEY in the preferences file named by
     * prefs.value, opened in multi-process mode. The write holds the MyApplication.class lock, so
     * it cannot interleave with other code synchronising on that class. commit writes
     * synchronously, so the key is on disk when this returns.
     */
    @Override
    public final void onNewToken(String token) {
        synchronized (MyApplication.class) {
            CompositeCallback prefs = MyApplication.prefs;
            String pushKey = AppUtils.encode(token);
            SharedPreferences.Editor editor = CompositeCallback.appContext.getSharedPreferences((String) prefs.value, Context.MODE_MULTI_PROCESS).edit();
            editor.putString("PREF_PUSH_KEY", pushKey);
            editor.commit();
        }
    }

    /**
     * True only when the top activity of the most recent task belongs to this package; a missing
     * ActivityManager or an empty task list gives false. It is read fresh on every call, so two
     * calls during one push can disagree if the user switches apps in between.
     */
    public static boolean isAppInForeground(Context context) {

        String packageName = context.getPackageName();

        ActivityManager activityManager = (ActivityManager)context.getSystemService(ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);

        if (runningTasks.size() > 0) {
            if (runningTasks.get(0).topActivity.getPackageName().equals(packageName)) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Every push needs both a type and a calluserid: an error reading the data, or an empty value
     * for either, drops it. The branch chain below is tried in order and every branch returns, so
     * the first match wins. Because the call guard follows user_block, a running VideoActivity
     * drops every type except user_block and point_working.
     */
    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {

        Map<String, String> data;
        String pushType;
        String pushCallUserId;

        try {
            data = remoteMessage.getData();

            pushType = data.getOrDefault("type", null);
            pushCallUserId = data.getOrDefault("calluserid", null);
        }
        catch (Exception e) {
            return;
        }

        if (TextUtils.isEmpty(pushType) || TextUtils.isEmpty(pushCallUserId)) {
            return;
        }

        // Admin pushes are screened before the main routing and before the call guard. So
        // admin_msg marks the notice unread and stamps PREF_SAVE_DATE with the date to the hour
        // (yyyyMMddHH), even if the push is dropped afterwards.
        if (pushType.equals("admin_msg") || pushType.equals("admin_push")) {


            if(pushType.equals("admin_msg"))
            {
                MyApplication.prefs.putPrefBoolean("PREF_READ_NOTICE", false);
                MyApplication.prefs.putPrefString("PREF_SAVE_DATE", AppUtils.getDateString("yyyyMMddHH"));
            }

            // level stays empty if the lookup fails, so the level limit below is skipped.
            String level = "";

            try {
                //레벨제한 푸시
                level = data.getOrDefault("level", null);
            }
            catch ( Exception e) {}

            // Only a level of exactly "2" limits delivery: it drops the push for users whose
            // stored level is 5 or more, e.g. level 4 still gets it and level 5 does not. Any
            // other or missing level passes, and on this path the stored level must parse as an
            // int.
            if(!TextUtils.isEmpty(level) && level.equals("2"))
            {
                int ger = Integer.parseInt(MyApplication.getLevel());
                if(ger>=5) return;
            }
        }

        // Sampled once here and reused by every branch below that gates list refreshes or chooses
        // a popup over a notification.
        boolean isForeground = isAppInForeground(FirebaseMessagingService.this);

        // A block closes the open chat room, whatever its peer, before broadcasting, and it is
        // handled even during a call.
        if ("user_block".equals(pushType)) {
            if (ChatRoomDetailActivity.currentInstance != null)
                ChatRoomDetailActivity.currentInstance.finish();

            // FLAG_RECEIVER_REGISTERED_ONLY, set on every broadcast in this method, delivers only
            // to receivers registered at runtime, so components that are not alive never see these
            // actions.
            Intent blockIntent = new Intent("TTTUSER_BLOCK");
            blockIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            sendBroadcast(blockIntent);
            return;
        } else if (VideoActivity.getInstance() != null && !"point_working".equals(pushType)) {
            return;///진행중이면 다 무시
        } else if ("deposit_on".equals(pushType)) {
            MyApplication.setPayable("1");

            Intent depositIntent = new Intent("TTTACT_REFRESH_DEPOSIT");
            depositIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            sendBroadcast(depositIntent);
            return;
        } else if ("deposit_off".equals(pushType)) {
            MyApplication.setPayable("0");

            Intent depositIntent = new Intent("TTTACT_REFRESH_DEPOSIT");
            depositIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            sendBroadcast(depositIntent);
            return;
        } else if ("chat_room_out".equals(pushType)) {
            if (ChatRoomDetailActivity.currentInstance != null)
                if (ChatRoomDetailActivity.peerId.equals(pushCallUserId)) {
                    Intent chatIntent = new Intent("TTTACT_DELETED_CHAT_ROOM");
                    chatIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    sendBroadcast(chatIntent);
                }
            return;
        } else if ("block_add".equals(pushType)) {
            if (ChatRoomDetailActivity.currentInstance != null)
                if (ChatRoomDetailActivity.peerId.equals(pushCallUserId)) {
                    Intent chatIntent = new Intent("TTTACT_ADDED_BLOCK");
                    chatIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    sendBroadcast(chatIntent);
                }
            return;
        } else if (pushType.equals("admin_msg") || pushType.equals("admin_push") || pushType.equals("chat_msg")) {
            if (isForeground) {
                Intent roomListIntent = new Intent("TTTUPDATE_CHAT_ROOM_LIST");
                roomListIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                sendBroadcast(roomListIntent);
            }
            sendNotification(pushType, data);

            return;
        } else if ("send_chat_contents".equals(pushType)) {
            if (ChatRoomDetailActivity.currentInstance != null) {
                if (pushCallUserId.equals(ChatRoomDetailActivity.peerId)) { ///현재창

                    Intent chatIntent = new Intent("TTTCHAT_REFRESH");
                    chatIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    chatIntent.putExtra("point", data.getOrDefault("point", null));
                    sendBroadcast(chatIntent);
                    if (isForeground == false) {
                        sendNotification(pushType, data);
                    }
                }
                else {
                    sendNotification(pushType, data);
                }
            }
            else {
                sendNotification(pushType, data);
            }

            if (isForeground) {
                Intent roomListIntent = new Intent("TTTUPDATE_CHAT_ROOM_LIST");
                roomListIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                sendBroadcast(roomListIntent);
            }

            return;
        } else if ("point_working".equals(pushType)) {
            if (VideoActivity.getInstance() != null && pushCallUserId.equals(VideoActivity.getInstance().mPeerUserID)) {
                Intent intent = new Intent("TTTACT_UPDATE_POINT");
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                intent.putExtra("kind", data.getOrDefault("callkind", null));
                intent.putExtra("target", "chat");
                intent.putExtra("point", data.getOrDefault("point", null));
                sendBroadcast(intent);

                if (isForeground == false) {
                    sendNotification(pushType, data);
                }
            }
            else if (ChatRoomDetailActivity.currentInstance != null && pushCallUserId.equals(ChatRoomDetailActivity.peerId)) { ///현재창

                Intent chatIntent = new Intent("TTTCHAT_REFRESH");
                chatIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                chatIntent.putExtra("point", data.getOrDefault("point", null));
                sendBroadcast(chatIntent);

                if (isForeground == false) {
                    sendNotification(pushType, data);
                }
            }
            else
            {
                sendNotification(pushType, data);
            }

            return;
        }
        else if ("refuse_video_audio_chat_notenough".equals(pushType)) {

            // The three refusal types below differ only in the kind extra (notenough, busy,
            // refuse). Each acts only when calluserid equals this user's id. Each does nothing
            // while AppUtils.userId is null, and notenough and busy also do nothing when no
            // MainActivity instance exists.
            String userId = AppUtils.userId;
            if (userId == null){
                return;
            }

            if(userId.equals(pushCallUserId)) {
                if (MainActivity.instance != null) {
                    Intent passInent = new Intent("TTTREFUSE_VIDEO_AUDIO_CHAT");
                    passInent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    passInent.putExtra("kind", "notenough");
                    sendBroadcast(passInent);
                }
            }
            return;

        }
        else if ("busy_video_audio_chat".equals(pushType)) {

            String userId = AppUtils.userId;
            if (userId == null){
                return;
            }

            if(userId.equals(pushCallUserId)) {
                if (MainActivity.instance != null) {
                    Intent passInent = new Intent("TTTREFUSE_VIDEO_AUDIO_CHAT");
                    passInent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    passInent.putExtra("kind", "busy");
                    sendBroadcast(passInent);
                }
            }
            return;

        }else if ("refuse_video_audio_chat".equals(pushType))///팝업 거절
        {
            String Id = AppUtils.userId;
            if (Id == null){
                return;
            }
            if(Id.equals(pushCallUserId)) {
                if (MainActivity.instance != null) {
                    Intent passInent = new Intent("TTTREFUSE_VIDEO_AUDIO_CHAT");
                    passInent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    passInent.putExtra("kind", "refuse");
                    sendBroadcast(passInent);
                }
                else {
                    // With no MainActivity to hear the broadcast, the receive dialog, if shown,
                    // ends its call directly. REJECT_ABNORMAL_CASES is then set to true by a write
                    // posted to the main looper, not made on the thread delivering this push.
                    VideoReceiveDialog receiveDialog = VideoReceiveDialog.instance;
                    if (receiveDialog != null) {
                        receiveDialog.endCall();
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            MyApplication.prefs.putPrefBoolean("REJECT_ABNORMAL_CASES", true);

                        }
                    });
                }
            }
            return;

        }
        else if ("peer_read_chat".equals(pushType)) {
            // Read receipts reach only an open room whose peerId is the sender, and there is no
            // notification either way.
            if (ChatRoomDetailActivity.currentInstance != null) {
                if (pushCallUserId.equals(ChatRoomDetailActivity.peerId)) { ///현재창

                    Intent chatIntent = new Intent("TTTPEER_READ_CHAT");
                    chatIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    sendBroadcast(chatIntent);
                }
            }
            return;
        }
        else
        {
            // 백그라운드에서는 팝업을 띄우거나 알림을 보낸다.
            if (isForeground == false) {

                // In the background a video request is dropped while a call runs, when
                // getVideoAllow is not "y", while VideoReceiveDialog is up, or when the
                // background_call setting is "0" (default "1"). On API 29 and later it becomes a
                // notification, with NOTI_TIME set to the current epoch milliseconds as a string.
                // Earlier versions start VideoReceiveDialog directly in a new task excluded from
                // recents, marked push=true and is_video=true.
                if(pushType.equals("request_video_chat")) {
                    if (VideoActivity.getInstance() != null)
                        return;///무조건 이미 영상통화 하면 아무짓도 안한다.
                    String videoAllow = MyApplication.getVideoAllow();
                    if (!videoAllow.equals("y"))
                        return;

                    if (VideoReceiveDialog.instance != null)
                        return;

                    //알림 조절
                    SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);

                    String pushControl = settings.getString("background_call", "1");

                    if (pushControl.equals("0")) {
                        return;
                    }


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String notiTime = System.currentTimeMillis() + "";
                        MyApplication.prefs.putPrefString("NOTI_TIME", notiTime);
                        sendNotification(pushType, data);
                    }
                    else
                    {
                        Intent popupActivity = new Intent(FirebaseMessagingService.this, VideoReceiveDialog.class);
                        popupActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        popupActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        popupActivity.putExtra("peer_id", data.getOrDefault("calluserid", null));
                        popupActivity.putExtra("id", data.getOrDefault("id", null));
                        popupActivity.putExtra("nicname", data.getOrDefault("callnickname", null));
                        popupActivity.putExtra("age", data.getOrDefault("age", null));
                        popupActivity.putExtra("sex", data.getOrDefault("sex", null));
                        popupActivity.putExtra("imgurl", data.getOrDefault("profile_img_url", null));
                        popupActivity.putExtra("img_confirm", data.getOrDefault("img_confirm", null));

                        popupActivity.putExtra("push", true);
                        popupActivity.putExtra("is_video", true);
                        startActivity(popupActivity);
                    }

                    return;
                }

                // The audio request goes through the same gates, including the getVideoAllow
                // check, and the same two paths; only is_video=false differs.
                if(pushType.equals("request_audio_chat")) {
                    if (VideoActivity.getInstance() != null)
                        return;///무조건 이미 영상통화 하면 아무짓도 안한다.
                    String videoAllow = MyApplication.getVideoAllow();
                    if (!videoAllow.equals("y"))
                        return;

                    if (VideoReceiveDialog.instance != null)
                        return;

                    //알림 조절
                    SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);

                    String pushControl = settings.getString("background_call", "1");

                    if (pushControl.equals("0")) {
                        return;
                    }


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String notiTime = System.currentTimeMillis() + "";
                        MyApplication.prefs.putPrefString("NOTI_TIME", notiTime);
                        sendNotification(pushType, data);
                    }
                    else
                    {
                        Intent popupActivity = new Intent(FirebaseMessagingService.this, VideoReceiveDialog.class);
                        popupActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        popupActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        popupActivity.putExtra("peer_id", data.getOrDefault("calluserid", null));
                        popupActivity.putExtra("id", data.getOrDefault("id", null));
                        popupActivity.putExtra("nicname", data.getOrDefault("callnickname", null));
                        popupActivity.putExtra("age", data.getOrDefault("age", null));
                        popupActivity.putExtra("sex", data.getOrDefault("sex", null));
                        popupActivity.putExtra("imgurl", data.getOrDefault("profile_img_url", null));
                        popupActivity.putExtra("img_confirm", data.getOrDefault("img_confirm", null));
                        popupActivity.putExtra("push", true);
                        popupActivity.putExtra("is_video", false);
                        startActivity(popupActivity);
                    }

                    return;
                }

                // Every other type that reaches here in the background is dropped, including both
                // call responses.
                return;

            }





            // In the foreground a request passes the same call, video-allow and receive-dialog
            // gates, plus one more: it is dropped while VideoCallDialog.instance is set.
            if (pushType.equals("request_video_chat")){//팝업 요청오면?

                if (VideoActivity.getInstance() != null)
                    return;///무조건 이미 영상통화 하면 아무짓도 안한다.
                String videoAllow = MyApplication.getVideoAllow();
                if (!videoAllow.equals("y"))
                    return;

                if(VideoReceiveDialog.instance != null)
                    return;
                if(VideoCallDialog.instance != null)
                    return;

                // 잠금 화면이면 팝업 대신 알림을 보낸다.
                KeyguardManager keyguardManager = (KeyguardManager)getApplicationContext().getSystemService(KEYGUARD_SERVICE);
                // SDK 29 is Q, as above. Only a locked keyguard turns the request into a
                // notification. Otherwise it is broadcast with push=false, and unlike the popup
                // intent, the image URL travels under profile_img_url instead of imgurl.
                if (Build.VERSION.SDK_INT >= 29 && keyguardManager.isKeyguardLocked()) {
                    String notiTime = System.currentTimeMillis() + "";
                    MyApplication.prefs.putPrefString("NOTI_TIME", notiTime);
                    sendNotification(pushType, data);
                    return;
                }

                Intent intent = new Intent();
                Bundle extras = new Bundle();

                    intent.setAction("TTTREQUEST_VIDEO_CHAT");
                    intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);


                    extras.putString("peer_id", data.getOrDefault("calluserid", null));
                    extras.putString("id", data.getOrDefault("id", null));
                    extras.putString("nicname", data.getOrDefault("callnickname", null));
                    extras.putString("age", data.getOrDefault("age", null));
                    extras.putString("sex", data.getOrDefault("sex", null));
                    extras.putString("profile_img_url", data.getOrDefault("profile_img_url", null));
                    extras.putString("img_confirm", data.getOrDefault("img_confirm", null));
                    extras.putBoolean("push", false);

                    intent.putExtras(extras);
                    sendBroadcast(intent);

                    return;
                }
                else if (pushType.equals("response_video_chat")){
                    // A video response is forwarded only while VideoCallDialog.instance is set and
                    // calluserid equals this user's id. The push fields, including videosockid and
                    // callkind, are copied under their own keys.
                    if(VideoActivity.getInstance() != null)
                        return;///무조건 이미 영상통화 하면 아무짓도 안한다.
                    if(VideoCallDialog.instance == null)
                        return;
                    if(AppUtils.userId.equals(pushCallUserId) == false)///상대 아이디 체크
                        return;

                    Intent responseIntent = new Intent("TTTRESPONSE_VIDEO_CHAT");
                    responseIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);

                    responseIntent.putExtra("videosockid", data.getOrDefault("videosockid", null));
                    responseIntent.putExtra("calluserid", data.getOrDefault("calluserid", null));
                    responseIntent.putExtra("callnickname", data.getOrDefault("callnickname", null));
                    responseIntent.putExtra("callkind", data.getOrDefault("callkind", null));
                    responseIntent.putExtra("age", data.getOrDefault("age", null));
                    responseIntent.putExtra("sex", data.getOrDefault("sex", null));
                    responseIntent.putExtra("profile_img_url", data.getOrDefault("profile_img_url", null));
                    responseIntent.putExtra("img_confirm", data.getOrDefault("img_confirm", null));

                    sendBroadcast(responseIntent);

                    return;
                }

            ///오디오
            else if (pushType.equals("request_audio_chat")){//팝업 요청오면?

            // The foreground audio request mirrors the video request above, using the action
            // TTTREQUEST_AUDIO_CHAT.
            if(VideoActivity.getInstance() != null)///이미 통화
                return;///무조건 이미 영상통화 하면 아무짓도 안한다.

            String videoAllow = MyApplication.getVideoAllow();
            if (!videoAllow.equals("y"))
                return;

                if(VideoReceiveDialog.instance != null)
                    return;
                if(VideoCallDialog.instance != null)
                    return;

            // 잠금 화면이면 팝업 대신 알림을 보낸다.
            KeyguardManager keyguardManager = (KeyguardManager)getApplicationContext().getSystemService(KEYGUARD_SERVICE);
            if (Build.VERSION.SDK_INT >= 29 && keyguardManager.isKeyguardLocked()) {
                String notiTime = System.currentTimeMillis() + "";
                MyApplication.prefs.putPrefString("NOTI_TIME", notiTime);
                sendNotification(pushType, data);
                return;
            }

            Intent intent = new Intent();
            Bundle extras = new Bundle();

                intent.setAction("TTTREQUEST_AUDIO_CHAT");
                intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);


                extras.putString("peer_id", data.getOrDefault("calluserid", null));
                extras.putString("id", data.getOrDefault("id", null));
                extras.putString("nicname", data.getOrDefault("callnickname", null));
                extras.putString("age", data.getOrDefault("age", null));
                extras.putString("sex", data.getOrDefault("sex", null));
                extras.putString("profile_img_url", data.getOrDefault("profile_img_url", null));
                extras.putString("img_confirm", data.getOrDefault("img_confirm", null));
                extras.putBoolean("push", false);

                intent.putExtras(extras);
                sendBroadcast(intent);

                return;
            }
            else if (pushType.equals("response_audio_chat")) {
                // The audio response mirrors the video response, using the action
                // TTTRESPONSE_AUDIO_CHAT with the same extras.
                if(VideoActivity.getInstance() != null)
                    return;////무조건 이미 영상통화 하면 아무짓도 안한다.

                if(VideoCallDialog.instance == null)
                    return;
                if(AppUtils.userId.equals(pushCallUserId) == false)//걍 상대 아이디 체크
                    return;

                Intent responseIntent = new Intent("TTTRESPONSE_AUDIO_CHAT");
                responseIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                responseIntent.putExtra("videosockid", data.getOrDefault("videosockid", null));
                responseIntent.putExtra("callkind", data.getOrDefault("callkind", null));

                responseIntent.putExtra("calluserid", data.getOrDefault("calluserid", null));
                responseIntent.putExtra("callnickname", data.getOrDefault("callnickname", null));
                responseIntent.putExtra("age", data.getOrDefault("age", null));
                responseIntent.putExtra("sex", data.getOrDefault("sex", null));
                responseIntent.putExtra("profile_img_url", data.getOrDefault("profile_img_url", null));
                responseIntent.putExtra("img_confirm", data.getOrDefault("img_confirm", null));


                sendBroadcast(responseIntent);

                return;
            }

            // Any other type that arrives in the foreground is dropped.
            return;
        }
    }

    /**
     * Builds and posts one notification under a screen wake lock that is released at the end. The
     * text is chosen by type, a tap opens PushControlActivity, and sound, vibration and display
     * switches come from the "setting" preferences. Notifications are keyed by the nickname's
     * hashCode, so a later push from the same nickname replaces the earlier one, and pushes
     * without a nickname all share one key.
     */
    public final void sendNotification(String pushType, Map data) {

        String pushCallName  = "";
        String pushCallUserId  = "";

        // The nickname arrives URL-encoded and is decoded as UTF-8; a push without one (an admin push) has "".
        try {
            pushCallName = (String)data.get("callnickname");
            pushCallUserId = (String)data.get("calluserid");
            pushCallName = pushCallName == null ? "" : URLDecoder.decode(pushCallName, "UTF-8");
        }
        catch(Exception e)
        {
            // If decoding fails, the nickname keeps its raw encoded value, and calluserid has
            // already been read, so a notification is still built.
            e.printStackTrace();
        }


        String message = "";

        // Call and chat-content types format a resource string with the nickname. Admin types show
        // adminmsg as pushed, which is null when absent. Every other type gets one fixed string.
        if ("request_audio_chat".equals(pushType)) {
            message = getString(2131755294, pushCallName);
        }
        else if ("request_video_chat".equals(pushType)) {
            message = getString(2131755296, pushCallName);
        }
        else if ("send_chat_contents".equals(pushType)) {
            message = getString(2131755295, pushCallName);
        }
        else if("admin_msg".equals(pushType) || "admin_push".equals(pushType)) {
            message = (String)data.get("adminmsg");
        }
        else {
            message = getString(2131755246);
        }

        // The request code is the notification id below, so each sender's notification keeps
        // its own PendingIntent; only a newer one from the same nickname replaces its extras.
        Intent intent = new Intent(getApplicationContext(), PushControlActivity.class);
        intent.putExtra("pushtype", pushType);
        intent.putExtra("isnoti", true);
        intent.putExtra("calluserid", pushCallUserId);


        // istop records whether the app was on top when the notification was built, not when it is
        // tapped.
        intent.putExtra("istop", isAppInForeground(FirebaseMessagingService.this));

            // Call requests also pass the caller's profile, using the same nicname and imgurl keys
            // as the background popup intent.
            if ("request_audio_chat".equals(pushType) || "request_video_chat".equals(pushType)) {
                intent.putExtra("id", (String)data.get("id"));
                intent.putExtra("nicname", (String)data.get("callnickname"));
                intent.putExtra("age", (String)data.get("age"));
                intent.putExtra("sex", (String)data.get("sex"));
                intent.putExtra("imgurl", (String)data.get("profile_img_url"));
                intent.putExtra("img_confirm", (String)data.get("img_confirm"));

                // calluserid is already in the intent, so this changes only the channel: chat
                // notifications get one channel per sender id, and all call requests share one.
                pushCallUserId = "1000";///통화 요청은 채널 ID로 1000을 쓴다.
            }
        //PendingIntent.FLAG_UPDATE_CURRENT는 이전에 생성한 인텐트가 있으면 업데이트 한다.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), pushCallName.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        // Any wake lock left in AppUtils is released first, so only one is held. The new one turns
        // the screen on dimmed when acquired and has no timeout. ON_AFTER_RELEASE keeps the screen
        // lit a little after its release below.
        if (AppUtils.wakeLock != null) {
            AppUtils.wakeLock.release();
            AppUtils.wakeLock = null;
        }
        PowerManager powerManager = (PowerManager)getApplicationContext().getSystemService(POWER_SERVICE);

        AppUtils.wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "tag:handj");
        AppUtils.wakeLock.acquire();
        // The ticker always uses the default title. Only admin_msg swaps the title for the notice
        // heading, while admin_push keeps the default.
        String title = getString(2131755047);


        if(pushType.equals("admin_msg"))
        {
            title = "공지사항";
        }

        // The builder starts with no channel; one is set only on API 26+ with alerts on.
        // PRIORITY_MAX applies on versions before notification channels.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), (String) null);
        notificationBuilder.setSmallIcon(2131623990);
        notificationBuilder.setTicker(getString(2131755047));
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        bigTextStyle.bigText(message);
        notificationBuilder.setStyle(bigTextStyle);

        notificationBuilder.setContentIntent(pendingIntent);


        // Each switch in the "setting" file defaults to "1". sound picks the default notification
        // tone or none.
        SharedPreferences settings = getSharedPreferences("setting", MODE_PRIVATE);

        if(settings.getString("sound", "1").equals("1"))
        {
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        }
        else
        {
            notificationBuilder.setSound(null);
        }

        // vib "1" waits 10 ms, then vibrates for 1000 ms; any other value sets a {0, 0} pattern.
        String vibstatus = settings.getString("vib", "1");

        if(vibstatus.equals("1"))
        {
            notificationBuilder.setVibrate(new long[] {10, 1000});
        }
        else
        {
            notificationBuilder.setVibrate(new long[] {0, 0});
        }

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);


        // With alert off nothing is posted, though the wake lock above was still taken and is
        // released below.
        if(settings.getString("alert", "1").equals("1"))
        {
            // On API 26+ the channel is created or refreshed on each post, with id pushCallUserId
            // and "VCAMNEW_" plus the type, and the builder is pointed at it before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                ChannelManager.init();

                NotificationChannel notificationChannel = ChannelManager.createChannel(pushCallUserId ,"VCAMNEW_" + pushType);
                notificationBuilder.setChannelId(pushCallUserId);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationManager.notify(pushCallName.hashCode() , notificationBuilder.build());
        }
        // The lock is released even when nothing was posted, and the field is cleared so the next
        // call starts fresh.
        if (AppUtils.wakeLock != null) {
            AppUtils.wakeLock.release();
        }
        AppUtils.wakeLock = null;
    }


    /**
     * Sends this install's push token (PREF_PUSH_KEY) for the logged-in user, so the server can push to it:
     * tokenProc.php (id, push_key); the reply goes to UiCallbackRunnable 4.
     */
    public static void sendPushKey(MainActivity activity) {
        // Nothing is sent when the decoded stored key is empty or null.
        String pushKey = AppUtils.decode(MyApplication.prefs.getPrefString("PREF_PUSH_KEY", ""));
        if (TextUtils.isEmpty(pushKey)) {
            return;
        }
        ApiClient params = new ApiClient(7);
        MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", MyApplication.getAppIdForContext(activity));
        params.add("push_key", pushKey);
        params.add("lang", Locale.getDefault().toString());
        // The form carries the auth fields, push_key and lang, which is the default locale as
        // toString prints it (e.g. ko_KR). addDeviceParams adds device fields before the form is
        // posted.
        new ApiClient(activity, 24).postForm("tokenProc.php", MessageFormatter.addDeviceParams(activity, params, "app_version", activity, "uuid"), new MainTarget(activity, 4));
    }
}
