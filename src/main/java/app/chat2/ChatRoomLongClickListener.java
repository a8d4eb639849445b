/*
 * Long-pressing a chat room row opens a confirmation dialog for that row's ChatItem. Its positive
 * button passes this listener, code 3 and the item to MultiActionDialogListener, and its negative
 * button uses DialogButtonListener with code 6.
 */
package app.chat2;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import app.network.response.DialogButtonListener;
import app.network.response.MultiActionDialogListener;

import model.ChatItem;

public final class ChatRoomLongClickListener implements AdapterView.OnItemLongClickListener {
	public final ChatRoomListFragment fragment;
	
	public ChatRoomLongClickListener(ChatRoomListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView a_view, View v, int pos, long id) {
		// pos is the row's adapter position, so it indexes the same list the fragment's adapter
		// shows.
		ChatItem item = (ChatItem) fragment.adapter.getItem(pos);
		new AlertDialog.Builder(fragment.getActivity(), 3)
				.setTitle(fragment.getResources().getString(2131755186))
				.setMessage(fragment.getResources().getString(2131755051))
				.setPositiveButton(
						fragment.getResources().getString(2131755185),
						new MultiActionDialogListener(
								this,
								3,
								item
						)
				)
				.setNegativeButton(
						fragment.getResources().getString(2131755064),
						new DialogButtonListener(6)
				)
				.show();
		
		// Returning true consumes the long press, so the item click listener is not also run for
		// it.
		return true;
	}
}
