package app.network.response;

import android.view.View;

import com.welnerel.eve.main.VideoReceiveDialog;

public final class VideoReceiveClickListener implements View.OnClickListener {
    public final int kind;
    public final VideoReceiveDialog dialog;

    public VideoReceiveClickListener(VideoReceiveDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        VideoReceiveDialog activity = this.dialog;
        VideoReceiveDialog current = VideoReceiveDialog.instance;
        int i = this.kind;
        // 0 (accept) passes 3, 1 (decline) passes 1, and any other id (report) passes 2 to
        // finishActivity, the codes ChatBroadcastReceiver kind 5 handles as accept, refuse, block.
        if (i == 0) {
            activity.finishActivity(3);
        } else if (i == 1) {
            activity.finishActivity(1);
        } else {
            activity.finishActivity(2);
        }
    }
}
