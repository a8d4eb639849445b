/*
 * Passes a network response for IntroActivity to a ServerResponseTask that runs on the UI thread,
 * carrying the ok flag and the body unchanged. The constructor's mode selects the task code: 17
 * for mode 0, 19 for mode 1, and 21 for every other value.
 */
package app.network.response;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.IntroActivity;

public final class IntroResponseListener implements ResponseListener {
    public final int mode;
    public final IntroActivity activity;

    public IntroResponseListener(IntroActivity introActivity, int i) {
        this.mode = i;
        this.activity = introActivity;
    }

    @Override
    public final void onResponseResult(boolean ok, String body) {
        ServerResponseTask task;
        switch (this.mode) {
            case 0:
                task = new ServerResponseTask(this, ok,body, 17);
                this.activity.runOnUiThread(task);
                return;
            case 1:
                task = new ServerResponseTask(this, ok,body, 19);
                this.activity.runOnUiThread(task);
                return;
            default:
                task = new ServerResponseTask(this, ok,body, 21);
                this.activity.runOnUiThread(task);
        }
    }
}
