/*
 * Turns a finished server reply into screen and preference updates for many Android screens. Each
 * task carries the listener that started the request, a success flag, the raw reply text and a
 * kind number. run switches on the kind, casts the listener to the type that kind expects, and
 * then either handles the reply inline or calls one private handler. Most branches parse the body
 * as a JSON object, act on a "result" of "success", show a toast for a parse error or a failed
 * request, and close the screen's loading indicator. Several intro handlers start the next
 * ApiClient request, chaining checkVersion, getPrices and then login or checkAccount.
 */
package app.network.response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.CompositeCallback;
import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.CashbackActivity;
import com.welnerel.eve.main.CashbackAgreeActivity;
import com.welnerel.eve.main.CashbackHistoryActivity;
import com.welnerel.eve.main.ChatRoomDetailActivity;
import com.welnerel.eve.main.DepositeActivity;
import com.welnerel.eve.main.FriendListActivity;
import com.welnerel.eve.main.IntroActivity;
import com.welnerel.eve.main.LoginActivity;
import com.welnerel.eve.main.MainActivity;
import ui.LoginCallback;
import ui.LoginListener;

import holder.IndexHolder;
import holder.TripleHolder;
import lib.versions.Dispatcher;
import app.chat.UserListAdapter;
import app.common.FragmentHolder;
import callbacks.ApiCallback;
import model.BlockedUserItem;
import model.CashbackRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Runnable that handles exactly one reply, since all four fields are final and set once in the
 * constructor. Whoever runs it picks the thread, but the branches touch views, dialogs and toasts,
 * which Android requires on the main thread.
 */
public final class ServerResponseTask implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 28 each have their own case, and any other value
     * falls to the default branch, which expects a LoginCallback.
     */
    public final int kind;
    /**
     * The listener of the request that produced this reply. Its concrete type must match kind,
     * because every branch casts it without checking; a mismatch throws ClassCastException.
     */
    public final ResponseListener holder;
    /**
     * False means the request itself failed. Branches then skip parsing, and most show the network
     * error toast and some close the screen.
     */
    public final boolean ok;
    /**
     * Raw reply text. Branches parse it as a JSON object and read it only when ok is true.
     */
    public final String body;

    /**
     * kind comes last in the argument list although it is the first field, so callers must pass it
     * after the body.
     */
    public ServerResponseTask(ResponseListener holder, boolean ok, String body, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.ok = ok;
        this.body = body;
    }

    /**
     * Runs for kind 7, a point balance reply that comes before a call. It passes the returned
     * "point" to broadcastUpdateMore. Then, for a male user and a female peer, it checks the
     * balance against the price of the chosen call type: listener.flag picks maxImageHeight
     * (video) and otherwise maxImageWidth (audio). For example, 700 points against a video price
     * of 900 shows the charge dialog and requests no call. Every other case goes on to
     * requestCall.
     */
    private final void applyPointResult() {
        ChatRoomFailCallback listener = (ChatRoomFailCallback) holder;
        // Closed before the reply is looked at, so the indicator goes away whatever the outcome.
        listener.activity.closeLoading();
        if (ok) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                if ("success".equals(jsonObject.getString("result"))) {
                    String str = jsonObject.getString("point");
                    // The point text is parsed with Long.parseLong. A non-numeric value throws
                    // NumberFormatException, which the JSONException catch below does not handle.
                    ChatRoomDetailActivity.broadcastUpdateMore(listener.activity, Long.parseLong(str));
                    if (MyApplication.getSex().equals("m") && listener.activity.peerSex.equals("f")) {
                        // The prices are strings that applyRoomInfo copied from preferences, "600"
                        // and "900" by default, and Integer.valueOf parses them here.
                        int audioPrice = Integer.valueOf(listener.activity.maxImageWidth);
                        int min = listener.flag ? Integer.valueOf(listener.activity.maxImageHeight) : audioPrice;
                        // The comparison is strictly less than, so a balance equal to the price,
                        // such as 900 against 900, still goes on to the call.
                        if (Integer.valueOf(MyApplication.getPoint()) < min) {
                            listener.activity.showChargeDialog();
                            // The early return skips the reset at the end of the method, so
                            // pendingSend is cleared here as well.
                            listener.activity.pendingSend = false;
                            return;
                        }
                    }
                    // MainActivity.instance is a static reference. requestCall gets the call type
                    // flag, this screen, the static peerId and the peer fields that applyRoomInfo
                    // filled in.
                    MainActivity.instance.requestCall(listener.flag, listener.activity, ChatRoomDetailActivity.peerId, listener.activity.peerNote, listener.activity.peerNick, listener.activity.peerAge, listener.activity.peerSex, listener.activity.peerStatus, listener.activity.peerExtra);
                }
            } catch (JSONException e) {
                Toast.makeText(listener.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Every path except the early return above reaches this line, including a failed request,
        // a non-success result and a parse error, so pendingSend always ends false.
        listener.activity.pendingSend = false;
    }

    /**
     * Runs for kind 8, the chat room's peer info. On success it fills the peer fields, writes the
     * age and distance line and the toolbar title, copies the prices from preferences, attaches
     * the adapter and schedules a delayed step. A non-success result, a JSON error or a failed
     * request each call finish, so on those paths the screen does not stay open without peer data.
     */
    private final void applyRoomInfo() {
        ChatRoomCallback listener = (ChatRoomCallback) holder;
        listener.activity.closeLoading();
        ChatRoomDetailActivity activity = listener.activity;
        if (ok) {
            try {
                JSONObject response = new JSONObject(body);
                if ("success".equals(response.getString("result"))) {
                    // peerNote gets the profile image URL, peerStatus the "ulike" value and
                    // peerExtra the "img_confirm" value. requestCall in applyPointResult reads
                    // them, and so does chatAdapter.viewerRole in the chat loaders.
                    activity.peerNick = response.getString("nickname");
                    activity.peerAge = response.getString("age");
                    activity.peerSex = response.getString("sex");
                    activity.peerNote = response.getString("profile_img_url");
                    activity.peerStatus = response.getString("ulike");
                    activity.peerExtra = response.getString("img_confirm");
                    String latitude = response.getString("latitude");
                    String longitude = response.getString("longitude");
                    // Double.valueOf parses the coordinates, and AppUtils.getDistance turns them
                    // into the text shown after the age. A non-numeric coordinate throws
                    // NumberFormatException, which is not caught here.
                    String distance = AppUtils.getDistance(activity, Double.valueOf(latitude), Double.valueOf(longitude));

                    ((TextView) activity.findViewById(R.id.top_user_intro)).setText(activity.peerAge + activity.getResources().getString(R.string.age) + " / " + distance);
                    // peerId is static on ChatRoomDetailActivity, so every instance shares one
                    // value. The reserved ids "admin" and "adminchat" get fixed titles, and every
                    // other peer gets the nickname.
                    if (ChatRoomDetailActivity.peerId.equals("admin")) {
                        ((TextView) activity.findViewById(R.id.toolbar_title)).setText("=알림=");
                    } else if (ChatRoomDetailActivity.peerId.equals("adminchat")) {
                        ((TextView) activity.findViewById(R.id.toolbar_title)).setText("관리자(1:1)");
                    } else {
                        ((TextView) activity.findViewById(R.id.toolbar_title)).setText(activity.peerNick);
                    }

                    // These read what applyPriceConfig stored, with these defaults until it has
                    // run. maxImageHeight gets the video price, maxImageWidth the audio price, and
                    // balloonPrice the chat reward; applyPointResult and applySendChatResult read
                    // them later.
                    activity.maxImageHeight = MyApplication.prefs.getPrefString("PREF_VIDEO_PRICE", "900");
                    activity.maxImageWidth = MyApplication.prefs.getPrefString("PREF_AUDIO_PRICE", "600");
                    // textChatPrice, "100" by default, is the amount applySendChatResult subtracts
                    // from the local balance after a text message is sent.
                    activity.textChatPrice = MyApplication.prefs.getPrefString("PREF_CHAT_PRICE", "100");
                    activity.photoChatPrice = MyApplication.prefs.getPrefString("PREF_PHOTO_PRICE", "200");
                    activity.balloonPrice = MyApplication.prefs.getPrefString("PREF_CHAT_REWARD", "10");

                    // The adapter is attached only after the peer fields have been set.
                    activity.chatListView.setAdapter(activity.chatAdapter);
                    // Message 0 goes to a DelayedStepHandler made with step 2 and this task, and
                    // is delivered at least 100 ms later, after this method has returned.
                    new app.ui.DelayedStepHandler(2, this).sendEmptyMessageDelayed(0, 100L);
                } else {
                    // A reply that parses but is not "success" closes the screen without a toast.
                    activity.finish();
                }
            } catch (JSONException jEx) {
                Toast.makeText(activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    /**
     * Runs for kind 9 and loads the newest page of messages. The TripleHolder carries isRefresh,
     * isInitialLoad and the screen in its first, second and third slots. On success it stores
     * "last_ind" as loadedCount, loads "chatList" into the adapter with the flag false, where
     * applyOlderChats passes true, and selects the last row. loadingMessages is reset after the if
     * block, so it ends false on every path that does not throw past the catch.
     */
    private final void applyChatList() {
        // This local shadows the field but holds the same value.
        boolean ok = this.ok;
        TripleHolder listener = (TripleHolder) holder;
        if (ok) {
            try {
                JSONObject response = new JSONObject(body);
                if ("success".equals(response.getString("result"))) {
                    // The first slot is unboxed into a primitive boolean, so it must hold a
                    // non-null Boolean.
                    final boolean isRefresh = (Boolean) listener.first;
                    final Boolean isInitialLoad = (Boolean) listener.second;
                    final ChatRoomDetailActivity activity = (ChatRoomDetailActivity) listener.third;

                    // pageIndex is taken from first_ind only on a refresh that is not the initial
                    // load. Both cases pass "peer_read_chat" to the ApiClient call.
                    if (isRefresh || isInitialLoad) {
                        if (!isInitialLoad) activity.pageIndex = Integer.parseInt(response.getString("first_ind"));
                        new ApiClient(activity, 24).sendPush("peer_read_chat", MyApplication.getNickname(), MyApplication.getAppIdForContext(activity), "", "0", ChatRoomDetailActivity.peerId, new ApiCallback(16));
                    }

                    // Integer.parseInt reads loadedCount from the reply text. A non-numeric
                    // "last_ind" throws NumberFormatException, which the catch below does not
                    // handle.
                    activity.loadedCount = Integer.parseInt(response.getString("last_ind"));

                    // viewerRole takes peerExtra, the img_confirm value from applyRoomInfo.
                    // notifyDataSetChanged runs both before and after loadMessages, so the list
                    // redraws with the new role and again with the new rows.
                    activity.chatAdapter.viewerRole = activity.peerExtra;
                    activity.chatAdapter.notifyDataSetChanged();
                    activity.chatAdapter.loadMessages(response.getString("chatList"), false);
                    activity.chatAdapter.notifyDataSetChanged();
                    // Selects the last row. With 30 messages that is position 29; with an empty
                    // list the call gets -1.
                    activity.chatListView.setSelection(activity.chatAdapter.messages.size() - 1);
                    // This sets selectedIndex to 1, and applyOlderChats sets it to 0 once a
                    // reply's "last_ind" is 0.
                    activity.selectedIndex = 1;
                }
            } catch (JSONException e) {
                Toast.makeText((ChatRoomDetailActivity) listener.third, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        ((ChatRoomDetailActivity) listener.third).loadingMessages = false;
    }

    /**
     * Runs for kind 10 and loads an older page of messages. It moves pageIndex to "first_ind",
     * loads "chatList" with the flag true, and then selects a row from the growth in size so the
     * list does not jump. A reply whose "last_ind" is 0 sets selectedIndex to 0. Unlike the other
     * chat handlers, it neither closes the loading indicator nor shows a network error.
     */
    private final void applyOlderChats() {
        ChatRoomProfileCallback listener = (ChatRoomProfileCallback) holder;
        ChatRoomDetailActivity activity = listener.activity;
        // Set to 1 before the ok check, so a failed request, a non-success result or a parse error
        // leaves selectedIndex at 1.
        activity.selectedIndex = 1;
        if (ok) {
            try {
                JSONObject response = new JSONObject(body);
                if ("success".equals(response.getString("result"))) {
                    activity.pageIndex = Integer.parseInt(response.getString("first_ind"));
                    // The count is taken before loading so the number of added rows can be found
                    // afterwards.
                    int oldSize = activity.chatAdapter.messages.size();
                    activity.chatAdapter.viewerRole = activity.peerExtra;
                    activity.chatAdapter.notifyDataSetChanged();
                    activity.chatAdapter.loadMessages(response.getString("chatList"), true);
                    activity.chatAdapter.notifyDataSetChanged();
                    // Selects position newSize minus oldSize. For example, 20 messages before and
                    // 35 after select position 15.
                    activity.chatListView.setSelection(activity.chatAdapter.messages.size() - oldSize);
                    // This is the only place in this class where selectedIndex becomes 0.
                    if (Integer.parseInt(response.getString("last_ind")) == 0) {
                        activity.selectedIndex = 0;
                    }
                }
            } catch (JSONException jEx) {
                Toast.makeText(activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs for kind 12, the reply to sending a text message. On success it clears the input,
     * reloads messages and sends a "send_chat_contents" push. The result "userblock" shows the
     * blocked toast and "notenough" opens the charge dialog. Any other result, or a body that does
     * not parse, calls onSendFailed.
     */
    private final void applySendChatResult() {
        ChatRoomProfileCallback listener = (ChatRoomProfileCallback) holder;
        listener.activity.closeLoading();
        ChatRoomDetailActivity activity = listener.activity;
        if (ok) {
            try {
                JSONObject response = new JSONObject(body);
                if ("success".equals(response.getString("result"))) {
                    activity.messageInput.setText("");
                    // Reloads with both flags false, the same call case 6 makes after a successful
                    // send.
                    activity.loadMessages(false, false);
                    // For a male sender and a female peer, the new balance is broadcast locally as
                    // the current points minus textChatPrice, e.g. 1000 - 100 = 900, and
                    // balloonPrice goes to the ApiClient call. Every other pairing passes "0".
                    if (MyApplication.getSex().equals("m") && activity.peerSex.equals("f")) {
                        // Both values are parsed with Integer.parseInt, so a balance or price text
                        // that is not a whole number throws NumberFormatException, which the
                        // JSONException catch does not cover.
                        int currentPoint = Integer.parseInt(MyApplication.getPoint());
                        int photoPrice = Integer.parseInt(activity.textChatPrice);
                        ChatRoomDetailActivity.broadcastUpdateMore(activity, currentPoint - photoPrice);
                        new ApiClient(activity, 24).sendPush("send_chat_contents", MyApplication.getNickname(), MyApplication.getAppIdForContext(activity), "", activity.balloonPrice, ChatRoomDetailActivity.peerId, new ApiCallback(16));
                    } else {
                        new ApiClient(activity, 24).sendPush("send_chat_contents", MyApplication.getNickname(), MyApplication.getAppIdForContext(activity), "", "0", ChatRoomDetailActivity.peerId, new ApiCallback(16));
                    }
                } else if ("userblock".equals(response.getString("result"))) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.status_blocked_user), Toast.LENGTH_SHORT).show();
                } else if ("notenough".equals(response.getString("result"))) {
                    activity.showChargeDialog();
                } else {
                    // onSendFailed is static and receives the screen; this branch handles a
                    // "result" that none of the checks above matched.
                    ChatRoomDetailActivity.onSendFailed(activity);
                }
            } catch (JSONException e) {
                ChatRoomDetailActivity.onSendFailed(activity);
            }
        } else {
            // A failed request shows only the network toast and does not call onSendFailed, unlike
            // the same case in kind 6.
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for kind 13. On success it shows "bank_info" after a fixed label and makes the deposit
     * form visible. A non-success result, a JSON error or a failed request leave the form as it
     * was, and show no message.
     */
    private final void applyDepositInfo() {
        CompositeCallback listener = (CompositeCallback) holder;
        ((DepositeActivity) listener.value).closeLoading();
        if (ok) {
            try {
                JSONObject jObj = new JSONObject(body);
                if ("success".equals(jObj.getString("result"))) {
                    ((DepositeActivity) listener.value).accountLabelText.setText("입금계좌 : " + jObj.getString("bank_info"));
                    ((DepositeActivity) listener.value).depositFormLayout.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {}
        }
    }

    /**
     * Runs for kind 14 and deletes a friend from the list. The IndexHolder carries the
     * FriendListClickListener as target and the row as index. On success the row at listener.index
     * is removed, so that index must still point at the same row when the reply arrives.
     */
    private final void applyFriendDeleteResult() {
        IndexHolder listener = (IndexHolder) holder;
        FriendListClickListener clickListener = (FriendListClickListener) listener.target;
        // The screen is reached through the click listener's activity field; kind 16 instead holds
        // the screen itself as target.
        clickListener.activity.closeLoading();
        if (ok) {
            try {
                if ("success".equals(new JSONObject(body).getString("result"))) {
                    Toast.makeText(clickListener.activity, clickListener.activity.getResources().getString(R.string.friendlist_delete_success), Toast.LENGTH_SHORT).show();
                    clickListener.activity.adapter.items.remove(listener.index);
                    clickListener.activity.adapter.notifyDataSetChanged();
                    // The remaining count goes to updateLayoutVisibility; after the last friend is
                    // removed that count is 0.
                    FriendListActivity.updateLayoutVisibility(clickListener.activity, clickListener.activity.adapter.items.size());
                }
            } catch (JSONException jEx) {
                Toast.makeText(clickListener.activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(clickListener.activity, clickListener.activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for kind 15 and appends one page of friends. When listener.reset is true the adapter
     * list is emptied first. Each entry becomes a BlockedUserItem. Afterwards the layout is
     * updated, the list redrawn and page advanced. loading is cleared at the end on every path,
     * including a failed request and an error.
     */
    private final void applyFriendListResult() {
        FragmentHolder listener = (FragmentHolder) holder;
        ((FriendListActivity) listener.activity).closeLoading();
        FriendListActivity activity = (FriendListActivity) listener.activity;
        if (ok) {
            try {
                JSONObject jObj = new JSONObject(body);
                if ("success".equals(jObj.getString("result"))) {
                    // reset is cast to Boolean and unboxed, so it must hold a non-null Boolean.
                    if ((Boolean) listener.reset) {
                        ArrayList mItems = activity.adapter.items;
                        // Removing a list from itself empties it, which has the same effect as
                        // clear.
                        mItems.removeAll(mItems);
                    }
                    // startPage takes "total_page"; a non-numeric value throws
                    // NumberFormatException, which the catch (Exception) below turns into finish.
                    activity.startPage = Integer.parseInt(jObj.getString("total_page"));

                    UserListAdapter adapter = activity.adapter;
                    String friendList = jObj.getString("friendList");
                    // A malformed list is only logged; the count below is still taken from the raw list
                    try {
                        JSONArray array = new JSONArray(friendList);
                        // Keys map to item fields: "profile_msg" goes to content, "statevideo" to
                        // gifStatus and "img_confirm" to confirm. A missing key throws and stops
                        // the loop, and entries added before it stay in the list.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            String ind = item.getString("ind");
                            String id = item.getString("id");
                            String nickname = item.getString("nickname");
                            String age = item.getString("age");
                            String sex = item.getString("sex");
                            String location = item.getString("location");
                            String profileMsg = item.getString("profile_msg");
                            String profileImgUrl = item.getString("profile_img_url");
                            String stateVideo = item.getString("statevideo");
                            String imgConfirm = item.getString("img_confirm");
                            String latitude = item.getString("latitude");
                            String longitude = item.getString("longitude");
                            BlockedUserItem user = new BlockedUserItem();
                            user.index = ind;
                            user.peerId = id;
                            user.nickname = nickname;
                            user.age = age;
                            user.sex = sex;
                            user.location = location;
                            user.content = profileMsg;
                            user.profileImageUrl = profileImgUrl;
                            user.latitude = latitude;
                            user.longitude = longitude;
                            user.gifStatus = stateVideo;
                            user.confirm = imgConfirm;
                            adapter.items.add(user);
                        }
                        Log.d("BKY", "mItems.size : " + adapter.items.size());
                    } catch (JSONException e) {
                        Log.d("BKY", "Err : " + e.toString());
                    }

                    // The count comes from parsing the raw list again. It is the size of this
                    // reply, for example 10 on a second page even when the adapter then holds 30.
                    // If the list does not parse, this throws, and the outer catch shows a toast
                    // and skips the redraw and page++.
                    FriendListActivity.updateLayoutVisibility(activity, new JSONArray(jObj.getString("friendList")).length());
                    activity.adapter.notifyDataSetChanged();
                    // page moves forward only after a successful page.
                    activity.page++;
                }
            } catch (JSONException jEx) {
                Toast.makeText(activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                // Non-JSON failures, such as a NumberFormatException from total_page, close the
                // screen.
                activity.finish();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
        // loading is reset after the try and the else branch, so it ends false whatever the reply
        // was.
        activity.loading = false;
    }

    /**
     * Runs for kind 16. The IndexHolder's target is the FriendListActivity itself, and a success
     * removes the row at listener.index and shows the blocked list delete toast. A JSON error or a
     * failed request shows a toast.
     */
    private final void applyFriendRemoveResult() {
        IndexHolder listener = (IndexHolder) holder;
        ((FriendListActivity) listener.target).closeLoading();
        FriendListActivity activity = (FriendListActivity) listener.target;
        if (ok) {
            try {
                if ("success".equals(new JSONObject(body).getString("result"))) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.blocked_list_delete), Toast.LENGTH_SHORT).show();
                    activity.adapter.items.remove(listener.index);
                    activity.adapter.notifyDataSetChanged();
                    FriendListActivity.updateLayoutVisibility(activity, activity.adapter.items.size());
                }
            } catch (JSONException jEx) {
                Toast.makeText(activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for kind 17 and applies the server settings. On success it sets the domain, stores the
     * email, app id and clone id under ADMINEMAIL, APP_ID and CLONE_ID, sets the ok flag from
     * "server_success", and only then calls checkNetwork. A non-success result shows a retry-later
     * message and returns without finishing, so the intro screen stays open.
     */
    private final void applyServerConfig() {
        IntroResponseListener listener = (IntroResponseListener) holder;
        listener.activity.closeLoading();
        if (ok) {
            try {
                JSONObject response = new JSONObject(body);
                if (!"success".equals(response.getString("result"))) {
                    Toast.makeText(listener.activity, "서버 부하로 입장 할 수 없습니다. 1시간 후에 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                    return;
                }
                MyApplication.setDomainUrl(response.getString("server_domain"));
                String serverEmail = response.getString("server_email");
                // Each of these three writes holds the MyApplication.class monitor, the same lock
                // applyPriceConfig takes for PREF_VIDEO_REWARD.
                synchronized (MyApplication.class) {
                    MyApplication.prefs.putPrefString("ADMINEMAIL", serverEmail);
                }
                String serverAppId = response.getString("server_appid");
                synchronized (MyApplication.class) {
                    MyApplication.prefs.putPrefString("APP_ID", serverAppId);
                }
                String serverCloneId = response.getString("server_clone_id");
                synchronized (MyApplication.class) {
                    MyApplication.prefs.putPrefString("CLONE_ID", serverCloneId);
                }
                // getBoolean throws JSONException when "server_success" is missing or not boolean,
                // which finishes the screen through the catch below. applyIntroFlow reads this
                // flag through isOk.
                MyApplication.setOk(response.getBoolean("server_success"));
                listener.activity.checkNetwork();
            } catch (JSONException jEx) {
                Toast.makeText(listener.activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
                listener.activity.finish();
            }
        } else {
            Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            listener.activity.finish();
        }
    }

    /**
     * If isOk() is false or the reply's "abc" is true, the ApiClient N call continues with an
     * IntroResponseListener. Otherwise the stored flag and domain are cleared and the domain is
     * fetched again through getServerDomainFromFirebase.
     */
    private final void applyIntroFlow() {
        boolean ok = this.ok;
        IntroAltResponseListener listener = (IntroAltResponseListener) holder;
        if (ok) {
            try {
                JSONObject jObj = new JSONObject(body);
                if ("success".equals(jObj.getString("result"))) {
                    // getBoolean("abc") is evaluated only when isOk() is true, because || stops at
                    // the first true operand. A missing "abc" then throws, and the catch finishes
                    // the screen.
                    if (!MyApplication.isOk() || jObj.getBoolean("abc")) {
                        new ApiClient(listener.activity, 24).checkVersion(new IntroResponseListener(listener.activity, 1));
                    } else {
                        // The flag and the domain are both cleared before
                        // getServerDomainFromFirebase is called, so that call starts with no
                        // stored domain.
                        MyApplication.setOk(false);
                        MyApplication.setDomainUrl("");
                        listener.activity.getServerDomainFromFirebase();
                    }
                } else {
                    listener.activity.closeLoading();
                    // The value read here is not kept. If "msg" is missing, getString throws, and
                    // the catch finishes the screen instead of showing the dialog.
                    jObj.getString("msg");
                    IntroActivity.showConnectionErrorDialog(listener.activity);
                }
            } catch (JSONException jEx) {
                listener.activity.closeLoading();
                Toast.makeText(listener.activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
                listener.activity.finish();
            }
        } else {
            listener.activity.closeLoading();
            Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            listener.activity.finish();
        }
    }

    /**
     * Runs for kind 19. An "upgrade" of "true" shows an update dialog and stops the startup chain
     * there. Any other value stores RTC_SERVER_INFO through AppUtils.encode, writes TIME_PAYCALL
     * and LIVE_LIST_MODE as ints, and then requests prices with an IntroAltResponseListener.
     */
    private final void applyUpgradeCheck() {
        boolean ok = this.ok;
        IntroResponseListener listener = (IntroResponseListener) holder;
        if (ok) {
            try {
                JSONObject response = new JSONObject(body);
                // getString returns the text form of the value, so both a JSON true and the string
                // "true" match; the toString calls return the same String.
                if ("true".equals(response.getString("upgrade").toString())) {
                    listener.activity.closeLoading();
                    String url = response.getString("url").toString();
                    AlertDialog.Builder upgradeDialog = new AlertDialog.Builder(listener.activity, AlertDialog.THEME_HOLO_LIGHT);
                    // The only button gets a MultiActionDialogListener with action 0 and the
                    // reply's "url".
                    upgradeDialog.setPositiveButton(listener.activity.getResources().getString(R.string.ok_button), new MultiActionDialogListener(this, 0, url));
                    upgradeDialog.setTitle(listener.activity.getResources().getString(R.string.update_title));
                    upgradeDialog.setMessage(response.getString("upgrade_msg").toString());
                    // Back cannot dismiss the dialog, so the button is the only way out of this
                    // state.
                    upgradeDialog.setCancelable(false);
                    upgradeDialog.show();
                } else {
                    String rtcServerInfo = response.getString("rtc_server_info").toString();
                    // getInt throws JSONException when "time_paycall" or "search_mode" is missing
                    // or not numeric, and the catch then finishes the screen before anything is
                    // stored.
                    int timePayCall = response.getInt("time_paycall");
                    int liveListMode = response.getInt("search_mode");
                    MyApplication.prefs.putPrefString("RTC_SERVER_INFO", AppUtils.encode(rtcServerInfo));
                    CompositeCallback prefs = MyApplication.prefs;
                    // The ints are written through SharedPreferences directly. The static
                    // appContext opens the file whose name is held in prefs.value, so it must be
                    // the same file that putPrefString writes.
                    SharedPreferences.Editor editor = CompositeCallback.appContext.getSharedPreferences((String) prefs.value, Context.MODE_PRIVATE).edit();
                    editor.putInt("TIME_PAYCALL", timePayCall);
                    // commit writes synchronously and returns only once the value is saved, before
                    // the price request starts.
                    editor.commit();
                    CompositeCallback modePrefs = MyApplication.prefs;
                    SharedPreferences.Editor modeEditor = CompositeCallback.appContext.getSharedPreferences((String) modePrefs.value, Context.MODE_PRIVATE).edit();
                    modeEditor.putInt("LIVE_LIST_MODE", liveListMode);
                    modeEditor.commit();
                    new ApiClient(listener.activity, 24).getPrices(new IntroAltResponseListener(listener.activity, 1));
                }
            } catch (JSONException e) {
                listener.activity.closeLoading();
                Toast.makeText(listener.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                listener.activity.finish();
            }
        } else {
            listener.activity.closeLoading();
            Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            listener.activity.finish();
        }
    }


    /**
     * Runs for kind 20 and stores five prices and five rewards. Each reward is the percentage from
     * the reply applied to its price and rounded. On success the PREF_AUTO_LOGIN flag chooses
     * between login and checkAccount as the next request. A non-success result closes the screen
     * with no toast.
     */
    private final void applyPriceConfig() {
        boolean ok = this.ok;
        IntroAltResponseListener listener = (IntroAltResponseListener) holder;
        if (ok) {
            try {
                JSONObject jObj = new JSONObject(body);
                if ("success".equals(jObj.getString("result"))) {
                    String audioPriceText = jObj.getString("price_audio");
                    double audioPrice = Double.valueOf(audioPriceText);
                    // reward = Math.round(percent × 0.01 × price). For example, price_audio "600"
                    // with reward_audio "30" gives round(180.0) = 180. Math.round returns a long,
                    // so the text stored is "180", not "180.0".
                    String audioReward = Math.round(Double.valueOf(jObj.getString("reward_audio")) * 0.01 * audioPrice) + "";
                    String videoPriceText = jObj.getString("price_video");
                    double videoPrice = Double.valueOf(videoPriceText);
                    String videoReward = Math.round(Double.valueOf(jObj.getString("reward_video")) * 0.01 * videoPrice) + "";
                    String chatPriceText = jObj.getString("price_chat");
                    double chatPrice = Double.valueOf(chatPriceText);
                    String chatReward = Math.round(Double.valueOf(jObj.getString("reward_chat")) * 0.01 * chatPrice) + "";
                    String photoPriceText = jObj.getString("price_photo");
                    double photoPrice = Double.valueOf(photoPriceText);
                    String photoReward = Math.round(Double.valueOf(jObj.getString("reward_photo")) * 0.01 * photoPrice) + "";
                    String msgPriceText = jObj.getString("price_msg");
                    double msgPrice = Double.valueOf(msgPriceText);
                    String msgReward = Math.round(Double.valueOf(jObj.getString("reward_msg")) * 0.01 * msgPrice) + "";

                    // The prices are stored as the text the server sent, without parsing, and
                    // applyRoomInfo later reads them back as the chat room prices.
                    MyApplication.prefs.putPrefString("PREF_VIDEO_PRICE", videoPriceText);
                    MyApplication.prefs.putPrefString("PREF_AUDIO_PRICE", audioPriceText);
                    MyApplication.prefs.putPrefString("PREF_CHAT_PRICE", chatPriceText);
                    MyApplication.prefs.putPrefString("PREF_PHOTO_PRICE", photoPriceText);
                    MyApplication.prefs.putPrefString("PREF_MSG_PRICE", msgPriceText);

                    synchronized (MyApplication.class) {
                        MyApplication.prefs.putPrefString("PREF_VIDEO_REWARD", videoReward);
                    }
                    MyApplication.prefs.putPrefString("PREF_AUDIO_REWARD", audioReward);
                    MyApplication.prefs.putPrefString("PREF_CHAT_REWARD", chatReward);
                    MyApplication.prefs.putPrefString("PREF_PHOTO_REWARD", photoReward);
                    MyApplication.prefs.putPrefString("PREF_MSG_REWARD", msgReward);

                    // With auto login on, login runs next with an IntroAltResponseListener;
                    // otherwise checkAccount runs with an IntroResponseListener.
                    if (MyApplication.prefs.getPrefBoolean("PREF_AUTO_LOGIN")) {
                        new ApiClient(listener.activity, 24).login(new IntroAltResponseListener(listener.activity, 2));
                    } else {
                        new ApiClient(listener.activity, 24).checkAccount(new IntroResponseListener(listener.activity, 2));
                    }
                } else {
                    listener.activity.closeLoading();
                    listener.activity.finish();
                }
            } catch (JSONException e) {
                listener.activity.closeLoading();
                Toast.makeText(listener.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                listener.activity.finish();
            }
        } else {
            listener.activity.closeLoading();
            Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            listener.activity.finish();
        }
    }

    /**
     * Runs for kind 21. A failed request returns early after closing the screen. A "success"
     * result goes on to login. Any other result opens phone authentication.
     */
    private final void applyAutoLogin() {
        boolean ok = this.ok;
        IntroResponseListener listener = (IntroResponseListener) holder;
        if (!ok) {
            listener.activity.closeLoading();
            Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
            listener.activity.finish();
            return;
        }
        try {
            JSONObject response = new JSONObject(body);
            if ("success".equals(response.getString("result"))) {
                // Logs under the "locationTag" tag before the login request.
                Log.e("locationTag", "2");
                new ApiClient(listener.activity, 24).login(new IntroAltResponseListener(listener.activity, 2));
            } else {
                listener.activity.closeLoading();
                listener.activity.startPhoneAuth();
            }
        } catch (JSONException jEx) {
            listener.activity.closeLoading();
            Toast.makeText(listener.activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
            listener.activity.finish();
        }
    }

    /**
     * Runs for kind 22 after a login from the intro screen. On success it stores the profile and
     * settings and opens the main screen. "register" turns auto login off and starts phone
     * authentication. Any other result shows the connection error dialog. The keys written here
     * match those of applyLoginResult in name and order, so a field added to one is not written by
     * the other unless added there too.
     */
    private final void applyIntroLoginInfo() {
        IntroAltResponseListener listener = (IntroAltResponseListener) holder;
        listener.activity.closeLoading();
        IntroActivity activity = listener.activity;
        if (ok) {
            try {
                JSONObject response = new JSONObject(body);
                if ("success".equals(response.getString("result"))) {
                    MyApplication.setAutoLogin(true);
                    // The auth key, age, sex, level, location, gift and video flags go through
                    // AppUtils.encode, while the nickname, message, rank and balloon values are
                    // stored as received.
                    MyApplication.prefs.putPrefString("PREF_AUTHKEY", AppUtils.encode(response.getString("auth_key")));
                    MyApplication.prefs.putPrefString("PREF_NICKNAME", response.getString("nickname"));
                    MyApplication.prefs.putPrefString("PREF_AGE", AppUtils.encode(response.getString("age")));
                    MyApplication.setPoint(response.getString("point"));
                    MyApplication.prefs.putPrefString("PREF_SEX", AppUtils.encode(response.getString("sex")));
                    MyApplication.prefs.putPrefString("PREF_LEVEL", AppUtils.encode(response.getString("level")));
                    MyApplication.setProfileImageUrl(response.getString("profile_img_url"));
                    MyApplication.prefs.putPrefString("PREF_USER_MSG", response.getString("profile_msg"));
                    MyApplication.prefs.putPrefString("PREF_LOCATION", AppUtils.encode(response.getString("location")));
                    MyApplication.prefs.putPrefString("PREF_GIFTALLOW", AppUtils.encode(response.getString("allow_gift")));
                    MyApplication.prefs.putPrefString("PREF_VIDEOALLOW", AppUtils.encode(response.getString("allow_video")));
                    MyApplication.setPayable(response.getString("payable"));
                    // rsacode and video_max_delay are trimmed before storing, so whitespace around
                    // them in the reply is dropped.
                    MyApplication.prefs.putPrefString("PREF_RSAKEY", response.getString("rsacode").trim());
                    MyApplication.prefs.putPrefString("PREF_READY_TIME", response.getString("video_max_delay").trim());
                    MyApplication.prefs.putPrefString("PREF_RANK_WEEK_POINT", response.getString("week_point"));
                    MyApplication.prefs.putPrefString("PREF_RANK_DAILY_POINT", response.getString("daily_point"));
                    MyApplication.prefs.putPrefString("PREF_BALLOON_LIST", response.getString("balloon_list"));
                    MyApplication.prefs.putPrefString("PREF_BALLOON_POINT", response.getString("balloon_point"));
                    MyApplication.prefs.putPrefString("PAY_ACT", response.getString("pay_action"));
                    IntroActivity.startMainActivity(activity);
                } else if ("register".equals(response.getString("result"))) {
                    MyApplication.setAutoLogin(false);
                    activity.startPhoneAuth();
                } else {
                    // The value is not kept. If "msg" is missing, getString throws, and the catch
                    // shows a toast instead of the dialog.
                    response.getString("msg");
                    IntroActivity.showConnectionErrorDialog(activity);
                }
            } catch (JSONException enJEx) {
                Toast.makeText(activity, enJEx.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for kind 23, the login from the login screen. A success stores the same keys as
     * applyIntroLoginInfo and opens the main screen. Every other result shows the connection error
     * dialog, because this handler has no register branch.
     */
    private final void applyLoginResult() {
        LoginCallback listener = (LoginCallback) holder;
        listener.activity.closeLoading();
        LoginActivity activity = listener.activity;
        if (ok) {
            try {
                JSONObject jobj = new JSONObject(body);
                if ("success".equals(jobj.getString("result"))) {
                    MyApplication.setAutoLogin(true);
                    MyApplication.prefs.putPrefString("PREF_AUTHKEY", AppUtils.encode(jobj.getString("auth_key")));
                    MyApplication.prefs.putPrefString("PREF_NICKNAME", jobj.getString("nickname"));
                    MyApplication.prefs.putPrefString("PREF_AGE", AppUtils.encode(jobj.getString("age")));
                    MyApplication.setPoint(jobj.getString("point"));
                    MyApplication.prefs.putPrefString("PREF_SEX", AppUtils.encode(jobj.getString("sex")));
                    MyApplication.prefs.putPrefString("PREF_LEVEL", AppUtils.encode(jobj.getString("level")));
                    MyApplication.setProfileImageUrl(jobj.getString("profile_img_url"));
                    MyApplication.prefs.putPrefString("PREF_USER_MSG", jobj.getString("profile_msg"));
                    MyApplication.prefs.putPrefString("PREF_LOCATION", AppUtils.encode(jobj.getString("location")));
                    MyApplication.prefs.putPrefString("PREF_GIFTALLOW", AppUtils.encode(jobj.getString("allow_gift")));
                    MyApplication.prefs.putPrefString("PREF_VIDEOALLOW", AppUtils.encode(jobj.getString("allow_video")));
                    MyApplication.setPayable(jobj.getString("payable"));
                    MyApplication.prefs.putPrefString("PREF_RSAKEY", jobj.getString("rsacode").trim());
                    MyApplication.prefs.putPrefString("PREF_READY_TIME", jobj.getString("video_max_delay").trim());
                    MyApplication.prefs.putPrefString("PREF_RANK_WEEK_POINT", jobj.getString("week_point"));
                    MyApplication.prefs.putPrefString("PREF_RANK_DAILY_POINT", jobj.getString("daily_point"));
                    MyApplication.prefs.putPrefString("PREF_BALLOON_LIST", jobj.getString("balloon_list"));
                    MyApplication.prefs.putPrefString("PREF_BALLOON_POINT", jobj.getString("balloon_point"));
                    MyApplication.prefs.putPrefString("PAY_ACT", jobj.getString("pay_action"));
                    LoginActivity.startMainActivity(activity);
                } else {
                    LoginActivity.showConnectionErrorDialog(activity);
                }
            } catch (JSONException enJEx) {
                Toast.makeText(activity, enJEx.getMessage(), Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for kind 24 after a profile image upload. crop.jpg is removed first, before the ok
     * check, so the file is deleted whatever the outcome. A success shows the returned image
     * through Glide, with the default image as placeholder. An empty URL shows the default image
     * instead.
     */
    private final void handleProfileUpload() {
        LoginListener listener = (LoginListener) holder;
        AppUtils.removeFile(listener.activity, "crop.jpg");
        LoginActivity activity = listener.activity;
        if (ok) {
            try {
                JSONObject jObj = new JSONObject(body);
                if ("success".equals(jObj.getString("result"))) {
                    activity.profileImageUrl = jObj.getString("profile_img_url");

                    if (activity.profileImageUrl != null && activity.profileImageUrl.length() > 0) {
                        Glide.with(activity).load(Uri.parse(activity.profileImageUrl)).placeholder(R.drawable.default_profile).into(activity.profileImage);
                        // Only in edit mode is the new URL also stored app-wide; otherwise it is
                        // kept only on the screen.
                        if (activity.isEdit) MyApplication.setProfileImageUrl(activity.profileImageUrl);
                    } else {
                        activity.profileImage.setImageResource(R.drawable.default_profile);
                    }
                } else {
                    Toast.makeText(activity, "failed upload", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException enJEx) {
                Toast.makeText(activity, enJEx.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for kind 25 and does the same work as handleProfileUpload, but the holder is a
     * LoginCallback rather than a LoginListener.
     */
    private final void handleProfileUploadFromLogin() {
        LoginCallback listener = (LoginCallback) holder;
        AppUtils.removeFile(listener.activity, "crop.jpg");
        LoginActivity activity = listener.activity;
        if (ok) {
            try {
                JSONObject jObj = new JSONObject(body);
                if ("success".equals(jObj.getString("result"))) {
                    activity.profileImageUrl = jObj.getString("profile_img_url");

                    if (activity.profileImageUrl != null && activity.profileImageUrl.length() > 0) {
                        Glide.with(activity).load(Uri.parse(activity.profileImageUrl)).placeholder(R.drawable.default_profile).into(activity.profileImage);
                        if (activity.isEdit) MyApplication.setProfileImageUrl(activity.profileImageUrl);
                    } else {
                        activity.profileImage.setImageResource(R.drawable.default_profile);
                    }
                } else {
                    Toast.makeText(activity, "failed upload", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException enJEx) {
                Toast.makeText(activity, enJEx.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for kind 26, the reply to a request for an SMS code. When the request succeeded the
     * request time is recorded, then "result" or "msg" picks a toast. "permission" and "sms" both
     * report a bad phone number. "already" says a code was already sent and "maximum" says to wait
     * 12 hours. "block_user" reports a blocked account and also shows the error dialog. Any other
     * msg is shown as received.
     */
    private final void handleSmsCodeResult() {
        LoginListener listener = (LoginListener) holder;
        listener.activity.closeLoading();
        if (ok) {
            // Recorded before the reply is parsed, so even a rejected or unparsable reply updates
            // lastCodeRequestTime.
            listener.activity.lastCodeRequestTime = System.currentTimeMillis();
            try {
                JSONObject response = new JSONObject(body);
                if ("success".equals(response.getString("result"))) {
                    Toast.makeText(listener.activity, "인증번호가 발송 되었습니다.", Toast.LENGTH_SHORT).show();
                } else if ("permission".equals(response.getString("msg"))) {
                    Toast.makeText(listener.activity, "올바른 휴대폰 번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
                } else if ("already".equals(response.getString("msg"))) {
                    Toast.makeText(listener.activity, "인증번호가 이미 발송 되었습니다.", Toast.LENGTH_SHORT).show();
                } else if ("maximum".equals(response.getString("msg"))) {
                    Toast.makeText(listener.activity, "12시간 후 이용 가능 합니다.", Toast.LENGTH_SHORT).show();
                } else if ("sms".equals(response.getString("msg"))) {
                    Toast.makeText(listener.activity, "올바른 휴대폰 번호를 입력해주세요.(ERR_SMS)", Toast.LENGTH_SHORT).show();
                } else if ("block_user".equals(response.getString("msg"))) {
                    Toast.makeText(listener.activity, "회원님의 계정은 차단되었습니다. 고객센터에 문의해주세요.", Toast.LENGTH_SHORT).show();
                    LoginActivity.showConnectionErrorDialog(listener.activity);
                } else {
                    // Prefixing "" turns the message into a String for the toast.
                    Toast.makeText(listener.activity, "" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException jEx) {
                Toast.makeText(listener.activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for kind 27, the code check. A success sets isVerified and disables the phone input,
     * the code input and both button layouts, so the verified number can no longer be edited.
     * "not_request", "timeout" and "code_error" each have a fixed message, and any other msg is
     * shown as received.
     */
    private final void handleVerifyCodeResult() {
        LoginCallback listener = (LoginCallback) holder;
        listener.activity.closeLoading();
        if (ok) {
            try {
                JSONObject response = new JSONObject(body);
                if ("success".equals(response.getString("result"))) {
                    Toast.makeText(listener.activity, "인증번호가 확인 되었습니다.", Toast.LENGTH_SHORT).show();
                    listener.activity.isVerified = true;
                    listener.activity.phoneInput.setEnabled(false);
                    listener.activity.codeInput.setEnabled(false);
                    listener.activity.requestCodeLayout.setEnabled(false);
                    listener.activity.verifyCodeLayout.setEnabled(false);
                } else if ("not_request".equals(response.getString("msg"))) {
                    Toast.makeText(listener.activity, "인증번호 요청 버튼을 먼저 눌러주세요.", Toast.LENGTH_SHORT).show();
                } else if ("timeout".equals(response.getString("msg"))) {
                    Toast.makeText(listener.activity, "인증번호 기간이 만료되었습니다. 다시 요청해주세요.", Toast.LENGTH_SHORT).show();
                } else if ("code_error".equals(response.getString("msg"))) {
                    Toast.makeText(listener.activity, "잘못된 인증번호 입니다.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(listener.activity, "" + response.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException jEx) {
                Toast.makeText(listener.activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs for kind 28, the sign-up reply. The TripleHolder holds the nickname, the age and the
     * LoginActivity. A success stores the nickname, the encoded age and activity.message, then
     * closes the screen. "exist" reports a taken nickname, "block" reports blocked words, and any
     * other result shows the join error.
     */
    private final void handleSignupResult() {
        TripleHolder listener = (TripleHolder) holder;
        ((LoginActivity) listener.third).closeLoading();
        LoginActivity activity = (LoginActivity) listener.third;
        if (ok) {
            try {
                JSONObject jobj = new JSONObject(body);
                if ("success".equals(jobj.getString("result"))) {
                    Toast.makeText(activity, activity.getString(R.string.join_success), Toast.LENGTH_SHORT).show();
                    MyApplication.prefs.putPrefString("PREF_NICKNAME", (String) listener.first);
                    MyApplication.prefs.putPrefString("PREF_AGE", AppUtils.encode((String) listener.second));
                    MyApplication.prefs.putPrefString("PREF_USER_MSG", activity.message);
                    activity.finish();
                } else if ("exist".equals(jobj.getString("result"))) {
                    Toast.makeText(activity, activity.getString(R.string.exist_nickname), Toast.LENGTH_SHORT).show();
                } else if ("block".equals(jobj.getString("result"))) {
                    Toast.makeText(activity, activity.getString(R.string.block_words), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.join_error), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException jEx) {
                Toast.makeText(activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dispatches on kind. Cases 0 to 6, 11 and the default are handled inline, and every other
     * case calls one private handler. Each case ends with return, so none falls through to the
     * next.
     */
    @Override
    public final void run() {
        // Local copies of the fields. Some inline cases read this.body directly instead of data,
        // which holds the same value.
        final String data = this.body;
        final ResponseListener delegate = this.holder;
        final boolean success = this.ok;
        switch (this.kind) {
            // Case 0 is a cashback request. requesting is cleared first, on every path. When the
            // request succeeded the two ids from the holder are stored before parsing, so they are
            // saved even if the reply is not "success". A success sends a broadcast and shows a
            // confirmation dialog.
            case 0: {
                TripleHolder listener = (TripleHolder) delegate;
                ((CashbackActivity) listener.third).closeLoading();
                CashbackActivity activity = (CashbackActivity) listener.third;
                activity.requesting = false;
                if (success) {
                    try {
                        MyApplication.prefs.putPrefString("JUMIN_NUM", (String) listener.first);
                        MyApplication.prefs.putPrefString("REF_PHONE_NUM", (String) listener.second);
                        JSONObject object = new JSONObject(data);
                        if ("success".equals(object.getString("result"))) {
                            // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers
                            // registered at runtime; receivers declared in the manifest are not
                            // started.
                            Intent intent = new Intent("TTTACT_UPDATE_MORE");
                            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                            ((CashbackActivity) listener.third).sendBroadcast(intent);
                            (new AlertDialog.Builder((CashbackActivity) listener.third, AlertDialog.THEME_HOLO_LIGHT))
                                    .setTitle(((CashbackActivity) listener.third).getResources().getString(R.string.alert_title))
                                    .setMessage(((CashbackActivity) listener.third).getResources().getString(R.string.cashback_request_succ))
                                    .setPositiveButton(((CashbackActivity) listener.third).getResources().getString(R.string.ok_button),
                                            new DialogClickListener(1, this)).show();
                        } else {
                            // A reply that parses but is not "success" shows a fixed text, not the
                            // server's message.
                            Toast.makeText((CashbackActivity) listener.third, "Checking server.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText((CashbackActivity) listener.third, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(activity, activity.getResources().getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
                }

                return;
            }
            // Case 1 fills the cashback form. pendingAmount is the "refunding" value multiplied by
            // backPercent. Each saved bank field goes into its input only when it is present and
            // usable. The front id and the phone inputs are then refilled with the JUMIN_NUM and
            // REF_PHONE_NUM values that case 0 stored, with "" if none was stored.
            case 1: {
                CompositeCallback listener = (CompositeCallback) delegate;
                ((CashbackActivity) listener.value).closeLoading();
                {
                    if (success) {
                        try {
                            JSONObject jObj = new JSONObject(body);
                            if ("success".equals(jObj.getString("result"))) {
                                ((CashbackActivity) listener.value).pendingAmount = Long.parseLong(jObj.getString("refunding"));
                                ((CashbackActivity) listener.value).pendingAmount *= ((CashbackActivity) listener.value).backPercent;
                                // optString returns "null" both for a missing key and for a JSON
                                // null, so either one, like an empty string, leaves the input
                                // unchanged.
                                if (!"null".equals(jObj.optString("last_bank", "null")) && jObj.getString("last_bank").length() > 0) {
                                    ((CashbackActivity) listener.value).bankNameView.setText(jObj.getString("last_bank"));
                                }
                                if (!"null".equals(jObj.optString("last_bank_account", "null")) && jObj.getString("last_bank_account").length() > 0) {
                                    ((CashbackActivity) listener.value).accountInput.setText(jObj.getString("last_bank_account"));
                                }
                                if (!"null".equals(jObj.optString("last_name", "null")) && jObj.getString("last_name").length() > 0) {
                                    ((CashbackActivity) listener.value).nameInput.setText(jObj.getString("last_name"));
                                }
                                if (!"null".equals(jObj.optString("last_jumin2", "null")) && jObj.getString("last_jumin2").length() > 0) {
                                    ((CashbackActivity) listener.value).juminBackInput.setText(jObj.getString("last_jumin2"));
                                }
                                ((CashbackActivity) listener.value).juminFrontInput.setText(MyApplication.prefs.getPrefString("JUMIN_NUM", ""));
                                ((CashbackActivity) listener.value).phoneInput.setText(MyApplication.prefs.getPrefString("REF_PHONE_NUM", ""));
                            }
                        } catch (JSONException e) {
                            Toast.makeText((CashbackActivity) listener.value, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText((CashbackActivity) listener.value, ((CashbackActivity) listener.value).getResources()
                                .getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            // Case 2 sets up the terms screen. "back_percent" gets a "%" appended, so "10" shows
            // as "10%", and "back_min_value" is used as received. Each fills a format string, and
            // the two results are joined into infoView. A non-success result shows a fixed text
            // and closes the screen.
            case 2: {
                Dispatcher dispatcher = (Dispatcher) delegate;
                ((CashbackAgreeActivity) dispatcher.target).closeLoading();
                {
                    if (success) {
                        try {
                            JSONObject jObj = new JSONObject(body);
                            if ("success".equals(jObj.getString("result"))) {
                                ((CashbackAgreeActivity) dispatcher.target).backPercent = jObj.getString("back_percent");
                                ((CashbackAgreeActivity) dispatcher.target).backMinValue = jObj.getString("back_min_value");
                                String value = String.format(((CashbackAgreeActivity) dispatcher.target).getString(R.string.cashback_rule1),
                                        ((CashbackAgreeActivity) dispatcher.target).backPercent + "%");
                                String value2 = String.format(((CashbackAgreeActivity) dispatcher.target).getString(R.string.cashback_rule3),
                                        ((CashbackAgreeActivity) dispatcher.target).backMinValue);
                                ((CashbackAgreeActivity) dispatcher.target).infoView.setText(value + value2);
                            } else {
                                Toast.makeText((CashbackAgreeActivity) dispatcher.target, "Checking server.", Toast.LENGTH_SHORT).show();
                                ((CashbackAgreeActivity) dispatcher.target).finish();
                            }
                        } catch (JSONException e) {
                            Toast.makeText((CashbackAgreeActivity) dispatcher.target, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText((CashbackAgreeActivity) dispatcher.target, ((CashbackAgreeActivity) dispatcher.target).getResources()
                                .getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            case 3: {
                CompositeCallback listener = (CompositeCallback) delegate;
                ((CashbackHistoryActivity) listener.value).closeLoading();
                {
                    if (success) {
                        try {
                            // items is cleared as soon as the body parses, before "result" is
                            // checked, so a non-success reply leaves an empty history.
                            JSONObject jObj = new JSONObject(body);
                            ((CashbackHistoryActivity) listener.value).items.clear();
                            if ("success".equals(jObj.getString("result"))) {
                                JSONArray array = jObj.getJSONArray("data");
                                for (int n = 0; n < array.length(); n++) {
                                    JSONObject jData = array.getJSONObject(n);
                                    // Every field starts as "" before being read; if a read
                                    // throws, that record is never added and the records already
                                    // added stay.
                                    CashbackRecord rec = new CashbackRecord();
                                    rec.bankAccount = "";
                                    rec.point = "";
                                    rec.refundPoint = "";
                                    rec.eventTime = "";
                                    rec.refundTime = "";
                                    rec.status = "";
                                    // The value is not kept, but a missing or non-numeric "ind"
                                    // throws and stops the loop at this entry.
                                    jData.getInt("ind");
                                    rec.bankAccount = jData.getString("value_bank_account");
                                    rec.point = jData.getString("point");
                                    rec.refundPoint = jData.getString("refund_point");
                                    rec.eventTime = jData.getString("event_time");
                                    rec.refundTime = jData.getString("refund_time");
                                    rec.status = jData.getString("status");
                                    ((CashbackHistoryActivity) listener.value).items.add(rec);
                                }
                            }
                        } catch (JSONException e) {
                            Toast.makeText((CashbackHistoryActivity) listener.value, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // This runs after the try, so a parse error still updates the view.
                        // historyLayout is shown when there are no records, for example after a
                        // non-success reply, and hidden otherwise.
                        if (((CashbackHistoryActivity) listener.value).items.size() == 0) {
                            ((CashbackHistoryActivity) listener.value).historyLayout.setVisibility(View.VISIBLE);
                        } else {
                            ((CashbackHistoryActivity) listener.value).historyLayout.setVisibility(View.INVISIBLE);
                        }
                        ((CashbackHistoryActivity) listener.value).adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText((CashbackHistoryActivity) listener.value, ((CashbackHistoryActivity) listener.value).getResources()
                                .getString(R.string.network_error_msg), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            // Case 4 shows call_feed_success on success; any other result text is shown as a
            // toast.
            case 4: {
                ChatRoomCallback listener = (ChatRoomCallback) delegate;
                listener.activity.closeLoading();
                if (success) {
                    try {
                        JSONObject jObj = new JSONObject(data);
                        if ("success".equals(jObj.getString("result"))) {
                            Toast.makeText(listener.activity, R.string.call_feed_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(listener.activity, jObj.getString("result"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException jEx) {
                        Toast.makeText(listener.activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // This toast takes the string resource id directly rather than the resolved
                    // text.
                    Toast.makeText(listener.activity, R.string.network_error_msg, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Case 5: when listener.flag is true the reply is ignored entirely, and even the
            // loading indicator is not closed here.
            case 5: {
                ChatRoomFailCallback listener = (ChatRoomFailCallback) delegate;
                if (!listener.flag) {
                    listener.activity.closeLoading();
                    if (success) {
                        try {
                            JSONObject jObj = new JSONObject(data);
                            if ("success".equals(jObj.getString("result"))) {
                                Toast.makeText(listener.activity, R.string.call_filter_success, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException jEx) {
                            Toast.makeText(listener.activity, jEx.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.network_error_msg),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            // Case 6 is the counterpart of applySendChatResult. On success it also resets
            // profileImage and calls requestPayChat, and its push always carries "0". Unlike kind
            // 12, a failed request also calls onSendFailed.
            case 6: {
                ChatRoomProfileCallback listener = (ChatRoomProfileCallback) delegate;
                if (success) {
                    try {
                        JSONObject jObj = new JSONObject(data);
                        if ("success".equals(jObj.getString("result"))) {
                            listener.activity.messageInput.setText("");
                            listener.activity.profileImage.setImageResource(2131623963);
                            listener.activity.loadMessages(false, false);
                            new ApiClient(listener.activity, 24).sendPush("send_chat_contents", MyApplication.getNickname(), MyApplication.getAppIdForContext(listener.activity), "", "0", ChatRoomDetailActivity.peerId, new ApiCallback(16));
                            // requestPayChat runs after the push has been sent.
                            ChatRoomDetailActivity.requestPayChat(listener.activity);
                            return;
                        } else if ("userblock".equals(jObj.getString("result"))) {
                            Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.status_blocked_user),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        } else if ("notenough".equals(jObj.getString("result"))) {
                            listener.activity.showChargeDialog();
                            return;
                        } else {
                            ChatRoomDetailActivity.onSendFailed(listener.activity);
                            return;
                        }
                    } catch (JSONException jEx) {
                        // After the catch, control reaches the return at the end of the case.
                        ChatRoomDetailActivity.onSendFailed(listener.activity);
                    }
                } else {
                    ChatRoomDetailActivity.onSendFailed(listener.activity);
                    return;
                }
                return;
            }
            case 7: {
                applyPointResult();
                return;
            }
            case 8: {
                applyRoomInfo();
                return;
            }
            case 9: {
                applyChatList();
                return;
            }
            case 10: {
                applyOlderChats();
                return;
            }
            // Case 11 adds a reward to the local balance. For example, "data" of "10" and a
            // balance of "900" broadcast 910. Errors are ignored and nothing is shown.
            case 11: {
                ChatRoomCallback listener = (ChatRoomCallback) delegate;
                if (success) {
                    try {
                        JSONObject jObj = new JSONObject(body);
                        if ("success".equals(jObj.getString("result"))) {
                            int reward = Integer.parseInt(jObj.getString("data"));
                            int point = Integer.parseInt(MyApplication.getPoint());
                            int newPoint = point + reward;
                            ChatRoomDetailActivity.broadcastUpdateMore(listener.activity, newPoint);
                        }
                    } catch (JSONException e) {}
                }
                return;
            }
            case 12: {
                applySendChatResult();
                return;
            }
            case 13: {
                applyDepositInfo();
                return;
            }
            case 14: {
                applyFriendDeleteResult();
                return;
            }
            case 15: {
                applyFriendListResult();
                return;
            }
            case 16: {
                applyFriendRemoveResult();
                return;
            }
            case 17: {
                applyServerConfig();
                return;
            }
            case 18: {
                applyIntroFlow();
                return;
            }
            case 19: {
                applyUpgradeCheck();
                return;
            }
            case 20: {
                applyPriceConfig();
                return;
            }
            case 21: {
                applyAutoLogin();
                return;
            }
            case 22: {
                applyIntroLoginInfo();
                return;
            }
            case 23: {
                applyLoginResult();
                return;
            }
            case 24: {
                handleProfileUpload();
                return;
            }
            case 25: {
                handleProfileUploadFromLogin();
                return;
            }
            case 26: {
                handleSmsCodeResult();
                return;
            }
            case 27: {
                handleVerifyCodeResult();
                return;
            }
            case 28: {
                handleSignupResult();
                return;
            }
            // The default case handles a LoginCallback registration reply. "success", or a msg of
            // "existid", turns auto login on and calls autoLogin. Otherwise it closes the loading
            // indicator and shows a dialog: a fixed text for "existnickname" or "block words", and
            // the server's msg for anything else.
            default: {
                LoginCallback listener = (LoginCallback) delegate;
                {
                    if (success) {
                        try {
                            JSONObject jObj = new JSONObject(body);
                            if ("success".equals(jObj.getString("result"))) {
                                MyApplication.setAutoLogin(true);
                                listener.activity.autoLogin();
                            } else if ("existid".equals(jObj.getString("msg"))) {
                                MyApplication.setAutoLogin(true);
                                listener.activity.autoLogin();
                            } else {
                                listener.activity.closeLoading();
                                if ("existnickname".equals(jObj.getString("msg"))) {
                                    new AlertDialog.Builder(listener.activity, AlertDialog.THEME_HOLO_LIGHT)
                                            .setTitle(listener.activity.getResources().getString(R.string.login_check_nickname))
                                            .setMessage(listener.activity.getResources().getString(R.string.exist_nickname))
                                            .setPositiveButton(listener.activity.getResources().getString(R.string.ok_button), null).show();
                                } else if ("block words".equals(jObj.getString("msg"))) {
                                    new AlertDialog.Builder(listener.activity, AlertDialog.THEME_HOLO_LIGHT)
                                            .setTitle(listener.activity.getResources().getString(R.string.login_check_nickname))
                                            .setMessage(listener.activity.getResources().getString(R.string.block_words))
                                            .setPositiveButton(listener.activity.getResources().getString(R.string.ok_button), null).show();
                                } else {
                                    new AlertDialog.Builder(listener.activity, AlertDialog.THEME_HOLO_LIGHT)
                                            .setTitle(listener.activity.getResources().getString(R.string.login_check_nickname))
                                            .setMessage(jObj.getString("msg"))
                                            .setPositiveButton(listener.activity.getResources().getString(R.string.ok_button), null).show();
                                }
                                // In edit mode the screen closes after the dialog is shown. The
                                // same happens after a parse error or a failed request.
                                if (listener.activity.isEdit) {
                                    listener.activity.finish();
                                }
                            }
                        } catch (JSONException e) {
                            listener.activity.closeLoading();
                            Toast.makeText(listener.activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            if (listener.activity.isEdit) {
                                listener.activity.finish();
                            }
                        }
                    } else {
                        // A failed request closes the loading indicator here, because autoLogin is
                        // never reached on this path.
                        listener.activity.closeLoading();
                        Toast.makeText(listener.activity, listener.activity.getResources().getString(R.string.network_error_msg),
                                Toast.LENGTH_SHORT).show();
                        if (listener.activity.isEdit) {
                            listener.activity.finish();
                        }
                    }
                }
                return;
            }
        }
    }
}
