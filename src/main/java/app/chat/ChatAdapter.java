/*
 * Backs a chat ListView. loadMessages parses a JSON array of rows into ChatMessage objects kept in
 * messages. It then makes one pass over the whole list to set each message's showDate, grouping
 * and nextMarker flags. getView reads those flags to choose which peer, sent or notice views of
 * the shared row layout to show. The flags depend on neighbouring messages, so each load
 * recomputes them for every message. clearUnread resets read markers and refreshes the list. The
 * public fields activity, inflater, messages, maxWidth, viewerRole and clickListener are used
 * without checks, so they must be assigned before the adapter is used.
 */
package app.chat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.Glide;
import com.welnerel.eve.R;

import model.ChatMessage;

public final class ChatAdapter extends BaseAdapter { // 채팅 메세지 어댑터
    /**
     * Synchronized so that two loads on this adapter cannot interleave their edits of messages.
     * This method does not notify observers itself.
     */
    public final synchronized void loadMessages(String response, Boolean isRefresh) { // 응답 JSON으로 메세지 목록 갱신
        try {
            // A JSONException at any point, including a missing key in a row, jumps to the empty
            // catch. Rows already added stay in messages, and the flag pass below is skipped.
            JSONArray rows = new JSONArray(response);
            ArrayList<ChatMessage> previousMessages = new ArrayList<>(); // 기존 메세지 보관용 배열
            // With isRefresh, the parsed rows are put in front of the messages held before the
            // call. Without it, the list is not cleared, and the parsed rows are appended after
            // the existing ones.
            if (isRefresh) {
                previousMessages.addAll(this.messages); // 현재 메세지 보관
                this.messages.clear(); // 메세지 리스트 초기화
            }
            // Walks the array from its last element to its first, so messages receives the rows in
            // the reverse of their JSON order.
            for (int i = rows.length() - 1; i >= 0; i--) {
                JSONObject row = rows.getJSONObject(i);
                String ind = row.getString("ind");
                row.getString("send_id");
                String peerId = row.getString("peer_id");
                String type = row.getString("type");
                String kind = row.getString("kind");
                String peerNickname = row.getString("peer_nickname");
                String peerProfileImgUrl = row.getString("peer_profile_img_url");
                row.getString("peer_profile_thumb_url");
                String content = row.getString("content");
                String read = row.getString("read");
                String photoUrl = row.getString("photo_url");
                String wtime = row.getString("wtime");
                /**
                 * ChatMessage 객체를 불러와서 초기화
                 */
                ChatMessage chatMessage = new ChatMessage(ind, peerId, type, kind, peerNickname, peerProfileImgUrl, content, read, photoUrl, wtime);
                this.messages.add(chatMessage);
            }
            // Re-appends the saved messages after the newly parsed ones, so on refresh the new
            // rows come first.
            if (isRefresh) {
                this.messages.addAll(previousMessages);
            }
            // Running state for the flag pass. The two time trackers are cleared whenever the side
            // changes, so grouping only links consecutive messages from the same side.
            String lastDate = ""; // 마지막으로 표시한 날짜
            String lastSentTime = ""; // 직전 보낸 메세지 시각
            String lastReceivedTime = ""; // 직전 받은 메세지 시각
            int i2 = 0;
            while (i2 < this.messages.size()) {
                // Resets the flags on every message first, because messages carried over from an
                // earlier load keep their old values otherwise.
                this.messages.get(i2).showDate = "";
                this.messages.get(i2).grouping = "";
                ChatMessage message = this.messages.get(i2);
                // The first seven characters of wtime act as the date key. getView shows the same
                // slice on the date line and the rest of wtime as the time.
                String date = message.wtime.substring(0, 7);
                // The first message of each new date key gets the date line and is never grouped.
                // For example, the first message in the list always gets showDate "yes", because
                // lastDate starts as "".
                if (!lastDate.equals(date)) {
                    this.messages.get(i2).showDate = "yes";
                    lastDate = date;
                } else if (message.kind.equals("send")) {
                    if (lastSentTime.equals(message.wtime)) {
                        this.messages.get(i2).grouping = "child";
                    }
                } else if (lastReceivedTime.equals(message.wtime)) {
                    this.messages.get(i2).grouping = "child";
                }
                // Updated before the nextMarker step below, which relies on lastSentTime or
                // lastReceivedTime already holding this message's wtime.
                if (message.kind.equals("send")) {
                    lastSentTime = message.wtime;
                    lastReceivedTime = "";
                } else {
                    lastSentTime = "";
                    lastReceivedTime = message.wtime;
                }
                // nextMarker starts with "yes" when this message ends a run: the next message is
                // on the other side or has a different wtime. getView then shows the time and adds
                // a bottom margin. Example for sent messages at W, W, W2: the first gets "send/W",
                // the second "yes/send/W2" and the third "yes".
                if (this.messages.size() - 1 > i2) {
                    if (!message.kind.equals("send")) {
                        if (this.messages.get(i2 + 1).kind.equals("send")) {
                            // The next message is on the sent side, so this received run ends
                            // here.
                            this.messages.get(i2).nextMarker = "yes/" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                        } else if (!this.messages.get(i2 + 1).wtime.equals(lastReceivedTime)) {
                            this.messages.get(i2).nextMarker = "yes/" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                        } else {
                            // Same side and same wtime, so the run continues and the marker has no
                            // "yes" prefix.
                            this.messages.get(i2).nextMarker = "" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                        }
                    } else if (!this.messages.get(i2 + 1).kind.equals("send")) {
                        this.messages.get(i2).nextMarker = "yes/" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                    } else if (!this.messages.get(i2 + 1).wtime.equals(lastSentTime)) {
                        this.messages.get(i2).nextMarker = "yes/" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                    } else {
                        this.messages.get(i2).nextMarker = "" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                    }
                } else {
                    // The last message always ends its run.
                    this.messages.get(i2).nextMarker = "yes";
                }
                i2++;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Marks every message as read = "0", which getView treats like any value other than "1". It
     * then redraws the list.
     */
    public final void clearUnread() {
        for (int i = 0; i < this.messages.size(); i++) {
            this.messages.get(i).read = "0";
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.messages.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.messages.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is just the position, so ids change when loadMessages inserts rows in front.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        View rowView;
        // Row views are recycled, so every branch below sets visibility, margins and drawables
        // explicitly instead of relying on the inflated defaults.
        if (view == null) {
            LayoutInflater layoutInflater = this.inflater;
            rowView = layoutInflater.inflate(R.layout.common_post, null);
        } else {
            rowView = view;
        }
        TextView peerNicknameView = rowView.findViewById(R.id.chat_di_nickname);
        TextView peerTextView = rowView.findViewById(R.id.chat_di_text);
        ImageView peerPhotoView = rowView.findViewById(R.id.chat_di_photo);
        TextView peerTimeView = rowView.findViewById(R.id.chat_di_time);
        RelativeLayout peerThumbArea = rowView.findViewById(R.id.chat_di_area1);
        ImageView peerThumbView = rowView.findViewById(R.id.chat_di_thumb);
        TextView sentTextView = rowView.findViewById(R.id.chat_ds_text);
        ImageView sentPhotoView = rowView.findViewById(R.id.chat_ds_photo);
        TextView sentTimeView = rowView.findViewById(R.id.chat_ds_time);
        TextView sentReadView = rowView.findViewById(R.id.chat_ds_read);
        LinearLayout lineTemplate = rowView.findViewById(R.id.chat_line_template);

        // Both photo views start hidden. Only the photo branches turn one back on, and the checks
        // at the end of getView use this state.
        peerPhotoView.setVisibility(View.GONE);
        sentPhotoView.setVisibility(View.GONE);
        // The position is stored as the tag so the shared clickListener can find which message was
        // tapped.
        peerThumbArea.setTag(Integer.valueOf(i));
        peerThumbArea.setOnClickListener(this.clickListener);
        ChatMessage chatMessage = this.messages.get(i);

        String content = chatMessage.content;
        LinearLayout dateLayout = rowView.findViewById(R.id.chat_date_line);
        TextView dateTextView = rowView.findViewById(R.id.chat_date_text);
        if (chatMessage.showDate.equals("yes")) {
            dateLayout.setVisibility(View.VISIBLE);
            dateTextView.setText(chatMessage.wtime.substring(0, 7));
        } else {
            dateLayout.setVisibility(View.GONE);
        }

        /**
         * 메세지 타입에 따른 처리
         */
        Drawable drawable = null;
        String type = chatMessage.type;
        String typeLabel;
        // Media types get an icon. Only the two request types also get a text label. Any other
        // type leaves drawable null.
        if ("audio".equals(type)) {
            typeLabel = "";
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_mic_black_24dp);
        } else if ("video".equals(type)) {
            typeLabel = "";
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_videocam_black_24dp);
        } else if ("ask_audio".equals(type)) {
            typeLabel = "음성채팅 요청";
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_mic_black_24dp);
        } else if ("ask_video".equals(type)) {
            typeLabel = "영상채팅 요청";
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_videocam_black_24dp);
        } else {
            typeLabel = "";
        }
        // Attached on every row. AdminLinkClickListener itself checks the role and whether a link
        // is present.
        rowView.findViewById(R.id.chat_ds_admin_url).setOnClickListener(new AdminLinkClickListener(this, chatMessage, content));
        String kind = chatMessage.kind;
        // Notice rows show their wtime in the nickname slot. Other rows use the label derived from
        // the type.
        String labelText = "noti".equals(kind) ? chatMessage.wtime : typeLabel;
        if ("noti".equals(kind)) {
            peerNicknameView.setVisibility(View.VISIBLE);
            peerTextView.setVisibility(View.VISIBLE);
            peerTimeView.setVisibility(View.GONE);
            peerThumbView.setVisibility(View.GONE);
            sentTextView.setVisibility(View.GONE);
            sentTimeView.setVisibility(View.GONE);
            peerThumbArea.setVisibility(View.GONE);
            sentReadView.setVisibility(View.GONE);
            peerTextView.setCompoundDrawables(null, null, null, null);
            peerNicknameView.setVisibility(View.VISIBLE);
            peerTextView.setBackgroundResource(R.drawable.chat_recv_bg);
            peerNicknameView.setText(labelText);
            peerTextView.setText(content);
            // Integer division happens first. For example, maxWidth 1080 gives 1080 / 100 = 10,
            // and 10 * 90 = 900 px. Any remainder below 100 is dropped.
            peerTextView.setMaxWidth((this.maxWidth / 100) * 90);
            sentPhotoView.setVisibility(View.GONE);
            peerPhotoView.setVisibility(View.GONE);
        } else {
            // Sent messages use the ds views and hide all the peer views.
            if ("send".equals(kind)) {
                peerNicknameView.setVisibility(View.GONE);
                peerTextView.setVisibility(View.GONE);
                peerTimeView.setVisibility(View.GONE);
                peerThumbView.setVisibility(View.GONE);
                sentTimeView.setVisibility(View.VISIBLE);
                peerThumbArea.setVisibility(View.GONE);
                sentTextView.setCompoundDrawables(null, null, null, null);
                if (chatMessage.grouping.equals("child")) {
                    sentTextView.setBackgroundResource(R.drawable.chat_send_bg);
                } else {
                    sentTextView.setBackgroundResource(R.drawable.chat_send_bg);
                }
                // Only the last message of a run shows its time and gets a 15 dp bottom gap. For
                // example, a density of 2.0 gives 30 px. Inner messages reset the margin to 0 for
                // recycled rows.
                if (chatMessage.nextMarker.startsWith("yes")) {
                    sentTimeView.setVisibility(View.VISIBLE);
                    ((LinearLayout.LayoutParams) lineTemplate.getLayoutParams()).setMargins(0, 0, 0, (int) (15.0f * this.activity.getResources().getDisplayMetrics().density));
                } else {
                    sentTimeView.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams) lineTemplate.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
                // "1" shows the read marker. Any other value uses INVISIBLE rather than GONE, so
                // the layout keeps the marker's space.
                if ("1".equals(chatMessage.read)) {
                    sentReadView.setVisibility(View.VISIBLE);
                } else {
                    sentReadView.setVisibility(View.INVISIBLE);
                }
                if ("text".equals(type)) {

                    sentTextView.setText(content);
                    // Time text is wtime from index 7 to the end, the part after the date key.
                    sentTimeView.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    sentTextView.setVisibility(View.VISIBLE);
                    sentTextView.setMaxWidth((this.maxWidth / 100) * 70);
                    sentPhotoView.setVisibility(View.GONE);
                    peerPhotoView.setVisibility(View.GONE);
                } else if ("photo".equals(type)) {

                    sentTextView.setText(content);
                    sentTimeView.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    sentTextView.setVisibility(View.GONE);
                    // Photos are drawn as a square half of maxWidth on each side.
                    int photoSize = this.maxWidth / 2;
                    ViewGroup.LayoutParams layoutParams = sentPhotoView.getLayoutParams();
                    layoutParams.width = photoSize;
                    layoutParams.height = photoSize;
                    sentPhotoView.setLayoutParams(layoutParams);
                    // An empty photoUrl shows the no-photo drawable directly instead of starting a
                    // Glide load.
                    if (TextUtils.isEmpty(chatMessage.photoUrl)) {
                        sentPhotoView.setImageResource(R.drawable.ic_nophoto);
                    } else {
                        Glide.with(this.activity).load(Uri.parse(chatMessage.photoUrl)).fitCenter().placeholder(R.drawable.ic_nophoto).into(sentPhotoView);
                    }
                    sentPhotoView.setVisibility(View.VISIBLE);
                    // Photo taps reuse the same position-tagged clickListener as the avatar area.
                    rowView.findViewById(R.id.chat_ds_photo_url).setTag(Integer.valueOf(i));
                    rowView.findViewById(R.id.chat_ds_photo_url).setOnClickListener(this.clickListener);
                } else if ("gift_send".equals(type) || "balloon_send".equals(type)) {
                    Drawable giftIcon = this.activity.getResources().getDrawable(R.drawable.callcuteicon);
                    sentTextView.setText(content + "를 보내셨습니다.");
                    // setCompoundDrawables only draws a drawable that has bounds, so a 100 x 100
                    // px box is set first.
                    giftIcon.setBounds(0, 0, 100, 100);
                    sentTextView.setCompoundDrawables(giftIcon, null, null, null);
                    sentTimeView.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    sentTextView.setVisibility(View.VISIBLE);
                    sentTextView.setMaxWidth((this.maxWidth / 100) * 80);
                    sentPhotoView.setVisibility(View.GONE);
                    peerPhotoView.setVisibility(View.GONE);
                } else {
                    // The remaining types show the type label. When drawable is null, meaning a
                    // type not matched above, only the text is set and the icon, time, width and
                    // visibility lines are skipped.
                    sentTextView.setText(labelText);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, 100, 100);
                        sentTextView.setCompoundDrawables(drawable, null, null, null);
                        sentTimeView.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                        sentTextView.setVisibility(View.VISIBLE);
                        sentTextView.setMaxWidth((this.maxWidth / 100) * 70);
                        sentPhotoView.setVisibility(View.GONE);
                        peerPhotoView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Received rows show the peer views and hide all the sent ones.
                peerNicknameView.setVisibility(View.VISIBLE);
                peerTimeView.setVisibility(View.VISIBLE);
                peerThumbView.setVisibility(View.VISIBLE);
                sentTextView.setVisibility(View.GONE);
                sentTimeView.setVisibility(View.GONE);
                peerThumbArea.setVisibility(View.VISIBLE);
                sentReadView.setVisibility(View.GONE);
                peerTextView.setCompoundDrawables(null, null, null, null);
                // Child rows keep the avatar column's space but make it invisible, shrink it to 10
                // dp and hide the nickname. The first row of a run gets a 40 dp avatar area.
                if (chatMessage.grouping.equals("child")) {
                    peerThumbArea.setVisibility(View.INVISIBLE);
                    peerNicknameView.setVisibility(View.GONE);
                    peerTextView.setBackgroundResource(R.drawable.chat_recv_bg);
                    peerThumbArea.getLayoutParams().height = (int) (10.0f * this.activity.getResources().getDisplayMetrics().density);
                } else {
                    peerThumbArea.setVisibility(View.VISIBLE);
                    peerNicknameView.setVisibility(View.VISIBLE);
                    peerTextView.setBackgroundResource(R.drawable.chat_recv_bg);
                    peerThumbArea.getLayoutParams().height = (int) (40.0f * this.activity.getResources().getDisplayMetrics().density);
                }

                // Same end-of-run rule as the sent side: time and a 15 dp gap only on the last
                // message of a run.
                if (chatMessage.nextMarker.startsWith("yes")) {
                    peerTimeView.setVisibility(View.VISIBLE);
                    ((LinearLayout.LayoutParams) lineTemplate.getLayoutParams()).setMargins(0, 0, 0, (int) (15.0f * this.activity.getResources().getDisplayMetrics().density));
                } else {
                    peerTimeView.setVisibility(View.GONE);
                    ((LinearLayout.LayoutParams) lineTemplate.getLayoutParams()).setMargins(0, 0, 0, 0);
                }

                if ("text".equals(type)) {
                    peerNicknameView.setText(chatMessage.peerNickname);
                    peerTextView.setText(content);
                    peerTimeView.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    peerTextView.setVisibility(View.VISIBLE);
                    peerTextView.setMaxWidth((this.maxWidth / 100) * 70);
                    sentPhotoView.setVisibility(View.GONE);
                    peerPhotoView.setVisibility(View.GONE);
                } else if ("photo".equals(type)) {
                    peerNicknameView.setText(chatMessage.peerNickname);
                    peerTextView.setText(content);
                    peerTimeView.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    peerTextView.setVisibility(View.GONE);
                    int photoSize = this.maxWidth / 2;
                    ViewGroup.LayoutParams layoutParams = peerPhotoView.getLayoutParams();
                    layoutParams.width = photoSize;
                    layoutParams.height = photoSize;
                    peerPhotoView.setLayoutParams(layoutParams);
                    if (TextUtils.isEmpty(chatMessage.photoUrl)) {
                        peerPhotoView.setImageResource(R.drawable.ic_nophoto);
                    } else {
                        Glide.with(this.activity).load(Uri.parse(chatMessage.photoUrl)).fitCenter().placeholder(R.drawable.ic_nophoto).into(peerPhotoView);
                    }
                    peerPhotoView.setVisibility(View.VISIBLE);
                    rowView.findViewById(R.id.chat_di_photo_url).setTag(Integer.valueOf(i));
                    rowView.findViewById(R.id.chat_di_photo_url).setOnClickListener(this.clickListener);
                } else if ("gift_send".equals(type) || "balloon_send".equals(type)) {
                    Drawable giftIcon = this.activity.getResources().getDrawable(R.drawable.callcuteicon);
                    peerTextView.setText(content + "가 도착하였습니다.");
                    giftIcon.setBounds(0, 0, 100, 100);
                    peerTextView.setCompoundDrawables(giftIcon, null, null, null);
                    peerTimeView.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    peerTextView.setVisibility(View.VISIBLE);
                    peerTextView.setMaxWidth((this.maxWidth / 100) * 80);
                    sentPhotoView.setVisibility(View.GONE);
                    peerPhotoView.setVisibility(View.GONE);
                } else {
                    peerNicknameView.setText(chatMessage.peerNickname);
                    peerTextView.setText(labelText);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, 100, 100);
                        peerTextView.setCompoundDrawables(drawable, null, null, null);
                        peerTimeView.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                        peerTextView.setVisibility(View.VISIBLE);
                        peerTextView.setMaxWidth((this.maxWidth / 100) * 70);
                        sentPhotoView.setVisibility(View.GONE);
                        peerPhotoView.setVisibility(View.GONE);
                    }
                }
            }

            /**
             * 메시지 보낸 사람  프로필 설정부분
             */
            if (chatMessage.role.equals("admin")) {
                // Both admin roles get the same fixed avatar and a blank nickname, which overrides
                // the nickname set by the type branches above.
                peerThumbView.setImageResource(R.drawable.ic_launcher_background);
                peerNicknameView.setText("");
            } else if (chatMessage.role.equals("adminchat")) {
                peerThumbView.setImageResource(R.drawable.ic_launcher_background);

                peerNicknameView.setText("");
            } else {
                // An empty profileUrl shows a fixed placeholder. When viewerRole is "0", a generic
                // account icon is shown instead of loading the peer's picture.
                if (TextUtils.isEmpty(chatMessage.profileUrl)) {
                    peerThumbView.setImageResource(R.drawable.common_angry_red);
                } else if (this.viewerRole.equals("0")) {
                    peerThumbView.setImageResource(R.drawable.ic_account_circle_black);
                } else {
                    Glide.with(this.activity).load(Uri.parse(chatMessage.profileUrl)).placeholder(R.drawable.common_angry_red).into(peerThumbView);
                }

            }
        }

        // 8 is the value of View.GONE. Each photo's click target follows the visibility of its
        // photo, so hidden photos cannot be tapped.
        if (sentPhotoView.getVisibility() == 8) {
            rowView.findViewById(R.id.chat_ds_photo_url).setVisibility(View.GONE);
        } else {
            rowView.findViewById(R.id.chat_ds_photo_url).setVisibility(View.VISIBLE);
        }
        if (peerPhotoView.getVisibility() == 8) {
            rowView.findViewById(R.id.chat_di_photo_url).setVisibility(View.GONE);
        } else {
            rowView.findViewById(R.id.chat_di_photo_url).setVisibility(View.VISIBLE);
        }
        return rowView;
    }

    /**
     * Compared with "0" in getView to decide whether peer profile pictures are loaded.
     */
    public String viewerRole;
    /**
     * Pixel width that the percentage widths and photo sizes in getView are computed from.
     */
    public int maxWidth;
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * Shared list that getView and getCount read and that loadMessages edits in place.
     */
    public ArrayList<ChatMessage> messages;
    /**
     * One listener for avatar and photo taps. It gets the row position from the view's tag.
     */
    public View.OnClickListener clickListener; // 채팅 메세지 관련 리스너
}
