/*
 * Routes callbacks from several screens through one class, whose behaviour is picked by the
 * integer type and the target object given at construction. Each callback casts target to the
 * class that callback expects, so a caller must pair the type with a matching target, or the cast
 * throws ClassCastException. handleResponse reads an HTTP body and hands it to the target's
 * onResponseResult with success set to true. onResponseResult wraps most results in a tagged
 * runnable and posts it to an activity's UI thread. LibraryVersions reuses this class, reading
 * target as a HashSet.
 */
package lib.versions;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import okhttp3.Response;

import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.CashbackActivity;
import com.welnerel.eve.main.CashbackAgreeActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.NoticeActivity;
import com.welnerel.eve.main.PointHistoryActivity;
import com.welnerel.eve.main.VideoCallDialog;

import app.chat2.JjimListFragment;
import app.chat2.ChatRoomListFragment;

import app.network.response.ServerResponseTask2;
import app.network.response.HelpDeskDialog;
import app.network.response.OnValueSelectedListener;
import app.network.response.ProfileBlockListener;
import app.network.response.UiCallbackRunnable;
import app.network.response.ServerResponseTask;
import app.network.response.TalkDialog;
import app.network.response.UserCardClickListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class Dispatcher implements OnValueSelectedListener, ResponseListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Selects the branch in onResponseResult; values 19 to 26 have their own cases and any other
	 * value falls to the default branch.
	 */
	public final int type;
	/**
	 * Held as Object and cast on each use; its runtime class has to match what the callback in use
	 * expects.
	 */
	public final Object target;

	public Dispatcher(int type, Object target) {
		this.type = type;
		this.target = target;
	}

	@Override
	public void onValueSelected(String key, String name) {
		// Target must be a CashbackActivity here, whatever type holds; the chosen name is both
		// stored and shown.
		CashbackActivity activity = (CashbackActivity)this.target;
		activity.selectedBank = name;
		activity.bankNameView.setText(name);
	}

	public void handleResponse(Response response) throws IOException {
		String text;
		try {
			// The body is read fully before closing; if reading throws, the finally block still
			// closes the response, the IOException propagates, and the listener is never called.
			text = response.body().string();
		}
		finally {
			response.close();
		}

		// Bodies that look like Base64 are decoded before they are passed on
		if(text.length() % 4 == 0 && text.matches("^[A-Za-z0-9+/]+[=]{0,2}$")) {
			ResponseListener listener = (ResponseListener)this.target;
			listener.onResponseResult(true, AppUtils.decode(text));
		}
		else {
			ResponseListener listener = (ResponseListener)this.target;
			listener.onResponseResult(true, text);
		}
	}

	@Override
	public void onRefresh() {
		((JjimListFragment)this.target).loadJjimList();
	}

	@Override
	public void onResponseResult(boolean success, String response) {
		// Most types post the response to the UI thread. When the host getActivity() is null, the response
		// is dropped silently.
		switch(this.type) {
			case 19: {
				// The trailing integer tags the runnable, so the receiving task can tell which
				// caller posted the result; each case passes its own value.
				ServerResponseTask task = new ServerResponseTask(this, success, response, 2);
				((CashbackAgreeActivity)this.target).runOnUiThread(task);
				return;
			}
			case 20: {
				((MainActivity)((ProfileBlockListener)this.target).activity).runOnUiThread(new UiCallbackRunnable(this, success, response, 6));
				return;
			}
			case 21: {
				UiCallbackRunnable task = new UiCallbackRunnable(this, success, response, 8);
				((NoticeActivity)this.target).runOnUiThread(task);
				return;
			}
			case 22: {
				UiCallbackRunnable task = new UiCallbackRunnable(this, success, response, 17);
				((PointHistoryActivity)this.target).runOnUiThread(task);
				return;
			}
			case 23: {
				// The fragment's activity is looked up twice, once for the null check and once to
				// post.
				if(((UserCardClickListener)this.target).host.getActivity() == null) {
					return;
				}

				((UserCardClickListener)this.target).host.getActivity().runOnUiThread(new UiCallbackRunnable(this, success, response, 19));
				return;
			}
			case 24: {
				if(((HelpDeskDialog)this.target).getActivity() == null) {
					return;
				}

				((HelpDeskDialog)this.target).getActivity().runOnUiThread(new UiCallbackRunnable(this, success, response, 26));
				return;
			}
			case 25: {
				// Unlike the other cases, this one runs on the calling thread and posts nothing to
				// the UI thread.
				VideoCallDialog dialog = (VideoCallDialog)this.target;
				dialog.closeLoading();
				if(success) {
					try {
						"success".equals(new JSONObject(response).getString("result"));
					}
					catch(JSONException ignored) {
					}
				}

				// The loading view is closed and the call ended whatever success and the response
				// contain.
				dialog.finished = false;
				dialog.endCall();
				return;
			}
			case 26: {
				if(((TalkDialog)this.target).getActivity() == null) {
					return;
				}

				((TalkDialog)this.target).getActivity().runOnUiThread(new ServerResponseTask2(this, success, response, 1));
				return;
			}
			default: {
				// Any type not matched above treats target as a ChatRoomListFragment.
				if(((ChatRoomListFragment)this.target).getActivity() == null) {
					return;
				}

				((ChatRoomListFragment)this.target).getActivity().runOnUiThread(new ServerResponseTask2(this, success, response, 4));
				return;
			}
		}
	}
}
