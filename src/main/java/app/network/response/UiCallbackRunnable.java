/*
 * Applies one server response on the UI thread. The constructor captures a listener, a transport
 * success flag, the raw response body and an opCode, and run() switches on the opCode to handle
 * the response inline or through one of the private handlers. A handler casts target to the
 * listener type its opCode expects and usually closes a loading indicator. It then parses body as
 * JSON and updates preferences, views or adapters, opens a screen, or shows a toast. The
 * phone-auth handlers chain a startup flow: on success they issue the next ApiClient request with
 * a fresh callback on the same PhoneAuthActivity, and the loading indicator stays up until a step
 * ends the chain. Pairing an opCode with a target of another type fails with ClassCastException
 * when run() executes.
 */
package app.network.response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.CompositeCallback;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.ChatRoomDetailActivity;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.NoticeActivity;
import com.welnerel.eve.main.PhoneAuthActivity;
import com.welnerel.eve.main.PointHistoryActivity;
import com.welnerel.eve.main.ProfileActivity;
import com.welnerel.eve.main.SettingActivity;
import com.welnerel.eve.main.VideoCallDialog;

import app.chat.MixedListAdapter;
import app.chat.NoticeAdapter;
import app.common.FragmentHolder;
import model.PointHistoryItem;
import model.ReviewItem;
import lib.versions.Dispatcher;
import chat.ChatData;
import home.MainTarget;
import home.PointTarget;
import home.VideoCallData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a server response on the UI thread; opCode selects the handler and target holds its owner.
 */
public final class UiCallbackRunnable implements Runnable {
    /**
     * Raw response text. Every handler parses it only when success is true, so its content is not
     * read after a failed request.
     */
    public final String body;
    /**
     * Transport outcome of the request. When it is false, many handlers show the shared generic
     * error string instead of reading body, and several of those also finish their activity.
     */
    public final boolean success;
    /**
     * Selects the branch in run(). Each value from 0 through 28 has its own case, and any other
     * value falls to the default branch, which treats target as a ReviewResultCallback.
     */
    public final int opCode;
    /**
     * Owner of the response, whose concrete type depends on opCode; each branch casts it before
     * use. For example, opCode 10 expects a PhoneAuthStatusCallback and opCode 27 a
     * DelegateHandler.
     */
    public final ResponseListener target;

    /**
     * Stores the four values without checking them. A null target or a target whose type does not
     * match opCode causes a failure only later, when run() casts and dereferences it.
     */
    public UiCallbackRunnable(ResponseListener target, boolean success, String body, int opCode) {
        this.opCode = opCode;
        this.target = target;
        this.success = success;
        this.body = body;
    }

    /**
     * Handles the login response for opCode 10. On result "success" it enables auto login, copies
     * the profile fields into preferences and opens the main screen; any other result sends the
     * user back to the login screen.
     */
    private final void saveUserProfile() {
        PhoneAuthStatusCallback callback = (PhoneAuthStatusCallback) this.target;
        // The loading indicator is closed before anything else, so it is dismissed on the success,
        // non-success, parse-error and failed-request paths alike.
        callback.activity.closeLoading();
        PhoneAuthActivity activity = callback.activity;
        if (success) {
            try {
                JSONObject json = new JSONObject(body);
                if ("success".equals(json.getString("result"))) {
                    MyApplication.setAutoLogin(true);
                    String value = json.getString("auth_key");
                    // Values passed through AppUtils.encode must be read back through the
                    // matching decode. Nickname, profile message, RSA code, ready time, rank
                    // points, balloon values and pay action are stored as-is, so these two groups
                    // are not read the same way.
                    MyApplication.prefs.putPrefString("PREF_AUTHKEY", AppUtils.encode(value));
                    value = json.getString("nickname");
                    MyApplication.prefs.putPrefString("PREF_NICKNAME", value);
                    value = json.getString("age");
                    MyApplication.prefs.putPrefString("PREF_AGE", AppUtils.encode(value));
                    // Point, profile image URL and payable flag go through MyApplication setters
                    // rather than direct preference writes, so the form they are kept in is
                    // decided by those setters.
                    MyApplication.setPoint(json.getString("point"));
                    value = json.getString("sex");
                    MyApplication.prefs.putPrefString("PREF_SEX", AppUtils.encode(value));
                    value = json.getString("level");
                    MyApplication.prefs.putPrefString("PREF_LEVEL", AppUtils.encode(value));
                    MyApplication.setProfileImageUrl(json.getString("profile_img_url"));
                    value = json.getString("profile_msg");
                    MyApplication.prefs.putPrefString("PREF_USER_MSG", value);
                    value = json.getString("location");
                    MyApplication.prefs.putPrefString("PREF_LOCATION", AppUtils.encode(value));
                    value = json.getString("allow_gift");
                    MyApplication.prefs.putPrefString("PREF_GIFTALLOW", AppUtils.encode(value));
                    value = json.getString("allow_video");
                    MyApplication.prefs.putPrefString("PREF_VIDEOALLOW", AppUtils.encode(value));
                    MyApplication.setPayable(json.getString("payable"));
                    // The RSA code and video_max_delay are trimmed before storage; the other
                    // string fields in this handler are stored without trimming.
                    value = json.getString("rsacode").trim();
                    MyApplication.prefs.putPrefString("PREF_RSAKEY", value);
                    value = json.getString("video_max_delay").trim();
                    MyApplication.prefs.putPrefString("PREF_READY_TIME", value);
                    value = json.getString("week_point");
                    MyApplication.prefs.putPrefString("PREF_RANK_WEEK_POINT", value);
                    value = json.getString("daily_point");
                    MyApplication.prefs.putPrefString("PREF_RANK_DAILY_POINT", value);
                    value = json.getString("balloon_list");
                    MyApplication.prefs.putPrefString("PREF_BALLOON_LIST", value);
                    value = json.getString("balloon_point");
                    MyApplication.prefs.putPrefString("PREF_BALLOON_POINT", value);
                    value = json.getString("pay_action");
                    MyApplication.prefs.putPrefString("PAY_ACT", value);
                    // Reached only after every key above was read successfully. If a key is
                    // missing, its getString throws: the preferences written before it stay in
                    // place, the exception text is shown, and no navigation happens.
                    PhoneAuthActivity.goToMain(activity);
                } else {
                    PhoneAuthActivity.goToLogin(activity);
                }
            } catch (JSONException e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Any other Exception thrown inside the try block is reported the same way, with
                // the exception message as the toast text and no navigation.
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // On a failed request the generic error string is shown and the user stays on the
            // current screen.
            Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the verification-code check for opCode 12. A "success" result marks the activity as
     * verified and disables the phone and code fields and the resend and verify controls, so the
     * verified number can no longer be edited or re-sent.
     */
    private final void onVerifyCodeResult() {
        PhoneAuthStatusCallback callback = (PhoneAuthStatusCallback) this.target;
        callback.activity.closeLoading();
        if (success) {
            try {
                JSONObject json = new JSONObject(body);
                // The msg checks below run only when result is not "success". The values
                // not_request, timeout and code_error each get a fixed Korean message, and an
                // unknown msg is shown as the server sent it. A missing msg key throws at the
                // first check, and the exception text is shown instead.
                if ("success".equals(json.getString("result"))) {
                    Toast.makeText(callback.activity, "인증번호가 확인 되었습니다.", Toast.LENGTH_SHORT).show();
                    PhoneAuthActivity activity = callback.activity;
                    // isVerified is set to TRUE here, and nothing in this handler sets it back on
                    // a later failed check.
                    activity.isVerified = Boolean.TRUE;
                    activity.phoneEdit.setEnabled(false);
                    callback.activity.codeEdit.setEnabled(false);
                    callback.activity.resendLayout.setEnabled(false);
                    callback.activity.verifyLayout.setEnabled(false);
                } else if ("not_request".equals(json.getString("msg"))) {
                    Toast.makeText(callback.activity, "인증번호 요청 버튼을 먼저 눌러주세요.", Toast.LENGTH_SHORT).show();
                } else if ("timeout".equals(json.getString("msg"))) {
                    Toast.makeText(callback.activity, "인증번호 기간이 만료되었습니다. 다시 요청해주세요.", Toast.LENGTH_SHORT).show();
                } else if ("code_error".equals(json.getString("msg"))) {
                    Toast.makeText(callback.activity, "잘못된 인증번호 입니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(callback.activity, "" + json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(callback.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            PhoneAuthActivity activity = callback.activity;
            Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the server configuration response for opCode 13. It stores the domain, admin email,
     * app id and clone id, records server_success through MyApplication.setOk, then shows loading
     * again and calls checkDomain to continue the startup chain.
     */
    private final void onServerConfigResult() {
        PhoneAuthCodeCallback contextTarget = (PhoneAuthCodeCallback) this.target;
        contextTarget.activity.closeLoading();
        if (success) {
            try {
                JSONObject json = new JSONObject(body);
                if ("success".equals(json.getString("result"))) {
                    MyApplication.setDomainUrl(json.getString("server_domain"));
                    String serverEmail = json.getString("server_email");
                    // Each of these three preference writes holds the MyApplication class monitor,
                    // so they cannot interleave with other code synchronized on that class. The
                    // domain write above uses MyApplication.setDomainUrl instead.
                    synchronized (MyApplication.class) {
                        MyApplication.prefs.putPrefString("ADMINEMAIL", serverEmail);
                    }
                    String serverAppId = json.getString("server_appid");
                    synchronized (MyApplication.class) {
                        MyApplication.prefs.putPrefString("APP_ID", serverAppId);
                    }
                    String serverCloneId = json.getString("server_clone_id");
                    synchronized (MyApplication.class) {
                        MyApplication.prefs.putPrefString("CLONE_ID", serverCloneId);
                    }
                    // getBoolean throws for a missing key or for a value that is neither a boolean
                    // nor a true/false string. By then the domain and the three ids are already
                    // stored, and the catch finishes the activity.
                    MyApplication.setOk(json.getBoolean("server_success"));
                    PhoneAuthActivity activity = contextTarget.activity;
                    // closeLoading ran at the top of this handler, so loading is shown again to
                    // cover the checkDomain request.
                    activity.showLoading();
                    new ApiClient(activity, 24).checkDomain(new PhoneAuthStatusCallback(activity, 2));
                } else {
                    // A non-success result shows a server-load message and keeps the activity
                    // open. A parse error or a failed request, by contrast, finishes it.
                    Toast.makeText(contextTarget.activity, "서버 부하로 입장 할 수 없습니다. 1시간 후에 다시 시도해주세요.",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(contextTarget.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                contextTarget.activity.finish();
            }
        } else {
            PhoneAuthActivity activity = contextTarget.activity;
            Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
            contextTarget.activity.finish();
        }
    }

    /**
     * Handles the response for opCode 14. A "success" result either restarts verification or moves
     * on to checkVersion, and the loading indicator is left up on both of those paths. A
     * non-success result, a parse error or a failed request closes loading.
     */
    private final void onLoginCheckResult() {
        PhoneAuthStatusCallback callback = (PhoneAuthStatusCallback) this.target;
        if (success) {
            try {
                JSONObject json = new JSONObject(body);
                if ("success".equals(json.getString("result"))) {
                    // abc is read only when isOk() is true, because of short-circuit evaluation.
                    // If isOk() is true and abc is false, the ok flag and domain URL are cleared
                    // and verification restarts. If isOk() is false, or abc is true, the flow
                    // continues to checkVersion. For example, isOk() false with no abc key still
                    // reaches checkVersion without an exception.
                    if (MyApplication.isOk() && !json.getBoolean("abc")) {
                        MyApplication.setOk(false);
                        MyApplication.setDomainUrl("");
                        PhoneAuthActivity activity = callback.activity;
                        // startVerification is called while the loading indicator from the earlier
                        // step is still shown; this branch does not close it.
                        activity.startVerification();
                    } else {
                        PhoneAuthActivity activity = callback.activity;
                        new ApiClient(activity, 24).checkVersion(new PhoneAuthCodeCallback(activity, 3));
                    }
                } else {
                    // A non-success result closes loading and goes to the login screen rather than
                    // finishing the activity.
                    callback.activity.closeLoading();
                    PhoneAuthActivity.goToLogin(callback.activity);
                }
            } catch (JSONException e) {
                callback.activity.closeLoading();
                Toast.makeText(callback.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                callback.activity.finish();
            }
        } else {
            callback.activity.closeLoading();
            PhoneAuthActivity activity = callback.activity;
            Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
            callback.activity.finish();
        }
    }

    /**
     * Handles the upgrade check for opCode 15. With no upgrade required, it stores the RTC server
     * info, call timing and list mode, then requests prices. Otherwise it ends the chain with a
     * blocking upgrade dialog.
     */
    private final void onUpgradeCheckResult() {
        PhoneAuthCodeCallback contextTarget = (PhoneAuthCodeCallback) this.target;
        if (success) {
            try {
                JSONObject json = new JSONObject(body);
                // upgrade is compared as a string, so only a value whose string form is exactly
                // "true" opens the dialog; "TRUE" or "1" continues the normal flow.
                if (!"true".equals(json.getString("upgrade"))) {
                    // All three values are read before anything is written, so a missing key
                    // aborts this step without touching preferences. getInt also accepts a numeric
                    // string such as "30".
                    String rtcServerInfo = json.getString("rtc_server_info");
                    int timePaycall = json.getInt("time_paycall");
                    int searchMode = json.getInt("search_mode");
                    MyApplication.prefs.putPrefString("RTC_SERVER_INFO", AppUtils.encode(rtcServerInfo));
                    CompositeCallback prefs = MyApplication.prefs;
                    // The two ints go directly into the SharedPreferences file named by
                    // prefs.value rather than through putPrefString. commit() writes them
                    // synchronously before getPrices is issued.
                    SharedPreferences.Editor editor = CompositeCallback.appContext
                            .getSharedPreferences((String) prefs.value, Context.MODE_PRIVATE).edit();
                    editor.putInt("TIME_PAYCALL", timePaycall);
                    editor.commit();
                    CompositeCallback listPrefs = MyApplication.prefs;
                    SharedPreferences.Editor listEditor = CompositeCallback.appContext
                            .getSharedPreferences((String) listPrefs.value, Context.MODE_PRIVATE).edit();
                    listEditor.putInt("LIVE_LIST_MODE", searchMode);
                    listEditor.commit();
                    PhoneAuthActivity activity = contextTarget.activity;
                    // The chain continues with loading still shown, and the return keeps the
                    // upgrade dialog code below from running.
                    new ApiClient(activity, 24).getPrices(new PhoneAuthStatusCallback(activity, 3));
                    return;
                }
                PhoneAuthActivity activity = contextTarget.activity;
                // The upgrade path ends the chain, so loading is closed here before the dialog
                // appears.
                activity.closeLoading();
                String url = json.getString("url");
                // With cancelable turned off, back presses and outside taps do not close the
                // dialog. Its single positive button hands the server-supplied url to a
                // MultiActionDialogListener created with mode 2.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
                builder.setPositiveButton(activity.getResources().getString(2131755185),
                        new MultiActionDialogListener(this, 2, url));
                builder.setTitle(activity.getResources().getString(2131755344));
                // upgrade_msg is read after the button and title are set but before show(). If the
                // key is missing, the dialog is never shown and the catch finishes the activity.
                builder.setMessage(json.getString("upgrade_msg"));
                builder.setCancelable(false);
                builder.show();
            } catch (JSONException e) {
                contextTarget.activity.closeLoading();
                PhoneAuthActivity activity = contextTarget.activity;
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } else {
            contextTarget.activity.closeLoading();
            PhoneAuthActivity activity = contextTarget.activity;
            Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * Handles the price list for opCode 16. It stores five prices and the rewards derived from
     * them, then continues with login when PREF_AUTO_LOGIN is set, or with checkAccount otherwise.
     */
    private final void onPriceResult() {
        PhoneAuthStatusCallback callback = (PhoneAuthStatusCallback) this.target;
        if (success) {
            try {
                JSONObject json = new JSONObject(body);
                if ("success".equals(json.getString("result"))) {
                    // reward = reward percent of the price, rounded
                    String audioPrice = json.getString("price_audio");
                    // Worked example: price_audio "500" and reward_audio "30" give 30 × 0.01 × 500
                    // = 150.0. Math.round turns that into the long 150, stored as the string
                    // "150". A non-numeric value throws NumberFormatException, which the
                    // JSONException catch does not cover, so it leaves run().
                    double audioPriceValue = Double.valueOf(audioPrice);
                    String audioReward = "" + Math.round(Double.valueOf(json.getString("reward_audio")).doubleValue()
                            * 0.01 * audioPriceValue);
                    String videoPrice = json.getString("price_video");
                    double videoPriceValue = Double.valueOf(videoPrice);
                    String videoReward = "" + Math.round(Double.valueOf(json.getString("reward_video")).doubleValue()
                            * 0.01 * videoPriceValue);
                    String chatPrice = json.getString("price_chat");
                    double chatPriceValue = Double.valueOf(chatPrice);
                    String chatReward = "" + Math.round(Double.valueOf(json.getString("reward_chat")).doubleValue()
                            * 0.01 * chatPriceValue);
                    String photoPrice = json.getString("price_photo");
                    double photoPriceValue = Double.valueOf(photoPrice);
                    String photoReward = "" + Math.round(Double.valueOf(json.getString("reward_photo")).doubleValue()
                            * 0.01 * photoPriceValue);
                    String msgPrice = json.getString("price_msg");
                    double msgPriceValue = Double.valueOf(msgPrice);
                    String msgReward = "" + Math.round(Double.valueOf(json.getString("reward_msg")).doubleValue()
                            * 0.01 * msgPriceValue);
                    // Prices are stored exactly as the server sent them, while rewards are stored
                    // as whole-number strings. Of these ten writes, only the video reward write is
                    // wrapped in the MyApplication class lock.
                    MyApplication.prefs.putPrefString("PREF_VIDEO_PRICE", videoPrice);
                    MyApplication.prefs.putPrefString("PREF_AUDIO_PRICE", audioPrice);
                    MyApplication.prefs.putPrefString("PREF_CHAT_PRICE", chatPrice);
                    MyApplication.prefs.putPrefString("PREF_PHOTO_PRICE", photoPrice);
                    MyApplication.prefs.putPrefString("PREF_MSG_PRICE", msgPrice);
                    synchronized (MyApplication.class) {
                        MyApplication.prefs.putPrefString("PREF_VIDEO_REWARD", videoReward);
                    }
                    MyApplication.prefs.putPrefString("PREF_AUDIO_REWARD", audioReward);
                    MyApplication.prefs.putPrefString("PREF_CHAT_REWARD", chatReward);
                    MyApplication.prefs.putPrefString("PREF_PHOTO_REWARD", photoReward);
                    MyApplication.prefs.putPrefString("PREF_MSG_REWARD", msgReward);
                    // Both branches leave the loading indicator up, because the next request
                    // carries the chain on.
                    if (MyApplication.prefs.getPrefBoolean("PREF_AUTO_LOGIN")) {
                        PhoneAuthActivity activity = callback.activity;
                        new ApiClient(activity, 24).login(new PhoneAuthStatusCallback(activity, 0));
                    } else {
                        PhoneAuthActivity activity = callback.activity;
                        new ApiClient(activity, 24).checkAccount(new PhoneAuthCodeCallback(activity, 0));
                    }
                } else {
                    // A non-success result closes loading and finishes the activity without any
                    // message.
                    callback.activity.closeLoading();
                    callback.activity.finish();
                }
            } catch (JSONException e) {
                callback.activity.closeLoading();
                Toast.makeText(callback.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                callback.activity.finish();
            }
        } else {
            callback.activity.closeLoading();
            PhoneAuthActivity activity = callback.activity;
            Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
            callback.activity.finish();
        }
    }

    /**
     * Handles one page of point history for opCode 17. Page 0 empties the adapter, each parsed
     * entry in data becomes a PointHistoryItem appended to it, and the page counter then advances.
     */
    private final void onPointHistoryResult() {
        // The target is a Dispatcher whose target is the PointHistoryActivity. The pull-to-refresh
        // spinner on that activity is stopped first, whatever the outcome.
        Dispatcher dispatcher = (Dispatcher) this.target;
        ((PointHistoryActivity) dispatcher.target).swipeRefresh.setRefreshing(false);
        PointHistoryActivity activity = (PointHistoryActivity) dispatcher.target;
        if (success) {
            // currentPage 0 marks a fresh load, so existing items are removed before new ones are
            // appended; later pages append to the current list.
            if (activity.currentPage == 0) {
                ArrayList items = activity.adapter.items;
                items.removeAll(items);
            }
            try {
                JSONObject json = new JSONObject(body);
                // total_page is stored before result is checked, so lastPage updates even for a
                // non-success result. A missing key throws here and skips both the list update and
                // the page increment.
                activity.lastPage = json.getInt("total_page");
                if ("success".equals(json.getString("result"))) {
                    MixedListAdapter adapter = activity.adapter;
                    String data = json.getString("data");
                    try {
                        JSONArray array = new JSONArray(data);
                        // data arrives as a string holding a JSON array and is parsed a second
                        // time. ind and after_points are read and discarded, but a missing one
                        // still throws and ends the loop. The field mapping is kind to type,
                        // states to direction, points to point, event_time to date and memo to
                        // detail.
                        for (int i = 0; i < array.length(); i++) {
                            Log.e("load222", "ok");
                            JSONObject entry = array.getJSONObject(i);
                            entry.getString("ind");
                            String kind = entry.getString("kind");
                            String state = entry.getString("states");
                            String points = entry.getString("points");
                            entry.getString("after_points");
                            String eventTime = entry.getString("event_time");
                            String memo = entry.getString("memo");
                            PointHistoryItem item = new PointHistoryItem();
                            item.type = kind;
                            item.direction = state;
                            item.point = points;
                            item.date = eventTime;
                            item.detail = memo;
                            adapter.items.add(item);
                        }
                    } catch (JSONException e) {
                        // a malformed list keeps the entries parsed so far
                    }
                    activity.adapter.notifyDataSetChanged();
                }
                // The page counter advances after any response that parsed and had both total_page
                // and result keys, including a non-success result.
                activity.currentPage++;
            } catch (JSONException e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // loading is cleared on every path that returns normally, including failed requests and
        // parse errors.
        activity.loading = false;
    }

    /**
     * Handles an add-like response for opCode 18 on a user card dialog, reached through the
     * CompositeCallback's value, a UserCardClickListener. On a "success" result the shown like
     * count goes up by one.
     */
    private final void onLikeAdded() {
        CompositeCallback callback = (CompositeCallback) this.target;
        UserCardClickListener listener = (UserCardClickListener) callback.value;
        ((BaseActivity) listener.host.getActivity()).closeLoading();
        if (success) {
            try {
                if ("success".equals(new JSONObject(body).getString("result"))) {
                    // The count is read back from the view's own text, so "7" becomes "8". Text
                    // that is not an integer throws NumberFormatException out of run().
                    listener.host.likeCountView.setText(
                            "" + (Integer.parseInt(listener.host.likeCountView.getText().toString()) + 1));
                }
                // liked is set and the like button refreshed after any response that parsed, even
                // when result is not "success" and the counter was left unchanged.
                UserCardDialog host = listener.host;
                host.liked = true;
                host.updateLikeState();
            } catch (JSONException e) {
                Toast.makeText(listener.host.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The generic error string gets a "1" appended; onLikeRemoved shows the same text.
            Toast.makeText(listener.host.getActivity(), listener.host.getResources().getString(2131755135) + "1", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a remove-like response for opCode 19. Here the UserCardClickListener is reached as a
     * Dispatcher's target, whereas onLikeAdded reaches it through CompositeCallback.value.
     */
    private final void onLikeRemoved() {
        Dispatcher dispatcher = (Dispatcher) this.target;
        UserCardClickListener listener = (UserCardClickListener) dispatcher.target;
        ((BaseActivity) listener.host.getActivity()).closeLoading();
        if (success) {
            try {
                if ("success".equals(new JSONObject(body).getString("result"))) {
                    int count = Integer.parseInt(listener.host.likeCountView.getText().toString()) - 1;
                    // The count is clamped at zero: "3" shows "2", while "0" would give -1 and is
                    // shown as "0".
                    int shown = count < 0 ? 0 : count;
                    listener.host.likeCountView.setText("" + shown);
                }
                // As in onLikeAdded, liked is cleared after any response that parsed, regardless
                // of result.
                UserCardDialog host = listener.host;
                host.liked = false;
                host.updateLikeState();
            } catch (JSONException e) {
                Toast.makeText(listener.host.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(listener.host.getActivity(), listener.host.getResources().getString(2131755135) + "1", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills a user card dialog for opCode 20 from the profile response. It sets the average score,
     * like count and like status, picks a badge and distance label by level, and finally refreshes
     * the like button.
     */
    private final void onProfileLoaded() {
        CompositeCallback callback = (CompositeCallback) this.target;
        ((BaseActivity) ((UserCardDialog) callback.value).getActivity()).closeLoading();
        if (success) {
            try {
                JSONObject json = new JSONObject(body);
                ((UserCardDialog) callback.value).confirmView.setText(json.getString("avg"));
                ((UserCardDialog) callback.value).likeCountView.setText(json.getString("ulike_count"));
                ((UserCardDialog) callback.value).liked = !json.getString("ulike_status").equals("0");
                // ulike_status counts as liked unless it is exactly "0". level is parsed from a
                // string, so a non-integer throws NumberFormatException after the views above were
                // already updated.
                int level = Integer.parseInt(json.getString("level"));
                // Level 10 and level 5 each make the badge visible with its own image, with the
                // labels "999+" and "555+" respectively. Any other level, for example 1, hides the
                // badge and shows "99+".
                if (level == 10) {
                    ((UserCardDialog) callback.value).badgeView.setVisibility(View.VISIBLE);
                    ((UserCardDialog) callback.value).badgeView.setImageResource(2131623960);
                    ((UserCardDialog) callback.value).distanceView.setText("999+");
                } else if (level == 5) {
                    ((UserCardDialog) callback.value).badgeView.setVisibility(View.VISIBLE);
                    ((UserCardDialog) callback.value).badgeView.setImageResource(2131623959);
                    ((UserCardDialog) callback.value).distanceView.setText("555+");
                } else {
                    ((UserCardDialog) callback.value).badgeView.setVisibility(View.GONE);
                    ((UserCardDialog) callback.value).distanceView.setText("99+");
                }
                ((UserCardDialog) callback.value).updateLikeState();
            } catch (JSONException e) {
                Toast.makeText(((UserCardDialog) callback.value).getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(((UserCardDialog) callback.value).getActivity(),
                    ((UserCardDialog) callback.value).getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the profile screen for opCode 21 with the review list, intro, status and scores, after
     * closing loading.
     */
    private final void onReviewListResult() {
        ProfileResultCallback profileTarget = (ProfileResultCallback) this.target;
        profileTarget.activity.closeLoading();
        ProfileActivity activity = profileTarget.activity;
        if (success) {
            try {
                // The review list is cleared before parsing, so a parse error leaves it empty or
                // holding only the entries read before the error.
                activity.reviews.clear();
                JSONObject json = new JSONObject(body);
                JSONArray reviewList = json.getJSONArray("reviewList");
                for (int i = 0; i < reviewList.length(); i++) {
                    JSONObject entry = reviewList.getJSONObject(i);
                    ReviewItem item = new ReviewItem();
                    item.date = "";
                    item.seconds = "";
                    item.content = "";
                    item.stars = 0.0F;
                    // id, nickname and pro_img_url are read and discarded, but a missing one still
                    // throws and stops the whole update. stars is parsed from its string, so "4.5"
                    // gives 4.5F; a non-numeric value throws NumberFormatException.
                    entry.getString("id");
                    entry.getString("nickname");
                    entry.getString("pro_img_url");
                    item.stars = Float.parseFloat(entry.getString("stars"));
                    item.content = entry.getString("review");
                    item.seconds = entry.getString("seconds");
                    item.date = entry.getString("wdate");
                    activity.reviews.add(item);
                }
                // msg becomes the intro, before the status text and all_score the tag, while avg
                // goes straight into labelView.
                activity.intro = json.getString("msg");
                activity.status = json.getString("before");
                activity.tag = json.getString("all_score");
                activity.labelView.setText(json.getString("avg"));
                // When sex is "f", the total score is shown and populateReviews is called below.
                // Any other value shows "*****" and skips populateReviews.
                if (activity.sex.equals("f")) {
                    activity.valueView.setText(activity.tag);
                } else {
                    activity.valueView.setText("*****");
                }
                String status = activity.status;
                // A null, empty or whitespace-only status, for example "  ", falls back to a
                // string resource instead of being shown.
                if (status != null && status.trim().length() >= 1) {
                    activity.statusView.setText(activity.status);
                } else {
                    activity.statusView.setText(2131755343);
                }
                activity.introView.setText(activity.intro);
                // actionView receives the same string resource used for the blank-status fallback.
                activity.actionView.setText(2131755343);
                if (activity.sex.equals("f")) {
                    ProfileActivity.populateReviews(activity);
                }
            } catch (JSONException e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a block result for opCode 23 on the profile screen. Unless the request was
     * cancelled, it closes loading and reports the outcome.
     */
    private final void onBlockResult() {
        BlockReplyListener request = (BlockReplyListener) this.target;
        // When request.cancelled is set, the response is dropped without closing the loading indicator.
        if (request.cancelled) {
            return;
        }
        ((ProfileActivity) request.activity).closeLoading();
        if (success) {
            try {
                if ("success".equals(new JSONObject(body).getString("result"))) {
                    // A "success" result shows a confirmation; any other result shows nothing.
                    Toast.makeText((ProfileActivity) request.activity, 2131755037, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText((ProfileActivity) request.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            ProfileActivity activity = (ProfileActivity) request.activity;
            Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles opCode 24 for the profile screen. It closes loading, then shows one of two string
     * resources depending on whether result is "success", or the generic error on a failed
     * request.
     */
    private final void onSmsSentResult() {
        ProfileActionHandler dialogTarget = (ProfileActionHandler) this.target;
        dialogTarget.activity.closeLoading();
        if (success) {
            try {
                if ("success".equals(new JSONObject(body).getString("result"))) {
                    Toast.makeText(dialogTarget.activity,
                            dialogTarget.activity.getResources().getString(2131755321), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(dialogTarget.activity,
                            dialogTarget.activity.getResources().getString(2131755045), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(dialogTarget.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(dialogTarget.activity,
                    dialogTarget.activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a send result for opCode 25. The holder carries the BalloonSendFragment and the text
     * value. On success it shows a formatted confirmation and calls sendBalloon with that text;
     * otherwise it shows a message and dismisses the fragment.
     */
    private final void onSendResult() {
        FragmentHolder holder = (FragmentHolder) this.target;
        if (success) {
            try {
                if (!"success".equals(new JSONObject(body).getString("result"))) {
                    Toast.makeText(((BalloonSendFragment) holder.fragment).getActivity(), 2131755123, Toast.LENGTH_SHORT).show();
                    ((BalloonSendFragment) holder.fragment).dismiss();
                    // A non-success result ends here after dismissing. The success path below does
                    // not dismiss the fragment in this method.
                    return;
                }
                BalloonSendFragment fragment = (BalloonSendFragment) holder.fragment;
                String text = (String) holder.text;
                // String.format inserts text into the resource pattern; for example, text "100"
                // appears where the pattern places its format argument.
                Toast.makeText(fragment.getActivity(), String.format(fragment.getResources().getString(2131755284), text),
                        Toast.LENGTH_SHORT).show();
                BalloonSendFragment.sendBalloon(fragment, text);
            } catch (JSONException e) {
                Toast.makeText(((BalloonSendFragment) holder.fragment).getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                ((BalloonSendFragment) holder.fragment).dismiss();
            }
        } else {
            BalloonSendFragment fragment = (BalloonSendFragment) holder.fragment;
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
            fragment.dismiss();
        }
    }

    /**
     * Handles opCode 26 for a HelpDeskDialog. A "success" result confirms and dismisses the
     * dialog, while another result shows "Checking server." and leaves it open.
     */
    private final void onFriendCheckResult() {
        Dispatcher dispatcher = (Dispatcher) this.target;
        HelpDeskDialog dialog = (HelpDeskDialog) dispatcher.target;
        ((BaseActivity) dialog.getActivity()).closeLoading();
        // A failed request shows no message; only the loading indicator is closed.
        if (success) {
            try {
                if ("success".equals(new JSONObject(body).getString("result"))) {
                    Toast.makeText(dialog.getActivity(), dialog.getResources().getString(2131755244), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    Toast.makeText(dialog.getActivity(), "Checking server.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(dialog.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handles the logout response for opCode 27 from the settings screen, closing loading first.
     */
    private final void onLogoutResult() {
        DelegateHandler handler = (DelegateHandler) this.target;
        ((SettingActivity) handler.target).closeLoading();
        if (success) {
            // Auto login is turned off as soon as the request succeeds at transport level, before
            // result is checked, so it stays off even when the server reports a failure.
            MyApplication.setAutoLogin(false);
            try {
                if ("success".equals(new JSONObject(body).getString("result"))) {
                    // A "success" result finishes MainActivity through its static instance and
                    // then the settings screen, so that static instance must be set at this point.
                    MainActivity.instance.finish();
                    ((SettingActivity) handler.target).finish();
                } else {
                    Toast.makeText((SettingActivity) handler.target, "Checking Server.", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText((SettingActivity) handler.target, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            SettingActivity activity = (SettingActivity) handler.target;
            Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles opCode 28. It closes the dialog's loading and shows a confirmation for a "success"
     * result or a message for errors, and finishes callback.dialog on each normal exit.
     */
    private final void onWithdrawResult() {
        ReviewResultCallback callback = (ReviewResultCallback) this.target;
        callback.dialog.closeLoading();
        if (success) {
            try {
                if ("success".equals(new JSONObject(body).getString("result"))) {
                    // Any non-success result shows no message before the finish below.
                    Toast.makeText(callback.context, 2131755392, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                Toast.makeText(callback.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(callback.context, 2131755135, Toast.LENGTH_SHORT).show();
        }
        callback.dialog.finish();
    }

    /**
     * Copies the fields into locals and dispatches on opCode. Cases 0 through 9, 11, 22 and
     * default are handled inline; the other cases call the private handlers.
     */
    @Override
    public final void run() {
        String body = this.body;
        boolean success = this.success;
        ResponseListener target = this.target;
        switch (this.opCode) {
            // Case 0 shows event popup images on the main screen when the response holds any. It
            // does nothing if the activity is finishing or destroyed, so no fragment transaction
            // is started on such an activity.
            case 0:
                if (success) {
                    MainTarget mainTarget = (MainTarget) target;
                    if (!mainTarget.activity.isFinishing()) {
                        MainActivity activity = mainTarget.activity;
                        if (!activity.isDestroyed()) {
                            ArrayList<String> imageUrls = new ArrayList<>();
                            // An empty or whitespace-only body shows no popup. A body starting
                            // with "[" is parsed as the image array itself; otherwise the body is
                            // treated as an object and searched below.
                            String trimmed = body.trim();
                            if (!trimmed.isEmpty()) {
                                try {
                                    if (trimmed.startsWith("[")) {
                                        MainActivity.parsePopupImages(new JSONArray(trimmed), imageUrls);
                                    } else {
                                        JSONObject json = new JSONObject(trimmed);
                                        // Keys are tried in this order, and a value may be a JSON
                                        // array or a string holding one. Example:
                                        // {"list":[],"data":"[...]"} parses list first, finds no
                                        // images, and goes on to data.
                                        String[] keys = {"mainEventList", "eventList", "popupList", "list", "data"};
                                        // the first key that yields images wins
                                        for (int i = 0; i < 5; i++) {
                                            String key = keys[i];
                                            if (json.has(key)) {
                                                Object value = json.opt(key);
                                                if (value instanceof JSONArray) {
                                                    MainActivity.parsePopupImages((JSONArray) value, imageUrls);
                                                } else if (value instanceof String) {
                                                    String text = ((String) value).trim();
                                                    if (text.startsWith("[")) {
                                                        MainActivity.parsePopupImages(new JSONArray(text), imageUrls);
                                                    }
                                                }
                                                if (!imageUrls.isEmpty()) {
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // unparsable popup data shows no popup
                                }
                            }
                            // The tag lookup skips adding a second popup while one added earlier
                            // is still attached.
                            if (!imageUrls.isEmpty()
                                    && activity.getSupportFragmentManager().findFragmentByTag("MainEventPopupDialog") == null) {
                                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                Fragment dialog = new ImageViewerDialog();
                                Bundle arguments = new Bundle();
                                arguments.putStringArrayList("imageUrls", imageUrls);
                                dialog.setArguments(arguments);
                                // The dialog fragment is added into a container view of the
                                // activity, under the same tag checked above.
                                transaction.add(2131296380, dialog, "MainEventPopupDialog");
                                transaction.commit();
                            }
                        }
                    }
                }
                break;
            case 1:
                if (success) {
                    try {
                        JSONObject json = new JSONObject(body);
                        if ("success".equals(json.getString("result"))) {
                            "block".equals(json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        Toast.makeText(((MainTarget) target).activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2: {
                // Case 2 refreshes the point balance. When a snapshot of the previous balance
                // exists, it also reports the change and starts the video review.
                PointTarget pointTarget = (PointTarget) target;
                if (success) {
                    try {
                        JSONObject json = new JSONObject(body);
                        if (!"success".equals(json.getString("result"))) {
                            return;
                        }
                        MyApplication.setPoint(json.getString("point"));
                        // An empty pointsSnapshot means no comparison is pending, so only the
                        // balance label below is updated.
                        boolean noSnapshot = "".equals(pointTarget.activity.pointsSnapshot);
                        MainActivity activity = pointTarget.activity;
                        if (!noSnapshot) {
                            // Example: snapshot "1000" and new point "1200" give diff 200 and the
                            // gain message with "200". Snapshot "1000" and new point "900" give
                            // the loss message with "100". Equal values show no toast, and
                            // non-integer text throws NumberFormatException.
                            int currentPoint = Integer.parseInt(MyApplication.getPoint());
                            int previousPoint = Integer.parseInt(activity.pointsSnapshot);
                            // The snapshot is cleared right after being read, so a later point
                            // response does not compare against it again.
                            activity.pointsSnapshot = "";
                            int diff = currentPoint - previousPoint;
                            if (diff > 0) {
                                Toast.makeText(activity,
                                        String.format(activity.getResources().getString(2131755340), "" + diff),
                                        Toast.LENGTH_SHORT).show();
                            } else if (diff < 0) {
                                Toast.makeText(activity,
                                        String.format(activity.getResources().getString(2131755341),
                                                String.valueOf(previousPoint - currentPoint)),
                                        Toast.LENGTH_SHORT).show();
                            }
                            // startVideoReview runs whenever a snapshot was present, including
                            // when the balance did not change.
                            MainActivity.startVideoReview(activity);
                        }
                        // The label is formatted through AppUtils.formatNumber, so getPoint must
                        // hold an integer string or Long.parseLong throws.
                        activity.pointText.setText(AppUtils.formatNumber(Long.parseLong(MyApplication.getPoint())));
                    } catch (JSONException e) {
                        Toast.makeText(pointTarget.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 3: {
                // Case 3 handles a call request. For a "success" result, msg "videoing" shows a
                // long centered toast and "not_video" a short toast, both with the same string
                // resource. Any other msg opens VideoCallDialog with the peer's details.
                VideoCallData callData = (VideoCallData) target;
                if (success) {
                    try {
                        JSONObject json = new JSONObject(body);
                        if ("success".equals(json.getString("result"))) {
                            if (json.getString("msg").equals("videoing")) {
                                Toast toast = Toast.makeText(callData.context, callData.activity.getString(2131755380),
                                        Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            } else if (json.getString("msg").equals("not_video")) {
                                Toast.makeText(callData.context,
                                        callData.activity.getResources().getString(2131755380), Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                // When ChatRoomDetailActivity.currentInstance is set, a chat
                                // update broadcast is sent first. FLAG_RECEIVER_REGISTERED_ONLY
                                // limits delivery to receivers registered at runtime.
                                if (ChatRoomDetailActivity.currentInstance != null) {
                                    Intent broadcast = new Intent("TTTACT_UPDATE_CHAT");
                                    broadcast.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                                    callData.activity.sendBroadcast(broadcast);
                                }
                                Intent intent = new Intent(callData.context, VideoCallDialog.class);
                                intent.putExtra("mPeerUserID", callData.peerUserId);
                                intent.putExtra("peerprofileimgurl", callData.peerProfileImageUrl);
                                intent.putExtra("peersex", callData.peerSex);
                                intent.putExtra("peerage", callData.peerAge);
                                intent.putExtra("peernic", callData.peerNickname);
                                intent.putExtra("hit", callData.peerHit);
                                intent.putExtra("confirm", callData.confirmFlag);
                                intent.putExtra("is_video", callData.isVideo);
                                callData.context.startActivity(intent);
                            }
                        } else if (callData.isVideo) {
                            // A non-success result picks one of two string resources by
                            // callData.isVideo.
                            Toast.makeText(callData.context, 2131755136, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(callData.context, 2131755134, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(callData.context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 4: {
                // Case 4 stays silent on a "success" result and shows "Checking FCM." for a
                // non-success result or a failed request.
                MainTarget mainTarget = (MainTarget) target;
                if (success) {
                    try {
                        if (!"success".equals(new JSONObject(body).getString("result"))) {
                            Toast.makeText(mainTarget.activity, "Checking FCM.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(mainTarget.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mainTarget.activity, "Checking FCM.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 5: {
                // Case 5 opens the chat room for the user id on a "success" result. Otherwise it
                // adds a ProfileDialog tagged "WriteMsgDialog", filled from chatData's fields.
                ChatData chatData = (ChatData) target;
                if (success) {
                    try {
                        if ("success".equals(new JSONObject(body).getString("result"))) {
                            // The intent is built from chatData.context but started from
                            // chatData.activity, so both must be set and castable.
                            Intent intent = new Intent((Context) chatData.context, ChatRoomDetailActivity.class);
                            intent.putExtra("calluserid", (String) chatData.userId);
                            ((MainActivity) chatData.activity).startActivity(intent);
                        } else {
                            FragmentManager fragmentManager = ((BaseActivity) chatData.context)
                                    .getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            ProfileDialog dialog = new ProfileDialog();
                            dialog.userId = (String) chatData.userId;
                            dialog.nickname = (String) chatData.nickname;
                            dialog.gender = (String) chatData.gender;
                            dialog.status = (String) chatData.status;
                            dialog.distance = (String) chatData.distance;
                            dialog.memo = (String) chatData.memo;
                            dialog.photoUrl = (String) chatData.photoUrl;
                            transaction.add(2131296380, dialog, "WriteMsgDialog");
                            transaction.commit();
                        }
                    } catch (JSONException e) {
                        Toast.makeText((Context) chatData.context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 6: {
                // Case 6 shows a confirmation for a "success" result on the main activity reached
                // through the ProfileBlockListener. Other results and failed requests show
                // nothing.
                Dispatcher dispatcher = (Dispatcher) target;
                if (success) {
                    try {
                        if ("success".equals(new JSONObject(body).getString("result"))) {
                            Toast.makeText((MainActivity) ((ProfileBlockListener) dispatcher.target).activity, 2131755037,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText((MainActivity) ((ProfileBlockListener) dispatcher.target).activity, e.getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 7: {
                // Case 7 closes loading on the notice screen and loads notices into its selected
                // tab.
                CompositeCallback callback = (CompositeCallback) target;
                NoticeActivity activity = (NoticeActivity) callback.value;
                activity.closeLoading();
                if (success) {
                    // The read flag and a save date formatted yyyyMMddHH, ten digits running from
                    // year to hour, are stored before the body is parsed. They are therefore kept
                    // even when parsing fails.
                    MyApplication.prefs.putPrefBoolean("PREF_READ_NOTICE", Boolean.TRUE);
                    MyApplication.prefs.putPrefString("PREF_SAVE_DATE", AppUtils.getDateString("yyyyMMddHH"));
                    try {
                        JSONObject json = new JSONObject(body);
                        NoticeAdapter adapter = activity.adapter;
                        String noticeList = json.getString("noticeList");
                        // loadItems receives the raw noticeList string together with the selected
                        // tab, and the adapter is then told to redraw.
                        adapter.loadItems(activity.selectedTab, noticeList);
                        activity.adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // unparsable notice data leaves the list unchanged
                    }
                }
                break;
            }
            case 8: {
                // Case 8 works like case 7 but for eventList, and writes no preferences.
                Dispatcher dispatcher = (Dispatcher) target;
                ((NoticeActivity) dispatcher.target).closeLoading();
                if (success) {
                    try {
                        JSONObject json = new JSONObject(body);
                        NoticeAdapter adapter = ((NoticeActivity) dispatcher.target).adapter;
                        String eventList = json.getString("eventList");
                        adapter.loadItems(((NoticeActivity) dispatcher.target).selectedTab, eventList);
                        ((NoticeActivity) dispatcher.target).adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // unparsable event data leaves the list unchanged
                    }
                }
                break;
            }
            case 9: {
                // Case 9 continues to login on a "success" result with loading still shown.
                // Another result closes loading and shows an error dialog, while a parse error or
                // a failed request also finishes the activity.
                PhoneAuthCodeCallback contextTarget = (PhoneAuthCodeCallback) target;
                if (success) {
                    try {
                        if ("success".equals(new JSONObject(body).getString("result"))) {
                            Log.e("locationTag", "2");
                            PhoneAuthActivity activity = contextTarget.activity;
                            new ApiClient(activity, 24).login(new PhoneAuthStatusCallback(activity, 0));
                        } else {
                            contextTarget.activity.closeLoading();
                            PhoneAuthActivity.showErrorDialog(contextTarget.activity);
                        }
                    } catch (JSONException e) {
                        contextTarget.activity.closeLoading();
                        PhoneAuthActivity activity = contextTarget.activity;
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                        activity.finish();
                    }
                } else {
                    contextTarget.activity.closeLoading();
                    PhoneAuthActivity activity = contextTarget.activity;
                    Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                break;
            }
            case 10:
                this.saveUserProfile();
                break;
            case 11: {
                PhoneAuthCodeCallback contextTarget = (PhoneAuthCodeCallback) target;
                contextTarget.activity.closeLoading();
                if (success) {
                    // lastRequestTime is stamped for every response that arrived at transport
                    // level, whatever its result, before the body is parsed.
                    contextTarget.activity.lastRequestTime = System.currentTimeMillis();
                    try {
                        JSONObject json = new JSONObject(body);
                        // A "success" result shows a fixed Korean message. The msg values
                        // permission, already, maximum, sms and block_user each get their own
                        // fixed Korean message, and block_user also returns to the login screen.
                        // Other msg values are shown as the server sent them.
                        if ("success".equals(json.getString("result"))) {
                            Toast.makeText(contextTarget.activity, "인증번호가 발송 되었습니다.", Toast.LENGTH_SHORT).show();
                        } else if ("permission".equals(json.getString("msg"))) {
                            Toast.makeText(contextTarget.activity, "올바른 휴대폰 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                        } else if ("already".equals(json.getString("msg"))) {
                            Toast.makeText(contextTarget.activity, "인증번호가 이미 발송 되었습니다.", Toast.LENGTH_SHORT).show();
                        } else if ("maximum".equals(json.getString("msg"))) {
                            Toast.makeText(contextTarget.activity, "12시간 후 이용 가능 합니다.", Toast.LENGTH_SHORT).show();
                        } else if ("sms".equals(json.getString("msg"))) {
                            Toast.makeText(contextTarget.activity, "올바른 휴대폰 번호를 입력해주세요.(ERR_SMS)",
                                    Toast.LENGTH_SHORT).show();
                        } else if ("block_user".equals(json.getString("msg"))) {
                            Toast.makeText(contextTarget.activity, "회원님의 계정은 차단되었습니다. 고객센터에 문의해주세요.",
                                    Toast.LENGTH_SHORT).show();
                            PhoneAuthActivity.goToLogin(contextTarget.activity);
                        } else {
                            Toast.makeText(contextTarget.activity, "" + json.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(contextTarget.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PhoneAuthActivity activity = contextTarget.activity;
                    Toast.makeText(activity, activity.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 12:
                this.onVerifyCodeResult();
                break;
            case 13:
                this.onServerConfigResult();
                break;
            case 14:
                this.onLoginCheckResult();
                break;
            case 15:
                this.onUpgradeCheckResult();
                break;
            case 16:
                this.onPriceResult();
                break;
            case 17:
                this.onPointHistoryResult();
                break;
            case 18:
                this.onLikeAdded();
                break;
            case 19:
                this.onLikeRemoved();
                break;
            case 20:
                this.onProfileLoaded();
                break;
            case 21:
                this.onReviewListResult();
                break;
            case 22: {
                // Case 22 closes loading on the profile screen. A "success" result shows a
                // confirmation string, while any other result shows the result text itself as the
                // toast.
                ProfileResultCallback profileTarget = (ProfileResultCallback) target;
                profileTarget.activity.closeLoading();
                if (success) {
                    try {
                        JSONObject json = new JSONObject(body);
                        if ("success".equals(json.getString("result"))) {
                            Toast.makeText(profileTarget.activity, 2131755257, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(profileTarget.activity, json.getString("result"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(profileTarget.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(profileTarget.activity, 2131755135, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 23:
                this.onBlockResult();
                break;
            case 24:
                this.onSmsSentResult();
                break;
            case 25:
                this.onSendResult();
                break;
            case 26:
                this.onFriendCheckResult();
                break;
            case 27:
                this.onLogoutResult();
                break;
            case 28:
                this.onWithdrawResult();
                break;
            default: {
                // Default branch for opCodes outside 0 through 28. It is handled like case 22, but
                // through a ReviewResultCallback whose dialog's loading is closed first.
                ReviewResultCallback callback = (ReviewResultCallback) target;
                callback.dialog.closeLoading();
                if (success) {
                    try {
                        JSONObject json = new JSONObject(body);
                        if ("success".equals(json.getString("result"))) {
                            Toast.makeText(callback.context, 2131755257, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(callback.context, json.getString("result"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(callback.context, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(callback.context, 2131755135, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }
}
