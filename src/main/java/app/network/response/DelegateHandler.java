/*
 * Acts as a network response callback and a pull-to-refresh callback for many screens, and each
 * instance casts target according to its kind. Most response kinds move to the owning activity's
 * UI thread and hand the result to ServerResponseTask2 with a code for each screen, while kind 0
 * finishes a balloon send directly. target must have the type its kind expects, or the cast throws
 * ClassCastException.
 */
package app.network.response;

import app.chat2.ChatRoomClickListener;
import app.chat2.ChatRoomListFragment;
import app.chat2.CommunityBoardFragment;
import app.chat2.FeedFragment;
import app.chat2.JjimListFragment;
import app.chat2.ProfileFragment;

import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.SettingActivity;
import com.welnerel.eve.main.fragment.MainTabsFragment;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.util.MessageFormatter;

// Shared handler; kind selects which role an instance plays.
public final class DelegateHandler implements ResponseListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Unlike kind, this field is not final and may be reassigned.
     */
    public Object target;
    public final int kind;

    public DelegateHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onRefresh() {
        // Kind 7 reloads the chat room list. Every other kind treats target as the community
        // board, resets its page to 0 and then loads with the condition mapped from its
        // selectedTab.
        switch (kind) {
            case 7:
                ((ChatRoomListFragment) target).resetAndReload();
                return;
            default:
                CommunityBoardFragment fragment = (CommunityBoardFragment) target;
                fragment.page = 0;
                fragment.loadList(MessageFormatter.conditionFor(fragment.selectedTab), 0, true);
                return;
        }
    }

    @Override
    public void onResponseResult(boolean success, String response) {
        switch (kind) {
            // notifyBalloonSent runs whatever the response holds, and a JSONException is
            // swallowed. Unlike the other kinds, it runs directly on the calling thread.
            case 0:
                if (success) {
                    try {
                        "success".equals(new JSONObject(response).getString("result"));
                    } catch (JSONException e) {}
                }
                BalloonSendFragment.notifyBalloonSent((BalloonSendFragment) target);
                break;
            case 1:
                // The target here is the activity itself, so the task is posted with no null
                // check, and UiCallbackRunnable gets code 27.
                SettingActivity activity = (SettingActivity) target;
                UiCallbackRunnable task;
                task = new UiCallbackRunnable(this, success, response, 27);
                activity.runOnUiThread(task);
                break;
            case 2:
                ProfileDialog profileDialog = (ProfileDialog) target;
                // Results are moved to the UI thread. If getActivity() returns null, the response is
                // dropped.
                if (profileDialog.getActivity() != null) {
                    profileDialog.getActivity().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 0));
                }
                break;
            // Kinds 4, 5, 6 and 8 follow kind 2's pattern and differ only in target type and the
            // code given to ServerResponseTask2.
            case 4:
                MainTabsFragment mainTabsFragment = (MainTabsFragment) target;
                if (mainTabsFragment.getActivity() != null) {
                    mainTabsFragment.getActivity().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 2));
                }
                break;
            case 5:
                JjimListFragment jjimListFragment = (JjimListFragment) target;
                if (jjimListFragment.getActivity() != null) {
                    jjimListFragment.getActivity().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 3));
                }
                break;
            case 6:
                // The activity is reached two levels down: the dialog listener's target must be a
                // ChatRoomClickListener, and its fragment supplies the activity.
                DialogClickListener dialogClickListener = (DialogClickListener) target;
                if (((ChatRoomClickListener) dialogClickListener.target).fragment.getActivity() != null) {
                    ((ChatRoomClickListener) dialogClickListener.target).fragment.getActivity().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 5));
                }
                break;
            case 8:
                FeedFragment feedFragment = (FeedFragment) target;
                if (feedFragment.getActivity() != null) {
                    feedFragment.getActivity().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 8));
                }
                break;
            // Every unmatched kind lands here, so target must then be a ProfileFragment.
            default:
                ProfileFragment responseFragment = (ProfileFragment) target;
                if (responseFragment.getActivity() != null) {
                    responseFragment.getActivity().runOnUiThread(
                            new ServerResponseTask2(this, success, response, 10));
                }
                break;
        }
    }
}
