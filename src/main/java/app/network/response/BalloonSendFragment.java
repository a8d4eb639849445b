/*
 * Shows a full-screen dialog where the user picks one of six balloon amounts for another user and
 * sends them. onCreateView labels the six amount views from the stored list and attaches a
 * BalloonClickListener to each; taps call selectCount, and the send tap posts the request.
 * selectedCount is the state the two classes share. userName, userAge, userGender and userId are
 * read while building the view and when sending, so they need values before the dialog is shown.
 * sendBalloon starts a second path, a chat message whose response reaches notifyBalloonSent
 * through DelegateHandler.
 */
package app.network.response;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;


import androidx.appcompat.app.AppCompatDialogFragment;
import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.main.ChatRoomDetailActivity;


public class BalloonSendFragment extends AppCompatDialogFragment {

    public TextView balloonCount1;
    public TextView balloonCount2;
    public TextView balloonCount3;
    public TextView balloonCount4;
    public TextView balloonCount5;
    public TextView balloonCount6;
    public TextView nameView;

    /**
     * 1-based position into the stored amount list, from 1 to 6. In this file only selectCount
     * sets it, and BalloonClickListener reads it when sending.
     */
    public int selectedCount = 1;
    public String userName = "";
    public String userAge = "";
    /**
     * Any value other than "f" takes the second label and colour branch in onCreateView.
     */
    public String userGender = "f";
    public String userId = "";

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is added. The -1 sizes are MATCH_PARENT, so the window fills the
        // screen.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(-1,-1);
        return dialog;
    }

    /**
     * Clears the selected state and dark text on all six amount views, then marks only the view
     * for count, with white text. A count outside 1 to 6 is still stored but leaves no view
     * highlighted. The views must already be found, so a call before onCreateView throws.
     */
    public final void selectCount(int count) {
        selectedCount = count;
        balloonCount1.setSelected(false);
        balloonCount1.setTextColor(getResources().getColor(R.color.text_JjimBlack));
        balloonCount2.setSelected(false);
        balloonCount2.setTextColor(getResources().getColor(R.color.text_JjimBlack));
        balloonCount3.setSelected(false);
        balloonCount3.setTextColor(getResources().getColor(R.color.text_JjimBlack));
        balloonCount4.setSelected(false);
        balloonCount4.setTextColor(getResources().getColor(R.color.text_JjimBlack));
        balloonCount5.setSelected(false);
        balloonCount5.setTextColor(getResources().getColor(R.color.text_JjimBlack));
        balloonCount6.setSelected(false);
        balloonCount6.setTextColor(getResources().getColor(R.color.text_JjimBlack));

        switch (count) {
            case 1:
                balloonCount1.setSelected(true);
                balloonCount1.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                balloonCount2.setSelected(true);
                balloonCount2.setTextColor(getResources().getColor(R.color.white));
                break;
            case 3:
                balloonCount3.setSelected(true);
                balloonCount3.setTextColor(getResources().getColor(R.color.white));
                break;
            case 4:
                balloonCount4.setSelected(true);
                balloonCount4.setTextColor(getResources().getColor(R.color.white));
                break;
            case 5:
                balloonCount5.setSelected(true);
                balloonCount5.setTextColor(getResources().getColor(R.color.white));
                break;
            case 6:
                balloonCount6.setSelected(true);
                balloonCount6.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_balloon_send, container, false);

        nameView = rootView.findViewById(R.id.nameView);
        // The label is the name followed by a gender marker and the age in parentheses, with a
        // text colour for each gender.
        if (userGender.equals("f")) {
            nameView.setTextColor(getResources().getColor(R.color.white));
            nameView.setText(userName + "(여" + userAge + ")");
        } else {
            nameView.setTextColor(getResources().getColor(R.color.main_bg));
            nameView.setText(userName + "(남" + userAge + ")");
        }

        // Listener indexes 0 to 5 map one-to-one onto amount views 1 to 6, which matches
        // selectCount's 1-based count.
        balloonCount1 = rootView.findViewById(R.id.balloonCount1);
        balloonCount1.setOnClickListener(new BalloonClickListener(this, 0));
        balloonCount2 = rootView.findViewById(R.id.balloonCount2);
        balloonCount2.setOnClickListener(new BalloonClickListener(this, 1));
        balloonCount3 = rootView.findViewById(R.id.balloonCount3);
        balloonCount3.setOnClickListener(new BalloonClickListener(this, 2));
        balloonCount4 = rootView.findViewById(R.id.balloonCount4);
        balloonCount4.setOnClickListener(new BalloonClickListener(this, 3));
        balloonCount5 = rootView.findViewById(R.id.balloonCount5);
        balloonCount5.setOnClickListener(new BalloonClickListener(this, 4));
        balloonCount6 = rootView.findViewById(R.id.balloonCount6);
        balloonCount6.setOnClickListener(new BalloonClickListener(this, 5));

        // Expects at least six colon-separated entries; with fewer, the later index throws. Each
        // entry is formatted into the balloon_count string for its view.
        String[] dat = MyApplication.prefs.getPrefString("PREF_BALLOON_LIST", "1:2:3:4:5:6").split(":");
        balloonCount1.setText(String.format(getResources().getString(R.string.balloon_count), dat[0]));
        balloonCount2.setText(String.format(getResources().getString(R.string.balloon_count), dat[1]));
        balloonCount3.setText(String.format(getResources().getString(R.string.balloon_count), dat[2]));
        balloonCount4.setText(String.format(getResources().getString(R.string.balloon_count), dat[3]));
        balloonCount5.setText(String.format(getResources().getString(R.string.balloon_count), dat[4]));
        balloonCount6.setText(String.format(getResources().getString(R.string.balloon_count), dat[5]));

        // Only the first field is shown; for example, the default "1000:300" displays "1000P".
        dat = MyApplication.prefs.getPrefString("PREF_BALLOON_POINT", "1000:300").split(":");
        ((TextView) rootView.findViewById(R.id.balloonPoint)).setText(dat[0] + "P");

        // Index 6 triggers the send and index 7 closes the dialog, both through
        // BalloonClickListener's switch.
        rootView.findViewById(R.id.balloonSend).setOnClickListener(
                new BalloonClickListener(this, 6));

        rootView.findViewById(R.id.dialog_close).setOnClickListener(
                new BalloonClickListener(this, 7));

        // Runs after every amount view is assigned, so the dialog opens with the first amount
        // selected and selectedCount set to 1.
        selectCount(1);

        return rootView;
    }


    /**
     * Sends a chat message of type "balloon_send" from this device's app id to userId, with dat
     * placed in the message name and empty content. DelegateHandler kind 0 receives the response
     * and calls notifyBalloonSent.
     */
    public static void sendBalloon(BalloonSendFragment fragment, String dat) {
        String name = "별풍선 " + dat + "개";
        String content = "";

        new ApiClient(fragment.getActivity(), 24).sendChatMessage(
                MyApplication.getAppIdForContext(fragment.getActivity()), fragment.userId, "balloon_send",
                "no", name, content, new DelegateHandler(0, fragment));
    }

    // inside a chat room the activity is told via broadcast, otherwise the dialog closes
    public static void notifyBalloonSent(BalloonSendFragment fragment) {
        // Requires getActivity() to be non-null. In this branch the dialog is not closed.
        if(fragment.getActivity().getClass().equals(ChatRoomDetailActivity.class)) {
            // Reached only when the activity's class is exactly ChatRoomDetailActivity and not a
            // subclass. FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at
            // runtime, so receivers declared in the manifest never see this action.
            Intent mintent = new Intent("TTTACT_SENT_BALLOON");
            mintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            fragment.getActivity().sendBroadcast(mintent);
        } else {
            fragment.dismiss();
        }
    }
}
