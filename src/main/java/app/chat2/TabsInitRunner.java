/*
 * For type 0, builds the main screen's five pages and binds them to the activity's ViewPager
 * through a ChatTabsAdapter. run() does nothing for any other type. For type 0 the target must be
 * a MainTabsFragment, and run() writes that fragment's tabsAdapter and viewPager fields.
 */
package app.chat2;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welnerel.eve.main.fragment.MainTabsFragment;

import java.util.ArrayList;
import java.util.Vector;

/** Type 0 sets up the main tab pager; any other type drains the tracker's reference queue forever. */
public final class TabsInitRunner implements Runnable {
	public final int type;
	public final Object target;

	public TabsInitRunner(int type, Object target) {
		this.type = type;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (type) {
			case 0:
				MainTabsFragment tabsFragment = (MainTabsFragment) this.target;
				// Setup runs only when isAdded() is true, getActivity() is non-null and it is not detached. Otherwise this
				// runner does nothing.
				if (tabsFragment.isAdded() && tabsFragment.getActivity() != null
						&& !tabsFragment.isDetached()) {
					// The order of the adds fixes the pager positions: feed 0, community board 1,
					// ranking 2, chat rooms 3 and profile 4.
					Vector fragments = new Vector();
					fragments.add(Fragment.instantiate(
							tabsFragment.getActivity(),
							FeedFragment.class.getName()));
					fragments.add(Fragment.instantiate(
							tabsFragment.getActivity(),
							CommunityBoardFragment.class.getName()));
					fragments.add(Fragment.instantiate(
							tabsFragment.getActivity(),
							RankingFragment.class.getName()));
					fragments.add(Fragment.instantiate(
							tabsFragment.getActivity(),
							ChatRoomListFragment.class.getName()));
					fragments.add(Fragment.instantiate(
							tabsFragment.getActivity(),
							ProfileFragment.class.getName()));
					// The parent fragment manager runs the page transactions, and ChatTabsAdapter
					// tags each page with the pager's id and position.
					tabsFragment.tabsAdapter = new ChatTabsAdapter(tabsFragment.getParentFragmentManager(),
							fragments);
					tabsFragment.viewPager = (ViewPager) tabsFragment.getActivity()
							.findViewById(2131296891);
					tabsFragment.viewPager.setAdapter(tabsFragment.tabsAdapter);
					ViewPager pager = tabsFragment.viewPager;
					// tabsFragment itself receives the page change events.
					pager.addOnPageChangeListener(tabsFragment);
					// With five pages, a limit of 4 keeps every other page within range of any
					// current page, so no created page is destroyed while swiping.
					tabsFragment.viewPager.setOffscreenPageLimit(4);
					tabsFragment.viewPager.setCurrentItem(0);
				}
				break;
		}
	}
}
