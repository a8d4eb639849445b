/*
 * Shows a swipe-refreshable list through a RecordListAdapter bound to the fragment's items list.
 * onCreateView() inflates the layout and wires the refresh listener through Dispatcher code 28. It
 * also gives the adapter this fragment, the activity and a fresh items list. loadJjimList() posts
 * a "jjim_list" request to getNotiAreaList.php and passes the reply to DelegateHandler code 5.
 */
package app.chat2;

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

import app.network.response.DelegateHandler;
import app.network.response.RecordListAdapter;

import lib.versions.Dispatcher;

import java.util.ArrayList;

public class JjimListFragment extends Fragment implements View.OnClickListener {
	public View rootView;
	public ArrayList items = new ArrayList<>();
	public ListView listView;
	public SwipeRefreshLayout refreshLayout;
	public RelativeLayout emptyView;
	public RecordListAdapter adapter;

	@Override
	public final void onClick(View view) {
		view.getId();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateView() builds the view, and it must run before loadJjimList results can be shown.
		rootView = inflater.inflate(2131492930, container, false);
		this.listView = (ListView) this.rootView.findViewById(2131296568);
		this.refreshLayout = (SwipeRefreshLayout) rootView.findViewById(2131296608);
		this.refreshLayout.setColorSchemeColors(
				-16776961,
				-16776961,
				-16776961,
				-16776961
		);

		this.refreshLayout.setOnRefreshListener(
				new Dispatcher(28, this)
		);

		this.emptyView = (RelativeLayout)this.rootView.findViewById(2131296558);
		// items is replaced on each view creation, so the adapter built next and the fragment
		// share this new list.
		this.items = new ArrayList();
		this.adapter = new RecordListAdapter(this, this.getActivity(), this.items);
		this.listView.setAdapter(this.adapter);
		return this.rootView;
	}

	public final void loadJjimList() {
		ApiClient request = new ApiClient(this.getActivity(), 24);
		String userId = MyApplication.getAppIdForContext(this.getActivity());
		DelegateHandler handler = new DelegateHandler(5, this);
		// Unlike the chat room request, this one sends only appid, id and type, with no auth or
		// device fields, and posts reqData.build().
		ApiClient reqData = new ApiClient(7);
		reqData.add(
				"appid",
				MyApplication.getAppId()
		);
		reqData.add(
				"id",
				userId
		);
		reqData.add(
				"type",
				"jjim_list"
		);
		request.postForm(
				"getNotiAreaList.php",
				reqData.build(),
				handler
		);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}
}
