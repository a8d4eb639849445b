/*
 * Runs one chat room. onCreate reads the peer id, builds the adapter, registers a receiver for
 * room broadcasts and requests the peer header; messages then load page by page. Every request
 * goes through form, which adds identity, peer and locale fields, and then post, which appends
 * version and device id. post sends the request to the named script with a callback object whose
 * number picks its handling. The static currentInstance and peerId let other code reach the open
 * room. Flags such as pendingSend, loadingMessages and selectedIndex stop duplicate requests while
 * one is running.
 */
package com.welnerel.eve.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.ResponseListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import app.chat.ChatAdapter;
import app.lifecycle.ChatBroadcastReceiver;
import app.network.response.BalloonSendFragment;
import app.network.response.ChatRoomCallback;
import app.network.response.ChatRoomDetailDialogListener;
import app.network.response.ChatRoomFailCallback;
import app.network.response.ChatRoomProfileCallback;
import app.network.response.MessageSendDialog;
import app.util.MessageFormatter;
import compat.ChannelManager;
import holder.TripleHolder;

/**
 * The chat room with the user whose id came as the extra "calluserid". Its replies are applied by
 * ServerResponseTask kinds 4-12; ChatBroadcastReceiver kind 3 feeds it the pushes for this room.
 */
public class ChatRoomDetailActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnClickListener, AbsListView.OnScrollListener {
    /** The open room, or null. */
    public static ChatRoomDetailActivity currentInstance;
    /** The peer of the open (or last opened) room. */
    public static String peerId = "";

    public ChatAdapter chatAdapter;
    public ListView chatListView;
    public EditText messageInput;
    /** The photo button; it shows the photo being sent. */
    public ImageView profileImage;
    /** Set while a call request checks the balance; the room ignores its broadcasts meanwhile. */
    public boolean pendingSend;
    /**
     * While true, loadMessages returns without sending a request, so two loads never overlap.
     */
    public boolean loadingMessages;
    /**
     * peerExtra starts as "1". It is handed to the adapter as viewerRole in onCreate, and to
     * ProfileActivity as confirm.
     */
    public String peerNick = "", peerAge = "", peerSex = "", peerNote = "", peerStatus = "", peerExtra = "1";
    /** The audio and the video call price. */
    public String maxImageWidth = "600", maxImageHeight = "900";
    public String textChatPrice = "100", photoChatPrice = "200", balloonPrice = "100";
    /** The oldest message shown (older pages end before it), the reply's last_ind, and 1 while older pages may follow. */
    public int pageIndex, loadedCount, selectedIndex;
    private ChatBroadcastReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_detail);
        // This room replaces any earlier one as the open room. The earlier room's onDestroy then
        // leaves currentInstance alone because of the identity check there.
        currentInstance = this;
        // A missing extra leaves peerId null; the notice-room checks then treat the room as an
        // ordinary one.
        peerId = getIntent().getStringExtra("calluserid");
        chatAdapter = new ChatAdapter();
        chatAdapter.activity = this;
        chatAdapter.inflater = getLayoutInflater();
        chatAdapter.messages = new ArrayList<>();
        // The screen width in pixels becomes the adapter's maxWidth.
        chatAdapter.maxWidth = getResources().getDisplayMetrics().widthPixels;
        chatAdapter.viewerRole = peerExtra;
        chatAdapter.clickListener = this;
        chatListView = findViewById(R.id.chat_list);
        chatListView.setOnScrollListener(this);
        messageInput = findViewById(R.id.input);
        profileImage = findViewById(R.id.button_photo);
        // All seven buttons share onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.btn_back, R.id.btn_video_call, R.id.btn_audio_call, R.id.btn_gift, R.id.btn_profile_menu, R.id.button_photo, R.id.send}) {
            findViewById(id).setOnClickListener(this);
        }
        receiver = new ChatBroadcastReceiver(3, this);
        IntentFilter filter = new IntentFilter();
        // The receiver hears only these six actions; its kind 3 ties it to this room.
        for (String action : new String[]{"TTTPEER_READ_CHAT", "TTTCHAT_REFRESH", "TTTACT_DELETED_CHAT_ROOM", "TTTACT_ADDED_BLOCK", "TTTACT_SENT_BALLOON", "TTTACT_UPDATE_CHAT"}) {
            filter.addAction(action);
        }
        // API 33 and up registers through ChannelManager.register; older versions use the plain
        // registerReceiver.
        if (Build.VERSION.SDK_INT >= 33) {
            ChannelManager.register(this, receiver, filter);
        } else {
            registerReceiver(receiver, filter);
        }
        // The buttons are set from peerId before the first request, so a notice room never shows
        // its call bar.
        updateButtonVisibility();
        loadProfileInfo();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        // A newer room may already hold currentInstance, so it is cleared only if it still points
        // here.
        if (currentInstance == this) {
            currentInstance = null;
        }
        super.onDestroy();
    }

    /** The notice rooms ("admin", "adminchat") have no call, gift or menu buttons; "admin" takes no input. */
    public void updateButtonVisibility() {
        boolean admin = "admin".equals(peerId) || "adminchat".equals(peerId);
        // Both notice rooms lose the call bar, but only "admin" also loses the input bar, so
        // "adminchat" can still be written to.
        findViewById(R.id.call_layout).setVisibility(admin ? View.GONE : View.VISIBLE);
        findViewById(R.id.linear_bottom).setVisibility("admin".equals(peerId) ? View.GONE : View.VISIBLE);
    }

    /** The peer's header (ServerResponseTask 8), which then loads the messages. */
    public void loadProfileInfo() {
        // The loading overlay stays up until the header reply's handling closes it.
        showLoading();
        post("chatProc.php", form("get_peer_info"), new ChatRoomCallback(this, 1));
    }

    /**
     * isRefresh reloads the newest page; otherwise only the messages after the last one shown are
     * added. isInitial (a push for this room) also tells the peer they were read. ServerResponseTask 9.
     */
    public void loadMessages(Boolean isRefresh, Boolean isInitial) {
        if (loadingMessages) {
            return;
        }
        loadingMessages = true;
        // A refresh empties the list first, so count below is 0 and last_ind becomes "0".
        if (isRefresh) {
            chatAdapter.messages.clear();
            chatAdapter.notifyDataSetChanged();
        }
        int count = chatAdapter.messages.size();
        ApiClient params = form("get_chat_list");
        params.add("first_ind", "0");
        // Asks for the messages after the last one shown. For example, if the last shown has ind
        // "57", last_ind is "57"; an empty list sends "0".
        params.add("last_ind", count == 0 ? "0" : chatAdapter.messages.get(count - 1).ind);
        post("chatProc.php", params, new TripleHolder(this, isRefresh, isInitial, 9, false));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // At the top of a list taller than the screen, the page before pageIndex (ServerResponseTask 10).
        if (firstVisibleItem == 0 && visibleItemCount < totalItemCount && selectedIndex == 1 && pageIndex > 0) {
            selectedIndex = 2;
            ApiClient params = form("get_chat_list");
            // For an older page, first_ind is the oldest shown index and last_ind is "0", the
            // reverse of loadMessages.
            params.add("first_ind", String.valueOf(pageIndex));
            params.add("last_ind", "0");
            post("chatProc.php", params, new ChatRoomProfileCallback(this, 2));
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /** Stores the new balance and has the main screen read it again. */
    public static void broadcastUpdateMore(ChatRoomDetailActivity activity, long point) {
        // The balance is stored as text before the broadcast, so receivers that read it get the
        // new value.
        MyApplication.setPoint(String.valueOf(point));
        Intent intent = new Intent("TTTACT_UPDATE_MORE");
        // FLAG_RECEIVER_REGISTERED_ONLY delivers this broadcast only to receivers registered at
        // runtime, not to manifest receivers.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        activity.sendBroadcast(intent);
    }

    public static void onSendFailed(ChatRoomDetailActivity activity) {
        activity.closeLoading();
        Toast.makeText(activity, R.string.chat_send_failed, Toast.LENGTH_SHORT).show();
    }

    /** After a photo: the balance change the server booked for it (ServerResponseTask 11). */
    public static void requestPayChat(ChatRoomDetailActivity activity) {
        // Uses the instance's form and post, so this request carries the same peer, identity and
        // device fields as the others.
        activity.post("chatProc.php", activity.form("pay_chat"), new ChatRoomCallback(activity, 2));
    }

    public void showChargeDialog() {
        // When MyApplication.isOk() is false, the charge dialog never opens and a toast says so
        // instead.
        if (!MyApplication.isOk()) {
            Toast.makeText(this, R.string.charge_unavailable, Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.alert_title).setMessage(R.string.charge_dialog_msg).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok_button, new ChatRoomDetailDialogListener(this, 3)).show();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_video_call || id == R.id.btn_audio_call) {
            // The balance is read first (ServerResponseTask 7), which then asks MainActivity for the call.
            if (!pendingSend && MainActivity.instance != null) {
                pendingSend = true;
                showLoading();
                // The callback learns which button was tapped: true for video, false for audio.
                new ApiClient(this, 24).getPoint(MyApplication.getAppIdForContext(this), new ChatRoomFailCallback(this, id == R.id.btn_video_call));
            }
        } else if (id == R.id.btn_gift) {
            BalloonSendFragment fragment = new BalloonSendFragment();
            fragment.userId = peerId;
            fragment.userName = peerNick;
            fragment.userGender = peerSex;
            fragment.userAge = peerAge;
            // The balloon panel is added into frame_input under the tag "SendBalloonDialog", so it
            // can be found by that tag later.
            getSupportFragmentManager().beginTransaction().add(R.id.frame_input, fragment, "SendBalloonDialog").commit();
        } else if (id == R.id.btn_profile_menu) {
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setItems(R.array.chat_room_menu, this).show();
        } else if (id == R.id.button_photo) {
            String[] items = {getString(R.string.photo_from_album), getString(R.string.photo_from_camera)};
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.photo_dialog_title).setItems(items, new ChatRoomDetailDialogListener(this, 2)).show();
        } else if (id == R.id.send) {
            String text = messageInput.getText().toString().trim();
            // Text is trimmed first, so input that is only whitespace sends nothing.
            if (text.length() > 0) {
                showLoading();
                new ApiClient(this, 24).sendChatMessage(MyApplication.getAppIdForContext(this), peerId, "text", "yes", text, "", new ChatRoomProfileCallback(this, 0));
            }
        } else if (id == R.id.chat_ds_photo_url || id == R.id.chat_di_photo_url) {
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            // Photo views carry their message's list position as an Integer tag.
            intent.putExtra("photo_url", chatAdapter.messages.get((Integer) view.getTag()).photoUrl);
            startActivity(intent);
        } else if (id == R.id.chat_di_area1 && !"admin".equals(peerId) && !"adminchat".equals(peerId)) {
            Intent intent = new Intent(this, ProfileActivity.class);
            intent.putExtra("peer_id", peerId);
            intent.putExtra("profile_img_url", peerNote);
            intent.putExtra("confirm", peerExtra);
            intent.putExtra("nickname", peerNick);
            intent.putExtra("sex", peerSex);
            intent.putExtra("age", peerAge);
            startActivity(intent);
        }
    }

    /** The menu: block (ServerResponseTask 5), report (4), leave the room. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the menu row index: 0 blocks, 1 reports and any other row leaves the room.
        if (which == 0) {
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.block_confirm_title).setMessage(R.string.block_confirm_msg).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok_button, new ChatRoomDetailDialogListener(this, 0)).show();
        } else if (which == 1) {
            new MessageSendDialog(this, new ChatRoomProfileCallback(this, 0)).show();
        } else {
            new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setTitle(R.string.leave_room_title).setMessage(R.string.leave_room_msg).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok_button, (d, w) -> {
                showLoading();
                // The screen finishes whatever the reply, so even a failed leave request closes
                // the room.
                post("chatProc.php", form("chat_room_out"), (ok, body) -> {
                    closeLoading();
                    finish();
                });
            }).show();
        }
    }

    /** A photo from the gallery (2000) or the camera (1000) is uploaded as a message (ServerResponseTask 6). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3333 && MainActivity.instance != null) {  // the pay app, started from this room: the main screen re-reads the balance
            MainActivity.instance.onActivityResult(requestCode, resultCode, data);
        }
        // After the 3333 forward, only successful results for 1000 and 2000 go on; everything else
        // stops here.
        if (resultCode != RESULT_OK || (requestCode != 1000 && requestCode != 2000)) {
            return;
        }
        // Camera results are read from temp.jpg, the same file getTempImageUri hands to the
        // camera.
        File file = new File(AppUtils.getStorageDir(this), "temp.jpg");
        try {
            if (requestCode == 2000) {
                // Gallery images are copied from their content URI into the cache as
                // chat_photo.jpg, so the upload has a real file.
                file = new File(getCacheDir(), "chat_photo.jpg");
                try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns no more bytes.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (Exception e) {
            // Any copy failure closes the loading overlay and shows the send-failed toast before
            // returning.
            onSendFailed(this);
            return;
        }
        // The chosen photo is previewed on the photo button before the upload starts.
        Glide.with(this).load(file).centerCrop().into(profileImage);
        // The name is the app id plus the current millis; for example, id "u1" at 12345 gives
        // "u112345.jpg", so repeated uploads get distinct names.
        String name = MyApplication.getAppIdForContext(this) + System.currentTimeMillis() + ".jpg";
        // form(null) leaves the type field out of the upload's parameters.
        ApiClient params = form(null);
        params.add("photo_name", name);
        new ApiClient(this, 24).uploadFile("chatPhotoUploadProc.php", file, name, MessageFormatter.addDeviceParams(this, params, "app_version", this, "uuid"), new ChatRoomProfileCallback(this, 1));
    }

    /** appid, auth_key, id, type, peer_id, lang. */
    ApiClient form(String type) {
        // A fresh parameter set is made for each request, and identity goes first, so every script
        // gets appid, auth_key and id.
        ApiClient params = new ApiClient(7);
        MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", MyApplication.getAppIdForContext(this));
        if (type != null) {
            params.add("type", type);
        }
        params.add("peer_id", peerId);
        // This is the default locale's text form, e.g. "ko_KR".
        params.add("lang", Locale.getDefault().toString());
        return params;
    }

    void post(String php, ApiClient params, ResponseListener listener) {
        // Every request of the room is built the same way: version and uuid are appended last and
        // the body is posted to the named script.
        new ApiClient(this, 24).postForm(php, MessageFormatter.addDeviceParams(this, params, "app_version", this, "uuid"), listener);
    }
}
