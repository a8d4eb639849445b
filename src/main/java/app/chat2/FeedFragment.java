/*
 * Shows a paged grid of user entries filtered by a sex tab and a sort tab, along with a vertical
 * RecyclerView list that has its own adapter. onCreateView() finds the views, wires the adapters
 * and click listeners, and paints the tabs from tabposition and sortposition. It then asks for
 * page 0 as a refresh. loadList() combines the current tabs, the stored location and the device
 * identity into one form post, and it is skipped while isProgressing is true. The reply goes to a
 * FragmentHolder built with this fragment and the refresh flag. onResume() and
 * setUserVisibleHint() together decide when showing the fragment again reloads the list.
 */
package app.chat2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.RowClickListener;
import app.ui.EndlessScrollListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.chat.ProfileAdapter;
import app.chat.RecentListAdapter;
import app.common.FragmentHolder;
import app.network.response.ItemClickListener;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;
import com.welnerel.eve.base.AppUtils;

import java.util.ArrayList;
import java.util.Locale;

public class FeedFragment extends Fragment {
    /**
     * Reset to 0 by a refreshing loadList(). Inside loadList() the parameter of the same name
     * hides this field, and the page actually sent is that parameter, not this field.
     */
    public int page = 0;
    /** total_page of the last grid reply; the grid scroll stops asking for pages there. */
    public int totalPages;
    public int defaultPage = 1;
    /**
     * Backing rows of the grid. The grid adapter's items is set to this same list object, so
     * whatever fills this list is what the grid shows.
     */
    public ArrayList gridItems;
    public ProfileAdapter listAdapter;
    /**
     * Backing rows of the RecyclerView. ProfileAdapter.items points at this same list object.
     */
    public ArrayList listItems;
    public RecyclerView recyclerView;
    public RecentListAdapter gridAdapter;
    public GridView gridView;
    public int sortposition = 1;    //1 : 접속순  2 : 인기순
    public int tabposition = 1;    //1 : 남자  2 : 여자
    public LinearLayout sortTab;
    public TextView period_1, period_2;
    public LinearLayout sexTab;
    public TextView sex_m, sex_f;
    /**
     * Request gate. loadList() returns without posting while this is true and sets it true before
     * it builds a request, so a second loadList() does nothing until something clears it.
     */
    public boolean isProgressing = false;
    /**
     * Only onResume() sets this. setUserVisibleHint(true) reloads the first page only after onResume() has run at least once.
     */
    public boolean isLoading = false;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Reloads from page 0 only when isVisibleToUser is true and onResume() has already run.
     */
    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // isLoading is only true after onResume(), which follows onCreateView() in the
            // lifecycle. So gridView, which a refresh scrolls, is already assigned when this
            // reload runs.
            if (this.isLoading) {
                loadList(0, true);
            }
        }
    }

    /**
     * tabposition 1 (남자) highlights sex_m; every other value highlights sex_f.
     */
    public final void updateSexTabs(){
        if (tabposition == 1){
            sexTab.setBackgroundResource(R.mipmap.bg_sex_tab_left);
            sex_m.setTextColor(getResources().getColor(R.color.rgb_007fff));
            sex_m.setTypeface(Typeface.DEFAULT_BOLD);
            sex_f.setTextColor(getResources().getColor(R.color.txt_gray));
            sex_f.setTypeface(Typeface.DEFAULT);
        }else{
            sexTab.setBackgroundResource(R.mipmap.bg_sex_tab_right);
            sex_m.setTextColor(getResources().getColor(R.color.txt_gray));
            sex_m.setTypeface(Typeface.DEFAULT);
            sex_f.setTextColor(getResources().getColor(R.color.rgb_007fff));
            sex_f.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Same scheme as updateSexTabs() for the sort tabs. sortposition 1 uses the left background
     * and bolds period_1 in the accent color, and any other value uses the right background and
     * bolds period_2.
     */
    public final void updatePeriodTabs(){
        if (sortposition == 1){
            sortTab.setBackgroundResource(R.mipmap.bg_sex_tab_left);
            period_1.setTextColor(getResources().getColor(R.color.rgb_007fff));
            period_1.setTypeface(Typeface.DEFAULT_BOLD);
            period_2.setTextColor(getResources().getColor(R.color.txt_gray));
            period_2.setTypeface(Typeface.DEFAULT);
        }else{
            sortTab.setBackgroundResource(R.mipmap.bg_sex_tab_right);
            period_1.setTextColor(getResources().getColor(R.color.txt_gray));
            period_1.setTypeface(Typeface.DEFAULT);
            period_2.setTextColor(getResources().getColor(R.color.rgb_007fff));
            period_2.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Builds and posts one list request for the given page unless isProgressing is already set.
     * isRefresh must not be null because it is unboxed. When it is true, the page field is reset
     * and the grid is scrolled to the top before posting. Example: tabposition 2 and sortposition
     * 1 send filter1 "여자" and filter3 "접속순". filter2 is always "전세계" and condition is always
     * "all".
     */
    public final void loadList(int page, Boolean isRefresh) {
        if (!this.isProgressing) {
            this.isProgressing = true;
            if (isRefresh.booleanValue()) {
                this.page = 0;
                this.gridView.setSelection(0);
            }
            String currentuserSex = MyApplication.getSex();
            String sLongitude = MyApplication.getLongitude();
            String sLatitude = MyApplication.getLatitude();
            // The stored location fields default to an empty string and go through
            // AppUtils.trimValue before they are sent.
            String sLocation = AppUtils.trimValue(MyApplication.prefs.getPrefString("PREF_LOCATION", ""));
            String sCity1 = AppUtils.trimValue(MyApplication.prefs.getPrefString("PREF_CITY1", ""));
            String sCity2 = AppUtils.trimValue(MyApplication.prefs.getPrefString("PREF_CITY2", ""));
            String strtabtext = "남자", strsortext = "접속순";
            // tabposition 1 gives "남자" and any other value gives "여자"; in the same way,
            // sortposition 1 gives "접속순" and any other value gives "인기순".
            if (tabposition == 1){
                strtabtext = "남자";
            }else {
                strtabtext = "여자";
            }

            if (sortposition == 1){
                strsortext = "접속순";
            }else {
                strsortext = "인기순";
            }
            // apiRequest does the posting and supplies the Context for the device fields. request
            // only collects form fields, which build() turns into the posted body.
            ApiClient apiRequest = new ApiClient(getActivity(), 24);
            String pageText = Integer.toString(page);
            // The reply is handed to a FragmentHolder that holds this fragment and the same
            // isRefresh value passed in here.
            FragmentHolder telegramResponseHandler = new FragmentHolder(this, 6, isRefresh);
            ApiClient request = new ApiClient(7);
            request.add("appid", MyApplication.getAppId());
            request.add("auth_key", MyApplication.getAuthKey());
            String appId = MyApplication.getAppId();
            Context context = (Context) apiRequest.context;
            // The id field is the app id with the device uuid appended directly, with no
            // separator. The uuid is also sent on its own further down.
            request.add("id", appId + AppUtils.getUuid(context));
            request.add("sex", currentuserSex);
            request.add("longitude", sLongitude);
            request.add("latitude", sLatitude);
            request.add("location", sLocation);
            request.add("city1", sCity1);
            request.add("city2", sCity2);
            request.add("type", "get_list_new_tap1");
            request.add("condition", "all");
            request.add("page", pageText);
            request.add("lang", Locale.getDefault().toString());
            request.add("app_version", AppUtils.getAppVersion(context));
            request.add("uuid", AppUtils.getUuid(context));
            // tabposition is sent as the literal "1" whatever the field holds. The sex tab choice
            // reaches the server only through filter1.
            request.add("tabposition", "1");
            request.add("filter1", strtabtext);
            request.add("filter2", "전세계");
            request.add("filter3", strsortext);
            apiRequest.postForm("videoBoardProc.php", request.build(), telegramResponseHandler);
        }
    }

    /** The filter listener's name for loadList. */
    public final void loadPage(int page, boolean isRefresh) {
        loadList(page, isRefresh);
    }

    /**
     * Inflates the layout and wires both lists, the filter tabs and pull-to-refresh, then requests
     * page 0 as a refresh. That first load runs last because a refreshing loadList() calls
     * gridView.setSelection(0), which needs gridView assigned.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_feed, viewGroup, false);

        // A user whose sex is "f" starts on tabposition 1 (남자). Every other value, "m" included,
        // starts on 2 (여자).
        if (MyApplication.getSex().equals("f")){
            tabposition = 1;
        }else {
            tabposition = 2;
        }

        // The two call-list buttons are shown when MyApplication.isOk() is true, and otherwise
        // removed from the layout with GONE.
        if (MyApplication.isOk()){
            inflate.findViewById(R.id.btn_call_male_list).setVisibility(View.VISIBLE);
            inflate.findViewById(R.id.btn_call_female_list).setVisibility(View.VISIBLE);
        }else{
            inflate.findViewById(R.id.btn_call_male_list).setVisibility(View.GONE);
            inflate.findViewById(R.id.btn_call_female_list).setVisibility(View.GONE);
        }
        this.recyclerView = (RecyclerView) inflate.findViewById(R.id.list);
        this.recyclerView.setHasFixedSize(true);
        ImageView layout_filter = (ImageView) inflate.findViewById(R.id.img_filter);

        //filter
        inflate.findViewById(R.id.layout_filter).setOnClickListener(new ItemClickListener(this, layout_filter));

        ArrayList arrayList = new ArrayList();
        arrayList.add(Integer.valueOf(-16776961));
        arrayList.add(Integer.valueOf(-256));
        arrayList.add(Integer.valueOf(-65281));
        arrayList.add(Integer.valueOf(-65536));
        arrayList.add(Integer.valueOf(-16777216));
        ArrayList arrayList2 = new ArrayList();
        arrayList2.add("Horse");
        arrayList2.add("Cow");
        arrayList2.add("Camel");
        arrayList2.add("Sheep");
        arrayList2.add("Goat");


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.listItems = new ArrayList();

        // The adapter gets the activity, the shared listItems object and this fragment before it
        // is attached to the RecyclerView.
        FragmentActivity listActivity = getActivity();
        ProfileAdapter profileAdapter = new ProfileAdapter();
        profileAdapter.context = listActivity;
        profileAdapter.items = this.listItems;
        this.listAdapter = profileAdapter;
        this.listAdapter.fragment = this;
        this.recyclerView.setAdapter(this.listAdapter);

        // TabFilterClickListener codes used here are 0 for btn_filter, 1 and 2 for the two sort
        // tabs, 3 for the female tab and 4 for the male tab.
        inflate.findViewById(R.id.btn_filter).setOnClickListener(new TabFilterClickListener(this, 0));

        this.sexTab = (LinearLayout) inflate.findViewById(R.id.layout_sex_filter);
        this.sortTab = (LinearLayout) inflate.findViewById(R.id.layout_middle_filter);
        this.sex_f = (TextView) inflate.findViewById(R.id.btn_filter_female);
        this.sex_m = (TextView) inflate.findViewById(R.id.btn_filter_male);
        this.period_1 = (TextView) inflate.findViewById(R.id.btn_middle_filter_1);
        this.period_2 = (TextView) inflate.findViewById(R.id.btn_middle_filter_2);
        //middle filter
        this.period_1.setOnClickListener(new TabFilterClickListener(this, 1));
        //middle filter
        this.period_2.setOnClickListener(new TabFilterClickListener(this, 2));

        this.sex_f.setOnClickListener(new TabFilterClickListener(this, 3));

        this.sex_m.setOnClickListener(new TabFilterClickListener(this, 4));
        // These paint the starting tabposition and sortposition. They must follow the findViewById
        // calls above, or the tab fields would still be null.
        updateSexTabs();
        updatePeriodTabs();

        this.gridView = (GridView) inflate.findViewById(R.id.gridView);
        this.gridItems = new ArrayList();
        FragmentActivity activity = getActivity();
        // The grid adapter also gets the activity and the shared gridItems object.
        this.gridAdapter = new RecentListAdapter(activity, 0, this.gridItems);
        this.gridAdapter.context = activity;
        this.gridAdapter.items = this.gridItems;
        this.gridView.setAdapter(this.gridAdapter);
        // Both grid scrolling and grid cell taps are handled by listeners that hold this fragment.
        // The RecyclerView gets no scroll listener here.
        this.gridView.setOnScrollListener(new EndlessScrollListener(5, this));
        this.gridView.setOnItemClickListener(new RowClickListener(3, this));

        this.swipeRefresh = (SwipeRefreshLayout) inflate.findViewById(R.id.feed_swipe_refresh);
        // Pull-to-refresh goes to a TaggedWrapper holding this fragment. The four colors are used
        // by the refresh spinner.
        this.swipeRefresh.setOnRefreshListener(new TaggedWrapper(2, this));
        this.swipeRefresh.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );

        // Page 0 with isRefresh true also resets the page field and scrolls the grid to the top.
        loadList(0, true);
        return inflate;
    }

    @Override
    public final void onResume() {
        // Marks the fragment so that the next setUserVisibleHint(true) reloads the list.
        super.onResume();
        this.isLoading = true;
    }
}
