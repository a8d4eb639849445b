/*
 * Forwards a server reply for ChatRoomDetailActivity to the UI thread as a ServerResponseTask with
 * code 5 or 7, picked by the constructor that built it.
 */
package app.network.response;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.ChatRoomDetailActivity;

public final class ChatRoomFailCallback implements ResponseListener {
    public final int mode;
    public final ChatRoomDetailActivity activity;
    public final boolean flag;

    /**
     * This two-argument constructor uses mode 1 and keeps flag. The one-argument constructor uses
     * mode 0 with flag false.
     */
    public ChatRoomFailCallback(ChatRoomDetailActivity activity, boolean flag) {
        this.mode = 1;
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void onResponseResult(boolean flag, String data) {
        switch (this.mode) {
            case 0:
                this.activity.runOnUiThread(new ServerResponseTask(this, flag, data, 5));
                return;
            default:
                // In mode 1 the reply is dropped if the activity is finishing or already
                // destroyed, so code 7 does not run on a closing screen; mode 0 posts code 5
                // without this check.
                if (this.activity.isFinishing() || this.activity.isDestroyed()) {
                    return;
                }
                this.activity.runOnUiThread(new ServerResponseTask(this, flag, data, 7));
                return;
        }
    }

    public ChatRoomFailCallback(ChatRoomDetailActivity activity) {
        this.mode = 0;
        this.activity = activity;
        this.flag = false;
    }
}
