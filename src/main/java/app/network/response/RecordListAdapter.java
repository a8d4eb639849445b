/*
 * Supplies rows from a shared items list to a list view, filling one of three row layouts picked
 * by listType. Each getView reuses the row view it is passed and inflates a new one only when that
 * is null, then sets each field in every branch, so a reused row shows the new item's values. Row
 * buttons get ProfileClickListener or ItemClickListener objects that carry this adapter, the item
 * and its position.
 */
package app.network.response;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.CashbackHistoryActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.chat2.ProfileClickListener;
import app.chat2.JjimListFragment;
import app.chat2.VideoRequestFragment;
import app.chat2.ItemClickListener;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import model.CashbackRecord;
import model.VideoRequestItem;
import model.UserEntry;

/**
 * One adapter serves three lists. The constructor fixes listType, and getView casts owner and the
 * raw items to match: 0 is CashbackHistoryActivity with CashbackRecord, 1 is JjimListFragment with
 * UserEntry, and 2 is VideoRequestFragment with VideoRequestItem. Mixing them throws
 * ClassCastException.
 */
public final class RecordListAdapter extends BaseAdapter {
    public final int listType;
    /** The list screen; the row click listeners reach it too. */
    public final Object owner;
    public final LayoutInflater mInflater;
    /**
     * Raw list held by reference, not copied, so changes the caller makes to it show up once the
     * list view redraws.
     */
    public final ArrayList items;

    @Override
    public final long getItemId(int i) {
        // The id is simply the position for all three types; for example row 3 gets id 3.
        switch (this.listType) {
            case 0:
                return i;
            case 1:
                return i;
            default:
                return i;
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        switch (this.listType) {
            case 0: {
                // Cashback rows show the bank account, point and refundPoint parsed as integers
                // and formatted, the request time and a state with its pay date; a point value
                // that is not a whole number throws NumberFormatException.
                CashbackRecord record = (CashbackRecord) this.items.get(position);
                if (view == null) {
                    view = this.mInflater.inflate(2131492940, parent, false);
                }
                ((TextView) view.findViewById(2131296831)).setText(record.bankAccount);
                ((TextView) view.findViewById(2131296834))
                        .setText(AppUtils.formatNumber(Integer.valueOf(record.point).intValue()));
                ((TextView) view.findViewById(2131296781))
                        .setText(AppUtils.formatNumber(Integer.valueOf(record.refundPoint).intValue()));
                TextView requestDateView = view.findViewById(2131296833);
                String requestDate = record.eventTime;
                // The owner is cast to CashbackHistoryActivity for date formatting and resources,
                // which only holds for listType 0.
                CashbackHistoryActivity activity = (CashbackHistoryActivity) this.owner;
                requestDateView.setText(CashbackHistoryActivity.formatDateTime(activity, requestDate));
                TextView payDateView = view.findViewById(2131296780);
                // status must not be null, since equals is called on it.
                TextView stateView = view.findViewById(2131296842);
                // A pending request has no payment date yet
                if (record.status.equals("wait")) {
                    stateView.setText(activity.getResources().getString(2131755262));
                    stateView.setTextColor(activity.getResources().getColor(2131099713));
                    payDateView.setText(activity.getResources().getString(2131755119));
                } else {
                    stateView.setText(activity.getResources().getString(2131755260));
                    stateView.setTextColor(activity.getResources().getColor(2131099711));
                    payDateView.setText(CashbackHistoryActivity.formatDateTime(activity, record.refundTime));
                }
                return view;
            }
            case 1: {
                // UserEntry rows show the nickname, a sex icon, a photo, the description and the
                // date, plus two clickable views.
                UserEntry entry = (UserEntry) this.items.get(position);
                if (view == null) {
                    view = this.mInflater.inflate(2131492949, parent, false);
                }
                ((TextView) view.findViewById(2131296806)).setText(entry.nickname);
                ImageView sexIcon = view.findViewById(2131296456);
                int placeholder;
                // Only "m" gets the first icon and placeholder; any other sex value, including an
                // empty one, gets the second pair.
                if (entry.sex.equals("m")) {
                    sexIcon.setBackgroundResource(2131624076);
                    placeholder = 2131230853;
                } else {
                    sexIcon.setBackgroundResource(2131624077);
                    placeholder = 2131230855;
                }
                CircleImageView photo = view.findViewById(2131296473);
                // photoState "0" shows a fixed image with no load; any other value loads imageUrl
                // through Glide, with the sex-based placeholder shown until it arrives.
                if (entry.photoState.equals("0")) {
                    photo.setImageResource(2131230854);
                } else {
                    Glide.with(((JjimListFragment) this.owner).getActivity())
                            .load(Uri.parse(entry.imageUrl)).placeholder(placeholder).into(photo);
                }
                ((TextView) view.findViewById(2131296752)).setText(entry.description);
                ((TextView) view.findViewById(2131296838)).setText(entry.dateText);
                ((ImageView) view.findViewById(2131296453)).setOnClickListener(new ProfileClickListener(this, entry, position, 0));
                // The two listeners differ only in the last argument, 0 for the icon view and 1
                // for the other view.
                view.findViewById(2131296630).setOnClickListener(new ProfileClickListener(this, entry, position, 1));
                return view;
            }
            default: {
                // Video request rows always use the first placeholder image, never a sex-based
                // one.
                VideoRequestItem item = (VideoRequestItem) this.items.get(position);
                if (view == null) {
                    view = this.mInflater.inflate(2131492955, parent, false);
                }
                CircleImageView photo = view.findViewById(2131296473);
                if (item.photoState.equals("0")) {
                    photo.setImageResource(2131230854);
                } else {
                    Glide.with(((VideoRequestFragment) this.owner).getActivity())
                            .load(Uri.parse(item.imageUrl)).placeholder(2131230853).into(photo);
                }
                ((TextView) view.findViewById(2131296806)).setText(item.nickname);
                ((TextView) view.findViewById(2131296845)).setText(item.message);
                TextView stateView = view.findViewById(2131296803);
                // The state text is chosen in order: state "1" first, then readFlag "n", then the
                // third text; for example state "0" with readFlag "y" shows the third.
                if (item.state.equals("1")) {
                    stateView.setText(2131755309);
                } else if (item.readFlag.equals("n")) {
                    stateView.setText(2131755308);
                } else {
                    stateView.setText(2131755307);
                }
                ((ImageView) view.findViewById(2131296453)).setOnClickListener(new ItemClickListener(this, item, position, 0));
                // As with the profile rows, the two listeners differ only in the last argument, 0
                // or 1.
                view.findViewById(2131296630).setOnClickListener(new ItemClickListener(this, item, position, 1));
                return view;
            }
        }
    }

    public RecordListAdapter(CashbackHistoryActivity context, Context mContext, ArrayList items) {
        this.listType = 0;
        this.owner = context;
        // The inflater comes from mContext, which may be a different object from the owner.
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    public RecordListAdapter(JjimListFragment jjimListFragment, FragmentActivity activity, ArrayList items) {
        this.listType = 1;
        this.owner = jjimListFragment;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public final int getCount() {
        switch (this.listType) {
            case 0:
                // The count is the list size for every type, so the number of rows follows the
                // shared list.
                return this.items.size();
            case 1:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final Object getItem(int position) {
        switch (this.listType) {
            case 0:
                // Returns the raw element without a cast; a position out of range throws
                // IndexOutOfBoundsException from ArrayList.
                return this.items.get(position);
            case 1:
                return this.items.get(position);
            default:
                return this.items.get(position);
        }
    }

    /**
     * Builds the listType 2 adapter; the three constructors differ only in the fixed type and the
     * owner they store.
     */
    public RecordListAdapter(VideoRequestFragment videoRequestFragment, FragmentActivity activity, ArrayList items) {
        this.listType = 2;
        this.owner = videoRequestFragment;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }
}
