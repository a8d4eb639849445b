/*
 * One class with two roles, chosen by the constructor. The (int, Object) constructor stores a kind
 * code and a target, which onRefresh and onResponseResult cast in order to reload history or to
 * post a server result onto the target's UI thread. The (Context, int) constructor sets value to
 * this class's canonical name and stores the Context in the static appContext. The preference
 * helpers then read and write a private SharedPreferences file with that name. The helpers need
 * appContext set by such a constructor first, and they cast value to String.
 */
package com.welnerel.eve.base;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnerel.eve.main.CashbackActivity;
import com.welnerel.eve.main.CashbackHistoryActivity;
import com.welnerel.eve.main.DepositeActivity;
import com.welnerel.eve.main.NoticeActivity;
import com.welnerel.eve.main.PointHistoryActivity;

import app.network.response.UserCardClickListener;
import app.network.response.UserCardDialog;
import app.network.response.ServerResponseTask;
import app.network.response.UiCallbackRunnable;

public final class CompositeCallback implements ResponseListener, SwipeRefreshLayout.OnRefreshListener {
    public final int kind;
    public final Object value;
    /**
     * Shared by every instance: the latest Context passed to the (Context, int) constructor
     * replaces any earlier one.
     */
    public static Context appContext;

    public CompositeCallback(int n, Object object) {
        this.kind = n;
        this.value = object;
    }

    @Override
    public void onRefresh() {
        // Only valid when value is a PointHistoryActivity. Resetting currentPage to 0 before
        // loadHistory makes a pull-to-refresh reload from the first page.
        PointHistoryActivity pointHistoryActivity = (PointHistoryActivity) this.value;
        pointHistoryActivity.currentPage = 0;
        pointHistoryActivity.loadHistory();
    }

    @Override
    public void onResponseResult(boolean success, String response) {
        // Each result is handed to runOnUiThread. Unlisted kinds, 27 included, use the
        // UserCardDialog branch, and the dialog and listener branches drop the result while getActivity() is
        // null.
        switch (this.kind) {
            default: {
                UserCardDialog dialog = (UserCardDialog) this.value;
                if (dialog.getActivity() == null) return;
                dialog.getActivity().runOnUiThread(new UiCallbackRunnable(this, success, response, 20));
                return;
            }
            case 28: {
                UserCardClickListener listener = (UserCardClickListener) this.value;
                if (listener.host.getActivity() == null) return;
                listener.host.getActivity().runOnUiThread(new UiCallbackRunnable(this, success, response, 18));
                return;
            }
            case 26: {
                UiCallbackRunnable task = new UiCallbackRunnable(this, success, response, 7);
                ((NoticeActivity) this.value).runOnUiThread(task);
                return;
            }
            case 25: {
                ServerResponseTask task = new ServerResponseTask(this, success, response, 13);
                ((DepositeActivity) this.value).runOnUiThread(task);
                return;
            }
            case 24: {
                ServerResponseTask task = new ServerResponseTask(this, success, response, 3);
                ((CashbackHistoryActivity) this.value).runOnUiThread(task);
                return;
            }
            case 23: {
                ServerResponseTask task = new ServerResponseTask(this, success, response, 1);
                ((CashbackActivity) this.value).runOnUiThread(task);
                return;
            }
        }
    }

    /**
     * The switch has only a default branch, so every currentVal gets the same preference-file
     * setup, and kind keeps the number passed in.
     */
    public CompositeCallback(Context context, int currentVal) {
        this.kind = currentVal;
        switch (currentVal) {
            default:
                value = CompositeCallback.class.getCanonicalName();
                CompositeCallback.appContext = context;
                return;
        }
    }

    public void putPrefString(String key, String value) {
        SharedPreferences preferences = appContext.getSharedPreferences((String) this.value,
                Context.MODE_PRIVATE);
        // Each write opens the file named by value, so every instance built this way shares one
        // preference file.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean success result is not
        // used.
        editor.commit();
    }

    public String getPrefString(String key, String defVal) {
        SharedPreferences preferences = appContext.getSharedPreferences((String) this.value, Context.MODE_PRIVATE);
        try {
            return preferences.getString(key, defVal);
        } catch (Exception e) {
            return defVal;
        }
    }

    public void putPrefBoolean(String key, Boolean value) {
        SharedPreferences preferences = appContext.getSharedPreferences((String) this.value, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The Boolean is unboxed for putBoolean, so a null value throws NullPointerException.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Boolean getPrefBoolean(String key) {
        SharedPreferences preferences = appContext.getSharedPreferences((String) this.value, Context.MODE_PRIVATE);
        try {
            // A missing key yields false, and a key holding another type is caught below, so
            // callers never receive null.
            return preferences.getBoolean(key, false);
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /** True when the preference file holds a value for key (SharedPreferences.contains). */
    public boolean contains(String key) {
        return appContext.getSharedPreferences((String) this.value, Context.MODE_PRIVATE).contains(key);
    }
}
