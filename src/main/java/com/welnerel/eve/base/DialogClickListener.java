/*
 * One dialog click listener whose kind code picks what a button press does, and whose target holds
 * the object that branch casts to. The branches share an invite message, post chat-room "read all"
 * or "leave all" requests, leave the account, open the app's settings page, confirm or finish
 * activities, or, for kind 0, pick or capture a photo. Each network branch shows loading, builds
 * form parameters with type and locale, adds device parameters, and posts to a PHP endpoint with a
 * callback object. A target whose type does not match its branch's cast throws ClassCastException.
 */
package com.welnerel.eve.base;

import app.lifecycle.ChatBroadcastReceiver;
import app.lifecycle.MediaHelper;

import app.util.MessageFormatter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.main.CashbackActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.PermissionActivity;
import com.welnerel.eve.main.SettingActivity;

import app.network.response.DelegateHandler;
import app.network.response.ServerResponseTask;

import app.chat2.ChatRoomClickListener;
import app.chat2.ProfileFragment;
import app.chat2.TaggedWrapper;

import holder.TripleHolder;

import java.io.File;
import java.util.Locale;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int n, Object object) {
        this.kind = n;
        this.target = object;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object object = this.target;
        switch (this.kind) {
            // Every kind not listed below (kind 8, the OK of ProfileFragment's 현금 교환 dialog)
            // builds a plain-text SEND intent with the invite message.
            // Its two format arguments are the install label and a store link whose referrer
            // carries the encoded app id.
            default: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                ProfileFragment inviteFragment = (ProfileFragment) object;
                String string = inviteFragment.getResources().getString(R.string.invite_message);
                // inviteFragment.getActivity() must be non-null here. The link ends with
                // "&referrer=" followed by the encoded app id of the current user.
                Object[] formatArgs = new Object[]{inviteFragment.getResources().getString(R.string.main_install), "https://play.google.com/store/apps/details?id=" + inviteFragment.getActivity().getPackageName() + "&hl=ko&referrer=" + AppUtils.encodeReferrer(MyApplication.getAppIdForContext(inviteFragment.getActivity()))};
                // invite_message is filled positionally: first the install label, then the store
                // link.
                intent.putExtra("android.intent.extra.TEXT", String.format(string, formatArgs));
                intent.setType("text/plain");
                inviteFragment.startActivity(intent);
                return;
            }
            // Kind 7 sends chat_room_out_all for this user. Nothing happens while fragment.getActivity() is
            // null, and a non-null host must be a MainActivity.
            case 7: {
                ChatRoomClickListener chatRoomClickListener = (ChatRoomClickListener) object;
                if (chatRoomClickListener.fragment.getActivity() != null) {
                    Fragment fragment = chatRoomClickListener.fragment;
                    ((MainActivity) fragment.getActivity()).showLoading();
                    ApiClient request = new ApiClient(fragment.getActivity(), 24);
                    String userId = MyApplication.getAppIdForContext(fragment.getActivity());
                    // The callback wraps this listener, so the response is routed back through
                    // this object.
                    TaggedWrapper callback = new TaggedWrapper(0, this);
                    ApiClient params = new ApiClient(7);
                    MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", userId);
                    params.add("type", "chat_room_out_all");
                    params.add("lang", Locale.getDefault().toString());
                    Context context = (Context) request.context;
                    // The form is sent to chatProc.php with device fields keyed app_version and
                    // uuid, and the result reaches the callback.
                    request.postForm("chatProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);
                    return;
                }
                return;
            }
            case 6: {
                ChatRoomClickListener chatRoomClickListener = (ChatRoomClickListener) object;
                if (chatRoomClickListener.fragment.getActivity() != null) {
                    Fragment fragment = chatRoomClickListener.fragment;
                    ((MainActivity) fragment.getActivity()).showLoading();
                    ApiClient request = new ApiClient(fragment.getActivity(), 24);
                    String userId = MyApplication.getAppIdForContext(fragment.getActivity());
                    // Matches kind 7 except for the request type and the callback, which here is a
                    // DelegateHandler built with this listener.
                    DelegateHandler callback = new DelegateHandler(6, this);
                    ApiClient params = new ApiClient(7);
                    MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", userId);
                    params.add("type", "chat_room_read_all");
                    params.add("lang", Locale.getDefault().toString());
                    Context context = (Context) request.context;
                    request.postForm("chatProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);
                    return;
                }
                return;
            }
            case 5: {
                dialogInterface.cancel();
                // Auto-login is switched off before the request is sent, so it stays off whatever
                // the server answers.
                MyApplication.setAutoLogin(false);
                BaseActivity activity = (SettingActivity) object;
                activity.showLoading();
                ApiClient request = new ApiClient(activity, 24);
                String userId = MyApplication.getAppIdForContext(activity);
                // Unlike the chat branches, the callback wraps the SettingActivity itself, and the
                // auth fields are added one by one.
                DelegateHandler callback = new DelegateHandler(1, activity);
                ApiClient params = new ApiClient(7);
                params.add("type", "leave_id");
                params.add("appid", MyApplication.getAppId());
                params.add("auth_key", MyApplication.getAuthKey());
                params.add("id", userId);
                params.add("lang", Locale.getDefault().toString());
                Context context = (Context) request.context;
                request.postForm("accountProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), callback);
                return;
            }
            case 4: {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Context context = (PermissionActivity) object;
                // A "package:" URI for this app's own package opens its details screen in system
                // settings.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
                return;
            }
            case 3: {
                // The dialog is dismissed before onConfirmDialog runs, so it is already closed
                // when the activity reacts.
                dialogInterface.dismiss();
                MainActivity activity = (MainActivity) object;
                activity.onConfirmDialog(activity);
                return;
            }
            case 2: {
                ((MainActivity) ((ChatBroadcastReceiver) object).target).finish();
                return;
            }
            case 1: {
                ((CashbackActivity) ((TripleHolder) ((ServerResponseTask) object).holder).third).finish();
                return;
            }
            // Kind 0 is the only branch that leaves the switch; every other branch returns, so
            // only kind 0 reaches the photo code below.
            case 0:
        }
        MediaHelper mediaHelper = (MediaHelper) object;
        // which is the chosen list index: 0 starts a gallery pick with request code 1, 1 starts
        // camera capture with request code 2, and any other index only cancels.
        if (which == 0) {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("vnd.android.cursor.dir/image");
            intent.setType("image/*");
            ((Activity) mediaHelper.activity).startActivityForResult(intent, 1);
        } else if (which == 1) {
            File imageFile = mediaHelper.createImageFile();
            Activity activity = (Activity) mediaHelper.activity;
            // The URI goes into a static field that outlives this listener, and each capture
            // overwrites it.
            MediaHelper.selectedUri = MediaHelper.getUriForFile(activity, imageFile);
            try {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                // "output" is the camera's extra-output key, so the full-size image is written to
                // selectedUri.
                intent.putExtra("output", MediaHelper.selectedUri);
                activity.startActivityForResult(intent, 2);
            }
            catch (Exception exception) {
                // A failure to start the camera, such as no camera app, is only printed, and the
                // dialog is still cancelled below.
                exception.printStackTrace();
            }
        }
        // Reached only by kind 0, after either choice or none.
        dialogInterface.cancel();
    }
}
