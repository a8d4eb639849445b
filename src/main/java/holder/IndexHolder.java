/*
 * Resolves the row's screen from its target and posts the reply with a fixed task kind.
 */
package holder;

import android.app.Activity;

import com.welnerel.eve.base.ResponseListener;

import app.network.response.FriendListClickListener;
import app.network.response.ServerResponseTask;

/**
 * Reply listener for one row of the friends/block list (also called ListResponseCallback): target is the
 * FriendListClickListener (kind 6, friend delete: ServerResponseTask 14) or the FriendListActivity (kind 7,
 * unblock: ServerResponseTask 16); index is the row position.
 */
public final class IndexHolder implements ResponseListener {
    public final Object target;
    public final int index;
    public final int kind;

    public IndexHolder(Object target, int index, int kind) {
        this.target = target;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onResponseResult(boolean ok, String body) {
        // A target that is neither an Activity nor a FriendListClickListener causes a
        // ClassCastException here.
        Activity activity = target instanceof Activity ? (Activity) target : ((FriendListClickListener) target).activity;
        // Only kind 6 maps to task 14; every other kind, not only 7, runs as task 16.
        activity.runOnUiThread(new ServerResponseTask(this, ok, body, kind == 6 ? 14 : 16));
    }
}
