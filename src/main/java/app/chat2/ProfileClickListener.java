/*
 * Handles clicks on one row of a RecordListAdapter whose owner is a JjimListFragment, using the
 * UserEntry and index captured when the listener was built. Action 0 shows MainActivity's loading
 * state and calls unsetUserLike for the row's peer, passing an IndexedCallback that carries the
 * fragment, the index and code 9. Any other action either shows a toast or closes the main drawer
 * and opens ProfileActivity for the peer.
 */
package app.chat2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.ProfileActivity;

import app.network.response.RecordListAdapter;

import model.UserEntry;

import tracking.IndexedCallback;

public final class ProfileClickListener implements View.OnClickListener {
	public final int action;
	public final RecordListAdapter adapter;
	public final UserEntry item;
	public final int index;

	public ProfileClickListener(RecordListAdapter adapter, UserEntry item, int index, int action) {
		this.action = action;
		this.adapter = adapter;
		this.item = item;
		this.index = index;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				// adapter.owner must be a JjimListFragment in both branches, and getActivity() must be a
				// MainActivity.
				JjimListFragment jjimFragment = (JjimListFragment) this.adapter.owner;
				String peerId = this.item.peerId;
				MainActivity activity = (MainActivity) jjimFragment.getActivity();
				activity.showLoading();
				new ApiClient(jjimFragment.getActivity(), 24).unsetUserLike(MyApplication.getAppIdForContext(jjimFragment.getActivity()), peerId, new IndexedCallback(jjimFragment, index, 9));
				break;
			default:
				String sex = MyApplication.getSex();
				// The toast appears only when the user's sex matches the entry's and the entry is
				// not the user's own id. For example, an entry of the same sex whose peerId equals
				// the user's own id still opens the profile.
				if (sex.equals(this.item.sex)
						&& !MyApplication.getAppIdForContext(((JjimListFragment) this.adapter.owner).getActivity()).equals(this.item.peerId)) {
					Toast.makeText(((JjimListFragment) this.adapter.owner).getActivity(),
							2131755183,
							Toast.LENGTH_SHORT).show();
				} else {
					((MainActivity) ((JjimListFragment) this.adapter.owner).getActivity()).drawerLayout
							.closeDrawer(((MainActivity) ((JjimListFragment) this.adapter.owner).getActivity()).drawerView);
					Intent intent = new Intent(((JjimListFragment) this.adapter.owner).getActivity(), ProfileActivity.class);
					intent.putExtra("peer_id", this.item.peerId);
					intent.putExtra("profile_img_url", this.item.profileImgUrl);
					intent.putExtra("nickname", this.item.nickname);
					intent.putExtra("sex", this.item.sex);
					intent.putExtra("age", this.item.age);
					intent.putExtra("confirm", this.item.confirm);
					// The index is passed as a string, so row 3 becomes "3".
					intent.putExtra("index", index+"");
					((JjimListFragment) this.adapter.owner).startActivity(intent);
				}
				break;
		}
	}
}
