/*
 * Backs a list view of either notices or events. loadItems parses a JSON array into ChatMessage
 * objects and records which kind the list holds. getView inflates a matching row for each item and
 * attaches an ItemClickListener of the same kind. The activity, inflater and items fields are
 * public and used without checks, so they must be assigned before loadItems or any view request.
 * Both methods share the type field, so every row follows the kind last passed to loadItems.
 */
package app.chat;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;

import com.bumptech.glide.Glide;
import model.ChatMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeAdapter extends BaseAdapter {

    public Activity activity;
    public LayoutInflater inflater;
    public ArrayList items;
    /**
     * 0 means notices, anything else means events; loadItems sets it before parsing, so it changes
     * even when parsing then fails.
     */
    public int type;

    /**
     * The array is parsed before clear, so malformed JSON leaves the old items in place. A missing
     * key in an element ends the loop, keeping the elements added before it. Either way the
     * exception is swallowed, and nothing here notifies the view, so the caller must report the
     * change.
     */
    public final synchronized void loadItems(int kind, String json) {
        this.type = kind;
        try {
            if (kind == 0) {
                JSONArray jsonArray = new JSONArray(json);
                items.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // A notice keeps ind, content and time from its element; sender, type and
                    // display name are fixed, and status and image stay empty.
                    String id = jsonObject.getString("ind");
                    MyApplication.getAppIdForContext(activity);
                    String sender = "admin";
                    String status = "", content = "", imageUrl = "", time = "";
                    String type = "noti";
                    String displayName = "공지사항";

                    content = jsonObject.getString("content");
                    time = jsonObject.getString("time");
                    ChatMessage item = new ChatMessage(id, sender, status, type, displayName, "", content, "", imageUrl, time);
                    items.add(item);
                }
            } else {
                JSONArray jsonArray = new JSONArray(json);
                items.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String id = jsonObject.getString("ind");
                    MyApplication.getAppIdForContext(activity);
                    String sender = "admin";
                    String status = "", content = "", imageUrl = "", time = "";
                    String type = "event";
                    String displayName = "이벤트";

                    status = jsonObject.getString("status");
                    // An event's target_url is passed in the same constructor slot as a notice's
                    // content, and img_url fills the image slot left empty for notices.
                    content = jsonObject.getString("target_url");
                    imageUrl = jsonObject.getString("img_url");
                    time = jsonObject.getString("time");
                    ChatMessage item = new ChatMessage(id, sender, status, type, displayName, "", content, "", imageUrl, time);
                    items.add(item);
                }
            }
        } catch (JSONException e) {
            // ignored
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids carry no meaning across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused. The layout follows
        // the adapter-wide type, not the item.
        final View view = type == 0 ? inflater.inflate(R.layout.notice_item, null) : inflater.inflate(R.layout.event_item, null);
        final ChatMessage item = (ChatMessage) items.get(position);
        if (type == 0) {
            String text = item.content;
            TextView contentView = (TextView) view.findViewById(R.id.noticeTextView);
            // The "[http...]" link is coloured; a link without its brackets is shown plain.
            if (!TextUtils.isEmpty(text) && text.contains("[http") && text.indexOf("]", text.indexOf("[http")) > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // For "ab[httpZ]c" the span runs from 2 to 9, so the colour covers "[httpZ]"
                // including both brackets, while the click handler opens only the text between
                // them.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#5F00FF")), text.indexOf("[http"), text.indexOf("]", text.indexOf("[http")) + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentView.setText(builder);
            } else {
                contentView.setText(text);
            }

            TextView dateView = (TextView) view.findViewById(R.id.dateTextView);
            try {
                dateView.setText(item.wtime);
            } catch (Exception e) {
            }
            // Kind 0 routes the tap to the notice branch of ItemClickListener.
            view.findViewById(R.id.noticeRootView).setOnClickListener(new ItemClickListener(this, item, 0));
        } else {
            RelativeLayout statusLayout = (RelativeLayout) view.findViewById(R.id.statusLayout);
            TextView statusText = (TextView) view.findViewById(R.id.statusTextView);
            // The label mirrors the listener's branches: "1" hides the status overlay, while "2"
            // and every other type show it.
            if (item.type.equals("1")) { // open
                statusLayout.setVisibility(View.GONE);
                statusText.setText("진 행 중");

            } else if (item.type.equals("2")) { // close
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText("종 료 됨");
            } else { // ready
                statusLayout.setVisibility(View.VISIBLE);
                statusText.setText("준 비 중");
            }
            ImageView eventImageView = (ImageView) view.findViewById(R.id.eventImageView);
            // Glide loads the parsed photo URL into the image view asynchronously, tied to the
            // activity.
            Glide.with(activity).load(Uri.parse(item.photoUrl)).into(eventImageView);
            // Kind 1 routes the tap to the event branch, which depends on the same type values as
            // the label above.
            view.findViewById(R.id.eventRootView).setOnClickListener(new ItemClickListener(this, item, 1));
        }
        return view;
    }
}
