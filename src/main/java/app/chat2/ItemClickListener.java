/*
 * Handles a click on one row of a RecordListAdapter whose owner is a VideoRequestFragment, with
 * mode choosing the action. Mode 0 shows the loading view and posts video_req_delete for the row's
 * peer to getNotiAreaList.php, handing the row index to an IndexedCallback. Any other mode opens
 * ProfileActivity for the peer after closing the main drawer, unless the sex check blocks it with
 * a toast. Both paths cast owner.owner to VideoRequestFragment and its activity to MainActivity,
 * so they hold only inside MainActivity.
 */
package app.chat2;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.ProfileActivity;

import tracking.IndexedCallback;
import app.network.response.RecordListAdapter;
import model.VideoRequestItem;

public final class ItemClickListener implements View.OnClickListener {

    public final RecordListAdapter owner;
    public final VideoRequestItem item;
    public final int index;
    public final int mode;

    public ItemClickListener(final RecordListAdapter owner, final VideoRequestItem item, int index, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
        this.index = index;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0:
                final VideoRequestFragment videoRequestFragment = (VideoRequestFragment) this.owner.owner;
                final String peerId = this.item.peerId;
                ((MainActivity) videoRequestFragment.getActivity()).showLoading();
                final ApiClient request = new ApiClient(videoRequestFragment.getActivity(), 24);
                final String myId = MyApplication.getAppIdForContext(videoRequestFragment.getActivity());

                // The row index goes to the reply handler along with the fragment.
                final IndexedCallback callback = new IndexedCallback(videoRequestFragment, this.index, 10);

                final ApiClient params = new ApiClient(7);
                params.add("id", myId);
                params.add("peer_id", peerId);
                params.add("type", "video_req_delete");
                request.postForm("getNotiAreaList.php", params.build(), callback);

                return;
            default:
                // With an empty sex value, only the user's own id may be opened; for any other
                // peer a toast is shown and nothing else happens.
                if (MyApplication.getSex().equals("")) {
                    if (!MyApplication.getAppIdForContext(((VideoRequestFragment) this.owner.owner).getActivity()).equals(this.item.peerId)) {
                        Toast.makeText(((VideoRequestFragment) this.owner.owner).getActivity(), 2131755183, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                ((MainActivity) ((VideoRequestFragment) this.owner.owner).getActivity()).drawerLayout.closeDrawer(((MainActivity) ((VideoRequestFragment) this.owner.owner).getActivity()).drawerView);
                final Intent intent = new Intent(((VideoRequestFragment) this.owner.owner).getActivity(), ProfileActivity.class);
                intent.putExtra("peer_id", this.item.peerId);
                intent.putExtra("profile_img_url", this.item.profileImageUrl);
                intent.putExtra("nickname", this.item.nickname);
                // sex and age go as fixed empty extras, while index is sent as a string, so row 3
                // arrives as the text 3.
                intent.putExtra("sex", "");
                intent.putExtra("age", "");
                intent.putExtra("confirm", this.item.confirm);
                intent.putExtra("index", "" + this.index);
                ((VideoRequestFragment) this.owner.owner).startActivity(intent);
        }
    }
}
