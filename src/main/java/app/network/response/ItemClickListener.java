/*
 * Handles two kinds of tap, chosen by mode, which each constructor fixes: picking an entry in
 * ItemListFragment, or collapsing and expanding the feed's list. owner and payload change type
 * with mode, so onClick casts them back to match.
 */
package app.network.response;

import android.view.View;
import android.widget.ImageView;

import com.welnerel.eve.R;

public final class ItemClickListener implements View.OnClickListener {
    public final Object payload;
    public final androidx.fragment.app.Fragment owner;
    public final int mode;

    /**
     * Only name is stored as payload, so the listener receives the entry's label rather than its
     * value part.
     */
    public ItemClickListener(ItemListFragment owner, String value, String name) {
        this.mode = 0;
        this.owner = owner;
        this.payload = name;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                ItemListFragment fragment = (ItemListFragment) owner;
                OnValueSelectedListener listener = fragment.listener;
                // With a null listener the dialog still closes.
                if (listener != null) {
                    listener.onValueSelected(fragment.selectionKey, (String) payload);
                }
                fragment.dismiss();
                break;
            }
            default: {
                // toggles the list and flips the arrow icon
                app.chat2.FeedFragment fragment = (app.chat2.FeedFragment) owner;
                // Any state other than VISIBLE, including INVISIBLE, is treated as hidden.
                if (fragment.recyclerView.getVisibility() == View.VISIBLE) {
                    fragment.recyclerView.setVisibility(View.GONE);
                    ((ImageView) payload).setImageResource(R.drawable.icon_triangle_up);
                } else {
                    fragment.recyclerView.setVisibility(View.VISIBLE);
                    ((ImageView) payload).setImageResource(R.drawable.icon_triangle_down);
                }
                break;
            }
        }
    }

    public ItemClickListener(app.chat2.FeedFragment owner, ImageView arrow) {
        this.mode = 1;
        this.owner = owner;
        this.payload = arrow;
    }
}
