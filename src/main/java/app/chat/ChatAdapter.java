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
    public final synchronized void loadMessages(String response, Boolean isRefresh) { // 응답 JSON으로 메세지 목록 갱신
        try {
            JSONArray jSONArray = new JSONArray(response);
            ArrayList<ChatMessage> arrayList = new ArrayList<>(); // 기존 메세지 보관용 배열
            if (isRefresh) {
                arrayList.addAll(this.messages); // 현재 메세지 보관
                this.messages.clear(); // 메세지 리스트 초기화
            }
            for (int i = jSONArray.length() - 1; i >= 0; i--) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String string = jSONObject.getString("ind");
                jSONObject.getString("send_id");
                String string3 = jSONObject.getString("peer_id");
                String string4 = jSONObject.getString("type");
                String string5 = jSONObject.getString("kind");
                String string6 = jSONObject.getString("peer_nickname");
                String string7 = jSONObject.getString("peer_profile_img_url");
                jSONObject.getString("peer_profile_thumb_url");
                String string9 = jSONObject.getString("content");
                String string10 = jSONObject.getString("read");
                String string11 = jSONObject.getString("photo_url");
                String string12 = jSONObject.getString("wtime");
                /**
                 * ChatMessage 객체를 불러와서 초기화
                 */
                ChatMessage chatMessage = new ChatMessage(string, string3, string4, string5, string6, string7, string9, string10, string11, string12);
                this.messages.add(chatMessage);
            }
            if (isRefresh) {
                this.messages.addAll(arrayList);
            }
            String str6 = ""; // 마지막으로 표시한 날짜
            String str7 = ""; // 직전 보낸 메세지 시각
            String str8 = ""; // 직전 받은 메세지 시각
            int i2 = 0;
            while (i2 < this.messages.size()) {
                this.messages.get(i2).showDate = "";
                this.messages.get(i2).grouping = "";
                ChatMessage chatMessage2 = this.messages.get(i2);
                String substring = chatMessage2.wtime.substring(0, 7);
                if (!str6.equals(substring)) {
                    this.messages.get(i2).showDate = "yes";
                    str6 = substring;
                } else if (chatMessage2.kind.equals("send")) {
                    if (str7.equals(chatMessage2.wtime)) {
                        this.messages.get(i2).grouping = "child";
                    }
                } else if (str8.equals(chatMessage2.wtime)) {
                    this.messages.get(i2).grouping = "child";
                }
                if (chatMessage2.kind.equals("send")) {
                    str7 = chatMessage2.wtime;
                    str8 = "";
                } else {
                    str7 = "";
                    str8 = chatMessage2.wtime;
                }
                if (this.messages.size() - 1 > i2) {
                    if (!chatMessage2.kind.equals("send")) {
                        if (this.messages.get(i2 + 1).kind.equals("send")) {
                            this.messages.get(i2).nextMarker = "yes/" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                        } else if (!this.messages.get(i2 + 1).wtime.equals(str8)) {
                            this.messages.get(i2).nextMarker = "yes/" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                        } else {
                            this.messages.get(i2).nextMarker = "" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                        }
                    } else if (!this.messages.get(i2 + 1).kind.equals("send")) {
                        this.messages.get(i2).nextMarker = "yes/" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                    } else if (!this.messages.get(i2 + 1).wtime.equals(str7)) {
                        this.messages.get(i2).nextMarker = "yes/" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                    } else {
                        this.messages.get(i2).nextMarker = "" + this.messages.get(i2 + 1).kind + "/" + this.messages.get(i2 + 1).wtime;
                    }
                } else {
                    this.messages.get(i2).nextMarker = "yes";
                }
                i2++;
            }
        } catch (JSONException e) {
        }
    }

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
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        if (view == null) {
            LayoutInflater layoutInflater = this.inflater;
            view2 = layoutInflater.inflate(R.layout.common_post, null);
        } else {
            view2 = view;
        }
        TextView textView = view2.findViewById(R.id.chat_di_nickname);
        TextView textView2 = view2.findViewById(R.id.chat_di_text);
        ImageView imageView = view2.findViewById(R.id.chat_di_photo);
        TextView textView3 = view2.findViewById(R.id.chat_di_time);
        RelativeLayout relativeLayout = view2.findViewById(R.id.chat_di_area1);
        ImageView imageView2 = view2.findViewById(R.id.chat_di_thumb);
        TextView textView4 = view2.findViewById(R.id.chat_ds_text);
        ImageView imageView3 = view2.findViewById(R.id.chat_ds_photo);
        TextView textView5 = view2.findViewById(R.id.chat_ds_time);
        TextView textView6 = view2.findViewById(R.id.chat_ds_read);
        LinearLayout linearLayout = view2.findViewById(R.id.chat_line_template);

        imageView.setVisibility(8);
        imageView3.setVisibility(8);
        relativeLayout.setTag(Integer.valueOf(i));
        relativeLayout.setOnClickListener(this.clickListener);
        ChatMessage chatMessage = this.messages.get(i);

        String content = chatMessage.content;
        LinearLayout dateLayout = view2.findViewById(R.id.chat_date_line);
        TextView textView7 = view2.findViewById(R.id.chat_date_text);
        if (chatMessage.showDate.equals("yes")) {
            dateLayout.setVisibility(0);
            textView7.setText(chatMessage.wtime.substring(0, 7));
        } else {
            dateLayout.setVisibility(8);
        }

        /**
         * 메세지 타입에 따른 처리
         */
        Drawable drawable = null;
        String type = chatMessage.type;
        String string;
        if ("audio".equals(type)) {
            string = "";
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_mic_black_24dp);
        } else if ("video".equals(type)) {
            string = "";
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_videocam_black_24dp);
        } else if ("ask_audio".equals(type)) {
            string = "음성채팅 요청";
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_mic_black_24dp);
        } else if ("ask_video".equals(type)) {
            string = "영상채팅 요청";
            drawable = this.activity.getResources().getDrawable(R.drawable.ic_videocam_black_24dp);
        } else {
            string = "";
        }
        view2.findViewById(R.id.chat_ds_admin_url).setOnClickListener(new AdminLinkClickListener(this, chatMessage, content));
        String string2 = chatMessage.kind;
        String str6 = "noti".equals(string2) ? chatMessage.wtime : string;
        if ("noti".equals(string2)) {
            textView.setVisibility(0);
            textView2.setVisibility(0);
            textView3.setVisibility(8);
            imageView2.setVisibility(8);
            textView4.setVisibility(8);
            textView5.setVisibility(8);
            relativeLayout.setVisibility(8);
            textView6.setVisibility(8);
            textView2.setCompoundDrawables(null, null, null, null);
            textView.setVisibility(0);
            textView2.setBackgroundResource(R.drawable.chat_recv_bg);
            textView.setText(str6);
            textView2.setText(content);
            textView2.setMaxWidth((this.maxWidth / 100) * 90);
            imageView3.setVisibility(8);
            imageView.setVisibility(8);
        } else {
            if ("send".equals(string2)) {
                textView.setVisibility(8);
                textView2.setVisibility(8);
                textView3.setVisibility(8);
                imageView2.setVisibility(8);
                textView5.setVisibility(0);
                relativeLayout.setVisibility(8);
                textView4.setCompoundDrawables(null, null, null, null);
                if (chatMessage.grouping.equals("child")) {
                    textView4.setBackgroundResource(R.drawable.chat_send_bg);
                } else {
                    textView4.setBackgroundResource(R.drawable.chat_send_bg);
                }
                if (chatMessage.nextMarker.startsWith("yes")) {
                    textView5.setVisibility(0);
                    ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(0, 0, 0, (int) (15.0f * this.activity.getResources().getDisplayMetrics().density));
                } else {
                    textView5.setVisibility(8);
                    ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
                }
                if ("1".equals(chatMessage.read)) {
                    textView6.setVisibility(0);
                } else {
                    textView6.setVisibility(4);
                }
                if ("text".equals(type)) {

                    textView4.setText(content);
                    textView5.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    textView4.setVisibility(0);
                    textView4.setMaxWidth((this.maxWidth / 100) * 70);
                    imageView3.setVisibility(8);
                    imageView.setVisibility(8);
                } else if ("photo".equals(type)) {

                    textView4.setText(content);
                    textView5.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    textView4.setVisibility(8);
                    int i2 = this.maxWidth / 2;
                    ViewGroup.LayoutParams layoutParams = imageView3.getLayoutParams();
                    layoutParams.width = i2;
                    layoutParams.height = i2;
                    imageView3.setLayoutParams(layoutParams);
                    if (TextUtils.isEmpty(chatMessage.photoUrl)) {
                        imageView3.setImageResource(R.drawable.ic_nophoto);
                    } else {
                        Glide.with(this.activity).load(Uri.parse(chatMessage.photoUrl)).fitCenter().placeholder(R.drawable.ic_nophoto).into(imageView3);
                    }
                    imageView3.setVisibility(0);
                    view2.findViewById(R.id.chat_ds_photo_url).setTag(Integer.valueOf(i));
                    view2.findViewById(R.id.chat_ds_photo_url).setOnClickListener(this.clickListener);
                } else if ("gift_send".equals(type) || "balloon_send".equals(type)) {
                    Drawable drawable2 = this.activity.getResources().getDrawable(R.drawable.callcuteicon);
                    textView4.setText(content + "를 보내셨습니다.");
                    drawable2.setBounds(0, 0, 100, 100);
                    textView4.setCompoundDrawables(drawable2, null, null, null);
                    textView5.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    textView4.setVisibility(0);
                    textView4.setMaxWidth((this.maxWidth / 100) * 80);
                    imageView3.setVisibility(8);
                    imageView.setVisibility(8);
                } else {
                    textView4.setText(str6);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, 100, 100);
                        textView4.setCompoundDrawables(drawable, null, null, null);
                        textView5.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                        textView4.setVisibility(0);
                        textView4.setMaxWidth((this.maxWidth / 100) * 70);
                        imageView3.setVisibility(8);
                        imageView.setVisibility(8);
                    }
                }
            } else {
                textView.setVisibility(0);
                textView3.setVisibility(0);
                imageView2.setVisibility(0);
                textView4.setVisibility(8);
                textView5.setVisibility(8);
                relativeLayout.setVisibility(0);
                textView6.setVisibility(8);
                textView2.setCompoundDrawables(null, null, null, null);
                if (chatMessage.grouping.equals("child")) {
                    relativeLayout.setVisibility(4);
                    textView.setVisibility(8);
                    textView2.setBackgroundResource(R.drawable.chat_recv_bg);
                    relativeLayout.getLayoutParams().height = (int) (10.0f * this.activity.getResources().getDisplayMetrics().density);
                } else {
                    relativeLayout.setVisibility(0);
                    textView.setVisibility(0);
                    textView2.setBackgroundResource(R.drawable.chat_recv_bg);
                    relativeLayout.getLayoutParams().height = (int) (40.0f * this.activity.getResources().getDisplayMetrics().density);
                }

                if (chatMessage.nextMarker.startsWith("yes")) {
                    textView3.setVisibility(0);
                    ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(0, 0, 0, (int) (15.0f * this.activity.getResources().getDisplayMetrics().density));
                } else {
                    textView3.setVisibility(8);
                    ((LinearLayout.LayoutParams) linearLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
                }

                if ("text".equals(type)) {
                    textView.setText(chatMessage.peerNickname);
                    textView2.setText(content);
                    textView3.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    textView2.setVisibility(0);
                    textView2.setMaxWidth((this.maxWidth / 100) * 70);
                    imageView3.setVisibility(8);
                    imageView.setVisibility(8);
                } else if ("photo".equals(type)) {
                    textView.setText(chatMessage.peerNickname);
                    textView2.setText(content);
                    textView3.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    textView2.setVisibility(8);
                    int i3 = this.maxWidth / 2;
                    ViewGroup.LayoutParams layoutParams2 = imageView.getLayoutParams();
                    layoutParams2.width = i3;
                    layoutParams2.height = i3;
                    imageView.setLayoutParams(layoutParams2);
                    if (TextUtils.isEmpty(chatMessage.photoUrl)) {
                        imageView.setImageResource(R.drawable.ic_nophoto);
                    } else {
                        Glide.with(this.activity).load(Uri.parse(chatMessage.photoUrl)).fitCenter().placeholder(R.drawable.ic_nophoto).into(imageView);
                    }
                    imageView.setVisibility(0);
                    view2.findViewById(R.id.chat_di_photo_url).setTag(Integer.valueOf(i));
                    view2.findViewById(R.id.chat_di_photo_url).setOnClickListener(this.clickListener);
                } else if ("gift_send".equals(type) || "balloon_send".equals(type)) {
                    Drawable drawable3 = this.activity.getResources().getDrawable(R.drawable.callcuteicon);
                    textView2.setText(content + "가 도착하였습니다.");
                    drawable3.setBounds(0, 0, 100, 100);
                    textView2.setCompoundDrawables(drawable3, null, null, null);
                    textView3.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                    textView2.setVisibility(0);
                    textView2.setMaxWidth((this.maxWidth / 100) * 80);
                    imageView3.setVisibility(8);
                    imageView.setVisibility(8);
                } else {
                    textView.setText(chatMessage.peerNickname);
                    textView2.setText(str6);
                    if (drawable != null) {
                        drawable.setBounds(0, 0, 100, 100);
                        textView2.setCompoundDrawables(drawable, null, null, null);
                        textView3.setText(chatMessage.wtime.substring(7, chatMessage.wtime.length()));
                        textView2.setVisibility(0);
                        textView2.setMaxWidth((this.maxWidth / 100) * 70);
                        imageView3.setVisibility(8);
                        imageView.setVisibility(8);
                    }
                }
            }

            /**
             * 메시지 보낸 사람  프로필 설정부분
             */
            if (chatMessage.role.equals("admin")) {
                imageView2.setImageResource(R.drawable.ic_launcher_background);
                textView.setText("");
            } else if (chatMessage.role.equals("adminchat")) {
                imageView2.setImageResource(R.drawable.ic_launcher_background);

                textView.setText("");
            } else {
                if (TextUtils.isEmpty(chatMessage.profileUrl)) {
                    imageView2.setImageResource(R.drawable.common_angry_red);
                } else if (this.viewerRole.equals("0")) {
                    imageView2.setImageResource(R.drawable.ic_account_circle_black);
                } else {
                    Glide.with(this.activity).load(Uri.parse(chatMessage.profileUrl)).placeholder(R.drawable.common_angry_red).into(imageView2);
                }

            }
        }

        if (imageView3.getVisibility() == 8) {
            view2.findViewById(R.id.chat_ds_photo_url).setVisibility(8);
        } else {
            view2.findViewById(R.id.chat_ds_photo_url).setVisibility(0);
        }
        if (imageView.getVisibility() == 8) {
            view2.findViewById(R.id.chat_di_photo_url).setVisibility(8);
        } else {
            view2.findViewById(R.id.chat_di_photo_url).setVisibility(0);
        }
        return view2;
    }

    public String viewerRole;
    public int maxWidth;
    public Activity activity;
    public LayoutInflater inflater;
    public ArrayList<ChatMessage> messages;
    public View.OnClickListener clickListener; // 채팅 메세지 관련 리스너
}
