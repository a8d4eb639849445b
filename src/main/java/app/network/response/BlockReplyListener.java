/*
 * Moves the block request's reply from the network callback to the ProfileActivity's UI thread. It
 * wraps itself, the result flag and the body into a UiCallbackRunnable with code 23. activity must
 * be an Activity, or the cast fails.
 */
package app.network.response;

import android.app.Activity;

import com.welnerel.eve.base.ResponseListener;

/**
 * Reply listener of the block request sent from ProfileActivity (ProfileBlockListener mode 1): activity is the
 * ProfileActivity, cancelled drops the reply when set. The reply runs as UiCallbackRunnable 23.
 */
public final class BlockReplyListener implements ResponseListener {
    public boolean cancelled;
    public final Object activity;

    public BlockReplyListener(Object activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponseResult(boolean ok, String body) {
        ((Activity) activity).runOnUiThread(new UiCallbackRunnable(this, ok, body, 23));
    }
}
