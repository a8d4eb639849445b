/*
 * Shows the user's video requests in a RecordListAdapter over items, with a pull-to-refresh and a
 * delete-all button. A pull calls loadRequests through DeleteAllCallback, which posts
 * video_req_list to getNotiAreaList.php with a TaggedWrapper as reply handler. The delete-all
 * button shows MainActivity's loading view and posts video_req_delete_all, with a
 * DeleteAllCallback handling the reply. onCreateView and onResume send no request; fetching
 * happens only in loadRequests.
 */
package app.chat2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.main.MainActivity;
import app.network.response.RecordListAdapter;

import java.util.ArrayList;

public class VideoRequestFragment extends Fragment implements View.OnClickListener {

    public RecordListAdapter requestAdapter;
    public ListView listView;
    public SwipeRefreshLayout swipeRefresh;
    public View rootView;

    public RelativeLayout emptyLayout;

    /**
     * Replaced by onCreateView with a new empty list that is handed to the adapter each time the
     * view is built.
     */
    public ArrayList items = new ArrayList();


    public final void loadRequests() {
        ApiClient request = new ApiClient( getActivity(), 24 );
        String myAppId = MyApplication.getAppIdForContext(getActivity());
        TaggedWrapper callback = new TaggedWrapper(5, this);
        ApiClient params = new ApiClient(7);
        params.add("appid", MyApplication.getAppId());
        params.add("id", myAppId);
        params.add("type", "video_req_list");
        request.postForm("getNotiAreaList.php", params.build(), callback);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onClick(View v) {
        int i = R.id.delete_req_all;

        if (v.getId() == i) {
            // The activity is checked before the MainActivity cast, since a detached fragment has
            // none.
            if (getActivity() == null)
                return;

            ((MainActivity)getActivity()).showLoading();

            ApiClient request = new ApiClient( getActivity(), 24 );
            String myAppId = MyApplication.getAppIdForContext(getActivity());
            DeleteAllCallback callback = new DeleteAllCallback(this);
            ApiClient params = new ApiClient(7);
            // Only id and type are sent here; loadRequests also sends appid.
            params.add("id", myAppId);
            params.add("type", "video_req_delete_all");
            request.postForm("getNotiAreaList.php", params.build(), callback);
        }
    }

    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState ) {
        this.rootView = inflater.inflate(R.layout.fragment_video_request, viewGroup, false);

        this.listView = this.rootView.findViewById(R.id.request_list);

        this.swipeRefresh = this.rootView.findViewById(R.id.swipe_refresh);
        this.swipeRefresh.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE, Color.BLUE);
        // A second DeleteAllCallback, used only as the refresh listener; the delete-all request
        // makes its own.
        this.swipeRefresh.setOnRefreshListener(new DeleteAllCallback(this));

        this.emptyLayout = this.rootView.findViewById(R.id.empty_layout);

        this.items = new ArrayList();

        this.requestAdapter = new RecordListAdapter(this, getActivity(), this.items );
        this.listView.setAdapter(this.requestAdapter);

        this.rootView.findViewById(R.id.delete_req_all).setOnClickListener(this);

        return this.rootView;
    }
}
