package tracking;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat2.JjimListFragment;

/** Reply of removing one favourite (f1_2.o): on success the row at index leaves the drawer list. */
public final class IndexedCallback implements ResponseListener {
    public final JjimListFragment fragment;
    public final int index;
    public final int kind;

    public IndexedCallback(JjimListFragment fragment, int index, int kind) {
        this.fragment = fragment;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void onResponseResult(boolean ok, String body) {
        FragmentActivity host = fragment.getActivity();
        if (host != null) {
            host.runOnUiThread(() -> apply(host, ok, body));
        }
    }

    private void apply(FragmentActivity host, boolean ok, String body) {
        ((BaseActivity) host).closeLoading();
        try {
            if (ok && "success".equals(new JSONObject(body).getString("result")) && index < fragment.items.size()) {
                fragment.items.remove(index);
                fragment.adapter.notifyDataSetChanged();
                fragment.emptyView.setVisibility(fragment.items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        } catch (JSONException ignored) {
        }
    }
}
