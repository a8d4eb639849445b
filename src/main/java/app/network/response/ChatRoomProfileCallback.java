/*
 * Serves ChatRoomDetailActivity two ways: as a send listener it files a profile report about the
 * chat peer, and as a response listener it forwards server replies to the UI thread as a
 * ServerResponseTask with code 6 for mode 1, 10 for mode 2 and 12 for any other mode.
 */
package app.network.response;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.ChatRoomDetailActivity;

public final class ChatRoomProfileCallback implements OnSendListener, ResponseListener {
    public final int mode;
    public final ChatRoomDetailActivity activity;

    public ChatRoomProfileCallback(ChatRoomDetailActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onSend(MessageSendDialog dialog, String contents, String title) {
        ChatRoomDetailActivity activity = ChatRoomDetailActivity.currentInstance;
        ChatRoomDetailActivity chatRoom = this.activity;
        chatRoom.showLoading();
        // The report's reply goes to a ChatRoomCallback in mode 0, which posts code 4; the peer id
        // is read from the static ChatRoomDetailActivity.peerId, while nickname and sex come from
        // the instance.
        new ApiClient(chatRoom, 24).report(MyApplication.getAppIdForContext(chatRoom), MyApplication.getNickname(), MyApplication.getSex(), ChatRoomDetailActivity.peerId, chatRoom.peerNick, chatRoom.peerSex, title, contents, "PROFILE", "0", "profile", new ChatRoomCallback(chatRoom, 0));
        // The send dialog closes as soon as the request has been started, without waiting for the
        // reply.
        dialog.dismiss();
    }

    @Override
    public void onResponseResult(boolean flag, String data) {
        switch (this.mode) {
            case 1:
                this.activity.runOnUiThread(new ServerResponseTask(this, flag, data, 6));
                return;
            case 2:
                this.activity.runOnUiThread(new ServerResponseTask(this, flag, data, 10));
                return;
            default:
                this.activity.runOnUiThread(new ServerResponseTask(this, flag, data, 12));
                return;
        }
    }
}
