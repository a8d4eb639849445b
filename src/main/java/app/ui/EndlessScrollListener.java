/*
 * Requests the next page of a paged list when the user scrolls to its bottom. Each kind casts
 * owner to its screen and checks that screen's own loading flag and page limit before calling its
 * load method. This listener only reads those flags and counters, so setting the flag and
 * advancing the page is up to the screen's load method.
 */
package app.ui;

import android.widget.AbsListView;

import com.welnerel.eve.main.FriendListActivity;
import com.welnerel.eve.main.PointHistoryActivity;

import app.chat2.ChatRoomListFragment;
import app.chat2.CommunityBoardFragment;
import app.chat2.FeedFragment;
import app.util.MessageFormatter;

/**
 * The app's endless-scroll listener: when the last row comes into view,
 * the owner's next page is requested, unless a load is running or the last page is shown. kind:
 * 2 friend/block list, 3 point history, 4 chat rooms, 5 feed grid, 6 community board.
 */
public final class EndlessScrollListener implements AbsListView.OnScrollListener {
    public final int kind;
    public final Object owner;

    public EndlessScrollListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes only when the last row is visible: 10 rows scrolled past plus 5 visible gives 15,
        // which meets a total of 15. An empty list never triggers. onScroll keeps firing while the
        // bottom stays in view, so the loading checks below keep duplicate requests from being
        // sent.
        if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        switch (kind) {
            case 2: {
                FriendListActivity a = (FriendListActivity) owner;
                // The friend list's limit is startPage, and the request reuses the condition the
                // screen was opened with.
                if (!a.loading && a.page < a.startPage) {
                    a.loadList(a.initialCondition, a.page, false);
                }
                break;
            }
            case 3: {
                PointHistoryActivity a = (PointHistoryActivity) owner;
                if (!a.loading && a.currentPage < a.lastPage) {
                    a.loadHistory();
                }
                break;
            }
            case 4: {
                ChatRoomListFragment f = (ChatRoomListFragment) owner;
                if (!f.loading && f.page < f.lastPage) {
                    f.loadRooms();
                }
                break;
            }
            case 5: {
                FeedFragment f = (FeedFragment) owner;
                if (!f.isProgressing && f.page < f.totalPages) {
                    f.loadList(f.page, false);
                }
                break;
            }
            default: {
                CommunityBoardFragment f = (CommunityBoardFragment) owner;
                // The board's limit is its pageSize field. The selected tab's condition is looked
                // up on every call, so the list that grows is always the one currently shown.
                if (!f.loading && f.page < f.pageSize) {
                    f.loadList(MessageFormatter.conditionFor(f.selectedTab), f.page, false);
                }
                break;
            }
        }
    }
}
