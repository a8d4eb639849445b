/*
 * Updates a ringing dialog's countdown text by formatting the dialog's timeLeft into a string
 * resource, on whatever thread the runnable is posted to.
 */
package tasks;

import com.welnerel.eve.R;
import com.welnerel.eve.main.VideoCallDialog;
import com.welnerel.eve.main.VideoReceiveDialog;

/**
 * Posted by CallCountdownTask every second: shows the seconds left on a ringing screen. kind 24 = the outgoing
 * VideoCallDialog, 25 = the incoming VideoReceiveDialog.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public ActionRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        // Any kind other than 24 is treated as 25 and cast to VideoReceiveDialog, so owner must
        // match the kind or the cast fails.
        if (kind == 24) {
            VideoCallDialog dialog = (VideoCallDialog) owner;
            dialog.timeLeftView.setText(String.format(dialog.getString(R.string.video_call_msg2), dialog.timeLeft));
        } else {
            VideoReceiveDialog dialog = (VideoReceiveDialog) owner;
            dialog.timeLeftView.setText(String.format(dialog.getString(R.string.img_contest_msg2), dialog.timeLeft));
        }
    }
}
