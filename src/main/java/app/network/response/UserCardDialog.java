/*
 * Full-screen dialog fragment showing one user's card. The caller fills the public string fields;
 * onCreateView then renders nickname, age, a sex-dependent icon and color and the profile photo,
 * wires each button to a UserCardClickListener with its action code, and sets the like display.
 * When MyApplication.isOk() is true, it also shows the like button group and requests the review
 * score from getReviewScore.php with a CompositeCallback of kind 29. The view references kept in
 * fields are read later by the click listener.
 */
package app.network.response;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import com.bumptech.glide.Glide;
import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.CompositeCallback;

public class UserCardDialog extends AppCompatDialogFragment {
    /**
     * Empty-string defaults let the equals and isEmpty calls on these fields run without null
     * checks when the caller leaves one unset.
     */
    public String peerId = "";
    public String profileImageUrl = "";
    public String nickname = "";
    public String sex = "";
    public String age = "";
    public String index = "";
    public String confirm = "";
    public String distance = "";
    public String content = "";
    public String location = "";


    public TextView likeLabel;
    public ImageView likeIcon;
    public TextView likeCountView;
    public TextView confirmView;
    public TextView distanceView;
    public ImageView badgeView;
    /**
     * Reset to false each time the view is created, so a new view always starts with the unliked
     * look.
     */
    public boolean liked;
    public boolean blocked = false;
    /** Opened from this user's own ProfileActivity: the photo then just closes the card. */
    public boolean fromProfile;

    public UserCardDialog() {

    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        // This RelativeLayout only serves as placeholder window content; the visible card is the
        // view returned by onCreateView.
        ViewGroup group = new RelativeLayout(this.getActivity());
        ViewGroup.LayoutParams lok = new ViewGroup.LayoutParams(-1, -1);
        group.setLayoutParams(lok);
        Dialog dialog = super.onCreateDialog(bundle);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(-1));
        dialog.requestWindowFeature(1);
        dialog.setContentView(group);
        dialog.getWindow().setLayout(-1, -1);
        return dialog;
    }

    /**
     * Needs likeLabel and likeIcon bound, so it is valid only after onCreateView() has run.
     */
    public final void updateLikeState() {
        if (liked) {
            likeLabel.setTextColor(getResources().getColor(2131099715));
            likeIcon.setImageDrawable(getResources().getDrawable(2131624075));
        } else {
            likeLabel.setTextColor(getResources().getColor(2131099712));
            likeIcon.setImageDrawable(getResources().getDrawable(2131624074));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(2131492919, container, false);

        view.findViewById(2131296404).setOnClickListener(new UserCardClickListener(this, 0));
        if (MyApplication.isOk()) {
            view.findViewById(2131296503).setVisibility(View.VISIBLE);
            view.findViewById(2131296494).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(2131296503).setVisibility(View.GONE);
            view.findViewById(2131296494).setVisibility(View.GONE);
        }
        likeLabel = view.findViewById(2131296786);
        likeIcon = view.findViewById(2131296454);
        view.findViewById(2131296503).setOnClickListener(new UserCardClickListener(this, 1));
        // On one's own card the like label and icon are hidden but keep their space, since
        // INVISIBLE is used rather than GONE.
        if (peerId.equals(MyApplication.getAppIdForContext(getActivity()))) {
            likeLabel.setVisibility(View.INVISIBLE);
            likeIcon.setVisibility(View.INVISIBLE);
        } else {
            likeLabel.setVisibility(View.VISIBLE);
            likeIcon.setVisibility(View.VISIBLE);
        }
        liked = false;
        updateLikeState();

        int placeholder;
        ((TextView) view.findViewById(2131296808)).setText(nickname);
        ((TextView) view.findViewById(2131296752)).setText(age);

        // Any sex value other than f, including an empty one, takes the second branch with its
        // icon, color and placeholder.
        if (sex.equals("f")) {
            ((ImageView) view.findViewById(2131296456)).setImageResource(2131624077);
            ((TextView) view.findViewById(2131296752)).setTextColor(getResources().getColor(2131099715));
            placeholder = 2131230855;
        } else {
            ((ImageView) view.findViewById(2131296456)).setImageResource(2131624076);
            ((TextView) view.findViewById(2131296752)).setTextColor(getResources().getColor(2131099707));
            placeholder = 2131230853;
        }
        ImageView imageView = view.findViewById(2131296473);
        // With no URL the sex placeholder is shown. With a URL and confirm equal to 0, a fixed
        // image is shown and nothing is loaded. Otherwise Glide loads the URL, showing the sex
        // placeholder until it arrives.
        if (TextUtils.isEmpty(profileImageUrl)) {
            imageView.setImageResource(placeholder);
        } else {
            if (confirm.equals("0")) {
                imageView.setImageResource(2131230854);
            } else {
                Glide.with(getActivity()).load(Uri.parse(profileImageUrl)).centerCrop().placeholder(placeholder).into(imageView);
            }
        }

        imageView.setOnClickListener(new UserCardClickListener(this, 2));

        likeCountView = view.findViewById(2131296838);
        confirmView = view.findViewById(2131296871);
        distanceView = view.findViewById(2131296872);

        view.findViewById(2131296554).setOnClickListener(new UserCardClickListener(this, 3));
        view.findViewById(2131296493).setOnClickListener(new UserCardClickListener(this, 4));

        badgeView = view.findViewById(2131296437);
        // The badge starts hidden, and nothing in this method turns it on.
        badgeView.setVisibility(View.GONE);

        if (MyApplication.isOk()) {
            ((BaseActivity) getActivity()).showLoading();
            ApiClient httpRequest = new ApiClient(getActivity(), 24);
            String peerId = this.peerId;
            CompositeCallback callback = new CompositeCallback(29, this);
            ApiClient request = new ApiClient(7);

            request.add("id", MyApplication.getAppIdForContext((Context) httpRequest.context));
            request.add("peer_id", peerId);
            httpRequest.postForm("getReviewScore.php", request.build(), callback);
        }

        return view;
    }
}
