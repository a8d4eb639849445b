/*
 * Collects a star rating and text review of a finished call and posts it to insertChatReview.php.
 * The call's peer, room, length and mode come from AppUtils fields, and confirm copies the entered
 * text and stars into AppUtils before sending. A ReviewResultCallback is given to the review
 * request with mode 0 and to the report dialog with mode 1.
 */
package com.welnerel.eve.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.AppUtils;

import app.network.response.MessageSendDialog;
import app.network.response.ReviewResultCallback;

public class VideoReviewDialog extends BaseActivity implements View.OnClickListener {
    public static VideoReviewDialog instance = null;

    public EditText reviewEditText;
    public RatingBar ratingBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_review_dialog);
        instance = this;

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.review_layout).setOnClickListener(this);
        findViewById(R.id.report).setOnClickListener(this);

        reviewEditText = findViewById(R.id.edit);
        ratingBar = findViewById(R.id.rating_bar);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the static handle set in onCreate once the screen is gone.
        instance = null;
    }

    @Override
    public void onClick(View view) {
        // Runs for every click, so tapping review_layout, which has no other action, just closes
        // the keyboard.
        AppUtils.hideKeyboard(this);
        switch (view.getId()) {
            case R.id.cancel:
                finish();
                break;

            case R.id.report:
                new MessageSendDialog(this, new ReviewResultCallback(this, this, 1)).show();
                break;

            case R.id.confirm:
                AppUtils.reviewText = reviewEditText.getText().toString();
                // One decimal place, so a rating of 3.5 becomes "3.5" and 4 becomes "4.0".
                AppUtils.stars = String.format("%.01f", ratingBar.getRating());

                if (AppUtils.reviewText == null) {
                    AppUtils.reviewText = "";
                }

                // Reviews are accepted only for calls of at least 60 seconds, and videoSeconds
                // must hold integer text because Integer.parseInt throws on anything else. For
                // example, "45" shows hitreview_msg2 and closes the screen. "90" with a rating
                // below 1 shows hitreview_msg1 and keeps it open.
                if (!TextUtils.isEmpty(AppUtils.videoSeconds) && Integer.parseInt(AppUtils.videoSeconds) >= 60) {
                    if (ratingBar.getRating() < 1.0) {
                        Toast.makeText(this, R.string.hitreview_msg1, Toast.LENGTH_SHORT).show();
                    } else {
                        showLoading();
                        ApiClient request = new ApiClient(this, 24);
                        String writerId = MyApplication.getAppIdForContext(this);
                        String writerNickname = MyApplication.getNickname();
                        String peerId = AppUtils.peerId;
                        String peerNickname = AppUtils.peerNickname;
                        String reviewText = AppUtils.reviewText;
                        String stars = AppUtils.stars;
                        String roomId = AppUtils.roomId;
                        String videoSeconds = AppUtils.videoSeconds;
                        String videoMode = AppUtils.videoMode;
                        ReviewResultCallback callback = new ReviewResultCallback(this, this, 0);
                        // Form fields sent with the post: writer id and nickname, reviewed peer id
                        // and nickname, review text, stars, and the call's room id, seconds and
                        // mode.
                        ApiClient params = new ApiClient(7);
                        params.add("w_id", writerId);
                        params.add("w_nic", writerNickname);
                        params.add("r_id", peerId);
                        params.add("r_nic", peerNickname);
                        params.add("review", reviewText);
                        params.add("stars", stars);
                        params.add("v_roomid", roomId);
                        params.add("v_seconds", videoSeconds);
                        params.add("v_mode", videoMode);
                        request.postForm("insertChatReview.php", params.build(), callback);
                    }
                } else {
                    Toast.makeText(this, R.string.hitreview_msg2, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            case R.id.review_layout:
                break;
        }
    }
}
