/*
 * Applies the result of a delete-all request on the UI thread. It closes the loading overlay of
 * the owning fragment's activity. Only when ok is true does it also empty the fragment's items,
 * refresh requestAdapter and show the empty layout.
 */
package app.ui;

import android.view.View;

import com.welnerel.eve.base.BaseActivity;

import app.chat2.DeleteAllCallback;
import app.chat2.VideoRequestFragment;

/** UI-thread step of "delete all video requests": on success the list is emptied. */
public final class TaggedRunnable implements Runnable {
    public final DeleteAllCallback callback;
    public final boolean ok;
    public final int kind;

    public TaggedRunnable(DeleteAllCallback callback, boolean ok, int kind) {
        this.callback = callback;
        this.ok = ok;
        this.kind = kind;
    }

    @Override
    public void run() {
        VideoRequestFragment fragment = callback.owner;
        // The fragment may have lost its activity before this ran; then nothing is touched at all.
        if (fragment.getActivity() == null) {
            return;
        }
        ((BaseActivity) fragment.getActivity()).closeLoading();
        if (ok) {
            fragment.items.clear();
            fragment.requestAdapter.notifyDataSetChanged();
            fragment.emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
