/*
 * Routes a click to a screen action chosen by kind, casting owner to the screen type that kind
 * expects. Kinds 5 to 7 act at once. Any other kind is treated as a community-board row: the item
 * is found from the view tag, and the listener then chooses between delete, refusal, chat and
 * profile. Only the board branch reads the view, so kind 7 can be triggered with a null view.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.main.DepositeActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.PointChargeActivity;
import com.welnerel.eve.main.ProfileActivity;
import com.welnerel.eve.main.VideoCallDialog;

import app.chat2.CommunityBoardFragment;
import app.network.response.MessageSendDialog;
import app.network.response.MultiActionDialogListener;
import lib.versions.Dispatcher;
import model.NearbyUserItem;

/**
 * The app's shared click listener; owner is the screen it acts for. kind 5:
 * the charge button opens the deposit form. 6: clears the report text. 7: the caller cancels the
 * outgoing call. 8: a community-board row (tag = position): one's own post asks to delete it;
 * another user's chat area asks to open a chat, the rest of the row opens the profile; users of
 * one's own sex are refused.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public ActionClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // If the owner's type does not match the kind, the cast throws ClassCastException.
        switch (kind) {
            case 5: {
                PointChargeActivity activity = (PointChargeActivity) owner;
                activity.startActivity(new Intent(activity, DepositeActivity.class));
                return;
            }
            case 6:
                ((MessageSendDialog) owner).messageInput.setText("");
                return;
            case 7: {
                VideoCallDialog dialog = (VideoCallDialog) owner;
                dialog.showLoading();
                // endCall from the count-down is held off until the cancel notice is answered
                dialog.finished = true;
                // The refuse notice reaches the peer through sendPush with empty extra and point.
                // Dispatcher 25 handles its reply for this dialog.
                new ApiClient(dialog, 24).sendPush("refuse_video_audio_chat", MyApplication.getNickname(),
                        MyApplication.getAppIdForContext(dialog), "", "", dialog.peerUserId, new Dispatcher(25, dialog));
                return;
            }
            default:
                // Every kind other than 5, 6 and 7 lands here, so owner must be a
                // CommunityBoardFragment.
                onBoardRow(view, (CommunityBoardFragment) owner);
        }
    }

    private void onBoardRow(View view, CommunityBoardFragment fragment) {
        Context context = fragment.getActivity();
        // The row view's tag must hold the row's Integer position in the adapter. A missing tag
        // fails when it is unboxed.
        NearbyUserItem item = (NearbyUserItem) fragment.adapter.getItem((Integer) view.getTag());
        // Own posts are checked first, because the same-sex rule below would otherwise refuse them
        // too.
        if (MyApplication.getAppIdForContext(context).equals(item.userId)) {
            // MultiActionDialogListener mode 4 performs the actual delete with this row's item.
            // The negative button only closes the dialog.
            new AlertDialog.Builder(context, 3).setTitle(2131755040).setMessage(R.string.board_delete_confirm)
                    .setPositiveButton(2131755185, new MultiActionDialogListener(this, 4, item))
                    .setNegativeButton(2131755064, null).show();
        } else if (MyApplication.getSex().equals(item.sex)) {
            // Rows of one's own sex get only a toast: neither a chat nor a profile opens.
            Toast.makeText(context, 2131755183, Toast.LENGTH_SHORT).show();
        } else if (view.getId() == 2131296682) {
            ((MainActivity) context).requestMessageOpen(context, item.userId, item.nickname, item.sex, item.age,
                    item.profileImageUrl, item.proImgConfirm, item.location);
        } else {
            // The profile screen receives the row's fields as extras, with the post text passed as
            // content.
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("peer_id", item.userId);
            intent.putExtra("profile_img_url", item.profileImageUrl);
            intent.putExtra("nickname", item.nickname);
            intent.putExtra("sex", item.sex);
            intent.putExtra("age", item.age);
            intent.putExtra("confirm", item.proImgConfirm);
            intent.putExtra("content", item.content);
            intent.putExtra("location", item.location);
            fragment.startActivity(intent);
        }
    }
}
