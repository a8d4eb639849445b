/*
 * Routes one main-screen reply by kind: either shows the new point or closes the screen.
 */
package home;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.MainActivity;

import app.network.response.UiCallbackRunnable;

/**
 * kind 0: the reply of the point refresh (ApiClient.getPoint), shown by UiCallbackRunnable op 2. kind 1: the
 * reply of the settingProc.php call sent on exit; whatever it says, the main screen then closes.
 */
public final class PointTarget implements ResponseListener {
    public final MainActivity activity;
    public final int kind;

    public PointTarget(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResponseResult(boolean ok, String body) {
        if (kind == 1) {
            // Both ok and body are ignored, so a failed call still finishes the activity, on the
            // UI thread.
            activity.runOnUiThread(activity::finish);
        } else {
            // Every kind other than 1 is treated as the point refresh.
            activity.runOnUiThread(new UiCallbackRunnable(this, ok, body, 2));
        }
    }
}
