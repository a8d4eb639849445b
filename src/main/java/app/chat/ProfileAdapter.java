/*
 * Binds ProfileInfo objects to profile strip rows in a RecyclerView. Each holder is created with a
 * reference back to this adapter, so its click handler can reach the fragment field. The items and
 * context fields are public and must be set before the list is bound. A null fragment only
 * disables row clicks.
 */
package app.chat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welnerel.eve.R;

import java.util.ArrayList;

import app.chat2.FeedFragment;
import app.message.ProfileInfo;

public final class ProfileAdapter extends RecyclerView.Adapter<ProfileViewHolder> {

    public ArrayList items;
    public Context context;
    public FeedFragment fragment;

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_profile_strip, parent, false);
        return new ProfileViewHolder(this, row);
    }

    /** Name, age, sex icon, photo ("0" = hidden photo), a busy mark while in a call, a badge for the top three. */
    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        ProfileInfo info = (ProfileInfo) items.get(position);
        // Only the exact value "f" selects the female icon and placeholder; null or any other
        // value uses the other pair. The constant-first equals needs no null check.
        boolean female = "f".equals(info.sex);
        holder.title.setText(info.nickname);
        holder.summary.setText(info.age);
        holder.iconOne.setImageResource(female ? 2131624077 : 2131624076);
        int placeholder = female ? 2131230855 : 2131230853;
        // An empty or null URL shows the placeholder. Otherwise imgConfirm "0" shows a fixed image
        // without loading the URL, and only remaining rows go to Glide, with the placeholder shown
        // while loading.
        if (TextUtils.isEmpty(info.profileImageUrl)) {
            holder.avatar.setImageResource(placeholder);
        } else if ("0".equals(info.imgConfirm)) {
            holder.avatar.setImageResource(2131230854);
        } else {
            Glide.with(context).load(Uri.parse(info.profileImageUrl)).placeholder(placeholder).into(holder.avatar);
        }
        holder.iconTwo.setVisibility("1".equals(info.stateVideo) ? View.VISIBLE : View.GONE);
        // Any rank up to 3 shows the badge: rank 3 shows it, 4 hides it, and zero or negative
        // ranks also show it.
        holder.iconThree.setVisibility(info.rank <= 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
