/*
 * Shows a full-screen dialog that lists entries parsed from items, marks the one whose label
 * equals selectedItem, and on a tap reports through ItemClickListener to listener before closing.
 * items, selectionKey, selectedItem and listener are public fields read while building or on a
 * tap, so they need values before the dialog is shown. A null items throws when its length is
 * read.
 */
package app.network.response;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import com.welnerel.eve.R;


public class ItemListFragment extends AppCompatDialogFragment {
    public LayoutInflater inflater = null;

    /**
     * Passed back unchanged as the first argument to onValueSelected.
     */
    public String selectionKey;
    /**
     * Compared with the label part of each entry, not the value; null marks no row.
     */
    public String selectedItem;
    public String[] items;

    public LinearLayout itemContainer;

    public OnValueSelectedListener listener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(-1,-1));

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // The feature request comes before setContentView, as Android requires, and the -1 sizes
        // make the window fill the screen.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(-1,-1);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_item_list, container, false);
        TextView titleView = rootView.findViewById(R.id.little_title);

        itemContainer = rootView.findViewById(R.id.items_container);
        this.inflater = inflater;
        itemContainer.removeAllViews();

        for(int index=0; index < items.length; index++) {
            // Inflated with no parent, so the layout_ attributes on the row's root are not
            // applied; the row is then added to itemContainer.
            View item = this.inflater.inflate(R.layout.item_selection_list, null);
            LinearLayout itemLayout = item.findViewById(R.id.item_container);
            TextView itemLabel = item.findViewById(R.id.item_label);
            ImageView itemImage = item.findViewById(R.id.item_image);

            // each entry is "value#tlabel"
            String[] pair = items[index].split("#t");
            // For example, "3#tThree" gives value "3" and label "Three". An entry without "#t"
            // throws on pair[1]. A label that itself holds "#t" is cut at that point.
            String value = pair[0];
            String name = pair[1];
            itemLabel.setText(name);

            if(selectedItem != null && selectedItem.equals(name)) {
                itemImage.setImageResource(R.drawable.icon_uncheck_rect_blue);
            } else {
                itemImage.setImageResource(R.drawable.icon_uncheck_rect);
            }

            itemLayout.setOnClickListener(new ItemClickListener(this, value, name));
            itemContainer.addView(item);
        }
        return rootView;
    }
}
