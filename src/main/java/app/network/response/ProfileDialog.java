/*
 * Shows a full-screen, untitled, white-backed dialog fragment with another user's profile and a
 * message box. Callers fill the public fields before showing it, and onCreateView reads them to
 * set the nickname, status color, gender icon, memo and photo. It also preloads the last saved
 * text from PREF_TALK_SAVE. The root, send and close views are wired to TalkSendClickListener
 * modes 0, 1 and 2.
 */
package app.network.response;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.bumptech.glide.Glide;

public class ProfileDialog extends AppCompatDialogFragment {
    /**
     * These fields are read directly in onCreateView, so they must be set before the fragment is
     * shown. gender must not be null, because equals is called on it.
     */
    public String nickname;
    public String gender;
    public String status;
    public String distance;
    public String userId;
    public String memo;
    public EditText talkInput;
    public String photoUrl;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // This RelativeLayout only serves as initial content for the bare dialog; the visible
        // content is the view returned by onCreateView.
        RelativeLayout baseView = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        baseView.setLayoutParams(params);
        //dialog초기화
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(baseView);
        // Setting the layout after the content makes the window fill the screen instead of
        // wrapping its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
    
    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        //add sub view
        View myView = inflater.inflate(R.layout.dialog_profile, container, false);
        myView.setOnClickListener(new TalkSendClickListener(this, 0));

        TextView nickNameView = myView.findViewById(R.id.tw_nick_text);
        TextView statusTextView = myView.findViewById(R.id.tw_status_view);
        TextView memoView = myView.findViewById(R.id.profile_memo);
        ImageView profileImageView = myView.findViewById(R.id.profile_iv);
        ImageView genderImageView = myView.findViewById(R.id.gender_iv);

        TextView mapPointTextView = myView.findViewById(R.id.map_point_tv);
        // distance is printed with the point suffix appended. A null distance shows as the text
        // "null" through string concatenation.
        mapPointTextView.setText(distance + getResources().getString(R.string.point));

        TextView currentPointTextView = myView.findViewById(R.id.point_text);
        currentPointTextView.setText(MyApplication.getPoint() + getResources().getString(R.string.point));

        //set value
        nickNameView.setText(nickname);
        statusTextView.setText(status);
        int placeholderId;
        // "f" selects the female icon, the pink status text and the female placeholder. Any other
        // value, including an empty one, gets the male ones.
        if(gender.equals("f")){
            genderImageView.setImageResource(R.drawable.woman);
            statusTextView.setTextColor(getActivity().getResources().getColor(R.color.lightpink));
            placeholderId = R.drawable.img_profile_female;
        } else {
            genderImageView.setImageResource(R.drawable.man);
            statusTextView.setTextColor(getActivity().getResources().getColor(R.color.deepskyblue));
            placeholderId = R.drawable.img_profile_male;
        }
        if (memo == null || memo.equals("")) {
            memoView.setText(getResources().getString(R.string.memo_hint));
        } else {
            memoView.setText(memo);
        }

        // The photo is chosen in three cases. A null or empty URL uses the gender placeholder, and
        // "0" shows the no-profile image. Anything else loads through Glide, showing the gender
        // placeholder while loading.
        if (TextUtils.isEmpty(photoUrl)) {
            profileImageView.setImageResource(placeholderId);
        } else if (photoUrl.equals("0")) {
            profileImageView.setImageResource(R.drawable.img_no_profile);
        } else {
            Uri uriPhoto = Uri.parse(photoUrl);
            Glide.with(getActivity()).load(uriPhoto).placeholder(placeholderId)
                    .into(profileImageView);
        }

        talkInput = myView.findViewById(R.id.talk_input);
        talkInput.setText(MyApplication.prefs.getPrefString("PREF_TALK_SAVE", ""));
        View btnSend = myView.findViewById(R.id.send);

        btnSend.setOnClickListener(new TalkSendClickListener(this, 1));

        View btnClose = myView.findViewById(R.id.close);

        btnClose.setOnClickListener(new TalkSendClickListener(this, 2));
        // The linear_bottom area is shown only when MyApplication.isOk() returns true.
        if(!MyApplication.isOk()){
            myView.findViewById(R.id.linear_bottom).setVisibility(View.GONE);
        } else {
            myView.findViewById(R.id.linear_bottom).setVisibility(View.VISIBLE);
        }
        return myView;
    }

}
