/*
 * Receives a network result for IntroActivity and hands the ok flag and the body to a
 * ServerResponseTask, which is run on the UI thread so the handling happens there. The mode given
 * at construction picks the code passed to the task: 18 for mode 0, 20 for mode 1, and 22 for any
 * other mode.
 */
package app.network.response;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.IntroActivity;

public final class IntroAltResponseListener implements ResponseListener {
    public final int mode;
    public final IntroActivity activity;

    public IntroAltResponseListener(IntroActivity introActivity, int i) {
        this.mode = i;
        this.activity = introActivity;
    }

    @Override
    public final void onResponseResult(boolean ok, String body) {
        ServerResponseTask task;
        switch (this.mode) {
            case 0:
                task = new ServerResponseTask(this, ok,body, 18);
                this.activity.runOnUiThread(task);
                return;
            case 1:
                task = new ServerResponseTask(this, ok,body, 20);
                this.activity.runOnUiThread(task);
                return;
            default:
                task = new ServerResponseTask(this, ok,body, 22);
                this.activity.runOnUiThread(task);
        }
    }
}
