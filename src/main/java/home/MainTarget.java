/*
 * Turns a reply of the main screen into a UiCallbackRunnable on the UI thread, choosing its op
 * from the kind.
 */
package home;

import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.MainActivity;

import app.network.response.UiCallbackRunnable;

/**
 * Reply listener of the main screen. kind 2 is the main-event popup (UiCallbackRunnable op 0),
 * kind 0 the chat text sent when a call is refused for lack of points (op 1), any other kind the
 * push-token check (op 4).
 */
public final class MainTarget implements ResponseListener {
    public final MainActivity activity;
    public final int kind;

    public MainTarget(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResponseResult(boolean ok, String body) {
        // Example: kind 2 gives op 0, kind 0 gives op 1, and kinds such as 1 or 5 give op 4.
        int op = kind == 2 ? 0 : kind == 0 ? 1 : 4;
        activity.runOnUiThread(new UiCallbackRunnable(this, ok, body, op));
    }
}
