/*
 * Binds BlockedUserItem rows in a mode chosen by the public filter string. "block" hides both
 * action areas; any other value shows them and wires them to the shared listener unless gifStatus
 * is "1". The caller must set inflater, items, activity, filter and clickListener before rows are
 * requested. Each clickable view carries its row position as a tag, so one listener serves every
 * row.
 */
package app.chat;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import model.BlockedUserItem;

import java.util.ArrayList;

public final class UserListAdapter extends BaseAdapter {
    public LayoutInflater inflater;
    public ArrayList items;
    public Activity activity;
    /**
     * Compared with equals in getView, so it must be non-null.
     */
    public String filter;
    public View.OnClickListener clickListener;
    
    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
    	return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(final int position, View view, ViewGroup viewGroup) {
		View listview = view;
        if (listview == null) {
            listview = inflater.inflate(2131492944, null);
        }

		ImageView clubGif 				= (ImageView)listview.findViewById(2131296457);
    	TextView userName				= (TextView)listview.findViewById(2131296808);
    	ImageView photoDownload			= (ImageView)listview.findViewById(2131296605);
		TextView sexType 				= (TextView)listview.findViewById(2131296740);
		ImageView imgSexType 			= (ImageView)listview.findViewById(2131296456);
		RelativeLayout rel_club_layout 	= (RelativeLayout)listview.findViewById(2131296662);
		RelativeLayout rel_club_layout2 = (RelativeLayout)listview.findViewById(2131296681);
		ImageView block_cancel_button_id= (ImageView)listview.findViewById(2131296453);

		// The cancel button is wired on every row, whatever the filter.
		block_cancel_button_id.setTag(position);
		block_cancel_button_id.setOnClickListener(clickListener);

    	BlockedUserItem blockedUserItem = (BlockedUserItem)items.get(position);
		userName.setText(blockedUserItem.nickname);
		sexType.setText(blockedUserItem.content);
		
		int imgId;
		// Gender "f" picks one color, icon and placeholder; any other value, including null, picks
		// the other set.
		if("f".equals(blockedUserItem.sex)) {
			sexType.setTextColor(activity.getResources().getColor(2131099715));
			imgSexType.setImageResource(2131624077);
			imgId = 2131230855;
		}else {
			sexType.setTextColor(activity.getResources().getColor(2131099707));
			imgSexType.setImageResource(2131624076);
			imgId = 2131230853;
		}
		
		String imgUrl = blockedUserItem.profileImageUrl;
		// An empty or null URL shows the gender icon. confirm "0" shows a fixed drawable, and any
		// other value loads the URL through Glide with the gender icon as placeholder.
		if(TextUtils.isEmpty(imgUrl)) {
			photoDownload.setImageResource(imgId);
		}else {
			if(blockedUserItem.confirm.equals("0")) {
				photoDownload.setImageResource(2131230854);
			}else {
				Glide.with(activity).load(Uri.parse(imgUrl)).placeholder(imgId).into(photoDownload);
			}
		}
		
		// In "block" mode both action areas are GONE, so their listeners are left as they are.
		if(filter.equals("block")) {
			rel_club_layout2.setVisibility(View.GONE);
			rel_club_layout.setVisibility(View.GONE);
		}else {
			rel_club_layout2.setVisibility(View.VISIBLE);
			rel_club_layout.setVisibility(View.VISIBLE);
			if(blockedUserItem.gifStatus.equals("1")) {
				clubGif.setVisibility(View.VISIBLE);
				// a recycled row must not keep another row's listener
				rel_club_layout.setOnClickListener(null);
				rel_club_layout2.setOnClickListener(null);
				// animated GIF request for the bundled asset
				Glide.with(activity).asGif().load(Uri.parse("file:///android_asset/gif01.gif")).into(clubGif);
			}else {
				clubGif.setVisibility(View.INVISIBLE);
				clubGif.setImageDrawable(null);
				// Both areas carry the position so the shared listener can find the
				// BlockedUserItem.
				rel_club_layout.setTag(position);
				rel_club_layout.setOnClickListener(clickListener);

				rel_club_layout2.setTag(position);
				rel_club_layout2.setOnClickListener(clickListener);
			}
		}
        return listview;
    }

    public UserListAdapter() {
        super();
    }
}
