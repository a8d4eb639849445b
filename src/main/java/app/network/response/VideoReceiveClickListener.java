package app.network.response;

import android.view.View;

import com.welnerel.eve.main.VideoReceiveDialog;

public final class VideoReceiveClickListener implements View.OnClickListener {
    public final int _id;
    public final VideoReceiveDialog _object;

    public VideoReceiveClickListener(VideoReceiveDialog object, int id) {
        this._id = id;
        this._object = object;
    }

    @Override
    public final void onClick(View v) {
        VideoReceiveDialog activity = this._object;
        VideoReceiveDialog current = VideoReceiveDialog.instance;
        int i = this._id;
        // Ids map to codes out of order: 0 passes 1, 1 passes 3, and any other id passes 2 to
        // finishActivity.
        if (i == 0) {
            activity.finishActivity(1);
        } else if (i == 1) {
            activity.finishActivity(3);
        } else {
            activity.finishActivity(2);
        }
    }
}
