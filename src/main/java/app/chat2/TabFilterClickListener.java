/*
 * Handles the refresh, sort and sex-filter buttons of a FeedFragment. A sort or filter click acts
 * only when it changes sortposition or tabposition. When it does, it redraws the matching tabs,
 * shows the spinner and reloads with loadPage(0, true). Action 0 reloads without any check.
 */
package app.chat2;

import android.view.View;

/**
 * action 0 refreshes, 1 and 2 set the sort order (접속순 / 인기순), 3 (the 여자 tab) sets the sex
 * filter to 2, and any other value (the 남자 tab) sets it to 1.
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
                // The spinner is turned on before loadPage() is called, and case 0 does not look
                // at the current tab state.
                fragment.swipeRefresh.setRefreshing(true);
                fragment.loadPage(0, true);
                break;
            case 1:
                // Clicking the active sort tab again sends no request. For example, with
                // sortposition 1, action 1 does nothing, while action 2 changes it to 2 and
                // reloads.
                if (fragment.sortposition != 1) {
                    fragment.sortposition = 1;
                    fragment.updatePeriodTabs();
                    fragment.swipeRefresh.setRefreshing(true);
                    fragment.loadPage(0, true);
                }
                break;
            case 2:
                if (fragment.sortposition != 2){
                    fragment.sortposition = 2;
                    fragment.updatePeriodTabs();
                    fragment.swipeRefresh.setRefreshing(true);
                    fragment.loadPage(0, true);
                }
                break;
            case 3:
                if (fragment.tabposition != 2) {
                    fragment.tabposition = 2;
                    fragment.updateSexTabs();
                    fragment.swipeRefresh.setRefreshing(true);
                    fragment.loadPage(0, true);
                }
                break;
            default:
                if (fragment.tabposition != 1){
                    fragment.tabposition = 1;
                    fragment.updateSexTabs();
                    fragment.swipeRefresh.setRefreshing(true);
                    fragment.loadPage(0, true);
                }
                break;
        }
    }
}
