/*
 * Binds RecentItem rows, keeping a ViewHolder in each row's tag so a recycled row skips the
 * findViewById lookups. After construction the caller must set the public items and context
 * fields. getCount reads items rather than the list given to the ArrayAdapter constructor, and
 * returns 0 while items is null.
 */
package app.chat;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import model.RecentItem;

import java.util.ArrayList;
import java.util.List;

public final class RecentListAdapter extends ArrayAdapter {

	public RecentListAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
	}

	/**
	 * Rows come from this list, not from the ArrayAdapter's own backing list.
	 */
	public ArrayList items;
	public Context context;

	@Override
	public final int getCount(){
		if(items != null){
			return items.size();
		}else{
			return 0;
		}
	}


	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		RecentItem recentItem = null;
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflation uses the layout inflater service of the public context, which must be set
			// before the first row is built.
			v=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(2131492945, null);
			holder.photoView = (ImageView)v.findViewById(2131296473);
			holder.genderIcon = (ImageView)v.findViewById(2131296456);
			holder.nameText = (TextView)v.findViewById(2131296808);
			holder.statusText = (TextView)v.findViewById(2131296752);
			holder.ageText = (TextView)v.findViewById(2131296803);
			holder.thumbnailView = (ImageView)v.findViewById(2131296457);
			holder.gifContainer = (RelativeLayout)v.findViewById(2131296640);
			// The holder is stored on the row so the else branch can read it back from a recycled
			// view.
			v.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			v = convertView;
		}

		int imgId;
		String imgUrl;

		// With an empty list nothing is bound, and the freshly inflated or recycled row is
		// returned as it is.
		if(items.size() > 0){
			recentItem = (RecentItem)items.get(position);
			holder.nameText.setText(recentItem.nickname);
			holder.statusText.setText(recentItem.profileInfo);
			if(recentItem.gender.equals("f")){
				holder.genderIcon.setImageResource(2131624077);
				holder.statusText.setTextColor(context.getResources().getColor(2131099715));
				imgId = 2131230855;
			}else{
				holder.genderIcon.setImageResource(2131624076);
				holder.statusText.setTextColor(context.getResources().getColor(2131099707));
				imgId = 2131230853;
			}

			// A non-empty URL loads through Glide unless photoVisible is "0"; an empty URL shows
			// the gender placeholder.
			if(!"".equals(recentItem.photoUrl)){
				imgUrl = recentItem.photoUrl;
				if(recentItem.photoVisible.equals("0")){
					holder.photoView.setImageResource(2131230854);
				}else{
					Glide.with(context).load(Uri.parse(imgUrl)).centerCrop().placeholder(imgId).into(holder.photoView);
				}
			}else{
				holder.photoView.setImageResource(imgId);
			}

			// gifStatus "1" sets one status text and shows the animated container. Any other value
			// hides it and clears the drawable so a recycled row does not keep a previous row's
			// animation.
			if(recentItem.gifStatus.equals("1")) {
				holder.ageText.setText(2131755309);
				holder.gifContainer.setVisibility(View.VISIBLE);
				holder.thumbnailView.setVisibility(View.VISIBLE);
				// animated GIF request for the bundled asset
				Glide.with(context).asGif().load(Uri.parse("file:///android_asset/gif03.gif")).into(holder.thumbnailView);
			} else {
				holder.ageText.setText(2131755307);
				holder.gifContainer.setVisibility(View.INVISIBLE);
				holder.thumbnailView.setVisibility(View.INVISIBLE);
				holder.thumbnailView.setImageDrawable(null);
			}
		}
		return v;
	}
}
