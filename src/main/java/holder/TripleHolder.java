/*
 * Carries three objects, an int and a flag into a ServerResponseTask run on the screen's UI
 * thread.
 */
package holder;

import android.app.Activity;

import app.network.response.ServerResponseTask;

import com.welnerel.eve.base.ResponseListener;

/**
 * A reply listener that carries the screen (third) and two values of the request (first, second)
 * to its ServerResponseTask: kind 19 is LoginActivity's profile update (task 28), kind 17
 * CashbackActivity's request (task 0); any other kind is the task kind itself (9: chat page).
 */
public final class TripleHolder implements ResponseListener {
    public final Object third;
    public final Object first;
    public final Object second;
    public final int kind;
    /**
     * Not read in this class; it travels with the holder to the task.
     */
    public final boolean flag;

    public TripleHolder(Object third, Object first, Object second, int kind, boolean flag) {
        this.third = third;
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * The kind is mapped to a task kind: 19 becomes 28, 17 becomes 0, and any other value is used
     * as is (e.g. 9 stays 9). third must be an Activity or the cast fails.
     */
    @Override
    public final void onResponseResult(boolean ok, String body) {
        ((Activity) third).runOnUiThread(new ServerResponseTask(this, ok, body, kind == 19 ? 28 : kind == 17 ? 0 : kind));
    }
}
