/*
 * Consumes every long press on an AdapterView item by returning true, so the item gets no further
 * long-click handling.
 */
package app.network.response;

import android.view.View;
import android.widget.AdapterView;

public final class NoOpLongClickListener implements AdapterView.OnItemLongClickListener {
    
    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        return true;
    }
}
