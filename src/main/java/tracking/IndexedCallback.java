/*
 * Handles a network reply for one list row. onResponseResult moves to the host activity's UI
 * thread, then apply hides the loading indicator and, on a success reply, removes the row and
 * updates the adapter and empty view of the fragment that kind names.
 */
package tracking;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat2.JjimListFragment;
import app.chat2.VideoRequestFragment;

/**
 * Reply of removing one row of a drawer list: kind 9 a favourite (ApiClient.unsetUserLike, JjimListFragment), kind 10 a video request
 * (video_req_delete, VideoRequestFragment). On success the row at index leaves the list.
 */
public final class IndexedCallback implements ResponseListener {
    public final Fragment fragment;
    public final int index;
    public final int kind;

    public IndexedCallback(Fragment fragment, int index, int kind) {
        this.fragment = fragment;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onResponseResult(boolean ok, String body) {
        FragmentActivity host = fragment.getActivity();
        // A detached fragment has no activity; the reply is then dropped and the loading indicator
        // stays.
        if (host != null) {
            host.runOnUiThread(() -> apply(host, ok, body));
        }
    }

    private void apply(FragmentActivity host, boolean ok, String body) {
        ((BaseActivity) host).closeLoading();
        try {
            // A body that isn't JSON or lacks result throws JSONException, which is caught below,
            // so the row stays.
            if (!ok || !"success".equals(new JSONObject(body).getString("result"))) return;
            if (kind == 9) {
                JjimListFragment jjim = (JjimListFragment) fragment;
                // An index past the end, e.g. 5 in a 3-row list, is ignored rather than removed.
                if (index < jjim.items.size()) {
                    jjim.items.remove(index);
                    jjim.adapter.notifyDataSetChanged();
                    jjim.emptyView.setVisibility(jjim.items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                }
            } else {
                VideoRequestFragment requests = (VideoRequestFragment) fragment;
                if (index < requests.items.size()) {
                    requests.items.remove(index);
                    requests.requestAdapter.notifyDataSetChanged();
                    requests.emptyLayout.setVisibility(requests.items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                }
            }
        } catch (JSONException ignored) {
        }
    }
}
