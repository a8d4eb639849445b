/*
 * Handles button presses from ChatRoomDetailActivity's dialogs, with the constructor's mode
 * choosing which dialog this listener serves. Mode 0 blocks the current peer through the API, and
 * mode 1 opens the app's system settings page. Mode 2 picks a photo source by the tapped item
 * index. Any other mode dismisses the dialog and starts payment through MainActivity's shared
 * instance.
 */
package app.network.response;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.ChatRoomDetailActivity;
import com.welnerel.eve.main.MainActivity;

public final class ChatRoomDetailDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ChatRoomDetailActivity activity;

    public ChatRoomDetailDialogListener(ChatRoomDetailActivity chatRoomDetailActivity, int i) {
        this.mode = i;
        this.activity = chatRoomDetailActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0: {
                ChatRoomDetailActivity room = this.activity;
                String appId = MyApplication.getAppIdForContext(room);
                // The peer comes from ChatRoomDetailActivity's static peerId field rather than
                // from this activity instance, so it is shared across instances.
                String chatId = ChatRoomDetailActivity.peerId;
                // Loading is shown before the block request is sent, and ChatRoomFailCallback
                // receives the result for this room.
                room.showLoading();
                new ApiClient(room, 24).blockUser(appId, chatId, new ChatRoomFailCallback(room));
                return;
            }
            case 1:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + this.activity.getPackageName()));
                this.activity.startActivity(intent);
                return;
            case 2:
                ChatRoomDetailActivity chatRoomDetailActivity = this.activity;
                dialogInterface.dismiss();
                // Item 0 opens the gallery with request code 2000. Item 1 launches the camera
                // writing to the URI from AppUtils.createImageUri, with request code 1000. Any
                // other index only dismisses the dialog.
                if (i == 0) {
                    chatRoomDetailActivity.startActivityForResult(new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2000);
                } else if (i == 1) {
                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtils.createImageUri(chatRoomDetailActivity));
                    chatRoomDetailActivity.startActivityForResult(cameraIntent, 1000);
                }
                return;
            default:
                dialogInterface.dismiss();
                MainActivity.instance.startPayment(this.activity);
        }
    }
}
