/*
 * Handles clicks for the chat room list screen, choosing its behaviour from the type fixed at
 * construction. Types 0 and 1 switch the fragment's allUsers flag to true or false, redraw the
 * tabs and restart loading from page 0. Types 2 and 3 ask for confirmation in a dialog whose
 * positive button hands this listener to a DialogClickListener. Any other type treats the clicked
 * view as part of a list row and may open that row's peer profile.
 */
package app.chat2;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.main.ProfileActivity;

import app.network.response.DialogButtonListener;

import model.ChatItem;

public final class ChatRoomClickListener implements View.OnClickListener {
	/**
	 * The fragment uses 0 and 1 for the tab labels and 2 and 3 for the two confirm buttons. Every
	 * other value, such as the 4 it gives its adapter, is handled as a row click.
	 */
	public final int type;
	public final ChatRoomListFragment fragment;
	public ChatRoomClickListener(
			ChatRoomListFragment fragment,
			int type
	) {
		this.type = type;
		this.fragment = fragment;
	}
	@Override
	public final void onClick(View view) {
		switch (type){
			case 0:
				// Clicking the tab that is already selected does nothing, so it never starts a
				// second reload.
				if (!fragment.allUsers) {
					fragment.allUsers = true;
					fragment.updateTabs();
					fragment.refreshLayout.setRefreshing(true);
					fragment.resetAndReload();
				}
				break;
			case 1:
				if (fragment.allUsers) {
					fragment.allUsers = false;
					fragment.updateTabs();
					fragment.refreshLayout.setRefreshing(true);
					fragment.resetAndReload();
				}
				break;
			case 2:
				// Cases 2 and 3 differ only in the message text, the codes 6 and 7 given to
				// DialogClickListener, and the codes 4 and 5 given to DialogButtonListener.
				new AlertDialog.Builder(fragment.getActivity(), 3)
						.setTitle(fragment.getResources().getString(2131755040))
						.setMessage(fragment.getResources().getString(2131755073))
						.setPositiveButton(
								fragment.getResources().getString(2131755185),
								new DialogClickListener(
										6,
										this
								)
						)
						.setNegativeButton(
								fragment.getResources().getString(2131755064),
								new DialogButtonListener(4)
						)
						.show();
				break;
			case 3:
				new AlertDialog.Builder(fragment.getActivity(), 3)
						.setTitle(fragment.getResources().getString(2131755040))
						.setMessage(fragment.getResources().getString(2131755115))
						.setPositiveButton(
								fragment.getResources().getString(2131755185),
								new DialogClickListener(
										7,
										this
								)
						)
						.setNegativeButton(
								fragment.getResources().getString(2131755064),
								new DialogButtonListener(5)
						)
						.show();
				break;
			default:
				// The row's tag must hold its adapter position as an Integer, because unboxing a
				// null tag throws.
				int i = ((Integer) view.getTag()).intValue();
				ChatItem item = (ChatItem) fragment.adapter.getItem(i);

				// Only a click on this one view id acts. Clicks on other views inside the row fall
				// through to break.
				if (view.getId() == 2131296670) {
					// Rows whose peerId is "admin" or "adminchat" never open a profile.
					if (!item.peerId.equals("admin") && !item.peerId.equals("adminchat")) {
						String sex = MyApplication.getSex();

						// The profile only opens for a member of another sex
						if (sex.equals(item.sex)) {
							Toast.makeText(
									fragment.getActivity(),
									2131755183,
									Toast.LENGTH_SHORT
							).show();
						} else {
							Intent in_chat_profile = new Intent(fragment.getActivity(), ProfileActivity.class);
							in_chat_profile.putExtra("peer_id", item.peerId);
							in_chat_profile.putExtra("profile_img_url", item.profileImgUrl);
							in_chat_profile.putExtra("nickname", item.nickname);
							in_chat_profile.putExtra("sex", item.sex);
							in_chat_profile.putExtra("age", item.age);
							in_chat_profile.putExtra("ulike", item.ulike);
							in_chat_profile.putExtra("confirm", item.confirm);
							// From this screen distance is always sent as null, while ulike and
							// location are passed on as the item holds them.
							in_chat_profile.putExtra("distance", (String) null);
							in_chat_profile.putExtra("content", item.content);
							in_chat_profile.putExtra("location", item.location);
							fragment.startActivity(in_chat_profile);
						}
					}
				}
				break;
		}
	}
}
