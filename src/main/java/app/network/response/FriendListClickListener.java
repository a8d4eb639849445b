/*
 * Routes taps in FriendListActivity's list rows. In mode 0 the tapped view's tag holds the row
 * position into the adapter's items, and the view ID picks the action. The cancel button either
 * clears a block or deletes a friend over friendProc.php, and the message button opens a chat only
 * with a user of the other sex. The panel button shows a UserCardDialog popup. Any other mode
 * finishes the activity.
 */
package app.network.response;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import holder.IndexHolder;
import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.FriendListActivity;
import com.welnerel.eve.main.MainActivity;
import app.util.MessageFormatter;
import model.BlockedUserItem;

import java.util.Locale;

public final class FriendListClickListener implements View.OnClickListener {
    public final int mode;
    public final FriendListActivity activity;

    public FriendListClickListener(FriendListActivity friendListActivity, int i) {
        this.mode = i;
        this.activity = friendListActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                BlockedUserItem item;

                // The tag must hold an Integer row position. A null tag or an out-of-range
                // position throws before any action runs.
                int pos = (int) view.getTag();
                BlockedUserItem blockedItem = (BlockedUserItem) this.activity.adapter.items.get(pos);
                switch (view.getId()) {
                    case R.id.btn_cancel:
                        // listType decides which removal request is sent. In "block" mode the
                        // row's index is sent with type block_clear. Otherwise the row's peerId is
                        // sent with type delete, alongside the user's own app ID.
                        if ("block".equals(this.activity.listType)) {
                            item = (BlockedUserItem) this.activity.adapter.items.get(pos);
                            this.activity.showLoading();
                            ApiClient request = new ApiClient(this.activity, 24);
                            String index = item.index;
                            // This callback is built with the activity, the row position and code
                            // 7. The friend branch instead passes this listener and code 6, so
                            // each branch's reply reaches a different owner.
                            IndexHolder callback = new IndexHolder(this.activity, pos, 7);
                            ApiClient params = new ApiClient(7);
                            // Both requests share the same shape: auth params and type first, then
                            // the target key, then the app version, locale and uuid taken from the
                            // request's context.
                            MessageFormatter.putAuthParams(params, "appid", "auth_key", "type", "block_clear");
                            params.add("ind", index);
                            Context context = (Context) request.context;
                            params.add("app_version", AppUtils.getAppVersion(context));
                            params.add("lang", Locale.getDefault().toString());
                            params.add("uuid", AppUtils.getUuid(context));
                            request.postForm("friendProc.php", params.build(), callback);
                        } else {
                            this.activity.showLoading();    // Remove from friend list
                            ApiClient request = new ApiClient(this.activity, 24);
                            String appId = MyApplication.getAppIdForContext(this.activity);
                            String peerId = blockedItem.peerId;
                            IndexHolder callback = new IndexHolder(this, pos, 6);
                            ApiClient params = new ApiClient(7);
                            MessageFormatter.putAuthParams(params, "appid", "auth_key", "type", "delete");
                            params.add("id", appId);
                            params.add("peer_id", peerId);
                            Context context = (Context) request.context;
                            params.add("app_version", AppUtils.getAppVersion(context));
                            params.add("lang", Locale.getDefault().toString());
                            params.add("uuid", AppUtils.getUuid(context));
                            request.postForm("friendProc.php", params.build(), callback);
                        }
                        return;

                    case R.id.ranking_button_msg:
                        // The comparison is against the current user's sex from MyApplication, and
                        // a same-sex target only gets a toast. Latitude and longitude are parsed
                        // with Double.valueOf, so a non-numeric value throws before any message is
                        // opened.
                        if (!MyApplication.getSex().equals(blockedItem.sex)) {
                            String location = AppUtils.getAddress(this.activity, Double.valueOf(blockedItem.latitude), Double.valueOf(blockedItem.longitude));
                            MainActivity.instance.requestMessageOpen(this.activity, blockedItem.peerId, blockedItem.nickname, blockedItem.sex, blockedItem.age, blockedItem.profileImageUrl, blockedItem.confirm, location);
                        } else  Toast.makeText(this.activity, this.activity.getResources().getString(R.string.not_same_sex_alert), Toast.LENGTH_SHORT).show();

                        return;

                    case R.id.ranking_button_panel_call:
                        // The popup is added as a fragment into R.id.popup_frame under the tag
                        // PopupProfileDialog and committed at once. Every field is copied from the
                        // row except distance, which is set to null.
                        FragmentManager fm = this.activity.getSupportFragmentManager();
                        FragmentTransaction fragmentTx = fm.beginTransaction();
                        UserCardDialog newFragment = new UserCardDialog();
                        newFragment.peerId = blockedItem.peerId;
                        newFragment.profileImageUrl = blockedItem.profileImageUrl;
                        newFragment.nickname = blockedItem.nickname;
                        newFragment.sex = blockedItem.sex;
                        newFragment.age = blockedItem.age;
                        newFragment.index = blockedItem.index;
                        newFragment.confirm = blockedItem.confirm;
                        newFragment.distance = null;
                        newFragment.content = blockedItem.content;
                        newFragment.location = blockedItem.location;
                        fragmentTx.add(R.id.popup_frame, newFragment, "PopupProfileDialog");
                        fragmentTx.commit();
                        return;
                }
                // Taps on views with any other ID are ignored.
                return;
            default:
                this.activity.finish();
        }
    }
}
