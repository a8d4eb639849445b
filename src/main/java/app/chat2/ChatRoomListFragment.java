/*
 * Shows a swipe-refreshable, paged list of chat rooms filtered by two tabs, loading each page from
 * the server through loadRooms(). allUsers records the selected tab, and its fields are public so
 * that ChatRoomClickListener can change allUsers and call updateTabs() and resetAndReload() from
 * outside. onCreateView() wires every listener, registers updateReceiver for
 * TTTUPDATE_CHAT_ROOM_LIST broadcasts and loads page 0, and onDestroyView() unregisters the
 * receiver. After onResume(), the list reloads from page 0 each time the fragment becomes visible
 * to the user.
 */
package app.chat2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.RowClickListener;
import app.ui.EndlessScrollListener;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;

import app.chat.MixedListAdapter;
import app.lifecycle.ChatBroadcastReceiver;
import app.network.response.DelegateHandler;
import app.network.response.ApiCompat;

import app.util.MessageFormatter;

import lib.versions.Dispatcher;

import java.util.ArrayList;
import java.util.Locale;

public class ChatRoomListFragment extends Fragment {
    public LinearLayout tabBar;
    public TextView tabLeft;
    public TextView tabRight;

    public ListView listView;
    public MixedListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public LinearLayout emptyView;

    /**
     * Page index sent with each request. resetAndReload() sets it back to 0.
     */
    public int page = 0;
    public int lastPage;
    public boolean allUsers = true;
    /**
     * Guard set by loadRooms(), so a second call while this flag is true returns at once.
     */
    public boolean loading = false;

    /**
     * Built with code 7 and this fragment. It is registered in onCreateView() and unregistered in
     * onDestroyView(), so the two calls must stay paired.
     */
    public final ChatBroadcastReceiver updateReceiver = new ChatBroadcastReceiver(7,
            this);

    public boolean resumed = false;

    /**
     * resumed stays false until onResume() runs, so visibility changes before then do not reload. onCreateView() has
     * already loaded once.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && resumed) {
            resetAndReload();
        }

    }

    /**
     * Posts one page request to chatProc.php with Dispatcher 29 as the reply handler. It then
     * broadcasts TTTACT_UPDATE_READ_COUNT at once, without waiting for the reply.
     */
    public final void loadRooms() {
        if (this.loading) {
            return;
        }

        this.loading = true;
        String longitude = MyApplication.getLongitude();
        String latitude = MyApplication.getLatitude();
        // is_friend is "0" when allUsers is true and "1" otherwise. For example, after a tap on
        // the right tab allUsers is false and the request carries is_friend=1.
        String allUsers = "0";
        if (this.allUsers) {
            allUsers = "0";
        } else {
            allUsers = "1";
        }
        ApiClient chat = new ApiClient(this.getActivity(),
                24);
        String userId = MyApplication.getAppIdForContext(this.getActivity());
        Dispatcher lstr = new Dispatcher(29, this);
        ApiClient query = new ApiClient(7);
        // The auth fields and user id are added first, then location, page, filter, request type
        // and the default locale in Locale.toString() form, such as "en_US".
        MessageFormatter.putAuthParams(query, "appid", "auth_key", "id", userId);
        query.add("longitude", longitude);
        query.add("latitude", latitude);
        query.add("page", "" + this.page);
        query.add("is_friend", allUsers);
        query.add("type", "get_chat_room_v2");
        query.add("lang", Locale.getDefault().toString());
        Context context = (Context) chat.context;

        String url = "chatProc.php";
        // addDeviceParams() receives the ApiClient's context and the query, and what it returns is
        // the form that gets posted.
        chat.postForm(url,
                MessageFormatter.addDeviceParams(context, query, "app_version", context, "uuid"),
                lstr
        );
        Intent intent = new Intent("TTTACT_UPDATE_READ_COUNT");
        // FLAG_RECEIVER_REGISTERED_ONLY limits delivery to receivers registered at runtime, so
        // receivers declared in the manifest are not started by this broadcast.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);


        this.getActivity().sendBroadcast(intent);

    }

    /**
     * Restarts from the first page. It is called from the tab clicks, from view creation and from
     * visibility changes.
     */
    public final void resetAndReload() {
        this.page = 0;
        this.loadRooms();
    }


    /**
     * Colours the tab bar and the two labels so the selected side uses one colour and the other
     * side the second colour. Flipping allUsers swaps the pair.
     */
    public final void updateTabs() {
        if (allUsers) {
            tabBar.setBackgroundResource(2131623953);
            tabLeft.setTextColor(getResources().getColor(2131099710));
            tabRight.setTextColor(getResources().getColor(2131099712));
        } else {
            tabBar.setBackgroundResource(2131623954);
            tabLeft.setTextColor(getResources().getColor(2131099712));
            tabRight.setTextColor(getResources().getColor(2131099710));
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2131492931, container,
                false);
        tabBar = (LinearLayout) v.findViewById(2131296548);
        tabLeft = (TextView) v.findViewById(2131296874);
        // The view with this id is shown only when MyApplication.isOk() returns true, and is gone
        // otherwise.
        if (MyApplication.isOk()) {
            v.findViewById(2131296515).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(2131296515).setVisibility(View.GONE);
        }

        // Codes 0 and 1 match the ChatRoomClickListener cases that set allUsers to true and to
        // false.
        tabLeft.setOnClickListener(new ChatRoomClickListener(this, 0));
        tabRight = (TextView) v.findViewById(2131296875);
        tabRight.setOnClickListener(new ChatRoomClickListener(this, 1));
        // updateTabs() uses tabBar, tabLeft and tabRight, so it runs only after all three views
        // have been found.
        this.updateTabs();


        v.findViewById(2131296520).setOnClickListener(new ChatRoomClickListener(this, 2));
        v.findViewById(2131296501).setOnClickListener(new ChatRoomClickListener(this, 3));


        this.emptyView = (LinearLayout)v.findViewById(2131296513);
        this.refreshLayout = (SwipeRefreshLayout)v.findViewById(2131296608);
        this.refreshLayout.setOnRefreshListener(
                new DelegateHandler(7, this)
        );

        this.refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        this.listView = (ListView)v.findViewById(2131296575);
        this.listView.setOnScrollListener(new EndlessScrollListener(4,this));

        Activity activity = this.getActivity();
        ChatRoomClickListener itemListener = new ChatRoomClickListener(this, 4);
        // The adapter starts with an empty list and receives itemListener, the type 4 handler, for
        // clicks on views inside rows.
        MixedListAdapter roomAdapter = new MixedListAdapter(0);
        roomAdapter.items = new ArrayList<>();
        roomAdapter.activity = activity;
        roomAdapter.clickListener = itemListener;
        roomAdapter.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.adapter = roomAdapter;
        this.listView.setAdapter(roomAdapter);

        this.listView.setOnItemClickListener(new RowClickListener(2,this));

        this.listView.setOnItemLongClickListener(new ChatRoomLongClickListener(this));

        IntentFilter filter = new IntentFilter();
        filter.addAction("TTTUPDATE_CHAT_ROOM_LIST");
        // From API 33 the receiver is registered through ApiCompat, and older versions use the
        // plain registerReceiver call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ApiCompat.registerReceiverCompat(this.getActivity(), this.updateReceiver, new IntentFilter(filter));
        } else {
            this.getActivity().registerReceiver(this.updateReceiver, new IntentFilter(filter));
        }



        // The first load happens here, before onResume() sets resumed, so setUserVisibleHint()
        // does not repeat it.
        this.resetAndReload();


        return v;
    }

    @Override
    public final void onDestroyView() {
        // unregisterReceiver throws IllegalArgumentException if onCreateView() never registered
        // updateReceiver.
        this.getActivity().unregisterReceiver(this.updateReceiver);

        super.onDestroyView();
    }

    @Override
    public final void onResume() {

        super.onResume();
        // From here on, setUserVisibleHint(true) calls reload the list.
        this.resumed = true;

    }
}
