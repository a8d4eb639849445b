/*
 * Caches one row's child views so a recycled row can rebind without repeating findViewById
 * lookups.
 */
package app.chat;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
    public RelativeLayout gifContainer;
    public TextView nameText;
    public TextView ageText;
    public ImageView photoView;
    public TextView statusText;
    public ImageView genderIcon;
    public ImageView thumbnailView;

    public ViewHolder() {
    }
}
