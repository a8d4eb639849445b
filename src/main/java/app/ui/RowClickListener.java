/*
 * Routes a tap on a list row to the next screen, choosing the path by kind. Kind 2 treats owner as
 * a ChatRoomListFragment and opens the tapped room. Every other kind treats owner as a
 * FeedFragment and opens the tapped user's profile after a sex check. The row is looked up by
 * position in the owner's adapter or gridItems, so the listener must be attached to the view those
 * items back.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.main.ChatRoomDetailActivity;
import com.welnerel.eve.main.ProfileActivity;

import app.chat2.ChatRoomListFragment;
import app.chat2.FeedFragment;
import model.ChatItem;
import model.RecentItem;

/**
 * The app's list-row tap listener. kind 2: a chat-room row opens that
 * room. kind 3: a feed grid cell opens the user's profile; a profile of one's own sex is refused,
 * as in the other lists, except one's own.
 */
public final class RowClickListener implements AdapterView.OnItemClickListener {
    /**
     * Any value other than 2 takes the feed path, so owner must match the kind or the cast below
     * throws ClassCastException.
     */
    public final int kind;
    public final Object owner;

    public RowClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (kind == 2) {
            ChatRoomListFragment fragment = (ChatRoomListFragment) owner;
            // position indexes the adapter directly, and ChatItem.peerId becomes the room's
            // calluserid extra.
            ChatItem item = (ChatItem) fragment.adapter.getItem(position);
            Intent intent = new Intent(fragment.getActivity(), ChatRoomDetailActivity.class);
            intent.putExtra("calluserid", item.peerId);
            fragment.startActivity(intent);
            return;
        }
        FeedFragment fragment = (FeedFragment) owner;
        RecentItem item = (RecentItem) fragment.gridItems.get(position);
        // The tap is refused only when both hold: the row has the user's own sex and it is not the
        // user's own id. For example, a row with the user's own id and sex still opens.
        if (MyApplication.getSex().equals(item.sex)
                && !MyApplication.getAppIdForContext(fragment.getActivity()).equals(item.id)) {
            Toast.makeText(fragment.getActivity(), 2131755183, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), ProfileActivity.class);
        intent.putExtra("peer_id", item.id);
        intent.putExtra("index", item.ind);
        intent.putExtra("profile_img_url", item.profileImageUrl);
        intent.putExtra("nickname", item.nickname);
        intent.putExtra("sex", item.sex);
        intent.putExtra("age", item.age);
        intent.putExtra("confirm", item.imgConfirm);
        intent.putExtra("content", item.profileMsg);
        fragment.startActivity(intent);
    }
}
