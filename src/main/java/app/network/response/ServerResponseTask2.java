/*
 * Turns the outcome of one server request into screen updates. The constructor stores the listener
 * that holds the screen, a success flag, the raw JSON text and an integer kind. run() then
 * switches on kind to pick the branch that parses the text and updates that screen. Kinds 0 to 7
 * are handled inline, kinds 8 to 13 go through the private helpers, and any other kind goes to the
 * video request list. Each branch casts target to the holder type it expects, so a kind paired
 * with a different listener fails with ClassCastException. State touched includes fragment lists,
 * adapters, paging counters, loading flags and the point value kept by MyApplication.
 */
package app.network.response;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.chat.MixedListAdapter;
import app.chat2.ChatRoomClickListener;
import app.chat2.ChatRoomListFragment;
import app.chat2.ChatRoomLongClickListener;
import app.chat2.CommunityBoardFragment;
import app.chat2.FeedFragment;
import app.chat2.JjimListFragment;
import app.chat2.ProfileFragment;
import app.chat2.RankingFragment;
import app.chat2.TaggedWrapper;
import app.chat2.VideoRequestFragment;
import app.common.FragmentHolder;
import model.NearbyUserItem;
import model.ChatItem;
import model.VideoRequestItem;
import app.message.ProfileInfo;
import model.UserItem;
import model.RecentItem;
import model.UserEntry;
import app.util.MessageFormatter;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.base.BaseActivity;
import com.welnerel.eve.base.DialogClickListener;
import com.welnerel.eve.base.ResponseListener;
import com.welnerel.eve.main.MainActivity;
import com.welnerel.eve.main.fragment.MainTabsFragment;

import lib.versions.Dispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * サーバー応答→UI反映Runnable。
 */
public final class ServerResponseTask2 implements Runnable {

    /**
     * Holder of the screen to update. run() casts it per kind to DelegateHandler, Dispatcher,
     * TaggedWrapper or FragmentHolder, then reaches the screen through its target, delegate or
     * fragment field.
     */
    public final ResponseListener target;
    /**
     * Whether the request itself completed. When false, most branches skip parsing, reset their
     * spinner or loading flag, and some show a generic toast.
     */
    public final boolean success;
    /**
     * Raw response body. Every branch that reads it expects a JSON object, and getString or
     * getJSONArray on a missing key raises JSONException.
     */
    public final String response;
    /**
     * Chooses the branch in run(). Values 0 to 13 have their own cases, and every other value,
     * negative ones included, falls to the default branch.
     */
    public final int kind;

    /**
     * Only stores the four values; all work happens in run(). Every branch touches views or shows
     * toasts, so the task must be executed on the Android main thread.
     */
    public ServerResponseTask2(ResponseListener target, boolean success, String response, int kind) {
        this.kind = kind;
        this.target = target;
        this.success = success;
        this.response = response;
    }

    /**
     * Most cases first undo the waiting state, by closing the loading dialog or stopping the
     * refresh spinner, before looking at success. This way the indicator ends even when the
     * request failed.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Point result for the profile dialog. On "success", the returned point string
                // replaces the stored one, a toast is shown, registered receivers get
                // TTTACT_UPDATE_MORE and the dialog closes. "userblock" shows another message and
                // also closes it. Any other result shows a toast and leaves the dialog open.
                DelegateHandler pointCallback = (DelegateHandler) this.target;
                ((BaseActivity) ((ProfileDialog) pointCallback.target).getActivity()).closeLoading();
                // A failed request only closes the loading dialog and shows nothing else.
                if (success) {
                    try {
                        JSONObject pointResult = new JSONObject(response);
                        if ("success".equals(pointResult.getString("result"))) {
                            // The returned point string replaces the stored value as is.
                            // updatePointBalance instead adds the returned amount to the old
                            // balance.
                            MyApplication.setPoint(pointResult.getString("point"));
                            Toast.makeText(((ProfileDialog) pointCallback.target).getActivity(), ((ProfileDialog) pointCallback.target).getResources().getString(2131755288), Toast.LENGTH_SHORT).show();
                            Intent moreIntent = new Intent("TTTACT_UPDATE_MORE");
                            // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers
                            // registered at runtime, so no manifest-declared receiver is started
                            // by this broadcast.
                            moreIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                            ((ProfileDialog) pointCallback.target).getActivity().sendBroadcast(moreIntent);
                            ((ProfileDialog) pointCallback.target).dismiss();
                        } else if ("userblock".equals(pointResult.getString("result"))) {
                            Toast.makeText(((ProfileDialog) pointCallback.target).getActivity(), ((ProfileDialog) pointCallback.target).getResources().getString(2131755312), Toast.LENGTH_SHORT).show();
                            ((ProfileDialog) pointCallback.target).dismiss();
                        } else {
                            Toast.makeText(((ProfileDialog) pointCallback.target).getActivity(), 2131755174, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // A malformed body, or one missing "result" or "point", shows the parser's
                        // own message instead of a prepared string.
                        Toast.makeText(((ProfileDialog) pointCallback.target).getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 1:
                // Talk dialog result, reached through a Dispatcher instead of a DelegateHandler
                // but handled in the same close-then-parse order.
                Dispatcher talkDispatcher = (Dispatcher) this.target;
                ((BaseActivity) ((TalkDialog) talkDispatcher.target).getActivity()).closeLoading();
                if (success) {
                    try {
                        JSONObject talkResult = new JSONObject(response);
                        if ("success".equals(talkResult.getString("result"))) {
                            // On success the current time is kept in MyApplication.sessionEndTime
                            // before any broadcast is sent.
                            MyApplication.sessionEndTime = System.currentTimeMillis();
                            Intent talkListIntent = new Intent("TTTACT_UPDATE_TALK_LIST");
                            talkListIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                            ((TalkDialog) talkDispatcher.target).getActivity().sendBroadcast(talkListIntent);
                            // "isFirst" is read only after the list broadcast has gone out. If the
                            // key is missing, the JSONException toast appears and the dismiss
                            // below is not reached.
                            if (talkResult.getString("isFirst").equals("yes")) {
                                Intent firstMoreIntent = new Intent("TTTACT_UPDATE_MORE");
                                firstMoreIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                                ((TalkDialog) talkDispatcher.target).getActivity().sendBroadcast(firstMoreIntent);
                            }
                            ((TalkDialog) talkDispatcher.target).dismiss();
                        } else if ("limit".equals(talkResult.getString("result"))) {
                            // A "limit" result shows the server's own "msg" text and keeps the
                            // dialog open for another try.
                            Toast.makeText(((TalkDialog) talkDispatcher.target).getActivity(), talkResult.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(((TalkDialog) talkDispatcher.target).getActivity(), 2131755324, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(((TalkDialog) talkDispatcher.target).getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 2:
                // Badge count for the main tabs. A failed request leaves the badge exactly as it
                // was.
                if (!success) {
                    return;
                }
                DelegateHandler badgeCallback = (DelegateHandler) this.target;
                // With no badge view there is nothing to update, so the response is not even
                // parsed.
                if (((MainTabsFragment) badgeCallback.target).badgeText == null) {
                    return;
                }
                try {
                    JSONObject badgeResult = new JSONObject(response);
                    if ("success".equals(badgeResult.getString("result"))) {
                        // The "data" string is shown verbatim, e.g. "7" displays 7 and becomes
                        // visible. "0", or any non-success result, sets "0" and hides the badge;
                        // INVISIBLE keeps its layout space.
                        if (badgeResult.getString("data").equals("0")) {
                            ((MainTabsFragment) badgeCallback.target).badgeText.setText("0");
                            ((MainTabsFragment) badgeCallback.target).badgeText.setVisibility(View.INVISIBLE);
                        } else {
                            ((MainTabsFragment) badgeCallback.target).badgeText.setText(badgeResult.getString("data"));
                            ((MainTabsFragment) badgeCallback.target).badgeText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ((MainTabsFragment) badgeCallback.target).badgeText.setText("0");
                        ((MainTabsFragment) badgeCallback.target).badgeText.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException ignored) {
                }
                break;
            case 3:
                // Saved-user list, fully replaced on every response with no paging state.
                DelegateHandler jjimCallback = (DelegateHandler) this.target;
                ((JjimListFragment) jjimCallback.target).refreshLayout.setRefreshing(false);
                // The list is cleared only when the request succeeded. On failure the old items
                // stay, and only the empty view and adapter are refreshed below.
                if (success) {
                    try {
                        ((JjimListFragment) jjimCallback.target).items.clear();
                        // Clearing happens before parsing, so a body that fails leaves the list
                        // empty or holding only the entries read before the failing one.
                        JSONObject jjimResult = new JSONObject(response);
                        JSONArray jjimList = jjimResult.getJSONArray("jjim_list");
                        int jjimIndex = 0;
                        while (jjimIndex < jjimList.length()) {
                            JSONObject jjimItem = jjimList.getJSONObject(jjimIndex);
                            // Fields are first set to "" and then overwritten. If any getString
                            // throws, this entry is never added and the loop ends there.
                            UserEntry entry = new UserEntry();
                            entry.id = "";
                            entry.profileImageUrl = "";
                            entry.nickname = "";
                            entry.age = "";
                            entry.sex = "";
                            entry.score = "";
                            entry.imgConfirm = "";
                            entry.id = jjimItem.getString("id");
                            entry.nickname = jjimItem.getString("nickname");
                            entry.profileImageUrl = jjimItem.getString("profile_img_url");
                            entry.score = jjimItem.getString("score");
                            entry.sex = jjimItem.getString("sex");
                            entry.age = jjimItem.getString("age");
                            entry.imgConfirm = jjimItem.getString("img_confirm");
                            entry.link();
                            ((JjimListFragment) jjimCallback.target).items.add(entry);
                            jjimIndex++;
                        }
                    } catch (JSONException ignored) {
                    }
                }
                // The empty view follows the list size after parsing: zero entries shows it, and
                // one or more hides it.
                if (((JjimListFragment) jjimCallback.target).items.size() < 1) {
                    ((JjimListFragment) jjimCallback.target).emptyView.setVisibility(View.VISIBLE);
                } else {
                    ((JjimListFragment) jjimCallback.target).emptyView.setVisibility(View.INVISIBLE);
                }
                ((JjimListFragment) jjimCallback.target).adapter.notifyDataSetChanged();
                break;
            case 4:
                // Chat room list, loaded page by page. page, lastPage and loading on the fragment
                // carry the paging state from one response to the next.
                Dispatcher roomDispatcher = (Dispatcher) this.target;
                ((ChatRoomListFragment) roomDispatcher.target).refreshLayout.setRefreshing(false);
                // On failure only loading is cleared, so another page may be requested later. The
                // adapter is not notified.
                if (!success) {
                    ((ChatRoomListFragment) roomDispatcher.target).loading = false;
                    return;
                }
                try {
                    String roomResponse = this.response;
                    // total_page is read before result is checked. A body without it goes to the
                    // toast branch with page and items unchanged.
                    JSONObject roomResult = new JSONObject(roomResponse);
                    ((ChatRoomListFragment) roomDispatcher.target).lastPage = roomResult.getInt("total_page");
                    // Page 0 means a fresh load, so the previous rooms are removed before this
                    // page is appended. Later pages append to what is there.
                    if (((ChatRoomListFragment) roomDispatcher.target).page == 0) {
                        ((ChatRoomListFragment) roomDispatcher.target).adapter.items.removeAll(((ChatRoomListFragment) roomDispatcher.target).adapter.items);
                    }
                    // Whatever result says, page advances by one once the body has parsed, e.g. 0
                    // becomes 1, so the next request asks for the following page.
                    if ("success".equals(roomResult.getString("result"))) {
                        MixedListAdapter roomAdapter = ((ChatRoomListFragment) roomDispatcher.target).adapter;
                        // roomList arrives as a string holding a JSON array, so it is parsed a
                        // second time here.
                        String roomList = roomResult.getString("roomList");
                        // This inner catch stops at the first bad room but keeps the rooms already
                        // added, and the empty view is still updated afterwards.
                        try {
                            JSONArray rooms = new JSONArray(roomList);
                            for (int roomIndex = 0; roomIndex < rooms.length(); roomIndex++) {
                                JSONObject room = rooms.getJSONObject(roomIndex);
                                // Values read and dropped here are never used, but getString still
                                // throws on a missing key. A room lacking id, kind or wtime
                                // therefore ends the loop.
                                room.getString("id");
                                String peerId = room.getString("peer_id");
                                room.getString("kind");
                                String peerNickname = room.getString("peer_nickname");
                                String peerSex = room.getString("peer_sex");
                                String peerAge = room.getString("peer_age");
                                String peerLocation = room.getString("peer_location");
                                String peerProfileImageUrl = room.getString("peer_profile_img_url");
                                String content = room.getString("content");
                                room.getString("wtime");
                                String readCount = room.getString("read_count");
                                String before = room.getString("before");
                                String ulike = room.getString("ulike");
                                String adminNoread = room.getString("admin_noread");
                                String isFriend = room.getString("is_friend");
                                String imgConfirm = room.getString("img_confirm");
                                String latitude = room.getString("latitude");
                                String longitude = room.getString("longitude");
                                String type = room.getString("type");
                                // These sixteen strings are passed by position, so their order has
                                // to follow the ChatItem constructor's parameters.
                                ChatItem roomItem = new ChatItem(peerId, peerNickname, peerSex, peerAge, peerLocation,
                                        peerProfileImageUrl, content, readCount, before, ulike, adminNoread, isFriend,
                                        imgConfirm, latitude, longitude, type);
                                roomAdapter.items.add(roomItem);
                            }
                        } catch (JSONException ignored) {
                        }
                        // The empty view is only updated on a success result. Otherwise it keeps
                        // its previous state.
                        if (((ChatRoomListFragment) roomDispatcher.target).adapter.items.size() < 1) {
                            ((ChatRoomListFragment) roomDispatcher.target).emptyView.setVisibility(View.VISIBLE);
                        } else {
                            ((ChatRoomListFragment) roomDispatcher.target).emptyView.setVisibility(View.INVISIBLE);
                        }
                    }
                    ((ChatRoomListFragment) roomDispatcher.target).page = (((ChatRoomListFragment) roomDispatcher.target).page + 1);
                    ((ChatRoomListFragment) roomDispatcher.target).adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // After a parse error, page is not advanced and the adapter is not notified;
                    // loading is still cleared just below.
                    Toast.makeText(((ChatRoomListFragment) roomDispatcher.target).getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
                ((ChatRoomListFragment) roomDispatcher.target).loading = false;
                // return instead of break: both leave run(), and loading has been cleared on every
                // path that reaches this point.
                return;
            case 5:
                // Reaches the chat room fragment through DelegateHandler, DialogClickListener and
                // ChatRoomClickListener. A success result toasts and calls resetAndReload, any
                // other result does nothing visible, and a failed request shows a generic message.
                DelegateHandler dialogCallback = (DelegateHandler) this.target;
                ((MainActivity) ((ChatRoomClickListener) ((DialogClickListener) dialogCallback.target).target).fragment.getActivity()).closeLoading();
                if (success) {
                    try {
                        JSONObject dialogResult = new JSONObject(response);
                        if ("success".equals(dialogResult.getString("result"))) {
                            Toast.makeText(((ChatRoomClickListener) ((DialogClickListener) dialogCallback.target).target).fragment.getActivity(), ((ChatRoomClickListener) ((DialogClickListener) dialogCallback.target).target).fragment.getResources().getString(2131755238), Toast.LENGTH_SHORT).show();
                            ((ChatRoomClickListener) ((DialogClickListener) dialogCallback.target).target).fragment.resetAndReload();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(((ChatRoomClickListener) ((DialogClickListener) dialogCallback.target).target).fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed request gets a generic message here, unlike cases 0 and 1, which
                    // stay silent on failure.
                    Toast.makeText(((ChatRoomClickListener) ((DialogClickListener) dialogCallback.target).target).fragment.getActivity(), ((ChatRoomClickListener) ((DialogClickListener) dialogCallback.target).target).fragment.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
                }
                break;
            case 6:
                // Same handling as case 5 with a different success message. The
                // DialogClickListener is reached through TaggedWrapper.delegate instead of
                // DelegateHandler.target.
                TaggedWrapper dialogWrapper = (TaggedWrapper) this.target;
                ((MainActivity) ((ChatRoomClickListener) ((DialogClickListener) dialogWrapper.delegate).target).fragment.getActivity()).closeLoading();
                if (success) {
                    try {
                        JSONObject wrapperResult = new JSONObject(response);
                        if ("success".equals(wrapperResult.getString("result"))) {
                            Toast.makeText(((ChatRoomClickListener) ((DialogClickListener) dialogWrapper.delegate).target).fragment.getActivity(), ((ChatRoomClickListener) ((DialogClickListener) dialogWrapper.delegate).target).fragment.getResources().getString(2131755114), Toast.LENGTH_SHORT).show();
                            ((ChatRoomClickListener) ((DialogClickListener) dialogWrapper.delegate).target).fragment.resetAndReload();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(((ChatRoomClickListener) ((DialogClickListener) dialogWrapper.delegate).target).fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(((ChatRoomClickListener) ((DialogClickListener) dialogWrapper.delegate).target).fragment.getActivity(), ((ChatRoomClickListener) ((DialogClickListener) dialogWrapper.delegate).target).fragment.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
                }
                break;
            case 7:
                // Removes one room after a long-click action. The listener's payload is the
                // ChatItem to drop, and holder gives the fragment whose adapter owns it.
                TaggedWrapper longClickWrapper = (TaggedWrapper) this.target;
                MultiActionDialogListener actionListener = (MultiActionDialogListener) longClickWrapper.delegate;
                ((MainActivity) ((ChatRoomLongClickListener) actionListener.holder).fragment.getActivity()).closeLoading();
                if (success) {
                    try {
                        JSONObject removeResult = new JSONObject(response);
                        // List.remove(Object) matches with equals, so a payload no longer in the
                        // list leaves it unchanged before the notify.
                        if ("success".equals(removeResult.getString("result"))) {
                            ((ChatRoomLongClickListener) actionListener.holder).fragment.adapter.items.remove((ChatItem) actionListener.payload);
                            ((ChatRoomLongClickListener) actionListener.holder).fragment.adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(((ChatRoomLongClickListener) actionListener.holder).fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 8:
                // Kinds 8 to 13 are handled by the helper methods below, each of which casts
                // target itself.
                this.updateRankingList();
                break;
            case 9:
                this.loadBoardList();
                break;
            case 10:
                this.updatePointBalance();
                break;
            case 11:
                this.loadUserList();
                break;
            case 12:
                this.handleReportResult();
                break;
            case 13:
                this.loadBoardPage();
                break;
            default:
                // Video request list, used for every kind not listed above. It follows the same
                // full-replace pattern as case 3, but reads "req_list" through
                // TaggedWrapper.delegate.
                TaggedWrapper requestWrapper = (TaggedWrapper) this.target;
                ((VideoRequestFragment) requestWrapper.delegate).swipeRefresh.setRefreshing(false);
                if (success) {
                    try {
                        String requestResponse = this.response;
                        ((VideoRequestFragment) requestWrapper.delegate).items.clear();
                        JSONObject requestResult = new JSONObject(requestResponse);
                        JSONArray requestList = requestResult.getJSONArray("req_list");
                        int requestIndex = 0;
                        while (requestIndex < requestList.length()) {
                            JSONObject requestItem = requestList.getJSONObject(requestIndex);
                            // Same "" defaults as case 3. The entry is only added once all seven
                            // keys have been read.
                            VideoRequestItem notification = new VideoRequestItem();
                            notification.id = "";
                            notification.profileImageUrl = "";
                            notification.nickname = "";
                            notification.stateVideo = "";
                            notification.allowVideo = "";
                            notification.wtime = "";
                            notification.imgConfirm = "";
                            notification.id = requestItem.getString("id");
                            notification.nickname = requestItem.getString("nickname");
                            notification.profileImageUrl = requestItem.getString("profile_img_url");
                            notification.wtime = requestItem.getString("wtime");
                            notification.allowVideo = requestItem.getString("allow_video");
                            notification.stateVideo = requestItem.getString("statevideo");
                            notification.imgConfirm = requestItem.getString("img_confirm");
                            notification.link();
                            ((VideoRequestFragment) requestWrapper.delegate).items.add(notification);
                            ++requestIndex;
                        }
                    } catch (JSONException ignored) {
                    }
                }
                // The empty layout and adapter are refreshed after both success and failure, so a
                // failed request shows the list as it stood.
                if (((VideoRequestFragment) requestWrapper.delegate).items.size() < 1) {
                    ((VideoRequestFragment) requestWrapper.delegate).emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    ((VideoRequestFragment) requestWrapper.delegate).emptyLayout.setVisibility(View.INVISIBLE);
                }
                ((VideoRequestFragment) requestWrapper.delegate).requestAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds FeedFragment's ranking list from "rankingList". The list is cleared first, each
     * item gets its 1-based position as rank, and the view scrolls back to the top. isProgressing
     * is cleared whatever the outcome.
     */
    private void updateRankingList() {
        DelegateHandler callback = (DelegateHandler) this.target;
        if (this.success) {
            ((FeedFragment) callback.target).listItems.clear();
            try {
                // listItems was cleared before this point, so a body that fails to parse leaves it
                // empty or partly filled.
                JSONObject result = new JSONObject(this.response);
                if ("success".equals(result.getString("result"))) {
                    // rankingList is a string holding JSON, parsed a second time into the array.
                    JSONArray rankingList = new JSONArray(result.getString("rankingList"));

                    int index = 0;
                    while (index < rankingList.length()) {
                        JSONObject item = rankingList.getJSONObject(index);
                        ProfileInfo profile = new ProfileInfo();
                        profile.id = "";
                        profile.profileImageUrl = "";
                        profile.nickname = "";
                        profile.age = "";
                        profile.sex = "";
                        profile.stateVideo = "";
                        profile.imgConfirm = "";
                        profile.profileMsg = "";
                        profile.ind = "";
                        profile.location = "";
                        profile.id = item.getString("id");
                        profile.sex = item.getString("sex");
                        profile.stateVideo = item.getString("statevideo");
                        profile.imgConfirm = item.getString("img_confirm");

                        profile.nickname = item.getString("nickname");
                        profile.age = item.getString("age");
                        profile.profileImageUrl = item.getString("pro_img_url");
                        // Rank comes from the array position, not from the server, e.g. index 0
                        // gets rank 1 and index 4 gets rank 5.
                        profile.rank = index + 1;
                        // Coordinates are read and discarded, yet a missing key still ends the
                        // loop through JSONException.
                        item.getString("latitude");
                        item.getString("longitude");
                        profile.profileMsg = item.getString("profile_msg");
                        profile.ind = item.getString("ind");
                        profile.location = item.getString("location");

                        // For non-premium users, an allow_video of "n" overwrites the statevideo
                        // value with "1". Premium users keep the server's value, and any other
                        // allow_video, empty included, changes nothing.
                        if (!AppUtils.isPremium(((FeedFragment) callback.target).getActivity())) {
                            String allowVideo = item.getString("allow_video");
                            if (!TextUtils.isEmpty(allowVideo) && (allowVideo.equals("n"))) {
                                profile.stateVideo = "1";
                            }
                        }
                        profile.link();
                        ((FeedFragment) callback.target).listItems.add(profile);
                        ++index;
                    }
                }
            } catch (JSONException e) {
                // After a parse error the items added so far stay, and they are still scrolled to
                // and shown below.
                Toast.makeText(((FeedFragment) callback.target).getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            ((FeedFragment) callback.target).recyclerView.scrollToPosition(0);
            ((FeedFragment) callback.target).listAdapter.notifyDataSetChanged();
        } else {
            // A failed request shows the generic message with "1" appended and leaves the old list
            // in place.
            Toast.makeText(((FeedFragment) callback.target).getActivity(), (((FeedFragment) callback.target).getResources().getString(2131755135)) + "1", Toast.LENGTH_SHORT).show();
        }

        ((FeedFragment) callback.target).isProgressing = false;
    }

    /**
     * Handles one page of FeedFragment's grid. Then, whether or not that page succeeded, it may
     * start a ranking request for the same fragment.
     */
    private void loadBoardList() {
        // fragment is assigned in both branches so the chained request below always has a screen
        // to use.
        FeedFragment fragment;
        FragmentHolder holder = (FragmentHolder) this.target;
        ((FeedFragment) holder.fragment).swipeRefresh.setRefreshing(false);
        // A failed request skips parsing entirely and goes straight to the chained request.
        if (!this.success) {
            fragment = (FeedFragment) holder.fragment;
        } else {
            try {
                JSONObject result = new JSONObject(this.response);
                // Only a success result touches the grid. total_page must be a decimal integer
                // string, since Integer.parseInt reads it.
                if ("success".equals(result.getString("result"))) {
                    // reset must be a non-null Boolean because it is unboxed. Clearing only after
                    // a success result keeps the old grid when the server refuses.
                    if ((Boolean) holder.reset) {
                        ((FeedFragment) holder.fragment).gridItems.clear();
                    }
                    ((FeedFragment) holder.fragment).totalPages = Integer.parseInt(result.getString("total_page"));
                    JSONArray boardList = new JSONArray(result.getString("boardList"));

                    int index = 0;
                    while (index < boardList.length()) {
                        JSONObject item = boardList.getJSONObject(index);
                        RecentItem recent = new RecentItem();
                        recent.id = "";
                        recent.profileImageUrl = "";
                        recent.nickname = "";
                        recent.age = "";
                        recent.sex = "";
                        recent.stateVideo = "";
                        recent.imgConfirm = "";
                        recent.profileMsg = "";
                        recent.ind = "";
                        recent.id = item.getString("id");
                        recent.sex = item.getString("sex");
                        recent.nickname = item.getString("nickname");
                        recent.age = item.getString("age");
                        recent.ind = item.getString("ind");
                        recent.profileImageUrl = item.getString("profile_img_url");
                        recent.profileMsg = item.getString("profile_msg");
                        recent.stateVideo = item.getString("statevideo");
                        recent.imgConfirm = item.getString("img_confirm");

                        // Same non-premium override as in updateRankingList: an allow_video of "n"
                        // turns statevideo into "1".
                        if (!AppUtils.isPremium(((FeedFragment) holder.fragment).getActivity())) {
                            String allowVideo = item.getString("allow_video");
                            if (!TextUtils.isEmpty(allowVideo) && (allowVideo.equals("n"))) {
                                recent.stateVideo = "1";
                            }
                        }
                        recent.link();
                        ((FeedFragment) holder.fragment).gridItems.add(recent);
                        // page advances only after the whole array was added without a parse
                        // error.
                        ++index;
                    }
                    ((FeedFragment) holder.fragment).page = (((FeedFragment) holder.fragment).page + 1);
                    ((FeedFragment) holder.fragment).gridAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                Toast.makeText(((FeedFragment) holder.fragment).getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            fragment = (FeedFragment) holder.fragment;

        }

        // When isOk() is false no chained request is sent, so isProgressing is cleared here. When
        // it is true, this method leaves it set.
        if (!MyApplication.isOk()) {
            fragment.isProgressing = false;
        } else {
            String sex;
            // Tab position 2 asks for the "f" list, and every other position asks for "m".
            if (fragment.tabposition == 2) {
                sex = "f";
            } else {
                sex = "m";
            }
            // The request object also supplies the context used to build the device id below.
            ApiClient request = new ApiClient(fragment.getActivity(), 24);
            DelegateHandler callback = new DelegateHandler(8, fragment);
            ApiClient params = new ApiClient(7);
            params.add("appid", MyApplication.getAppId());
            // id concatenates the app id with the device UUID, e.g. app id "A" and UUID "U" give
            // "AU".
            params.add("id", MyApplication.getAppId() + AppUtils.getUuid((Context) request.context));
            params.add("sex", sex);
            // Posts the form to getRankingRealTimeList.php, with callback receiving its response.
            request.postForm("getRankingRealTimeList.php", params.build(), callback);
        }
    }

    /**
     * Credits a reward to the stored point balance after closing the loading dialog. On success it
     * shows the amount, adds it to the stored value, updates the header and broadcasts a refresh.
     */
    private void updatePointBalance() {

        DelegateHandler callback = (DelegateHandler) this.target;
        ((MainActivity) ((ProfileFragment) callback.target).getActivity()).closeLoading();
        ProfileFragment fragment = (ProfileFragment) callback.target;
        if (this.success) {
            try {
                JSONObject result = new JSONObject(this.response);
                if ("success".equals(result.getString("result"))) {
                    // The format string receives the returned point text as is, before any
                    // arithmetic.
                    Toast.makeText(fragment.getActivity(), String.format(fragment.getResources().getString(2131755081), result.getString("point")), Toast.LENGTH_LONG).show();
                    // Addition is done in long arithmetic, e.g. stored "120" plus returned "30"
                    // stores "150". Both strings must be decimal integers for Long.parseLong.
                    MyApplication.setPoint("" + (Long.parseLong(MyApplication.getPoint()) + Long.parseLong(result.getString("point"))));
                    ((MainActivity) fragment.getActivity()).pointText.setText(AppUtils.formatNumber(Long.parseLong(MyApplication.getPoint())));
                    // Like the other broadcasts here, TTTACT_UPDATE_READ_COUNT reaches only
                    // receivers registered at runtime.
                    Intent intent = new Intent("TTTACT_UPDATE_READ_COUNT");
                    intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                    fragment.getActivity().sendBroadcast(intent);
                } else {
                    // Any non-success result shows a fixed message for the long duration and
                    // leaves the balance untouched.
                    Toast.makeText(fragment.getActivity(), 2131755044, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // A failed request shows the generic message and changes nothing else.
            Toast.makeText(fragment.getActivity(), fragment.getResources().getString(2131755135), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills RankingFragment's adapter with ranked users and a period label. loading is cleared in
     * every case, even after a failed request.
     */
    private void loadUserList() {
        FragmentHolder holder = (FragmentHolder) this.target;
        ((RankingFragment) holder.fragment).swipeRefresh.setRefreshing(false);
        if (this.success) {
            try {
                JSONObject result = new JSONObject(this.response);
                if ("success".equals(result.getString("result"))) {
                    // With reset, the adapter is emptied and notified at once, before any user is
                    // parsed, so the old rows disappear even if parsing fails.
                    if ((Boolean) holder.reset) {
                        ((RankingFragment) holder.fragment).adapter.items.removeAll(((RankingFragment) holder.fragment).adapter.items);
                        ((RankingFragment) holder.fragment).adapter.notifyDataSetChanged();
                    }
                    String startDate = result.getString("start_date");
                    String endDate = result.getString("end_date");
                    // Equal dates show a single value; otherwise they are shown as a range, e.g.
                    // "A" and "B" become "A ~ B".
                    if (startDate.equals(endDate)) {
                        ((RankingFragment) holder.fragment).statusText.setText(startDate);
                    } else {
                        ((RankingFragment) holder.fragment).statusText.setText(startDate + " ~ " + endDate);
                    }

                    MixedListAdapter userAdapter = ((RankingFragment) holder.fragment).adapter;
                    // user_list is a string parsed again as JSON. The inner catch keeps the users
                    // added before a bad one.
                    String userList = result.getString("user_list");
                    try {
                        JSONArray users = new JSONArray(userList);
                        for (int index = 0; index < users.length(); index++) {
                            JSONObject user = users.getJSONObject(index);
                            String stateVideo = user.getString("statevideo");
                            // The premium check uses the adapter's activity. For non-premium
                            // users, allow_video "n" turns statevideo into "1".
                            if (!AppUtils.isPremium(userAdapter.activity)) {
                                String allowVideo = user.getString("allow_video");
                                if (!TextUtils.isEmpty(allowVideo) && allowVideo.equals("n")) {
                                    stateVideo = "1";
                                }
                            }
                            String ind = user.getString("ind");
                            String id = user.getString("id");
                            String nickname = user.getString("nickname");
                            String sex = user.getString("sex");
                            String age = user.getString("age");
                            String location = user.getString("location");
                            String profileMsg = user.getString("profile_msg");
                            // profile_img_url is read twice; the first read only confirms the key
                            // exists.
                            user.getString("profile_img_url");
                            String profileImageUrl = user.getString("profile_img_url");
                            String ulike = user.getString("ulike");
                            String imgConfirm = user.getString("img_confirm");
                            String point = user.getString("point");
                            String prevRank = user.getString("prev_rank");
                            // Coordinates are required by getString but not stored in the item.
                            user.getString("latitude");
                            user.getString("longitude");
                            // Thirteen strings are passed by position, so their order has to
                            // follow the UserItem constructor's parameters.
                            UserItem rankingUser = new UserItem(ind, id, nickname, sex, age, location, profileMsg,
                                    profileImageUrl, ulike, imgConfirm, stateVideo, point, prevRank);
                            userAdapter.items.add(rankingUser);
                        }
                    } catch (JSONException ignored) {
                    }
                    ((RankingFragment) holder.fragment).adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                Toast.makeText(((RankingFragment) holder.fragment).getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        ((RankingFragment) holder.fragment).loading = false;
    }

    /**
     * After a report request, shows one message for success and another for any other result, then
     * reloads the board. A failed request does nothing.
     */
    private void handleReportResult() {
        TaggedWrapper wrapper = (TaggedWrapper) this.target;
        if (this.success) {
            try {
                JSONObject result = new JSONObject(this.response);
                if ("success".equals(result.getString("result"))) {
                    Toast.makeText(((CommunityBoardFragment) wrapper.delegate).getActivity(), ((CommunityBoardFragment) wrapper.delegate).getResources().getString(2131755320), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(((CommunityBoardFragment) wrapper.delegate).getActivity(), ((CommunityBoardFragment) wrapper.delegate).getResources().getString(2131755396), Toast.LENGTH_SHORT).show();
                }
                CommunityBoardFragment fragment = (CommunityBoardFragment) wrapper.delegate;
                int currentPage = fragment.page;
                // page holds the next page to ask for, because loadBoardPage advances it after
                // each load. One less reloads the last loaded page, e.g. page 3 reloads 2 and page
                // 0 stays 0.
                int reloadPage = currentPage > 0 ? currentPage - 1 : currentPage;
                fragment.loadList(MessageFormatter.conditionFor(fragment.selectedTab), reloadPage, Boolean.TRUE);
            } catch (JSONException e) {
                Toast.makeText(((CommunityBoardFragment) wrapper.delegate).getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Appends a board page to CommunityBoardFragment, clears loading, and then reloads from page 0
     * if the selected tab changed during the request.
     */
    private void loadBoardPage() {
        // Amount by which page advances after a successful page.
        int step = 1;
        FragmentHolder holder = (FragmentHolder) this.target;
        ((CommunityBoardFragment) holder.fragment).swipeRefresh.setRefreshing(false);
        if (this.success) {
            try {
                JSONObject result = new JSONObject(this.response);
                if ("success".equals(result.getString("result"))) {
                    // With reset, existing posts are removed and the adapter notified before
                    // parsing, so a failed parse leaves an empty board.
                    if ((Boolean) holder.reset) {
                        ((CommunityBoardFragment) holder.fragment).adapter.items.removeAll(((CommunityBoardFragment) holder.fragment).adapter.items);
                        ((CommunityBoardFragment) holder.fragment).adapter.notifyDataSetChanged();
                    }
                    ((CommunityBoardFragment) holder.fragment).pageSize = Integer.parseInt(result.getString("total_page"));
                    MixedListAdapter boardAdapter = ((CommunityBoardFragment) holder.fragment).adapter;
                    // total_page must be a decimal integer string for Integer.parseInt. boardList
                    // is a string holding JSON, parsed again here.
                    String boardList = result.getString("boardList");
                    try {
                        JSONArray posts = new JSONArray(boardList);
                        for (int index = 0; index < posts.length(); index++) {
                            JSONObject post = posts.getJSONObject(index);
                            String ind = post.getString("ind");
                            String id = post.getString("id");
                            String nickname = post.getString("nickname");
                            String sex = post.getString("sex");
                            String age = post.getString("age");
                            String location = post.getString("location");
                            String content = post.getString("content");
                            String photoUrl = post.getString("photo_url");
                            // These values are read only so that a post missing the key ends the
                            // loop; they are not stored.
                            post.getString("img_confirm");
                            post.getString("wtime");
                            post.getString("hit_count");
                            post.getString("recommend_count");
                            post.getString("allow_chat");
                            String before = post.getString("before");
                            String profileImageUrl = post.getString("profile_img_url");
                            String proImgConfirm = post.getString("pro_img_confirm");
                            String latitude = post.getString("latitude");
                            String longitude = post.getString("longitude");
                            // Only the fields below are copied into the item, and link() runs
                            // after all of them are set.
                            NearbyUserItem boardPost = new NearbyUserItem();
                            boardPost.ind = ind;
                            boardPost.id = id;
                            boardPost.nickname = nickname;
                            boardPost.sex = sex;
                            boardPost.age = age;
                            boardPost.location = location;
                            boardPost.content = content;
                            boardPost.photoUrl = photoUrl;
                            boardPost.latitude = latitude;
                            boardPost.longitude = longitude;
                            boardPost.before = before;
                            boardPost.profileImageUrl = profileImageUrl;
                            boardPost.proImgConfirm = proImgConfirm;
                            boardPost.link();
                            boardAdapter.items.add(boardPost);
                        }
                    } catch (JSONException ignored) {
                    }
                    ((CommunityBoardFragment) holder.fragment).adapter.notifyDataSetChanged();
                    CommunityBoardFragment fragment = ((CommunityBoardFragment) holder.fragment);
                    // page advances by step only after a success result, which is what
                    // handleReportResult relies on when it subtracts one.
                    fragment.page = (((CommunityBoardFragment) holder.fragment).page + step);
                }
            } catch (JSONException e) {
                Toast.makeText(((CommunityBoardFragment) holder.fragment).getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        ((CommunityBoardFragment) holder.fragment).loading = false;
        // A tab chosen while this page was loading was dropped by loadList: it is loaded now.
        CommunityBoardFragment board = (CommunityBoardFragment) holder.fragment;
        // holder.text is the condition string this response was requested for. A mismatch with the
        // current selectedTab's condition restarts at page 0 with reset.
        if (!MessageFormatter.conditionFor(board.selectedTab).equals(holder.text)) {
            board.loadList(MessageFormatter.conditionFor(board.selectedTab), 0, true);
        }
    }
}
