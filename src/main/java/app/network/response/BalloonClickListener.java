/*
 * Turns taps in the balloon dialog into an amount selection on the fragment, a form post to the
 * server, or a dismissal, chosen by the index fixed at construction. The send path reads the
 * fragment's selectedCount and userId at tap time, so it sends whatever amount selectCount last
 * stored.
 */
package app.network.response;

import android.content.Context;
import android.view.View;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;

import java.util.Locale;

import app.common.FragmentHolder;
import app.util.MessageFormatter;

public final class BalloonClickListener implements View.OnClickListener {
    public final BalloonSendFragment fragment;
    public final int index;

    public BalloonClickListener(BalloonSendFragment fragment, int buttonType) {
        this.index = buttonType;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (index) {
            case 0:
                fragment.selectCount(1);
                break;
            case 1:
                fragment.selectCount(2);
                break;
            case 2:
                fragment.selectCount(3);
                break;
            case 3:
                fragment.selectCount(4);
                break;
            case 4:
                fragment.selectCount(5);
                break;
            case 5:
                fragment.selectCount(6);
                break;
            case 6:
                // Below 1 nothing is sent. Otherwise the amount is taken by position from the
                // stored list: with the default "1:2:3:4:5:6" and selectedCount 3, index 2 gives
                // "3". A list with fewer entries than selectedCount throws.
                if (fragment.selectedCount < 1) {
                    break;
                }
                String balloonCount = MyApplication.prefs.getPrefString("PREF_BALLOON_LIST", "1:2:3:4:5:6").split(":")[fragment.selectedCount - 1];
                ApiClient api = new ApiClient(fragment.getActivity(), 24);

                String appId = MyApplication.getAppIdForContext(fragment.getActivity());
                String receiveUserId = fragment.userId;
                FragmentHolder holder = new FragmentHolder(fragment, balloonCount, 2,
                        false);

                // Fields are gathered in params, then addDeviceParams adds device fields using the
                // context held by api, and holder receives the response.
                ApiClient params = new ApiClient(7);
                MessageFormatter.putAuthParams(params, "appid", "auth_key", "type", "send");
                params.add("kind", "balloon");
                params.add("sendId", appId);
                params.add("receiveId", receiveUserId);
                params.add("balloon_count", balloonCount);
                params.add("lang", Locale.getDefault().toString());
                Context context = (Context) api.context;

                api.postForm("balloonProc.php", MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"), holder);
                break;
            // The close button's index 7 lands here, as does any other index not matched above.
            default:
                fragment.dismiss();
                break;
        }
    }
}
