/*
 * Moves a server reply for ChatRoomDetailActivity onto the UI thread as a ServerResponseTask,
 * whose action code depends on mode: 0 maps to 4, 1 to 8 and any other value to 11.
 */
package app.network.response;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.ChatRoomDetailActivity;

public final class ChatRoomCallback implements ResponseListener {
    public final int mode;
    public final ChatRoomDetailActivity activity;

    public ChatRoomCallback(ChatRoomDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onResponseResult(boolean flag, String data) {
        switch (this.mode) {
            case 0:
                // The flag and data from the reply pass through unchanged.
                this.activity.runOnUiThread(new ServerResponseTask(this, flag, data, 4));
                return;
            case 1:
                this.activity.runOnUiThread(new ServerResponseTask(this, flag, data, 8));
                return;
            default:
                this.activity.runOnUiThread(new ServerResponseTask(this, flag, data, 11));
                return;
        }
    }
}
