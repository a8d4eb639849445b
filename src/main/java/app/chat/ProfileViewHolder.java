/*
 * Holds the views of one profile strip row and opens a profile card when the row is tapped. The
 * constructor looks up each child view once and registers the holder as the row's click listener.
 * On click, the row's position selects a ProfileInfo. Its fields are copied into a new
 * UserCardDialog, which is added to the activity's dialog layout in a fragment transaction.
 */
package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.welnerel.eve.R;

import de.hdodenhof.circleimageview.CircleImageView;

import app.chat2.FeedFragment;
import app.message.ProfileInfo;
import app.network.response.UserCardDialog;

public final class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ProfileAdapter adapter;
    public final CircleImageView avatar;
    public final RelativeLayout container;
    public final ImageView iconOne;
    public final ImageView iconThree;
    public final ImageView iconTwo;
    public final TextView summary;
    public final TextView title;

    public ProfileViewHolder(ProfileAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.title = (TextView) view.findViewById(R.id.titleTextView);
        this.summary = (TextView) view.findViewById(R.id.summaryTextView);
        this.avatar = (CircleImageView) view.findViewById(R.id.rowImageView);
        this.iconOne = (ImageView) view.findViewById(R.id.rowIconView1);
        this.iconTwo = (ImageView) view.findViewById(R.id.rowIconView2);
        this.iconThree = (ImageView) view.findViewById(R.id.rowIconView3);
        this.container = (RelativeLayout) view.findViewById(R.id.containerLayout);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        FeedFragment fragment = adapter.fragment;
        // With no fragment set on the adapter, the tap is ignored.
        if (fragment != null) {
            // pos is -1 when the holder has no recycler view or no position yet; the click is dropped.
            int pos = getAbsoluteAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            // The position is looked up in the fragment's listAdapter list, not this adapter's, so
            // that list must hold the same rows in the same order.
            ProfileInfo info = (ProfileInfo) fragment.listAdapter.items.get(pos);
            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            UserCardDialog dialog = new UserCardDialog();
            dialog.peerId = info.peerId;
            dialog.profileImageUrl = info.profileImageUrl;
            dialog.nickname = info.nickname;
            dialog.sex = info.sex;
            dialog.age = info.age;
            dialog.index = info.index;
            dialog.confirm = info.confirm;
            // Distance is always cleared; every other field comes straight from the tapped
            // profile.
            dialog.distance = "";
            dialog.content = info.content;
            dialog.location = info.location;
            // The dialog is added on top of whatever dialogLayout holds, under the tag
            // "PopupProfileDialog". commit schedules the transaction rather than running it at
            // once.
            transaction.add(R.id.dialogLayout, dialog, "PopupProfileDialog");
            transaction.commit();
        }
    }
}
