/*
 * Turns the alert's positive button into one block request built from the stored ids. mode decides
 * which listener receives the reply and whether a loading view appears first.
 */
package app.network.response;

import android.app.Activity;
import android.content.DialogInterface;

import app.network.ApiClient;
import com.welnerel.eve.base.BaseActivity;

import lib.versions.Dispatcher;

/**
 * Positive button of the "block this user" alert (also called ConfirmButtonListener): sends the block
 * request. Mode 0 (MainActivity, from a push) replies through Dispatcher 20; mode 1 (ProfileActivity) shows
 * loading and replies through BlockReplyListener (UiCallbackRunnable 23).
 */
public final class ProfileBlockListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final String myId;
    public final String peerId;
    public final int mode;

    public ProfileBlockListener(Activity activity, String myId, String peerId, int mode) {
        this.activity = activity;
        this.myId = myId;
        this.peerId = peerId;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 shows no loading view, and the reply goes to Dispatcher 20 with this listener as
        // its owner.
        if (mode == 0) {
            new ApiClient(activity, 24).blockUser(myId, peerId, new Dispatcher(20, this));
            return;
        }
        ((BaseActivity) activity).showLoading();
        new ApiClient(activity, 24).blockUser(myId, peerId, new BlockReplyListener(activity));
    }
}
