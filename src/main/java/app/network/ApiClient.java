/*
 * Sends every server request of the app as a POST over one shared OkHttp client, with a 15 second
 * connect timeout and a 30 second read timeout. A named call builds a kind-7 form holding the
 * common fields, adds its own fields, and hands the form to postForm or uploadFile. Those resolve
 * the base address on every call, so a DOMAINURL stored later applies to the next request. post
 * enqueues the call and sends success, read errors and network failures to the listener on the
 * main thread.
 */
package app.network;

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
 * <li>{@code new ApiClient(context, 24)}: the API client. {@code context} is the context. {@code postForm} posts a form to
 * {@code <base>/<php>}, {@code uploadFile} uploads a file with form fields, and the named calls
 * ({@code requestServerInfo}, {@code login}, {@code sendChatMessage}, ...) build their own form. The reply text (run through
 * {@link Dispatcher#handleResponse}) reaches the listener on the main thread as
 * {@code onResponseResult(true, body)}; a network failure as {@code onResponseResult(false, message)}.</li>
 * <li>{@code new ApiClient(7)}: the form builder. {@code add(name, value)} appends a field (null is sent as ""),
 * {@code build()} builds the x-www-form-urlencoded body that postForm and uploadFile take.</li>
 * </ul>
 * Base address: {@code http(s)://DOMAINURL} once the server told it (DOMAINURL is host[:port]; the scheme is
 * that of the bootstrap address), else the bootstrap address: system property {@code eve.server}, or the string
 * resource {@code server_bootstrap_url}.
 */
public final class ApiClient {
    /**
     * One client serves the whole process, so all requests share its connection pool and timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * 24 means the API client and 7 means the form builder. The kind-24 constructor leaves form
     * null and the kind-7 constructor leaves context null, so each instance serves only its own
     * role.
     */
    public final int kind;
    public Object context;
    public Object form;

    public ApiClient(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    public ApiClient(int kind) {
        this.kind = kind;
        this.form = new FormBody.Builder();
    }

    // ---- form builder (kind 7) ----

    public ApiClient add(String name, String value) {
        ((FormBody.Builder) this.form).add(name, value == null ? "" : value);
        // Returns this so fields can be chained. FormBody keeps the fields in the order they were
        // added.
        return this;
    }

    public FormBody build() {
        return ((FormBody.Builder) this.form).build();
    }

    // ---- addresses ----

    /** The bootstrap address (scheme://host[:port]): system property eve.server, else R.string.server_bootstrap_url. */
    public static String getBootstrapUrl(Context context) {
        String url = System.getProperty("eve.server");
        // An unset or blank property falls back to the string resource.
        if (url == null || url.trim().length() == 0) {
            url = context.getString(R.string.server_bootstrap_url);
        }
        url = url.trim();
        // Only one trailing slash is removed, so callers can append /name.php without doubling it.
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** The API base: DOMAINURL (given a scheme if it has none), or the bootstrap address while it is empty. */
    public static String getBaseUrl(Context context) {
        String bootstrap = getBootstrapUrl(context);
        // Before prefs exist, the stored domain counts as empty, so early calls go to the
        // bootstrap address.
        String domain = MyApplication.prefs == null ? "" : MyApplication.getDomainUrl();
        if (domain == null || domain.trim().length() == 0) return bootstrap;
        domain = domain.trim();
        if (domain.endsWith("/")) domain = domain.substring(0, domain.length() - 1);
        // A domain that already has a scheme is used as it is.
        if (domain.contains("://")) return domain;
        int colon = bootstrap.indexOf("://");
        return (colon > 0 ? bootstrap.substring(0, colon) : "https") + "://" + domain;
    }

    // ---- transport ----

    public void postForm(String php, FormBody body, ResponseListener listener) {
        post(getBaseUrl(context()) + "/" + php, body, listener);
    }

    public void uploadFile(String php, File file, String fileName, FormBody body, ResponseListener listener) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Each form field becomes a multipart text part, in the same order, ahead of the file
        // part.
        for (int i = 0; i < body.size(); i++) {
            multipart.addFormDataPart(body.name(i), body.value(i));
        }
        // The file always goes out as the part named file with type image/jpeg, whatever its real
        // content is.
        multipart.addFormDataPart("file", fileName,
                RequestBody.create(file, MediaType.parse("image/jpeg")));
        post(getBaseUrl(context()) + "/" + php, multipart.build(), listener);
    }

    private Context context() {
        return (Context) this.context;
    }

    private static void post(String url, RequestBody body, final ResponseListener listener) {
        // Made per request on the main looper, so callbacks reach the main thread whichever thread
        // called post.
        final Handler main = new Handler(Looper.getMainLooper());
        // The reply is read on OkHttp's thread and handed to the listener on the main thread.
        final ResponseListener onMain = new ResponseListener() {
            @Override
            public void onResponseResult(final boolean ok, final String text) {
                // With a null listener the request still runs and its result is dropped.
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
            // A malformed URL makes the builder throw IllegalArgumentException. That becomes a
            // failure callback and nothing is sent.
            request = new Request.Builder().url(url).post(body).build();
        } catch (IllegalArgumentException e) {
            // String.valueOf turns a null message into the text null here, while the network paths
            // below send empty text instead.
            onMain.onResponseResult(false, String.valueOf(e.getMessage()));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // An empty message replaces a null one, so the listener always receives text.
                onMain.onResponseResult(false, e.getMessage() == null ? "" : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Dispatcher 0 reads the body and reports through onMain. An IOException while
                    // reading becomes a failure callback.
                    new Dispatcher(0, onMain).handleResponse(response);
                } catch (IOException e) {
                    onMain.onResponseResult(false, e.getMessage() == null ? "" : e.getMessage());
                }
            }
        });
    }

    // ---- named calls ----

    /** A form with a type (or null) and the common fields appid, auth_key, lang, app_version, uuid. */
    private ApiClient form(String type) {
        // A fresh builder is made each time, so fields never carry over between requests.
        ApiClient p = new ApiClient(7);
        if (type != null) p.add("type", type);
        Context ctx = context();
        // Without prefs, appid and auth_key are sent empty rather than failing.
        p.add("appid", MyApplication.prefs == null ? "" : MyApplication.getAppId());
        p.add("auth_key", MyApplication.prefs == null ? "" : MyApplication.getAuthKey());
        p.add("lang", Locale.getDefault().toString());
        p.add("app_version", AppUtils.getAppVersion(ctx));
        p.add("uuid", AppUtils.getUuid(ctx));
        return p;
    }

    private String myId() {
        // The logged-in id from MyApplication, used by the calls whose signature takes no id.
        return MyApplication.getAppIdForContext(context());
    }

    /** Bootstrap server config, always at the bootstrap address: serverInfoProc.php. */
    public void requestServerInfo(ResponseListener listener) {
        // Goes straight to the bootstrap address, so any stored DOMAINURL is ignored.
        post(getBootstrapUrl(context()) + "/serverInfoProc.php", form(null).build(), listener);
    }

    /** Login/domain check (reply has abc): domainCheckProc.php. */
    public void checkDomain(ResponseListener listener) {
        postForm("domainCheckProc.php", form(null).add("id", myId()).build(), listener);
    }

    /** Version/upgrade + RTC info: versionProc.php. */
    public void checkVersion(ResponseListener listener) {
        postForm("versionProc.php", form(null).build(), listener);
    }

    /** Price table: priceProc.php. */
    public void getPrices(ResponseListener listener) {
        postForm("priceProc.php", form(null).build(), listener);
    }

    /** Pre-login check: accountProc.php type=check. */
    public void checkAccount(ResponseListener listener) {
        // check and login send the same fields and differ only in type.
        postForm("accountProc.php", form("check").add("id", myId()).add("login_mode", MyApplication.getCloneId()).build(), listener);
    }

    /** Login / auto-login (profile + auth_key): accountProc.php type=login. */
    public void login(ResponseListener listener) {
        postForm("accountProc.php", form("login").add("id", myId()).add("login_mode", MyApplication.getCloneId()).build(), listener);
    }

    /** My current point: pointProc.php type=get_point. */
    public void getPoint(String myId, ResponseListener listener) {
        // This call and the ones after it take the sender id from the caller instead of using
        // myId().
        postForm("pointProc.php", form("get_point").add("id", myId).build(), listener);
    }

    /** Send the SMS code: smsProc.php type=send. */
    public void sendSmsCode(String phone, ResponseListener listener) {
        postForm("smsProc.php", form("send").add("hp", phone).build(), listener);
    }

    /** Verify the SMS code: smsProc.php type=verify. */
    public void verifySmsCode(String phone, String code, ResponseListener listener) {
        postForm("smsProc.php", form("verify").add("hp", phone).add("code", code).build(), listener);
    }

    /** Remove the like of a peer: videoBoardProc.php type=unset_user_like. */
    public void unsetUserLike(String myId, String peerId, ResponseListener listener) {
        postForm("videoBoardProc.php", form("unset_user_like").add("id", myId).add("peer_id", peerId).build(), listener);
    }

    /** Block the peer: friendProc.php type=block. */
    public void blockUser(String myId, String peerId, ResponseListener listener) {
        postForm("friendProc.php", form("block").add("id", myId).add("peer_id", peerId).build(), listener);
    }

    /** Send a chat message to the peer: chatProc.php type=send. */
    public void sendChatMessage(String myId, String peerId, String kind, String payType, String content, String extra,
                   ResponseListener listener) {
        // Null arguments such as extra or payType are sent as empty fields, because add replaces
        // null with empty text.
        postForm("chatProc.php", form("send").add("id", myId).add("peer_id", peerId).add("kind", kind)
                .add("pay_type", payType).add("content", content).add("extra", extra).build(), listener);
    }

    /** Ask the server to push pushType to the peer: pushProc.php type=send. */
    public void sendPush(String pushType, String myNick, String myId, String extra, String point, String peerId,
                   ResponseListener listener) {
        postForm("pushProc.php", form("send").add("push_type", pushType).add("nickname", myNick).add("id", myId)
                .add("extra", extra).add("point", point).add("peer_id", peerId).build(), listener);
    }

    /** Call start/end log: videoProc.php type=call_log. */
    public void logCall(String action, String peerId, String roomId, String kind, String mode, String seconds,
                   ResponseListener listener) {
        postForm("videoProc.php", form("call_log").add("id", myId()).add("action", action).add("peer_id", peerId)
                .add("room_id", roomId).add("kind", kind).add("mode", mode).add("seconds", seconds).build(), listener);
    }

    /** Report a peer: reportProc.php. */
    public void report(String myId, String myNick, String mySex, String peerId, String peerNick, String peerSex,
                  String content, String option, String type, String kind, String extra, ResponseListener listener) {
        postForm("reportProc.php", form(null).add("id", myId).add("nickname", myNick).add("sex", mySex).add("peer_id", peerId)
                .add("peer_nickname", peerNick).add("peer_sex", peerSex).add("content", content).add("option", option)
                .add("msg_type", type).add("msg_kind", kind).add("extra", extra).build(), listener);
    }
}
