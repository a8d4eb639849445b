/*
 * Bridges ProfileActivity to the network layer. As an OnSendListener it takes the text from a
 * MessageSendDialog and files a report about the viewed profile. As a ResponseListener it hands
 * any API result to a UiCallbackRunnable of kind 24 on the UI thread. It also serves as the
 * callback for the add-friend request built in ProfileMenuPopup.
 */
package app.network.response;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.ProfileActivity;

public final class ProfileActionHandler implements OnSendListener, ResponseListener {
    public final ProfileActivity activity;

    public ProfileActionHandler(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSend(MessageSendDialog dialog, String sendMessage, String msgType) {
        ProfileActivity instance = ProfileActivity.instance;
        String id = MyApplication.getAppIdForContext(activity);
        String nickname = MyApplication.getNickname();
        String sex = MyApplication.getSex();
        String peerId = activity.peerId;
        String peerNickname = activity.nickname;
        String peerSex = activity.sex;

        // Loading shows before the request starts. The report result goes to a
        // ProfileResultCallback with code 1, which routes to kind 22, and the dialog closes at
        // once without waiting for it.
        activity.showLoading();
        new ApiClient(activity, 24)
                .report(
                        id,
                        nickname,
                        sex,
                        peerId,
                        peerNickname,
                        peerSex,
                        msgType,
                        sendMessage,
                        "PROFILE",
                        "0",
                        "profile",
                        new ProfileResultCallback(activity, 1));
        dialog.dismiss();
    }

    @Override
    public void onResponseResult(boolean isOk, String result) {
        UiCallbackRunnable task = new UiCallbackRunnable(this, isOk, result, 24
        );
        activity.runOnUiThread(task);
    }
}
