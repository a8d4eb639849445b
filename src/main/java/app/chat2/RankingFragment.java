/*
 * Shows a ranking list filtered by sex and period, chosen with two segmented tab rows. The chosen
 * values live in _sex and _period as the tab labels' own text, which update_sex_tab and
 * update_period_tab compare against to style the rows and request_ranking sends unchanged to
 * videoBoardProc.php. Replies go to a FragmentHolder for this fragment, and tab clicks, row clicks
 * and pulls reach the fragment through ListClickListener and TaggedWrapper. MyApplication.isOk()
 * decides both whether the guide strip is shown and whether request_ranking sends anything at all.
 */
package app.chat2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.ApiClient;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;

import app.common.FragmentHolder;
import app.chat.MixedListAdapter;

import java.util.ArrayList;

public class RankingFragment extends Fragment  {
    public MixedListAdapter adapter;
    public ListView listView;

    public SwipeRefreshLayout swipeRefresh;
    /**
     * Set by request_ranking before it sends; while true, request_ranking does nothing.
     */
    public boolean loading = false;

    public TextView femaleTab;
    public TextView maleTab;

    public TextView dayTab;
    public TextView weekTab;
    public TextView monthTab;
    public LinearLayout sexTabLayout;
    public LinearLayout periodTabLayout;

    public TextView statusText;

    /**
     * Hold the text of the chosen labels, not codes; onCreateView sets both before anything reads
     * them.
     */
    public String _sex;
    public String _period;


    public RankingFragment() {
    }

    public final void request_ranking() {
        // When isOk() is false the request is skipped before the loading guard, so loading is
        // never set.
        if ( MyApplication.isOk() == false ) {
            // nothing is sent, so the spinner a tab or a pull turned on is stopped here
            swipeRefresh.setRefreshing(false);
            return;
        }

        // Keeps pulls and tab clicks from sending overlapping requests.
        if (loading)
            return;

        loading = true;

        // listView must already be assigned, so onCreateView() calls this only after finding the list.
        listView.setSelection(0);

        String myAppId = MyApplication.getAppIdForContext(getActivity());

        ApiClient request = new ApiClient( getActivity(), 24 );
        FragmentHolder callback = new FragmentHolder(this);
        ApiClient params = new ApiClient(7);
        params.add("appid", MyApplication.getAppId());
        params.add("id", myAppId);
        // Sent as label text, so changing the label strings changes what the server receives.
        params.add("sex", _sex);
        params.add("type", "get_ranking_list");
        params.add("period", _period);
        request.postForm("videoBoardProc.php", params.build(), callback);
    }

    public final void update_sex_tab() {
        // Any _sex other than the female label's text, including the male label's, styles the male
        // side.
        String femaleString = femaleTab.getText().toString();

        if (  _sex.equals(femaleString) ) {
            sexTabLayout.setBackgroundResource(R.drawable.left_female_selected);
            femaleTab.setTextColor(getResources().getColor(R.color.selected));
            maleTab.setTextColor(getResources().getColor(R.color.not_selected));
        }else{
            sexTabLayout.setBackgroundResource(R.drawable.right_male_selected);
            femaleTab.setTextColor(getResources().getColor(R.color.not_selected));
            maleTab.setTextColor(getResources().getColor(R.color.selected));
        }
    }

    public final void update_period_tab() {
        // Checked in order day, week, then anything else as month; for example _period equal to
        // the week label picks center_period_selected.
        String dayString = dayTab.getText().toString();

        if ( _period.equals(dayString) ) {
            periodTabLayout.setBackgroundResource(R.drawable.left_period_selected);
            dayTab.setTextColor(getResources().getColor(R.color.selected));
            weekTab.setTextColor(getResources().getColor(R.color.not_selected));
            monthTab.setTextColor(getResources().getColor(R.color.not_selected));
        } else if ( _period.equals(weekTab.getText().toString())) {
            periodTabLayout.setBackgroundResource(R.drawable.center_period_selected);
            dayTab.setTextColor(getResources().getColor(R.color.not_selected));
            weekTab.setTextColor(getResources().getColor(R.color.selected));
            monthTab.setTextColor(getResources().getColor(R.color.not_selected));
        } else {
            periodTabLayout.setBackgroundResource(R.drawable.right_period_selected);
            dayTab.setTextColor(getResources().getColor(R.color.not_selected));
            weekTab.setTextColor(getResources().getColor(R.color.not_selected));
            monthTab.setTextColor(getResources().getColor(R.color.selected));
        }
    }

    /** The tab and refresh listeners' names for request_ranking, update_period_tab and update_sex_tab. */
    public final void loadRanking() {
        request_ranking();
    }

    public final void updatePeriodTabs() {
        update_period_tab();
    }

    public final void updateSexTabs() {
        update_sex_tab();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View ret = layoutInflater.inflate(R.layout.fragment_ranking, viewGroup, false);

        this.femaleTab = ret.findViewById(R.id.female_tab);
        this.maleTab = ret.findViewById(R.id.male_tab);

        this.dayTab = ret.findViewById(R.id.day_tab);
        this.weekTab = ret.findViewById(R.id.week_tab);
        this.monthTab = ret.findViewById(R.id.month_tab);

        this.statusText = ret.findViewById(R.id.status_text);

        sexTabLayout = ret.findViewById(R.id.sex_tab_layout);
        periodTabLayout = ret.findViewById(R.id.period_tab_layout);

        TextView guideText = ret.findViewById(R.id.guide_text);

        // isOk() true shows the guide strip with a click handler; false hides it and puts a fixed
        // message in statusText, and request_ranking will also send nothing.
        if (MyApplication.isOk() == true) {
            ret.findViewById(R.id.guide_layout).setVisibility(View.VISIBLE);
            ret.findViewById(R.id.guide_border).setVisibility(View.VISIBLE);
            guideText.setVisibility(View.VISIBLE);

            guideText.setSelected(true);
            guideText.setOnClickListener(new UpgradeClickListener(0));
        } else {
            ret.findViewById(R.id.guide_border).setVisibility(View.GONE);
            guideText.setVisibility(View.GONE);
            ret.findViewById(R.id.guide_layout).setVisibility(View.GONE);

            statusText.setText("준 비 중...");
        }

        // Defaults: week for period, and for sex the female label when getSex() is f, otherwise
        // the male label.
        this._period = weekTab.getText().toString();
        if ( "f".equals(MyApplication.getSex()) )
            this._sex = femaleTab.getText().toString();
        else
            this._sex = maleTab.getText().toString();

        ret.findViewById(R.id.period_area).setOnClickListener(new UpgradeClickListener(1));

        dayTab.setOnClickListener(new ListClickListener(this, 0));
        weekTab.setOnClickListener(new ListClickListener(this, 1));
        monthTab.setOnClickListener(new ListClickListener(this, 2));

        femaleTab.setOnClickListener(new ListClickListener(this, 3));
        maleTab.setOnClickListener(new ListClickListener(this, 4));

        // Must follow the defaults above, since both compare _sex and _period with equals and
        // would throw on null.
        update_sex_tab();
        update_period_tab();

        this.listView = ret.findViewById(R.id.user_list);
        // 선언한 ListView에 Adapter 설정하기

        Activity activity = getActivity();
        adapter = new MixedListAdapter(1);
        adapter.inflater = null;
        adapter.items = new ArrayList<>();
        adapter.activity = activity;
        adapter.clickListener = new ListClickListener(this, 5);
        adapter.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        // The adapter is filled in before setAdapter, since the list may draw rows once attached.
        listView.setAdapter(adapter);

        // Assigned before request_ranking below, which turns the spinner off when isOk() is false.
        swipeRefresh = ret.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new TaggedWrapper(3, this));
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // First load, made last so listView and swipeRefresh are both set.
        request_ranking();

        return ret;
    }

}
