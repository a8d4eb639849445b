/*
 * Popup menu on the profile screen whose three items map to three actions. One shows a
 * confirmation dialog whose positive button goes to a ProfileBlockListener, one opens a
 * MessageSendDialog backed by ProfileActionHandler, and one posts an add-friend request to
 * friendProc.php. Everything runs through actionHandler, which supplies the ProfileActivity; when
 * it is null, a click only closes the popup.
 */
package app.network.response;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.ProfileActivity;

import java.util.Locale;

public final class ProfileMenuPopup extends PopupWindow implements View.OnClickListener {
    public Activity activity;
    public ProfileActionHandler actionHandler;

    @Override
    public final void onClick(View view) {
        this.dismiss();
        ProfileActivity profile = null;
        // An unknown view id leaves action at 0, which falls into the final else branch, so any
        // other view wired to this listener also sends the add-friend request.
        int action = 0;
        switch (view.getId()) {

            case 2131296685: {
                action = 1;
                break;
            }
            case 2131296684: {
                action = 2;
                break;
            }
            case 2131296686: {
                action = 3;
                break;
            }
        }

        if (actionHandler != null) {
            profile = actionHandler.activity;
            if (action == 2) {
                String id = MyApplication.getAppIdForContext(profile);
                String peerId = profile.peerId;
                new AlertDialog.Builder(profile, AlertDialog.THEME_HOLO_LIGHT).setTitle(profile.getResources().getString(2131755040))
                        .setMessage(profile.getResources().getString(2131755049))
                        .setPositiveButton(profile
                                .getResources().getString(2131755185), new ProfileBlockListener(profile, id, peerId, 1))
                        .setNegativeButton(profile.getResources().getString(2131755064), new DialogButtonListener(2)).show();
            } else if (action == 3) {
                ProfileActivity instance = ProfileActivity.instance;
                profile.getClass();
                new MessageSendDialog(profile, new ProfileActionHandler(profile)).show();
            } else {
                ProfileActivity instance = ProfileActivity.instance;
                profile.showLoading();
                // The two ApiClient objects have different roles. This one, built with the
                // activity, performs the post and supplies the context for version and uuid; the
                // one built with 7 only collects the form fields.
                ApiClient apiRequest = new ApiClient(profile, 24);
                String id = MyApplication.getAppIdForContext(profile);
                String peerId = profile.peerId;
                ProfileActionHandler handler = new ProfileActionHandler(profile);
                ApiClient request = new ApiClient(7);
                app.util.MessageFormatter.putAuthParams(request, "appid", "auth_key", "type", "add");
                request.add("id", id);
                request.add("peer_id", peerId);
                Context context = (Context) apiRequest.context;
                request.add("app_version", AppUtils.getAppVersion(context));
                request.add("lang", Locale.getDefault().toString());
                request.add("uuid", AppUtils.getUuid(context));
                apiRequest.postForm("friendProc.php", request.build(), handler);
            }
        }
    }

    public ProfileMenuPopup(Context context) {
        super(context);
    }
}
