/*
 * Serves VideoRequestFragment twice: as the pull-to-refresh listener it calls loadRequests, and as
 * the listener for the delete-all reply it moves the result onto the UI thread in a
 * TaggedRunnable, dropping it if the fragment has no activity.
 */
package app.chat2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnerel.eve.base.ResponseListener;

import app.ui.TaggedRunnable;

public final class DeleteAllCallback implements SwipeRefreshLayout.OnRefreshListener, ResponseListener {
    public final VideoRequestFragment owner;

    public DeleteAllCallback(VideoRequestFragment videoRequestFragment) {
        this.owner = videoRequestFragment;
    }

    @Override
    public void onRefresh() {
        this.owner.loadRequests();
    }

    @Override
    public void onResponseResult(boolean ok, String body) {
        VideoRequestFragment videoRequestFragment = this.owner;
        if (videoRequestFragment.getActivity() == null) {
            return;
        }
        videoRequestFragment.getActivity().runOnUiThread(new TaggedRunnable(this, ok, 3));
    }
}
