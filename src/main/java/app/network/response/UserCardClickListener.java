/*
 * Handles the buttons of UserCardDialog; the action code the dialog chose decides what a tap does.
 * 0 closes the card, 1 adds or removes a like on the shown user, and 2 opens that user's profile.
 * 3 and every other code dismiss the card and ask MainActivity to start a call, passing true for 3
 * and false otherwise. Each closing path clears AppUtils.currentTopDialogDateStr before
 * dismissing.
 */
package app.network.response;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.CompositeCallback;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.ProfileActivity;

import java.util.Locale;

public final class UserCardClickListener implements View.OnClickListener {
    public final int action;
    public final UserCardDialog host;

    public UserCardClickListener(UserCardDialog host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {

            case 0: {
                AppCompatDialogFragment dialog = host;
                dialog.getClass();
                AppUtils.currentTopDialogDateStr = "";
                dialog.dismiss();
                break;
            }

            case 1: {
                UserCardDialog dialog = host;

                // The checks run in order, so on one's own card only the self toast appears even
                // when the sex also matches; neither toast sends a request.
                if (dialog.peerId.equals(MyApplication.getAppIdForContext(dialog.getActivity()))) {
                    Toast.makeText(dialog.getActivity(), "본인은 찜 할 수 없습니다.", Toast.LENGTH_SHORT).show();
                } else if (MyApplication.getSex().equals(dialog.sex)) {
                    Toast.makeText(dialog.getActivity(), "동성끼리 찜 할 수 없습니다.", Toast.LENGTH_SHORT).show();
                }
                // 유저가 이미 찜 한 경우
                else if (dialog.liked) {
                    // Both like paths need an attached activity, cast to BaseActivity; when getActivity() is
                    // null the tap does nothing.
                    if (dialog.getActivity() != null) {
                        ((BaseActivity) dialog.getActivity()).showLoading();
                        ApiClient httpRequest = new ApiClient(dialog.getActivity(), 24);
                        String id = MyApplication.getAppIdForContext(dialog.getActivity());
                        String peerId = dialog.peerId;

                        // Removal goes through unsetUserLike with a Dispatcher of kind 23 wrapping
                        // this listener, while the add path below builds its form by hand and uses
                        // CompositeCallback kind 28.
                        httpRequest.unsetUserLike(id, peerId, new lib.versions.Dispatcher(23, this));
                    }
                }
                // 유저가 찜 하기 전인 경우
                else {
                    if (dialog.getActivity() != null) {
                        ((BaseActivity) dialog.getActivity()).showLoading();
                        ApiClient httpRequest = new ApiClient(dialog.getActivity(), 24);
                        String id = MyApplication.getAppIdForContext(dialog.getActivity());
                        String peerId = dialog.peerId;
                        // The form carries the auth parameters with id, then peer_id, type
                        // set_user_like and the locale, plus device parameters from
                        // addDeviceParams, and is posted to videoBoardProc.php.
                        CompositeCallback callback = new CompositeCallback(28, this);
                        ApiClient request = new ApiClient(7);

                        app.util.MessageFormatter.putAuthParams(request, "appid", "auth_key", "id", id);
                        request.add("peer_id", peerId);
                        request.add("type", "set_user_like");
                        request.add("lang", Locale.getDefault().toString());
                        Context context = (Context) httpRequest.context;
                        httpRequest.postForm("videoBoardProc.php", app.util.MessageFormatter.addDeviceParams(context, request, "app_version", context, "uuid"), callback);
                    }

                }
                break;
            }

            case 2: {
                UserCardDialog dialog = host;
                Intent intent;
                // Same-sex users get a toast instead of the profile unless the card is one's own.
                // A card opened from a profile only closes, and a blocked user's card does nothing
                // on tap.
                if (MyApplication.getSex().equals(dialog.sex) && !MyApplication.getAppIdForContext(dialog.getActivity()).equals(dialog.peerId)) {
                    Toast.makeText(dialog.getActivity(), 2131755183, Toast.LENGTH_SHORT).show();
                } else if (dialog.fromProfile) {
                    AppUtils.currentTopDialogDateStr = "";
                    dialog.dismiss();
                } else if (!dialog.blocked) {
                    intent = new Intent(dialog.getActivity(), ProfileActivity.class);
                    intent.putExtra("peer_id", dialog.peerId);
                    intent.putExtra("profile_img_url", dialog.profileImageUrl);
                    intent.putExtra("nickname", dialog.nickname);
                    intent.putExtra("sex", dialog.sex);
                    intent.putExtra("age", dialog.age);
                    // The like count is read from the on-screen text, so this relies on
                    // onCreateView having bound likeCountView.
                    intent.putExtra("ulike", dialog.likeCountView.getText().toString());
                    intent.putExtra("index", dialog.index);
                    intent.putExtra("confirm", dialog.confirm);
                    intent.putExtra("distance", dialog.distance);
                    intent.putExtra("content", dialog.content);
                    intent.putExtra("location", dialog.location);

                    // The profile activity starts before the card is dismissed, using the
                    // fragment's own startActivity.
                    dialog.startActivity(intent);
                    AppUtils.currentTopDialogDateStr = "";
                    dialog.dismiss();
                }
                break;
            }

            case 3: {
                UserCardDialog dialog = host;
                dialog.getClass();

                AppUtils.currentTopDialogDateStr = "";
                dialog.dismiss();
                // The card's fields are still read after dismiss() because they are plain fields
                // on the fragment object. The true passed here, against false in the default
                // branch, is the only difference between the two call paths.
                MainActivity.instance.requestCall(true, dialog.getActivity(), dialog.peerId, dialog.profileImageUrl, dialog.nickname, dialog.age, dialog.sex, dialog.likeCountView.getText().toString(), dialog.confirm);
                break;
            }


            default: {
                UserCardDialog dialog = host;
                dialog.getClass();

                AppUtils.currentTopDialogDateStr = "";
                dialog.dismiss();
                MainActivity.instance.requestCall(false, dialog.getActivity(), dialog.peerId, dialog.profileImageUrl, dialog.nickname, dialog.age, dialog.sex, dialog.likeCountView.getText().toString(), dialog.confirm);
                break;
            }
        }
    }
}
