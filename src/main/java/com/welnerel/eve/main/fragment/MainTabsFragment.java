/*
 * Builds the main screen's tab bar from five views whose array index matches the pager position.
 * The tab bar works before the pager exists: onViewCreated marks tab 0 selected and registers the
 * read-count receiver, then posts TabsInitRunner for a later step. Taps are ignored while
 * viewPager is still null. Page changes call onPageSelected, which keeps exactly one tab selected.
 * The receiver registered in onViewCreated is unregistered in onDestroyView, so both follow the
 * view's lifetime rather than the fragment's.
 */
package com.welnerel.eve.main.fragment;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnerel.eve.R;

import app.chat2.ChatTabsAdapter;
import app.chat2.TabsInitRunner;
import app.lifecycle.ChatBroadcastReceiver;
import app.network.response.ApiCompat;

/**
 * The main screen's content: a pager of five tabs (feed, community board, ranking, chat rooms, my
 * profile), set up by TabsInitRunner once the view is in the activity, with a bottom tab bar and
 * the unread-chat badge on the chat tab (refreshed on TTTACT_UPDATE_READ_COUNT).
 */
public class MainTabsFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public ChatTabsAdapter tabsAdapter;
    /**
     * Never assigned in this class; it stays null until set from outside, and onClick checks for
     * that.
     */
    public ViewPager viewPager;
    public TextView badgeText;
    /**
     * Filled in onCreateView; onPageSelected and onClick rely on all five entries being non-null.
     */
    public final TextView[] tabs = new TextView[5];
    public final ChatBroadcastReceiver readCountReceiver = new ChatBroadcastReceiver(6, this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tabs, container, false);
        // The order here is the page order: tabs[i] selects page i and is highlighted when page i
        // is shown.
        int[] ids = {R.id.main_tab_feed, R.id.main_tab_board, R.id.main_tab_ranking, R.id.main_tab_chat, R.id.main_tab_more};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = view.findViewById(ids[i]);
            tabs[i].setOnClickListener(this);
        }
        badgeText = view.findViewById(R.id.main_tab_badge);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter("TTTACT_UPDATE_READ_COUNT");
        if (Build.VERSION.SDK_INT >= 33) {
            ApiCompat.registerReceiverCompat(getActivity(), readCountReceiver, filter);
        } else {
            getActivity().registerReceiver(readCountReceiver, filter);
        }
        // Runs before any pager exists so the first tab looks selected at once; it needs the tabs
        // filled in onCreateView.
        onPageSelected(0);
        // the pager is looked up through the activity, so the runner waits until the view is attached
        view.post(new TabsInitRunner(0, this));
    }

    @Override
    public void onDestroyView() {
        // Matches the registration in onViewCreated, so a view recreated after onDestroyView
        // registers afresh without a duplicate.
        getActivity().unregisterReceiver(readCountReceiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabs.length; i++) {
            // Each tab view is distinct, so at most one index matches and the pager moves to that
            // page.
            if (tabs[i] == view && viewPager != null) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Example: position 3 selects only the chat tab. A position outside 0 to 4 would leave all
        // five tabs unselected.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
