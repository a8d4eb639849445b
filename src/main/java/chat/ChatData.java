/*
 * Carries the target user's details across a chat-open request and hands the reply to the UI
 * thread as a UiCallbackRunnable with op 5. The constructor files some values under other names:
 * age goes to status, msgPrice to distance and location to memo. Readers of this object must use
 * those fields.
 */
package chat;

import android.content.Context;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.MainActivity;

import app.network.response.UiCallbackRunnable;

/**
 * The "may I open a chat with this user" request (chatProc.php get_is_open). The reply (op 5) opens
 * the chat room, or the pay-to-write dialog filled from these fields: distance carries the
 * message price, memo the peer's location.
 */
public final class ChatData implements ResponseListener {
    public final MainActivity activity;
    public final Context context;
    public final String userId, nickname, gender, status, distance, memo, photoUrl, confirm;

    public ChatData(MainActivity activity, Context context, String userId, String nickname, String gender,
            String age, String msgPrice, String location, String photoUrl, String confirm) {
        this.activity = activity;
        this.context = context;
        this.userId = userId;
        this.nickname = nickname;
        this.gender = gender;
        this.status = age;
        this.distance = msgPrice;
        this.memo = location;
        this.photoUrl = photoUrl;
        this.confirm = confirm;
    }

    @Override
    public void onResponseResult(boolean ok, String body) {
        // ok and body are passed on unchanged; all handling happens in the runnable on the
        // activity's UI thread.
        activity.runOnUiThread(new UiCallbackRunnable(this, ok, body, 5));
    }
}
