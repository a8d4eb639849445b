/*
 * Routes broadcasts whose action strings start with TTT to one screen chosen by kind, which also
 * fixes the class that target is cast to. That class is a chat room activity, the intro activity,
 * the main activity, the tabs fragment or the room list fragment; any other kind uses the
 * community board fragment. Each branch checks the action, reads extras and calls its target to
 * reload data, show toasts or dialogs, or start calls. The main activity branch also sends
 * follow-up broadcasts that the kind 3, 6 and 7 branches of this class react to.
 */
package app.lifecycle;

import app.util.MessageFormatter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.main.ChatRoomDetailActivity;
import com.welnerel.eve.main.IntroActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.VideoCallDialog;
import com.welnerel.eve.main.VideoReceiveDialog;
import com.welnerel.eve.main.VideoReviewDialog;
import com.welnerel.eve.main.fragment.MainTabsFragment;

import app.chat2.ChatRoomListFragment;
import app.chat2.CommunityBoardFragment;
import app.network.response.ProfileBlockListener;
import app.network.response.DelegateHandler;
import app.network.response.DialogButtonListener;
import home.MainTarget;

import java.util.Locale;

public final class ChatBroadcastReceiver extends BroadcastReceiver {
   /**
    * Fixed at construction; it picks the switch branch in onReceive and therefore the type target
    * is cast to. A kind that does not match target's real type throws ClassCastException on the
    * first broadcast that reaches the cast.
    */
   public final int kind;
   /**
    * The screen that handles the broadcasts; it is held strongly, so it stays reachable for as
    * long as this receiver is.
    */
   public Object target;

   @Override
   public final void onReceive(Context context, Intent intent) {
      // Every branch compares intent.getAction() with equals, so each delivered broadcast needs a
      // non-null action. Values 3 to 7 pick a specific screen, and every other value falls through
      // to default.
      switch(kind) {
      case 3: {
         ChatRoomDetailActivity chatRoom = (ChatRoomDetailActivity) target;
         // While pendingSend is true, every action is ignored, including the delete and block
         // notices, and none of them is queued for later.
         if (chatRoom.pendingSend) {
            break;
         }

         String action = intent.getAction();
         if (action.equals("TTTPEER_READ_CHAT")) {
            chatRoom.chatAdapter.clearUnread();
            break;
         }

         if (action.equals("TTTCHAT_REFRESH")) {
            try {
               String point = intent.getStringExtra("point");
               // Adds the extra point to the app's current total before the reload: a stored total
               // of "50" and an extra of "100" passes 150. A missing or non-numeric value throws
               // inside the try and is swallowed, so the unread reset and the reload below still
               // run.
               ChatRoomDetailActivity.broadcastUpdateMore(chatRoom, Integer.parseInt(MyApplication.getPoint()) + Integer.parseInt(point));
            } catch (Exception e) {
            }

            chatRoom.chatAdapter.clearUnread();
            chatRoom.loadMessages(Boolean.FALSE, Boolean.TRUE);
            break;
         }

         if (action.equals("TTTACT_DELETED_CHAT_ROOM")) {
            // The deleted-room and added-block actions behave alike: a short toast, then the
            // activity finishes. They differ only in the string resource.
            Toast.makeText(chatRoom, chatRoom.getResources().getString(2131755078), Toast.LENGTH_SHORT).show();
            chatRoom.finish();
            break;
         }

         if (action.equals("TTTACT_ADDED_BLOCK")) {
            Toast.makeText(chatRoom, chatRoom.getResources().getString(2131755077), Toast.LENGTH_SHORT).show();
            chatRoom.finish();
            break;
         }

         if (action.equals("TTTACT_SENT_BALLOON")) {
            // The balloon dialog is removed only when a fragment with that tag exists; the lookup
            // is repeated to get the fragment to remove.
            if (chatRoom.getSupportFragmentManager().findFragmentByTag("SendBalloonDialog") != null) {
               Fragment balloonDialog = chatRoom.getSupportFragmentManager().findFragmentByTag("SendBalloonDialog");
               FragmentManager fragmentManager = chatRoom.getSupportFragmentManager();
               FragmentTransaction transaction = fragmentManager.beginTransaction();
               transaction.remove(balloonDialog);
               transaction.commit();
            }

            chatRoom.chatAdapter.clearUnread();
            chatRoom.loadMessages(Boolean.FALSE, Boolean.TRUE);
            break;
         }

         // Does the same reset and reload as the refresh and balloon cases, without any point or
         // dialog handling.
         if (action.equals("TTTACT_UPDATE_CHAT")) {
            chatRoom.chatAdapter.clearUnread();
            chatRoom.loadMessages(Boolean.FALSE, Boolean.TRUE);
            break;
         }
         break;
      }
      case 4:
         // The intro screen reacts only to the permission-check action; every other action is
         // ignored.
         if (intent.getAction().equals("TTTACT_CHECK_PERMISSION")) {
            ((IntroActivity) target).checkAuthAndProceed();
         }
         break;
      case 5: {
         String action = intent.getAction();
         MainActivity activity = (MainActivity)target;
         // Incoming call request. The flag passed to showIncomingCall is true here and false in
         // the audio branch, which otherwise does the same steps.
         if (action.equals("TTTREQUEST_VIDEO_CHAT")) {
            String peerId = intent.getStringExtra("peer_id");
            String id = intent.getStringExtra("id");
            String nickname = intent.getStringExtra("nicname");
            String age = intent.getStringExtra("age");
            String sex = intent.getStringExtra("sex");
            String profileImgUrl = intent.getStringExtra("profile_img_url");
            String imgConfirm = intent.getStringExtra("img_confirm");
            ((MainActivity)target).showIncomingCall(true, peerId, id, nickname, age, sex, profileImgUrl, imgConfirm);
            // After the call is shown, asks for the read count and the room list to refresh; the
            // kind 6 and kind 7 branches of this class handle these two actions.
            Intent readCountIntent = new Intent("TTTACT_UPDATE_READ_COUNT");
            readCountIntent.addFlags(1073741824);
            activity.sendBroadcast(readCountIntent);
            Intent roomListIntent = new Intent("TTTUPDATE_CHAT_ROOM_LIST");
            roomListIntent.addFlags(1073741824);
            activity.sendBroadcast(roomListIntent);
            // The chat view is told to update only when a chat room activity is open and its
            // static peerId equals the caller's peer_id, so other rooms are left alone.
            if (ChatRoomDetailActivity.currentInstance != null && peerId.equals(ChatRoomDetailActivity.peerId)) {
               Intent updateChatIntent = new Intent("TTTACT_UPDATE_CHAT");
               updateChatIntent.addFlags(1073741824);
               activity.sendBroadcast(updateChatIntent);
            }
         } else if (action.equals("TTTREQUEST_AUDIO_CHAT")) {
            String peerId = intent.getStringExtra("peer_id");
            String id = intent.getStringExtra("id");
            String nickname = intent.getStringExtra("nicname");
            String age = intent.getStringExtra("age");
            String sex = intent.getStringExtra("sex");
            String profileImgUrl = intent.getStringExtra("profile_img_url");
            String imgConfirm = intent.getStringExtra("img_confirm");
            ((MainActivity)target).showIncomingCall(false, peerId, id, nickname, age, sex, profileImgUrl, imgConfirm);
            Intent readCountIntent = new Intent("TTTACT_UPDATE_READ_COUNT");
            readCountIntent.addFlags(1073741824);
            activity.sendBroadcast(readCountIntent);
            Intent roomListIntent = new Intent("TTTUPDATE_CHAT_ROOM_LIST");
            roomListIntent.addFlags(1073741824);
            activity.sendBroadcast(roomListIntent);
            if (ChatRoomDetailActivity.currentInstance != null && peerId.equals(ChatRoomDetailActivity.peerId)) {
               Intent updateChatIntent = new Intent("TTTACT_UPDATE_CHAT");
               updateChatIntent.addFlags(1073741824);
               activity.sendBroadcast(updateChatIntent);
            }
         } else if (action.equals("TTTRESPONSE_VIDEO_CHAT")) {
            // Call answered. Open dialogs close first, then startVideoCall gets the socket id,
            // call kind, caller id and nickname, and the profile extras. The audio branch reads
            // the extras in a different order but passes them in the same order.
            activity.closeOpenDialogs();
            String videoSockId = intent.getStringExtra("videosockid");
            String callKind = intent.getStringExtra("callkind");
            String age = intent.getStringExtra("age");
            String sex = intent.getStringExtra("sex");
            String profileImgUrl = intent.getStringExtra("profile_img_url");
            String imgConfirm = intent.getStringExtra("img_confirm");
            String callUserId = intent.getStringExtra("calluserid");
            String callNickname = intent.getStringExtra("callnickname");
            ((MainActivity)target).startVideoCall(true, videoSockId, callKind, callUserId, callNickname, age, sex, profileImgUrl, imgConfirm);
         } else if (action.equals("TTTRESPONSE_AUDIO_CHAT")) {
            activity.closeOpenDialogs();
            String videoSockId = intent.getStringExtra("videosockid");
            String callKind = intent.getStringExtra("callkind");
            String callUserId = intent.getStringExtra("calluserid");
            String callNickname = intent.getStringExtra("callnickname");
            String age = intent.getStringExtra("age");
            String sex = intent.getStringExtra("sex");
            String profileImgUrl = intent.getStringExtra("profile_img_url");
            String imgConfirm = intent.getStringExtra("img_confirm");
            ((MainActivity)target).startVideoCall(false, videoSockId, callKind, callUserId, callNickname, age, sex, profileImgUrl, imgConfirm);
         } else if (!action.equals("TTTRESPONSE_VIDEO_DIALOG") && !action.equals("TTTRESPONSE_AUDIO_DIALOG")) {
            if (action.equals("TTTRESPONSE_VIDEO_AUDIO_END")) {
               // Call end only refreshes the user and clears nothing.
               activity.refreshUser();
            } else if (action.equals("TTTREFUSE_VIDEO_AUDIO_CHAT")) {
               // The refusal kind chooses the toast message; the extra must be present because
               // equals is called on it.
               String refuseKind = intent.getStringExtra("kind");
               activity.closeOpenDialogs();
               // Each call dialog is closed through its static instance, and only when that
               // instance exists.
               if (VideoCallDialog.instance != null) {
                  VideoCallDialog.instance.endCall();
               }

               if (VideoReceiveDialog.instance != null) {
                  VideoReceiveDialog.instance.endCall();
               }

               if (VideoReviewDialog.instance != null) {
                  VideoReviewDialog.instance.finish();
               }

               if (refuseKind.equals("refuse")) {
                  Toast toast = Toast.makeText(activity, activity.getString(2131755381), 1);
                  toast.setGravity(16, 0, 0);
                  toast.show();
               } else if (refuseKind.equals("notenough")) {
                  Toast toast = Toast.makeText(activity, activity.getResources().getString(2131755171), 1);
                  toast.setGravity(16, 0, 0);
                  toast.show();
               } else if (refuseKind.equals("busy")) {
                  Toast toast = Toast.makeText(activity, activity.getString(2131755380), 1);
                  toast.setGravity(16, 0, 0);
                  toast.show();
               } else if (refuseKind.equals("not_ready")) {
                  Toast toast = Toast.makeText(activity, activity.getString(2131755382), 1);
                  toast.setGravity(16, 0, 0);
                  toast.show();
               } else {
                  // Any unknown refusal kind falls back to the same string resource as refuse.
                  Toast toast = Toast.makeText(activity, activity.getString(2131755381), 1);
                  toast.setGravity(16, 0, 0);
                  toast.show();
               }
            } else if (action.equals("TTTUSER_BLOCK")) {
               (new AlertDialog.Builder(activity, 3)).setTitle(activity.getResources().getString(2131755040)).setMessage(2131755311).setCancelable(false).setPositiveButton(2131755185, new DialogClickListener(2, this)).show();
            } else if (action.equals("TTTACT_UPDATE_MORE")) {
               // Unlike the call-end branch, this clears the stored points snapshot before
               // refreshUser runs.
               activity.pointsSnapshot = "";
               activity.refreshUser();
            }
         } else {
            // Answer from an incoming call dialog. Type 1 refuses with a busy notice, type 2 opens
            // a confirmation dialog whose positive button uses ProfileBlockListener, and type 3
            // may start the call. A missing type reads as 0 and, like any other value, does
            // nothing. The picture extra here is named profileimgurl, not profile_img_url.
            int type = intent.getIntExtra("type", 0);
            boolean isVideo = action.equals("TTTRESPONSE_VIDEO_DIALOG");
            String peerId = intent.getStringExtra("peer_id");
            String peerNickname = intent.getStringExtra("peer_nic");
            String sex = intent.getStringExtra("sex");
            String age = intent.getStringExtra("age");
            String profileImgUrl = intent.getStringExtra("profileimgurl");
            String imgConfirm = intent.getStringExtra("img_confirm");
            // Own id and nickname are read up front, even though only types 1 and 2 use them.
            String myId = MyApplication.getAppIdForContext(activity);
            String nickname = MyApplication.getNickname();
            if (type == 1) {
               activity.sendBusyNotice("refuse_video_audio_chat", peerId, nickname);
            } else if (type == 2) {
               (new AlertDialog.Builder(activity, 3)).setTitle(activity.getResources().getString(2131755058)).setMessage(activity.getResources().getString(2131755049)).setPositiveButton(activity.getResources().getString(2131755185), new ProfileBlockListener(activity, myId, peerId, 0)).setNegativeButton(activity.getResources().getString(2131755064), new DialogButtonListener(1)).show();
            } else if (type == 3) {
               // The price comes from the main activity's string for the call kind and must parse
               // as an integer, or parseInt throws.
               int price;
               if (isVideo) {
                  price = Integer.parseInt(activity.videoPrice);
               } else {
                  price = Integer.parseInt(activity.audioPrice);
               }

               // a male caller without enough points cannot accept a call from a female user
               if (MyApplication.getSex().equals("m") && sex.equals("f") && Integer.parseInt(MyApplication.getPoint()) < price) {
                  // For example, own sex m, peer sex f, price "30" and points "20" give 20 < 30,
                  // so the peer gets a notenough refusal and a text chat message with a video- or
                  // audio-specific string, and the charge dialog opens. With 30 points or more, or
                  // any other sex pairing, the call starts instead with an empty socket id and
                  // kind receive.
                  activity.sendBusyNotice("refuse_video_audio_chat_notenough", peerId, nickname);
                  if (isVideo) {
                     String message = activity.getString(2131755254);
                     new ApiClient(activity, 24).sendChatMessage(MyApplication.getAppIdForContext(activity), peerId, "text", "no", message, "", new MainTarget(activity, 0));
                  } else {
                     String message = activity.getString(2131755253);
                     new ApiClient(activity, 24).sendChatMessage(MyApplication.getAppIdForContext(activity), peerId, "text", "no", message, "", new MainTarget(activity, 0));
                  }

                  activity.showChargeDialog();
               } else {
                  ((MainActivity) target).startVideoCall(isVideo, "", "receive", peerId, peerNickname, age, sex, profileImgUrl, imgConfirm);
               }
            }
         }
         break;
      }
      case 6:
         if (intent.getAction().equals("TTTACT_UPDATE_READ_COUNT")) {
            MainTabsFragment tabs;
            // Two ApiClient objects play different parts here. request posts the form and routes
            // the reply to a DelegateHandler for the tabs fragment, while params only gathers the
            // form fields.
            ApiClient request = new ApiClient((tabs = (MainTabsFragment) target).getActivity(), 24);
            String myId = MyApplication.getAppIdForContext(tabs.getActivity());
            DelegateHandler handler = new DelegateHandler(4, tabs);
            ApiClient params = new ApiClient(7);
            params.add("type", "getReadCount");
            params.add("appid", MyApplication.getAppId());
            params.add("auth_key", MyApplication.getAuthKey());
            params.add("myId", myId);
            // The language is the default locale's toString, for example en_US.
            params.add("lang", Locale.getDefault().toString());
            Context requestContext = (Context) request.context;
            // Before posting to chatProc.php, the fields pass through
            // MessageFormatter.addDeviceParams with the keys app_version and uuid, using the
            // request's own context.
            request.postForm("chatProc.php", MessageFormatter.addDeviceParams(requestContext, params, "app_version", requestContext, "uuid"), handler);
         }
         break;
      case 7:
         // The room list fragment resets and reloads only for this action.
         if (intent.getAction().equals("TTTUPDATE_CHAT_ROOM_LIST")) {
            ((ChatRoomListFragment) target).resetAndReload();
         }
         break;
      default:
         // Reached for any kind not listed above. It reloads the community board list using the
         // condition derived from the board's selected tab.
         if (intent.getAction().equals("TTTACT_UPDATE_TALK_LIST")) {
            CommunityBoardFragment board = (CommunityBoardFragment) target;
            board.loadList(MessageFormatter.conditionFor(board.selectedTab), 0, Boolean.TRUE);
         }
      }

   }

   /**
    * Nothing is checked here, so a mismatch between kind and target shows up only when a broadcast
    * arrives. target can be replaced later, while kind stays fixed.
    */
   public ChatBroadcastReceiver(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }
}
