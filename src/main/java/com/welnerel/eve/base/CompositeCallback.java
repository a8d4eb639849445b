package com.welnerel.eve.base;

import C1.A0_2;
import C1.I0_2;
import C1.J_2;
import C1.L_2;
import C1.W_2;
import C1.Z_2;
import C1.h1_2;
import C1.i0_2;
import C1.p1_2;
import C1.s1_2;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.widget.n_2;
import androidx.appcompat.widget.u0_2;
import androidx.lifecycle.N_2;
import androidx.lifecycle.Q_2;

import com.google.android.gms.internal.measurement.T2_2;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.x3;
import com.welnerel.eve.main.CashbackActivity;
import com.welnerel.eve.main.CashbackHistoryActivity;
import com.welnerel.eve.main.DepositeActivity;
import com.welnerel.eve.main.NoticeActivity;
import com.welnerel.eve.main.PointHistoryActivity;

import e.z_2;

import i.E_2;
import i.l_2;
import i.x_2;

import app.network.response.UserCardClickListener;
import app.network.response.UserCardDialog;
import app.network.response.ServerResponseTask;
import app.network.response.ServerResponseTask3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import l1.v_2;

/**
 * One class implements many callback interfaces. kind selects the behaviour, and value must have
 * the type each method casts it to.
 */
public final class CompositeCallback implements B0.j_2, s1_2, L_2, G.i_2, Q_2, x_2, n_2, i.j_2, u0_2, ResponseListener, b0.j_2 {
    public final int kind;
    public final Object value;
    /**
     * Set by the default constructor branch, and every new instance of that branch overwrites it.
     * The preference helpers throw NullPointerException until it is set.
     */
    public static Context appContext;

    public CompositeCallback(int n, Object object) {
        this.kind = n;
        this.value = object;
    }

    public CompositeCallback(Z_2 service) {
        this.kind = 3;
        v_2.g(service);
        this.value = service;
    }

    @Override
    public void a(l_2 menu, boolean closeAll) {
        if (menu instanceof E_2) {
            ((E_2) menu).z.k().c(false);
        }
        x_2 callback = ((androidx.appcompat.widget.l_2) this.value).f;
        if (callback != null) {
            callback.a(menu, closeAll);
        }
    }

    @Override
    public boolean m(l_2 menu, MenuItem item) {
        return false;
    }

    @Override
    public void c(l_2 menu) {
        z_2 actionBar = (z_2) this.value;
        // 108 is the support action-bar feature id. When the overflow is showing, the panel is
        // reported closed instead of opened.
        boolean overflowShowing = actionBar.a.a.p();
        Window.Callback callback = actionBar.b;
        if (overflowShowing) {
            callback.onPanelClosed(108, menu);
            return;
        }
        // The menu is reported opened only if onPreparePanel accepts it.
        if (!callback.onPreparePanel(0, null, menu)) return;
        callback.onMenuOpened(108, menu);
    }

    @Override
    public boolean g(l_2 menu) {
        i.c_2 presenter = (androidx.appcompat.widget.l_2) this.value;
        // The presenter's own root menu is never forwarded, so only other menus reach the
        // callback.
        if (menu == presenter.d) return false;
        x_2 callback = presenter.f;
        return callback != null ? callback.g(menu) : false;
    }

    @Override
    public void f(l_2 menu, i.n_2 item) {
        i.f popup = (i.f) this.value;
        Handler handler = popup.h;
        handler.removeCallbacksAndMessages(null);
        ArrayList infos = popup.j;
        int size = infos.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((i.e_2) infos.get(index)).b) {
                break;
            }
            index++;
        }
        // A menu that is not in the list schedules nothing.
        if (index == -1) {
            return;
        }
        index++;
        // the entry after the hovered menu, if any
        i.e_2 nextInfo = index < infos.size() ? (i.e_2) infos.get(index) : null;
        A0_2 action = new A0_2(this, nextInfo, item, menu, 5);
        long uptime = SystemClock.uptimeMillis() + 200L;
        // The menu is used as the token, so i() can cancel exactly this pending action with
        // removeCallbacksAndMessages(menu).
        popup.h.postAtTime(action, menu, uptime);
    }

    @Override
    public void i(l_2 menu, i.n_2 item) {
        ((i.f) this.value).h.removeCallbacksAndMessages(menu);
    }

    @Override
    public void h(String name, Bundle bundle) {
        // Only a null or empty name is accepted; anything else throws. The bundle is logged as
        // "_err" with origin "auto".
        if (TextUtils.isEmpty(name) ^ true) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        I0_2 logger = (I0_2) this.value;
        long now = System.currentTimeMillis();
        logger.r("auto", "_err", bundle, true, true, now);
    }

    @Override
    public N_2 p(Class modelClass, T.c_2 extras) {
        N_2 viewModel = null;
        // Every initializer is checked and the last match wins. If that match yields something
        // that is not an N_2, the result is null and the method throws.
        for (T.d_2 initializer : (T.d_2[]) this.value) {
            if (!z2.f.a(initializer.a, modelClass)) continue;
            Object created = initializer.b.h(extras);
            viewModel = created instanceof N_2 ? (N_2) created : null;
        }
        if (viewModel != null) return viewModel;
        throw new IllegalArgumentException("No initializer set for given class ".concat(modelClass.getName()));
    }

    public void setException(Exception exception) {
        N1.i_2 future = (N1.i_2) this.value;
        o.c_2 failure = new o.c_2(exception);
        // The failure is stored only if the future's slot still holds null. Later calls return
        // without notifying.
        if (!o.h_2.n.c(future, null, failure)) return;
        o.h_2.c(future);
    }

    @Override
    public void l(String url, int status, IOException error, byte[] body, Map headers) {
        ((p1_2) this.value).l(url, status, error, body, headers);
    }

    @Override
    public void n() {
        PointHistoryActivity pointHistoryActivity = (PointHistoryActivity) this.value;
        // The page is reset before reloading, so the history restarts from the first page.
        pointHistoryActivity.currentPage = 0;
        pointHistoryActivity.loadHistory();
    }

    @Override
    public void onResponseResult(boolean success, String response) {
        // Each result is handed to runOnUiThread. Unlisted kinds, 27 included, use the
        // UserCardDialog branch, and the dialog and listener branches drop the result while g() is
        // null.
        switch (this.kind) {
            default: {
                UserCardDialog dialog = (UserCardDialog) this.value;
                if (dialog.g() == null) return;
                dialog.g().runOnUiThread(new ServerResponseTask3(this, success, response, 20));
                return;
            }
            case 28: {
                UserCardClickListener listener = (UserCardClickListener) this.value;
                if (listener.host.g() == null) return;
                listener.host.g().runOnUiThread(new ServerResponseTask3(this, success, response, 18));
                return;
            }
            case 26: {
                ServerResponseTask3 task = new ServerResponseTask3(this, success, response, 7);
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

    @Override
    public ClipData d() {
        return ((ContentInfo) this.value).getClip();
    }

    @Override
    public ContentInfo j() {
        return (ContentInfo) this.value;
    }

    @Override
    public int e() {
        return ((ContentInfo) this.value).getFlags();
    }

    @Override
    public int k() {
        return ((ContentInfo) this.value).getSource();
    }

    public CompositeCallback(ContentInfo contentInfo) {
        this.kind = 8;
        // Kind 8 rejects a null ContentInfo here instead of failing later in the getters.
        this.value = (ContentInfo) Objects.requireNonNull(contentInfo);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            default: {
                return super.toString();
            }
            case 8: {
                return "ContentInfoCompat{" + this.value + "}";
            }
            case 1:
        }
        // Kind 1 appends the fragment held in value.
        return super.toString() + "{fragment=" + (B0.h_2) this.value + "}";
    }

    public CompositeCallback(Context context, int currentVal) {
        this.kind = currentVal;
        switch (currentVal) {
            default:
                // The default branch uses this class's canonical name as the preference file name
                // for the helpers below.
                value = CompositeCallback.class.getCanonicalName();
                CompositeCallback.appContext = context;
                return;
            case 18:
                SharedPreferences preference = context.getSharedPreferences(
                        "com.google.android.gms.appid", Context.MODE_PRIVATE);
                value = preference;
                File noBackupFilesDir = x.c_2.c(context);
                File noBackupFlag = new File(noBackupFilesDir, "com.google.android" +
                        ".gms.appid-no-backup");
                // If the flag file already exists, the stored state belongs to this install and is
                // kept.
                if (noBackupFlag.exists()) return;
                try {
                    // a newly created flag with existing data means the app was restored from a backup
                    if (noBackupFlag.createNewFile()) {
                        boolean empty;
                        synchronized (this) {
                            empty = preference.getAll().isEmpty();
                        }
                        if (!empty) {
                            Log.i("FirebaseMessaging", "App restored, clearing state");
                            synchronized (this) {
                                // commit writes synchronously, so the cleared state is on disk
                                // before the constructor returns.
                                preference.edit().clear().commit();
                            }
                        }
                    }
                } catch (IOException e) {
                    // If the flag cannot be created, the error is logged only at debug level and
                    // the preferences are kept.
                    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                        Log.d("FirebaseMessaging", "Error creating file in no backup dir: " +
                                e.getMessage());
                    }
                }
                return;
        }
    }

    /**
     * Importance 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND. A session starts only when
     * prefs.t accepts the current time and the process is in the foreground.
     */
    public void checkAppForeground() {
        h1_2 tracker = (h1_2) this.value;
        tracker.l();
        i0_2 service = (i0_2) tracker.b;
        W_2 prefs = service.i;
        i0_2.i(prefs);
        if (!prefs.t(System.currentTimeMillis())) return;
        W_2 startPrefs = service.i;
        i0_2.i(startPrefs);
        startPrefs.l.a(true);
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(processInfo);
        if (processInfo.importance != 100) return;
        J_2 log = service.j;
        i0_2.k(log);
        log.o.b("Detected application was in foreground");
        startSession(System.currentTimeMillis(), false);
    }

    public void maybeStartSession(long time, boolean foreground) {
        h1_2 tracker = (h1_2) this.value;
        tracker.l();
        tracker.p();
        i0_2 service = (i0_2) tracker.b;
        W_2 prefs = service.i;
        i0_2.i(prefs);
        if (prefs.t(time)) {
            W_2 startPrefs = service.i;
            i0_2.i(startPrefs);
            startPrefs.l.a(true);
            x3.b();
            if (service.h.u(null, C1.z_2.o0)) {
                service.o().s();
            }
        }
        // The last-seen time is written on every call. A session starts only while the flag set
        // above is still true.
        W_2 timePrefs = service.i;
        i0_2.i(timePrefs);
        timePrefs.o.b(time);
        W_2 flagPrefs = service.i;
        i0_2.i(flagPrefs);
        if (!flagPrefs.l.b()) {
            return;
        }
        startSession(time, foreground);
    }

    public void startSession(long time, boolean foreground) {
        h1_2 tracker = (h1_2) this.value;
        tracker.l();
        i0_2 service = (i0_2) tracker.b;
        if (!service.g()) {
            return;
        }
        W_2 prefs = service.i;
        i0_2.i(prefs);
        prefs.o.b(time);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        J_2 log = service.j;
        i0_2.k(log);
        Long elapsed = elapsedRealtime;
        log.o.c("Session started, time", elapsed);
        // The session id is whole seconds, for example 12345678 ms gives 12345. The same value is
        // set as the "_sid" property and put in the "_s" bundle.
        long sessionId = time / 1_000L;
        Long boxedSessionId = sessionId;
        I0_2 logger = service.q;
        i0_2.j(logger);
        logger.B(time, boxedSessionId, "auto", "_sid");
        W_2 startPrefs = service.i;
        i0_2.i(startPrefs);
        // The flag is cleared after starting, so maybeStartSession will not start the same session
        // again.
        startPrefs.l.a(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        if (service.h.u(null, C1.z_2.Y) && foreground) {
            bundle.putLong("_aib", 1L);
        }
        I0_2 sessionLogger = service.q;
        i0_2.j(sessionLogger);
        sessionLogger.t(time, bundle, "auto", "_s");
        T2_2.j.i.a();
        if (!service.h.u(null, C1.z_2.b0)) return;
        W_2 referrerPrefs = service.i;
        i0_2.i(referrerPrefs);
        String referrer = referrerPrefs.t.f();
        // The "_ssr" event is logged only when a non-empty referrer is stored.
        if (TextUtils.isEmpty(referrer)) return;
        Bundle referrerBundle = new Bundle();
        referrerBundle.putString("_ffr", referrer);
        I0_2 referrerLogger = service.q;
        i0_2.j(referrerLogger);
        referrerLogger.t(time, referrerBundle, "auto", "_ssr");
    }

    public CompositeCallback(T.d_2[] initializers) {
        this.kind = 12;
        z2.f.e("initializers", initializers);
        this.value = initializers;
    }

    public CompositeCallback(EditText editText) {
        this.kind = 11;
        t1.f.g("editText cannot be null", editText);
        f1_2 editTextDelegate = new f1_2();
        this.value = editTextDelegate;
        editTextDelegate.b = editText;
        P.i_2 textWatcher = new P.i_2(editText);
        editTextDelegate.c = textWatcher;
        editText.addTextChangedListener(textWatcher);
        // Double-checked locking builds the shared editable factory only once. A failed
        // watcher-class lookup is swallowed and leaves P.a_2.c unset.
        if (P.a_2.b == null) {
            Object lock = P.a_2.a;
            synchronized (lock) {
                if (P.a_2.b == null) {
                    P.a_2 factory = new P.a_2();
                    try {
                        P.a_2.c = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                P.a_2.class.getClassLoader());
                    } catch (Throwable ignored) {
                        // the watcher class is optional
                    }
                    P.a_2.b = factory;
                }
            }
        }
        editText.setEditableFactory(P.a_2.b);
    }

    public void putPrefString(String key, String value) {
        SharedPreferences preferences = appContext.getSharedPreferences((String) this.value,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit blocks the caller until the write is on disk.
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
        editor.putBoolean(key, value);
        editor.commit();
    }

    public Boolean getPrefBoolean(String key) {
        SharedPreferences preferences = appContext.getSharedPreferences((String) this.value, Context.MODE_PRIVATE);
        try {
            return preferences.getBoolean(key, false);
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }
}
