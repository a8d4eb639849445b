/*
 * Carries a request's context from the moment it is sent until its reply arrives. Each constructor
 * records the calling screen, a fixed op number and the reset flag or text. onResponseResult later
 * wraps the holder and the reply into a runnable posted on that screen's UI thread, and the op
 * tells the runnable what to do with the body.
 */
package app.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welnerel.eve.base.ResponseListener;

import app.network.response.ServerResponseTask2;

/**
 * Reply listener that carries the screen that sent a request and what the reply handler needs to
 * know about it (reset: the list is reloaded from its first page). The reply is handed to the UI
 * thread as ServerResponseTask2 op; it is dropped once the fragment has left its activity.
 */
public final class FragmentHolder implements ResponseListener {
    public final Fragment fragment;
    public Object activity;
    public Object reset;
    public Object text;
    /**
     * Set once by the constructor. 25 goes to UiCallbackRunnable, a null fragment goes to
     * ServerResponseTask, and anything else goes to ServerResponseTask2.
     */
    public final int op;

    /** Feed grid page (kind 6): op 9. */
    public FragmentHolder(Fragment fragment, int kind, Boolean reset) {
        this.fragment = fragment;
        this.reset = reset;
        this.op = 9;
    }

    /** Community board page of one tab condition: op 13. */
    public FragmentHolder(Fragment fragment, Boolean reset, String condition) {
        this.fragment = fragment;
        this.reset = reset;
        this.text = condition;
        this.op = 13;
    }

    /** Friends or block list page of FriendListActivity (kind 1): ServerResponseTask 15. */
    public FragmentHolder(android.app.Activity activity, int kind, Boolean reset) {
        // onResponseResult tests for this null fragment to route the reply through the activity
        // instead.
        this.fragment = null;
        this.activity = activity;
        this.reset = reset;
        this.op = 15;
    }

    /** Ranking list: op 11, which always replaces the list. */
    public FragmentHolder(Fragment fragment) {
        this.fragment = fragment;
        this.reset = Boolean.TRUE;
        this.op = 11;
    }

    /** Balloon send of BalloonSendFragment (kind 2; text = the count): UiCallbackRunnable 25. */
    public FragmentHolder(Fragment fragment, String text, int kind, boolean flag) {
        this.fragment = fragment;
        this.text = text;
        this.op = 25;
    }

    @Override
    public void onResponseResult(boolean ok, String body) {
        // When op 25's fragment is detached, this test fails and control falls through. Because
        // fragment is set, the reply is then dropped at the host check below.
        if (op == 25 && fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new app.network.response.UiCallbackRunnable(this, ok, body, 25));
            return;
        }
        if (fragment == null) {
            ((android.app.Activity) activity).runOnUiThread(new app.network.response.ServerResponseTask(this, ok, body, op));
            return;
        }
        FragmentActivity host = fragment.getActivity();
        // A null host means the fragment is no longer attached, so no runnable is posted.
        if (host != null) {
            host.runOnUiThread(new ServerResponseTask2(this, ok, body, op));
        }
    }
}
