/*
 * Holds the peer and call details captured when the request was sent, and acts as that request's
 * reply listener. Its fields are fixed at construction, so when the reply arrives the op 3
 * runnable reads exactly the peer the request went to, even if the screen has since changed. The
 * reply is posted to the UI thread whether ok is true or false, leaving success handling to the
 * runnable.
 */
package home;

import android.content.Context;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.MainActivity;

import app.network.response.UiCallbackRunnable;

/** The call request (videoProc.php send) and the peer it went to; the reply opens the call dialog (op 3). */
public final class VideoCallData implements ResponseListener {
    public final MainActivity activity;
    /**
     * Stored apart from activity, so the runnable can use a context other than the main screen.
     */
    public final Context context;
    /**
     * All strings as given by the caller; none are parsed or checked here.
     */
    public final String peerUserId, peerProfileImageUrl, peerSex, peerAge, peerNickname, peerHit, confirmFlag;
    /**
     * Kept with the peer so the reply can tell which kind of call was asked for.
     */
    public final boolean isVideo;

    public VideoCallData(MainActivity activity, Context context, String peerUserId, String peerProfileImageUrl,
            String peerSex, String peerAge, String peerNickname, String peerHit, String confirmFlag, boolean isVideo) {
        this.activity = activity;
        this.context = context;
        this.peerUserId = peerUserId;
        this.peerProfileImageUrl = peerProfileImageUrl;
        this.peerSex = peerSex;
        this.peerAge = peerAge;
        this.peerNickname = peerNickname;
        this.peerHit = peerHit;
        this.confirmFlag = confirmFlag;
        this.isVideo = isVideo;
    }

    @Override
    public void onResponseResult(boolean ok, String body) {
        activity.runOnUiThread(new UiCallbackRunnable(this, ok, body, 3));
    }
}
