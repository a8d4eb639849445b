/*
 * Serves VideoReviewDialog two ways: onSend files a report about the peer held in static AppUtils
 * fields, and onResponseResult forwards replies to the dialog's UI thread as a UiCallbackRunnable,
 * with code 28 for mode 0 and 29 for any other mode.
 */
package app.network.response;

import android.content.Context;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.VideoReviewDialog;

public final class ReviewResultCallback implements ResponseListener, OnSendListener {
    public final int mode;
    public final VideoReviewDialog dialog;
    public final Context context;

    public ReviewResultCallback(VideoReviewDialog dialog, Context context, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onSend(MessageSendDialog dialog, String contents, String title) {
        VideoReviewDialog reviewDialog = VideoReviewDialog.instance;
        this.dialog.showLoading();
        // The reply is handled by a new instance in mode 2, so it takes the code 29 branch.
        new ApiClient(this.context, 24).report(MyApplication.getAppIdForContext(this.context), MyApplication.getNickname(), MyApplication.getSex(), AppUtils.peerId, AppUtils.peerNickname, AppUtils.peerSex, title, contents, AppUtils.messageType, AppUtils.messageKind, AppUtils.messageExtra, new ReviewResultCallback(this.dialog, this.context, 2));
        // The send dialog closes as soon as the request has been started.
        dialog.dismiss();
    }

    @Override
    public void onResponseResult(boolean flag, String data) {
        switch (this.mode) {
            case 0:
                this.dialog.runOnUiThread(new UiCallbackRunnable(this, flag, data, 28));
                return;
            default:
                this.dialog.runOnUiThread(new UiCallbackRunnable(this, flag, data, 29));
                return;
        }
    }
}
