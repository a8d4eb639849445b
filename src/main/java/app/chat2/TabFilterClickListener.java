package app.chat2;

import android.view.View;

/**
 * action 0 refreshes, 1 and 2 set genderFilter, 3 sets sortOrder to 1, and any other value sets
 * sortOrder to 2.
 */
public final class TabFilterClickListener implements View.OnClickListener {
    public final int action;
    public final FeedFragment fragment;
    public TabFilterClickListener(
            FeedFragment fragment,
            int action
    ){
        this.action = action;
        this.fragment = fragment;
    }
    @Override
    public final void onClick(View v){
        switch (action){
            case 0:
                // action 0 always reloads, showing the indicator first.
                fragment.swipeRefresh.setRefreshing(true);
                fragment.loadPage(0, true);
                break;
            case 1:
                // Picking the filter already in effect does nothing, so no duplicate reload is
                // sent.
                if (fragment.genderFilter != 1) {
                    fragment.genderFilter = 1;
                    fragment.updateGenderTabs();
                    fragment.swipeRefresh.setRefreshing(true);
                    // A filter change restarts paging at page 0.
                    fragment.loadPage(0, true);
                }
                break;
            case 2:
                if (fragment.genderFilter != 2){
                    fragment.genderFilter = 2;
                    fragment.updateGenderTabs();
                    fragment.swipeRefresh.setRefreshing(true);
                    fragment.loadPage(0, true);
                }
                break;
            case 3:
                if (fragment.sortOrder != 1) {
                    fragment.sortOrder = 1;
                    fragment.updateSortTabs();
                    fragment.swipeRefresh.setRefreshing(true);
                    fragment.loadPage(0, true);
                }
                break;
            default:
                if (fragment.sortOrder != 2){
                    fragment.sortOrder = 2;
                    fragment.updateSortTabs();
                    fragment.swipeRefresh.setRefreshing(true);
                    fragment.loadPage(0, true);
                }
                break;
        }
    }
}
