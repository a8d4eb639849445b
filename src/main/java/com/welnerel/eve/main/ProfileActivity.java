/*
 * Shows another user's profile from the launching intent's extras, sets up a dropdown menu popup,
 * and requests that user's review list from the server. onCreate stores the extras in fields,
 * which onClick later copies into the dialog fragments it adds and onBackPressed removes by tag.
 * The static instance is set in onCreate and cleared in onDestroy, so other code can reach the
 * live screen. populateReviews is static and inflates one row per entry of reviews into
 * reviewContainer, so onCreate must have run first and reviews must already hold the items.
 */
package com.welnerel.eve.main;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.BaseActivity;

import com.bumptech.glide.Glide;

import app.network.response.ProfileActionHandler;
import app.network.response.ProfileResultCallback;
import app.network.response.ProfileMenuPopup;
import app.network.response.UserCardDialog;
import app.network.response.ProfileDialog;

import java.util.ArrayList;

import model.ReviewItem;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in onCreate and set back to null in onDestroy; null whenever no instance is alive.
     */
    public static ProfileActivity instance;
    public ImageView profileImage;
    public String peerId;
    public String sex;
    public String age;
    public String tag;
    public String profileImageUrl;
    public String imgConfirm;

    public String nickname;
    public String status;
    public String intro;
    public TextView nameAgeView;
    public TextView statusView;
    public TextView introView;
    public TextView actionView;

    public TextView labelView;

    public TextView valueView;
    /**
     * Read by populateReviews, which renders at most the first 21 entries.
     */
    public final ArrayList<ReviewItem> reviews = new ArrayList<>();
    public LinearLayout reviewContainer;
    public ProfileMenuPopup menuPopup;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492908);
        instance = this;
        Intent intent = getIntent();
        this.peerId = intent.getStringExtra("peer_id");
        this.profileImageUrl = intent.getStringExtra("profile_img_url");
        this.imgConfirm = intent.getStringExtra("confirm");
        this.nickname = intent.getStringExtra("nickname");
        this.sex = intent.getStringExtra("sex");
        this.age = intent.getStringExtra("age");
        // The same MyApplication.isOk() gate also decides whether populateReviews renders
        // anything.
        if (MyApplication.isOk()) {
            findViewById(2131296508).setVisibility(View.VISIBLE);
            findViewById(2131296509).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131296508).setVisibility(View.GONE);
            findViewById(2131296509).setVisibility(View.GONE);
        }

        this.menuPopup = new ProfileMenuPopup(this);
        // onClick reads menuPopup.activity to find the anchor view and the display density, so
        // this reference must be set before any click.
        this.menuPopup.activity = this;

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(2131492971, null);
        this.menuPopup.setContentView(contentView);


        // -2 is the WRAP_CONTENT size, so the popup sizes itself to its content.
        this.menuPopup.setWidth(-2);
        this.menuPopup.setHeight(-2);
        this.menuPopup.setFocusable(true);
        this.menuPopup.setTouchable(true);
        this.menuPopup.setOutsideTouchable(true);
        // A transparent background drawable, together with the outside-touchable flag, lets a
        // touch outside the popup dismiss it.
        this.menuPopup.setBackgroundDrawable(new ColorDrawable(0));
        // These three menu entries send their clicks to the popup itself, not to this activity.
        contentView.findViewById(2131296684).setOnClickListener(this.menuPopup);
        contentView.findViewById(2131296686).setOnClickListener(this.menuPopup);
        contentView.findViewById(2131296685).setOnClickListener(this.menuPopup);
        this.menuPopup.actionHandler = new ProfileActionHandler(this);
        // These four views are handled by this activity's onClick switch.
        findViewById(2131296626).setOnClickListener(this);
        findViewById(2131296405).setOnClickListener(this);
        findViewById(2131296406).setOnClickListener(this);
        findViewById(2131296340).setOnClickListener(this);

        this.profileImage = findViewById(2131296473);
        this.nameAgeView = findViewById(2131296809);
        this.statusView = findViewById(2131296751);
        this.actionView = findViewById(2131296782);
        this.introView = findViewById(2131296841);
        this.labelView = findViewById(2131296871);
        this.valueView = findViewById(2131296872);
        // sex must be non-null or this throws NullPointerException; "f" selects one default image,
        // any other value the other.
        int nDefaultImageResource = this.sex.equals("f") ? 2131230855 : 2131230853;
        // An empty or null URL shows the default image; a confirm flag of "0" shows a fixed image
        // instead of the URL, so imgConfirm must be non-null whenever the URL is set; otherwise
        // Glide loads the URL with the default image as placeholder.
        if (TextUtils.isEmpty(this.profileImageUrl)) {
            this.profileImage.setImageResource(nDefaultImageResource);
        } else if (this.imgConfirm.equals("0")) {
            this.profileImage.setImageResource(2131230854);
        } else {
            Glide.with(this).load(Uri.parse(this.profileImageUrl)).centerCrop().placeholder(nDefaultImageResource).into(this.profileImage);
        }
        // For example nickname "abc" and age "25" display as "abc, 25"; a null part prints as
        // "null".
        this.nameAgeView.setText(this.nickname + ", " + this.age);


        this.introView.setText(this.intro);

        this.actionView.setText(2131755343);
        this.reviewContainer = findViewById(2131296522);

        // The loading indicator is shown before the request is sent.
        showLoading();
        ApiClient request = new ApiClient(this, 24);
        String id = this.peerId;
        ProfileResultCallback callback = new ProfileResultCallback(this, 0);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // A missing peer_id extra stops here with a NullPointerException before any request is
        // built.
        if (id == null) {
            throw new NullPointerException("value == null");
        }
        // Form-encode the peer id as the "id" field of the request body
        names.add("id");
        values.add(id);
        // The form body carries the single pair id=peerId, and the result is handed to the
        // ProfileResultCallback built above with this activity.
        request.postForm("getReviewList.php", new ApiClient(7).add(names.get(0), values.get(0)).build(), callback);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public final void onBackPressed() {
        // The message dialog takes priority over the profile card; one back press removes only one
        // of them, and the activity closes only when neither tag is found.
        if (getSupportFragmentManager().findFragmentByTag("WriteMsgDialog") != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("WriteMsgDialog");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        } else if (getSupportFragmentManager().findFragmentByTag("PopupProfileDialog") != null) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("PopupProfileDialog");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        UserCardDialog userCardDialog;
        switch (v.getId()) {
            case 2131296626:
                finish();
                return;
            case 2131296406:
                // On the user's own profile this case does nothing, so the menu opens only for
                // other users.
                if (!MyApplication.getAppIdForContext(this).equals(this.peerId)) {
                    Activity activity = this.menuPopup.activity;
                    // Offsets are dp converted to pixels with +0.5 rounding: x is 0, and y at
                    // density 2.0 is -16 + 0.5 = -15.5, which the int cast truncates toward zero
                    // to -15.
                    this.menuPopup.showAsDropDown(activity.findViewById(2131296406), (int) ((0.0f * activity.getResources().getDisplayMetrics().density) + 0.5f), (int) ((-8.0f * activity.getResources().getDisplayMetrics().density) + 0.5f));
                    return;
                }
                return;
            case 2131296405: {
                // When both users have the same sex a toast is shown and no dialog opens.
                if (MyApplication.getSex().equals(this.sex)) {
                    Toast.makeText(this, getResources().getString(2131755277), Toast.LENGTH_SHORT).show();
                    return;
                }
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ProfileDialog writeDialog = new ProfileDialog();
                writeDialog.userId = this.peerId;
                writeDialog.nickname = this.nickname;
                writeDialog.gender = this.sex;
                writeDialog.status = this.age;
                // The fields are filled as named: status receives the age and distance receives
                // the PREF_MSG_PRICE preference, "90" when unset.
                writeDialog.distance = MyApplication.prefs.getPrefString("PREF_MSG_PRICE", "90");
                writeDialog.photoUrl = this.profileImageUrl;
                // The tag must stay "WriteMsgDialog", since onBackPressed finds the fragment by
                // it.
                ft.add(2131296380, writeDialog, "WriteMsgDialog");
                ft.commit();
                return;
            }
            case 2131296340: {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                userCardDialog = new UserCardDialog();
                userCardDialog.profileImageUrl = this.profileImageUrl;
                userCardDialog.nickname = this.nickname;
                userCardDialog.sex = this.sex;
                userCardDialog.age = this.age;
                userCardDialog.distance = "";
                userCardDialog.confirm = this.imgConfirm;
                userCardDialog.content = this.intro;
                // distance is left blank here, and fromProfile marks the card as opened from this
                // screen.
                userCardDialog.fromProfile = true;
                userCardDialog.peerId = this.peerId;
                // The tag "PopupProfileDialog" is what onBackPressed looks for.
                ft.add(2131296380, userCardDialog, "PopupProfileDialog");
                ft.commit();
                return;
            }
            default:
                return;
        }
    }

    public static void populateReviews(ProfileActivity activity) {
        if (MyApplication.isOk()) {
            int i = 0;
            // The bound i <= 20 allows indexes 0 to 20, so at most 21 rows; each call appends to
            // whatever reviewContainer already holds.
            while (i < activity.reviews.size() && i <= 20) {
                ReviewItem item = (ReviewItem) activity.reviews.get(i);

                // The row is inflated without a parent and then added, so it takes the container's
                // layout params.
                View reviewView = View.inflate(activity, 2131492952, null);
                activity.reviewContainer.addView(reviewView);


                ((ImageView) reviewView.findViewById(2131296473)).setImageResource(2131623990);
                ((TextView) reviewView.findViewById(2131296846)).setText("*****");
                // An empty or null review text hides that view rather than showing a blank line.
                if (TextUtils.isEmpty(item.content)) {
                    reviewView.findViewById(2131296776).setVisibility(View.GONE);
                } else {
                    reviewView.findViewById(2131296776).setVisibility(View.VISIBLE);
                    ((TextView) reviewView.findViewById(2131296776)).setText(item.content);
                }
                // seconds must be a decimal integer or parseInt throws NumberFormatException; it
                // is shown as minutes:seconds, e.g. 125 gives "02:05" and 3600 gives "60:00",
                // since minutes are not wrapped into hours.
                int time = Integer.parseInt(item.seconds);
                ((TextView) reviewView.findViewById(2131296845)).setText(String.format("%02d:%02d", new Object[]{Integer.valueOf(time / 60), Integer.valueOf(time % 60)}));

                ((TextView) reviewView.findViewById(2131296764)).setText(item.date);
                ((RatingBar) reviewView.findViewById(2131296687)).setRating(item.stars);


                i++;
            }
        }
    }
}
