package com.google.android.gms.internal.measurement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.ResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lib.versions.Dispatcher;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's server client, in two roles picked by the int given to the constructor:
 * <ul>
 * <li>{@code new f1_2(context, 24)}: the API client. {@code b} is the context. {@code W} posts a form to
 * {@code <base>/<php>}, {@code X} uploads a file with form fields, and the named calls
 * ({@code m l N K G S J c0 n o i d0 e0 g0 O}) build their own form. The reply text (run through
 * {@link Dispatcher#handleResponse}) reaches the listener on the main thread as
 * {@code onResponseResult(true, body)}; a network failure as {@code onResponseResult(false, message)}.</li>
 * <li>{@code new f1_2(7)}: the form builder. {@code h(name, value)} appends a field (null is sent as ""),
 * {@code k()} builds the x-www-form-urlencoded body that W and X take.</li>
 * </ul>
 * Base address: {@code http(s)://DOMAINURL} once the server told it (DOMAINURL is host[:port]; the scheme is
 * that of the bootstrap address), else the bootstrap address: system property {@code eve.server}, or the string
 * resource {@code server_bootstrap_url}.
 */
public final class f1_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public final int a;
    public Object b;
    public Object c;

    public f1_2(Context context, int kind) {
        this.a = kind;
        this.b = context;
    }

    public f1_2(int kind) {
        this.a = kind;
        this.c = new FormBody.Builder();
    }

    // ---- form builder (kind 7) ----

    public f1_2 h(String name, String value) {
        ((FormBody.Builder) this.c).add(name, value == null ? "" : value);
        return this;
    }

    public FormBody k() {
        return ((FormBody.Builder) this.c).build();
    }

    // ---- addresses ----

    /** The bootstrap address (scheme://host[:port]): system property eve.server, else R.string.server_bootstrap_url. */
    public static String getBootstrapUrl(Context context) {
        String url = System.getProperty("eve.server");
        if (url == null || url.trim().length() == 0) {
            url = context.getString(R.string.server_bootstrap_url);
        }
        url = url.trim();
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The API base: DOMAINURL (given a scheme if it has none), or the bootstrap address while it is empty. */
    public static String getBaseUrl(Context context) {
        String bootstrap = getBootstrapUrl(context);
        String domain = MyApplication.prefs == null ? "" : MyApplication.getDomainUrl();
        if (domain == null || domain.trim().length() == 0) return bootstrap;
        domain = domain.trim();
        if (domain.endsWith("/")) domain = domain.substring(0, domain.length() - 1);
        if (domain.contains("://")) return domain;
        int colon = bootstrap.indexOf("://");
        return (colon > 0 ? bootstrap.substring(0, colon) : "https") + "://" + domain;
    }

    // ---- transport ----

    public void W(String php, FormBody body, ResponseListener listener) {
        post(getBaseUrl(context()) + "/" + php, body, listener);
    }

    public void X(String php, File file, String fileName, FormBody body, ResponseListener listener) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < body.size(); i++) {
            multipart.addFormDataPart(body.name(i), body.value(i));
        }
        multipart.addFormDataPart("file", fileName,
                RequestBody.create(file, MediaType.parse("image/jpeg")));
        post(getBaseUrl(context()) + "/" + php, multipart.build(), listener);
    }

    private Context context() {
        return (Context) this.b;
    }

    private static void post(String url, RequestBody body, final ResponseListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // The reply is read on OkHttp's thread and handed to the listener on the main thread.
        final ResponseListener onMain = new ResponseListener() {
            @Override
            public void onResponseResult(final boolean ok, final String text) {
                if (listener == null) return;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponseResult(ok, text);
                    }
                });
            }
        };
        Request request;
        try {
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            onMain.onResponseResult(false, String.valueOf(e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain.onResponseResult(false, e.getMessage() == null ? "" : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    new Dispatcher(0, onMain).handleResponse(response);
                } catch (IOException e) {
                    onMain.onResponseResult(false, e.getMessage() == null ? "" : e.getMessage());
                }
            }
        });
    }

    // ---- named calls ----

    /** A form with a type (or null) and the common fields appid, auth_key, lang, app_version, uuid. */
    private f1_2 form(String type) {
        f1_2 p = new f1_2(7);
        if (type != null) p.h("type", type);
        Context ctx = context();
        p.h("appid", MyApplication.prefs == null ? "" : MyApplication.getAppId());
        p.h("auth_key", MyApplication.prefs == null ? "" : MyApplication.getAuthKey());
        p.h("lang", Locale.getDefault().toString());
        p.h("app_version", AppUtils.getAppVersion(ctx));
        p.h("uuid", AppUtils.getUuid(ctx));
        return p;
    }

    private String myId() {
        return MyApplication.getAppIdForContext(context());
    }

    /** Bootstrap server config, always at the bootstrap address: serverInfoProc.php. */
    public void m(ResponseListener listener) {
        post(getBootstrapUrl(context()) + "/serverInfoProc.php", form(null).k(), listener);
    }

    /** Login/domain check (reply has abc): domainCheckProc.php. */
    public void l(ResponseListener listener) {
        W("domainCheckProc.php", form(null).h("id", myId()).k(), listener);
    }

    /** Version/upgrade + RTC info: versionProc.php. */
    public void N(ResponseListener listener) {
        W("versionProc.php", form(null).k(), listener);
    }

    /** Price table: priceProc.php. */
    public void K(ResponseListener listener) {
        W("priceProc.php", form(null).k(), listener);
    }

    /** Pre-login check: accountProc.php type=check. */
    public void G(ResponseListener listener) {
        W("accountProc.php", form("check").h("id", myId()).h("login_mode", MyApplication.getCloneId()).k(), listener);
    }

    /** Login / auto-login (profile + auth_key): accountProc.php type=login. */
    public void S(ResponseListener listener) {
        W("accountProc.php", form("login").h("id", myId()).h("login_mode", MyApplication.getCloneId()).k(), listener);
    }

    /** My current point: pointProc.php type=get_point. */
    public void J(String myId, ResponseListener listener) {
        W("pointProc.php", form("get_point").h("id", myId).k(), listener);
    }

    /** Send the SMS code: smsProc.php type=send. */
    public void c0(String phone, ResponseListener listener) {
        W("smsProc.php", form("send").h("hp", phone).k(), listener);
    }

    /** Verify the SMS code: smsProc.php type=verify. */
    public void n(String phone, String code, ResponseListener listener) {
        W("smsProc.php", form("verify").h("hp", phone).h("code", code).k(), listener);
    }

    /** Remove the like of a peer: videoBoardProc.php type=unset_user_like. */
    public void o(String myId, String peerId, ResponseListener listener) {
        W("videoBoardProc.php", form("unset_user_like").h("id", myId).h("peer_id", peerId).k(), listener);
    }

    /** Block the peer: friendProc.php type=block. */
    public void i(String myId, String peerId, ResponseListener listener) {
        W("friendProc.php", form("block").h("id", myId).h("peer_id", peerId).k(), listener);
    }

    /** Send a chat message to the peer: chatProc.php type=send. */
    public void d0(String myId, String peerId, String kind, String payType, String content, String extra,
                   ResponseListener listener) {
        W("chatProc.php", form("send").h("id", myId).h("peer_id", peerId).h("kind", kind)
                .h("pay_type", payType).h("content", content).h("extra", extra).k(), listener);
    }

    /** Ask the server to push pushType to the peer: pushProc.php type=send. */
    public void e0(String pushType, String myNick, String myId, String extra, String point, String peerId,
                   ResponseListener listener) {
        W("pushProc.php", form("send").h("push_type", pushType).h("nickname", myNick).h("id", myId)
                .h("extra", extra).h("point", point).h("peer_id", peerId).k(), listener);
    }

    /** Call start/end log: videoProc.php type=call_log. */
    public void g0(String action, String peerId, String roomId, String kind, String mode, String seconds,
                   ResponseListener listener) {
        W("videoProc.php", form("call_log").h("id", myId()).h("action", action).h("peer_id", peerId)
                .h("room_id", roomId).h("kind", kind).h("mode", mode).h("seconds", seconds).k(), listener);
    }

    /** Report a peer: reportProc.php. */
    public void O(String myId, String myNick, String mySex, String peerId, String peerNick, String peerSex,
                  String content, String option, String type, String kind, String extra, ResponseListener listener) {
        W("reportProc.php", form(null).h("id", myId).h("nickname", myNick).h("sex", mySex).h("peer_id", peerId)
                .h("peer_nickname", peerNick).h("peer_sex", peerSex).h("content", content).h("option", option)
                .h("msg_type", type).h("msg_kind", kind).h("extra", extra).k(), listener);
    }
}
