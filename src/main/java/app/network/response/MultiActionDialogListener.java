/*
 * Serves several unrelated dialogs, with the mode deciding how holder and payload are cast, so
 * callers must pass the matching types. Modes 0 and 2 open the payload URL and finish the screen
 * reached through the holder, and mode 1 opens a store page for the payload package. Mode 3 leaves
 * a chat room, and the default deletes a community board post.
 */
package app.network.response;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.main.MainActivity;
import app.util.MessageFormatter;
import app.chat2.ChatRoomLongClickListener;
import app.chat2.CommunityBoardFragment;
import app.chat2.TaggedWrapper;
import model.ChatItem;
import model.NearbyUserItem;

import java.util.Locale;

public final class MultiActionDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    /**
     * Its runtime type depends on the mode: ServerResponseTask, Context, UiCallbackRunnable,
     * ChatRoomLongClickListener or app.ui.ActionClickListener. A wrong pairing fails with
     * ClassCastException.
     */
    public final Object holder;
    /**
     * Holds a URL string for modes 0 and 2, a package name for mode 1, a ChatItem for mode 3, and
     * a NearbyUserItem otherwise.
     */
    public final Object payload;

    public MultiActionDialogListener(Object holder, int mode, Object payload) {
        this.mode = mode;
        this.holder = holder;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                // Calling toString() on the String payload returns it unchanged. Uri.parse does
                // not validate the string, so a URL with no handling app only fails when
                // startActivity finds no handler.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(((String) this.payload).toString()));
                // The activity is reached through the task's holder, which must be an
                // IntroResponseListener. It is finished right after the view intent starts.
                ServerResponseTask serverResponseTask = (ServerResponseTask) this.holder;
                ((IntroResponseListener) serverResponseTask.holder).activity.startActivity(intent);
                ((IntroResponseListener) serverResponseTask.holder).activity.finish();
                return;
            case 1:
                String packageName = (String) this.payload;
                Context context = (Context) this.holder;
                try {
                    // Tries the market: scheme first. When no app handles it,
                    // ActivityNotFoundException leads to the same package name appended to the
                    // Play Store web details URL.
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    context.startActivity(intent);
                }
                return;
            case 2:
                intent = new Intent("android.intent.action.VIEW", Uri.parse(((String) this.payload).toString()));
                // Works like mode 0, except that the activity comes from a PhoneAuthCodeCallback
                // held as the runnable's target.
                UiCallbackRunnable authResponseTask = (UiCallbackRunnable) this.holder;
                ((PhoneAuthCodeCallback) authResponseTask.target).activity.startActivity(intent);
                ((PhoneAuthCodeCallback) authResponseTask.target).activity.finish();
                return;
            case 3:
                ChatRoomLongClickListener chatListHandler = (ChatRoomLongClickListener) this.holder;
                // Leaves the chat room of the payload ChatItem. The whole step is skipped when getActivity()
                // is null, so no loading indicator is left showing.
                if (chatListHandler.fragment.getActivity() != null) {
                    Fragment fragment = chatListHandler.fragment;
                    ((MainActivity) fragment.getActivity()).showLoading();    //Leave chat room
                    ApiClient apiRequest = new ApiClient(fragment.getActivity(), 24);
                    String appId = MyApplication.getAppIdForContext(fragment.getActivity());
                    String peerId = ((ChatItem) this.payload).peerId;
                    // The request posts to chatProc.php with type chat_room_out and the peer ID
                    // from the ChatItem. addDeviceParams appends the version and uuid before the
                    // post, and the reply goes to a TaggedWrapper built with tag 1 and this
                    // listener.
                    TaggedWrapper wrappedResponseListener = new TaggedWrapper(1, this);
                    ApiClient params = new ApiClient(7);
                    MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", appId);
                    params.add("peer_id", peerId);
                    params.add("type", "chat_room_out");
                    params.add("lang", Locale.getDefault().toString());
                    Context requestContext = (Context) apiRequest.context;
                    apiRequest.postForm("chatProc.php", MessageFormatter.addDeviceParams(requestContext, params, "app_version", requestContext, "uuid"), wrappedResponseListener);
                }
                return;
            default: {
                // Deletes the board post in payload, sending its index and photo URL. The holder's
                // owner must be a CommunityBoardFragment.
                Fragment fragment = (CommunityBoardFragment) ((app.ui.ActionClickListener) this.holder).owner;
                String appId = MyApplication.getAppIdForContext(fragment.getActivity());
                NearbyUserItem item = (NearbyUserItem) this.payload;
                String index = item.index;
                String url = item.photoUrl;
                ApiClient apiRequest = new ApiClient(fragment.getActivity(), 24);
                // The fragment itself, wrapped with tag 4, receives the response to the delete
                // request.
                TaggedWrapper wrappedResponseListener = new TaggedWrapper(4, fragment);
                ApiClient params = new ApiClient(7);
                params.add("type", "delete");
                MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", appId);
                params.add("ind", index);
                params.add("photo_url", url);
                params.add("lang", Locale.getDefault().toString());
                Context requestContext = (Context) apiRequest.context;

                apiRequest.postForm("communityBoardProc.php", MessageFormatter.addDeviceParams(requestContext, params, "app_version", requestContext, "uuid"), wrappedResponseListener);
            }
        }
    }
    
}
