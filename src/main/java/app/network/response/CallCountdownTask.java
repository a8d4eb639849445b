/*
 * A TimerTask that counts down the timeLeft field of a video call dialog once per run, with mode
 * picking the dialog: 0 drives VideoCallDialog and any other mode drives VideoReceiveDialog. Each
 * run changes the dialog's field from the timer thread and hands UI work to the dialog's handlers.
 * The activity given to the constructor must be of the class its mode selects, or the cast fails.
 */
package app.network.response;

import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.main.VideoCallDialog;
import com.welnerel.eve.main.VideoReceiveDialog;

import tasks.ActionRunnable;

import java.util.TimerTask;

public final class CallCountdownTask extends TimerTask {
    public final int mode;
    public final BaseActivity activity;

    public CallCountdownTask(BaseActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // Each tick posts an update while time is left and signals the handler when it reaches zero
    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                VideoCallDialog vcallDialog = (VideoCallDialog) this.activity;
                vcallDialog.timeLeft--;
                if (vcallDialog.timeLeft <= 0) {
                    // Only the step from 1 to 0 sends the message, so the zero signal goes out
                    // once; later runs push timeLeft to -1, -2 and so on and do nothing.
                    if (vcallDialog.timeLeft == 0) {
                        vcallDialog.tickHandler.sendEmptyMessage(0);
                        return;
                    }
                    return;
                }
                // While time remains, action 24 is posted; for example timeLeft 5 becomes 4 and
                // posts it.
                vcallDialog.handler.post(new ActionRunnable(24, vcallDialog));
                return;
            default:
                VideoReceiveDialog recDialog = (VideoReceiveDialog) this.activity;
                recDialog.timeLeft--;
                if (recDialog.timeLeft <= 0) {
                    if (recDialog.timeLeft == 0) {
                        recDialog.tickHandler.sendEmptyMessage(0);
                        return;
                    }
                    return;
                }
                // Same steps as mode 0, but it posts action 25.
                recDialog.handler.post(new ActionRunnable(25, recDialog));
                return;
        }
    }
}
