/*
 * Full-screen dialog fragment that pages through image URLs passed in the imageUrls argument list
 * and auto-advances when there is more than one. onCreate reads the URLs. onCreateView wires the
 * pager, the adapter and the two HideDateClickListener buttons, and schedules a PagerAutoScroller
 * on the main-thread handler. onDestroyView cancels that task, so the handler, pager and task are
 * state shared across these lifecycle calls.
 */
package app.network.response;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ImageViewerDialog extends AppCompatDialogFragment {
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays an empty list when there are no arguments or no imageUrls entry, so the pager then
     * shows no pages and no auto-scroll is scheduled.
     */
    public ArrayList imageUrls = new ArrayList();
    public ViewPager viewPager;
    public app.ui.PagerAutoScroller autoScrollTask;

    public ImageViewerDialog() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        View view = new RelativeLayout(this.getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        Dialog dialog = super.onCreateDialog(bundle);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Requesting a window feature must happen before setContentView, which follows;
            // Android throws if features are requested after content is set.
            dialog.getWindow().requestFeature(1);
            dialog.setContentView(view);
            dialog.getWindow().setLayout(-1, -1);
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList arr = args.getStringArrayList("imageUrls");
            if (arr == null) {
                arr = new ArrayList();
            }

            imageUrls = arr;
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492917, container, false);
        viewPager = view.findViewById(2131296886);
        ImagePagerAdapter adapter = new ImagePagerAdapter(this, imageUrls);
        viewPager.setAdapter(adapter);
        ((TextView) view.findViewById(2131296850)).setOnClickListener(new HideDateClickListener(this, 0));
        ((TextView) view.findViewById(2131296771)).setOnClickListener(new HideDateClickListener(this, 1));
        int count = imageUrls.size();
        // With one image or none there is nothing to page through, so the task is only created for
        // two or more, first posted 3000 ms after the view is built.
        if (count > 1) {
            autoScrollTask = new app.ui.PagerAutoScroller(this, count, 1);
            handler.postDelayed(autoScrollTask, 3000);
        }

        return view;
    }

    @Override
    public final void onDestroyView() {
        // Removing the callbacks keeps a pending task from running against a destroyed view; the
        // null check covers the case where no task was made.
        if (autoScrollTask != null) {
            handler.removeCallbacks(autoScrollTask);
            autoScrollTask = null;
        }

        viewPager = null;
        super.onDestroyView();
    }
}
