/*
 * Shows a paged community board list with five tabs and a button that opens a write dialog. A tab
 * click reaches selectTab, which restyles the tab labels and underlines, starts the swipe spinner
 * and calls loadList for page 0 with MessageFormatter.conditionFor of the tab id. loadList posts
 * the user's id, sex, coordinates, saved places, condition, page and locale to
 * communityBoardProc.php, with a FragmentHolder for this fragment as the reply handler. While the
 * shared loading flag is true, every loadList call sends nothing. onCreateView must run first,
 * since both methods use the views it finds.
 */
package app.chat2;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.EndlessScrollListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;

import app.util.MessageFormatter;
import app.lifecycle.ChatBroadcastReceiver;
import app.network.response.ApiCompat;
import app.network.response.DelegateHandler;
import app.network.response.TalkDialog;
import app.chat.MixedListAdapter;
import app.common.FragmentHolder;

import java.util.ArrayList;
import java.util.Locale;

public class CommunityBoardFragment extends Fragment implements View.OnClickListener {

    /**
     * Page index held by the fragment; a refreshing loadList sets it back to 0.
     */
    public int page = 0;
    public int pageSize = 1;

    /**
     * Set in onResume() and never cleared here, so after the first onResume() every setUserVisibleHint(true) reloads the list.
     */
    public boolean resumed = false;

    /**
     * Tab labels; selectTab gives the chosen one R.color.selected and a bold face, and the others
     * R.color.not_selected and the default face.
     */
    public TextView tabAll;
    public TextView tabFollowing;
    public TextView tabNear;
    public TextView tabCity;
    public TextView tabFavorite;

    /**
     * Underline views, one per label; after selectTab handles an id from 2 to 6, exactly the
     * chosen tab's view is VISIBLE and the other four are INVISIBLE.
     */
    public RelativeLayout indicatorAll;
    public RelativeLayout indicatorFollowing;
    public RelativeLayout indicatorNear;
    public RelativeLayout indicatorCity;
    public RelativeLayout indicatorFavorite;

    /**
     * One instance for the fragment's life, so the unregisterReceiver in onDestroyView gets the
     * same object that onCreateView registered.
     */
    public final ChatBroadcastReceiver updateReceiver = new ChatBroadcastReceiver( 8, this );

    public ListView listView;
    /**
     * Built in onCreateView with an empty item list; the adapter, list and spinner are null until
     * then.
     */
    public MixedListAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;

    /**
     * Set true by loadList just before it builds a request; while it stays true, later loadList
     * calls return at once.
     */
    public boolean loading = false;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public CommunityBoardFragment() {

    }

    /**
     * Reloads page 0 of the current tab when called with true, but only once onResume() has set resumed.
     * Calls before that only reach super.
     */
    @Override
    public final void setUserVisibleHint( final boolean isVisibleToUser) {
        // The base call always runs, whatever the flags below say.
        super.setUserVisibleHint(isVisibleToUser);

        if ( isVisibleToUser == true && resumed == true ) {
            // Unlike selectTab, this reload does not turn on the swipe spinner; the refresh flag
            // still resets page and scrolls the list to the top.
            loadList(MessageFormatter.conditionFor(selectedTab), 0, true);
        }
    }

    /**
     * Fetches one page from communityBoardProc.php. A call made while loading is true is dropped;
     * a tab chosen during a load is loaded once that load's reply has been handled. With
     * refresh, the field page goes back to 0 and the list jumps to the top. The request itself
     * always sends the page argument.
     */
    public final void loadList(String orderType, int page, Boolean refresh) {
        // The guard comes before any change, so a dropped call leaves page and the scroll position
        // as they were.
        if ( loading == true )
            return;

        // Set before the request goes out, so a scroll or visibility callback arriving meanwhile
        // cannot send a second one.
        loading = true;

        if ( refresh ) {
            this.page = 0;

            // Needs listView, so loadList cannot run before onCreateView has found R.id.talk_list.
            listView.setSelection(0);
        }

        String myAppId = MyApplication.getAppIdForContext(getActivity());
        String sex = MyApplication.getSex();

        String longitude = MyApplication.getLongitude();
        String latitude = MyApplication.getLatitude();

        // A missing preference falls back to the default given here before it passes through
        // trimValue().
        String location = AppUtils.trimValue(MyApplication.prefs.getPrefString("PREF_LOCATION", ""));
        String city1 = AppUtils.trimValue(MyApplication.prefs.getPrefString("PREF_CITY1", ""));
        String city2 = AppUtils.trimValue(MyApplication.prefs.getPrefString("PREF_CITY2", ""));

        // The activity given here is read back as request.context when the device parameters are
        // added below.
        ApiClient request = new ApiClient( getActivity(), 24);

        String pageStr = Integer.toString(page);
        // The reply handler gets this fragment together with the refresh and orderType values this
        // call was made with.
        FragmentHolder callback = new FragmentHolder(this, refresh, orderType);
        ApiClient params = new ApiClient(7);
        // Writes the auth fields under the keys appid, auth_key and id, using myAppId.
        MessageFormatter.putAuthParams(params, "appid", "auth_key", "id", myAppId);
        params.add("sex", sex);
        params.add("longitude", longitude);
        params.add("latitude", latitude);
        params.add("location", location);
        params.add("city1", city1);
        params.add("city2", city2);
        params.add("type", "get_list_v2");
        // orderType goes to the server as condition; from selectTab and setUserVisibleHint it is
        // conditionFor(selectedTab).
        params.add("condition", orderType);
        params.add("page", pageStr);
        // Sent in Java's language_country form, for example en_US.
        params.add("lang", Locale.getDefault().toString());
        Context context = (Context) request.context;
        // The form body is params with app_version and uuid fields added by addDeviceParams from
        // the same context.
        request.postForm("communityBoardProc.php",
                MessageFormatter.addDeviceParams(context, params, "app_version", context, "uuid"),
                callback);
    }

    /**
     * Starts at 1, which no tab uses, so the first selectTab(2) from onCreateView() gets past the same-tab
     * check and both styles and loads.
     */
    public int selectedTab = 1;

    /**
     * Returns at once for the tab already selected. Otherwise it records tabId, restyles labels
     * and underlines for ids 2 to 6, starts the spinner and reloads page 0 with refresh. An id
     * outside 2 to 6 still becomes selectedTab and is loaded, but the styling stays as it was.
     */
    public final void selectTab(int tabId) {
        // So a second click on the current tab neither restyles nor reloads.
        if ( this.selectedTab == tabId )
            return;

        // Stored before styling and loading, since the load below reads selectedTab for its
        // condition.
        this.selectedTab = tabId;
        // Tab ids: 2 is tabAll, 3 tabFollowing, 4 tabNear, 5 tabCity, 6 tabFavorite; each branch
        // sets all five labels so no earlier highlight is left.
        if ( this.selectedTab == 2 ) {
            MessageFormatter.setTextColorRes(this, R.color.selected, this.tabAll);
            this.tabAll.setTypeface(Typeface.DEFAULT_BOLD);
            this.indicatorAll.setVisibility(View.VISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabFollowing);
            this.tabFollowing.setTypeface(Typeface.DEFAULT);
            this.indicatorFollowing.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabNear);
            this.tabNear.setTypeface(Typeface.DEFAULT);
            this.indicatorNear.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabCity);
            this.tabCity.setTypeface(Typeface.DEFAULT);
            this.indicatorCity.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabFavorite);
            this.tabFavorite.setTypeface(Typeface.DEFAULT);
            this.indicatorFavorite.setVisibility(View.INVISIBLE);
        } else if ( this.selectedTab == 3 ) {
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabAll);
            this.tabAll.setTypeface(Typeface.DEFAULT);
            this.indicatorAll.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.selected, this.tabFollowing);
            this.tabFollowing.setTypeface(Typeface.DEFAULT_BOLD);
            this.indicatorFollowing.setVisibility(View.VISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabNear);
            this.tabNear.setTypeface(Typeface.DEFAULT);
            this.indicatorNear.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabCity);
            this.tabCity.setTypeface(Typeface.DEFAULT);
            this.indicatorCity.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabFavorite);
            this.tabFavorite.setTypeface(Typeface.DEFAULT);
            this.indicatorFavorite.setVisibility(View.INVISIBLE);
        } else if ( this.selectedTab == 4 ) {
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabAll);
            this.tabAll.setTypeface(Typeface.DEFAULT);
            this.indicatorAll.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabFollowing);
            this.tabFollowing.setTypeface(Typeface.DEFAULT);
            this.indicatorFollowing.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.selected, this.tabNear);
            this.tabNear.setTypeface(Typeface.DEFAULT_BOLD);
            this.indicatorNear.setVisibility(View.VISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabCity);
            this.tabCity.setTypeface(Typeface.DEFAULT);
            this.indicatorCity.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabFavorite);
            this.tabFavorite.setTypeface(Typeface.DEFAULT);
            this.indicatorFavorite.setVisibility(View.INVISIBLE);
        } else if ( this.selectedTab == 5 ) {
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabAll);
            this.tabAll.setTypeface(Typeface.DEFAULT);
            this.indicatorAll.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabFollowing);
            this.tabFollowing.setTypeface(Typeface.DEFAULT);
            this.indicatorFollowing.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabNear);
            this.tabNear.setTypeface(Typeface.DEFAULT);
            this.indicatorNear.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.selected, this.tabCity);
            this.tabCity.setTypeface(Typeface.DEFAULT_BOLD);
            this.indicatorCity.setVisibility(View.VISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabFavorite);
            this.tabFavorite.setTypeface(Typeface.DEFAULT);
            this.indicatorFavorite.setVisibility(View.INVISIBLE);
        } else if ( this.selectedTab == 6 ) {
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabAll);
            this.tabAll.setTypeface(Typeface.DEFAULT);
            this.indicatorAll.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabFollowing);
            this.tabFollowing.setTypeface(Typeface.DEFAULT);
            this.indicatorFollowing.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabNear);
            this.tabNear.setTypeface(Typeface.DEFAULT);
            this.indicatorNear.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.not_selected, this.tabCity);
            this.tabCity.setTypeface(Typeface.DEFAULT);
            this.indicatorCity.setVisibility(View.INVISIBLE);
            MessageFormatter.setTextColorRes(this, R.color.selected, this.tabFavorite);
            this.tabFavorite.setTypeface(Typeface.DEFAULT_BOLD);
            this.indicatorFavorite.setVisibility(View.VISIBLE);
        }

        // The spinner goes on before loadList, which itself never turns it off.
        this.swipeRefresh.setRefreshing(true);
        loadList(MessageFormatter.conditionFor(this.selectedTab), 0, true);
    }

    @Override
    public final void onClick( View v ) {
        // R.id.t_male selects tab 3 and R.id.t_female tab 4; the ids of the clickable views differ
        // from the ids of the label views that selectTab styles.
        switch( v.getId() )
        {
            // Adds a TalkDialog into R.id.layout_for_dialog, tagged WriteTalkDialog, on top of the
            // board; each click adds another one.
            case R.id.write_talk: {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.layout_for_dialog, new TalkDialog(), "WriteTalkDialog");
                ft.commit();
                break;
            }
            case R.id.t_male:
                this.selectTab(3);
                break;
            case R.id.t_female:
                this.selectTab(4);
                break;
            case R.id.t_city:
                this.selectTab(5);
                break;
            case R.id.t_favorite:
                this.selectTab(6);
                break;
            case R.id.t_all:
                this.selectTab(2);
                break;
        }
    }

    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View ret = inflater.inflate(R.layout.fragment_community_board, container, false);

        ret.findViewById(R.id.t_all).setOnClickListener(this);
        ret.findViewById(R.id.t_male).setOnClickListener(this);
        ret.findViewById(R.id.t_female).setOnClickListener(this);
        ret.findViewById(R.id.t_city).setOnClickListener(this);
        ret.findViewById(R.id.t_favorite).setOnClickListener(this);
        ret.findViewById(R.id.write_talk).setOnClickListener(this);

        this.tabAll = ret.findViewById(R.id.tab_all);
        this.tabFollowing = ret.findViewById(R.id.tab_following);
        this.tabNear = ret.findViewById(R.id.tab_near);
        this.tabCity = ret.findViewById(R.id.tab_city);
        this.tabFavorite = ret.findViewById(R.id.tab_favorite);

        this.indicatorAll = ret.findViewById(R.id.indicator_all);
        this.indicatorFollowing = ret.findViewById(R.id.indicator_following);
        this.indicatorNear = ret.findViewById(R.id.indicator_near);
        this.indicatorCity = ret.findViewById(R.id.indicator_city);
        this.indicatorFavorite = ret.findViewById(R.id.indicator_favorite);

        swipeRefresh = ret.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh is handled by a DelegateHandler holding this fragment.
        swipeRefresh.setOnRefreshListener(new DelegateHandler(10, this));

        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Found before selectTab at the end of this method, because loadList calls setSelection on
        // it.
        listView = ret.findViewById(R.id.talk_list);

        // 선언한 ListView에 Adapter 설정하기
        Activity activity = getActivity();
        // The adapter gets its items, activity, click listener and inflater before setAdapter,
        // because the ListView may ask it for rows as soon as it is attached.
        adapter = new MixedListAdapter(2);
        adapter.items = new ArrayList<>();
        adapter.activity = activity;
        adapter.clickListener = new app.ui.ActionClickListener(8, this);
        // layout_inflater is the value of Context.LAYOUT_INFLATER_SERVICE.
        adapter.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new EndlessScrollListener(6, this));

        // Listens only for "TTTACT_UPDATE_TALK_LIST". The receiver must be unregistered exactly
        // once in onDestroyView(), because unregisterReceiver throws for a receiver that is not registered.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction( "TTTACT_UPDATE_TALK_LIST");

        // API 33 added export flags for runtime-registered receivers, so those versions register
        // through ApiCompat; both branches pass a copy of the filter.
        if (Build.VERSION.SDK_INT >= 33)
            ApiCompat.registerReceiverCompat(getActivity(), updateReceiver, new IntentFilter(intentFilter));
        else
            getActivity().registerReceiver(updateReceiver, new IntentFilter(intentFilter));

        // Runs last because selectTab uses the tab views, indicators and spinner, and loadList
        // uses listView, all found above; it also makes the first load.
        selectTab(2);

        return ret;
    }

    @Override
    public final void onDestroyView() {
        // super runs first, then the receiver registered in onCreateView is dropped, so broadcasts
        // stop reaching a fragment without its view.
        super.onDestroyView();

        // Pairs with the single registration in onCreateView().
        getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only set here; see resumed for how it gates setUserVisibleHint.
        this.resumed = true;
    }
}
