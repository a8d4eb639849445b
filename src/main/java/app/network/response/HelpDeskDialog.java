/*
 * A full-screen dialog fragment for the help desk: onCreateDialog builds a bare window, and
 * onCreateView inflates the form, stores its text field in input and attaches three click
 * listeners and a LineLimitWatcher. The listeners and the watcher read input back, so it is set
 * before they can fire.
 */
package app.network.response;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;


import androidx.appcompat.app.AppCompatDialogFragment;
import com.welnerel.eve.R;

public class HelpDeskDialog extends AppCompatDialogFragment {
    public EditText input;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        // -1 is MATCH_PARENT, so the root fills its parent; setLayout below uses the same value to
        // stretch the window to full width and height.
        root.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // ColorDrawable(-1) is opaque white, since -1 sets every ARGB bit.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(-1));
        dialog.requestWindowFeature(1);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(-1, -1);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492925, container, false);
        view.setOnClickListener(new HelpDeskClickListener(this, 0));
        EditText editText = view.findViewById(R.id.input);
        this.input = editText;
        // The field starts empty each time the view is created, so text typed earlier is not kept.
        editText.setText("");
        view.findViewById(R.id.btn_ok).setOnClickListener(new HelpDeskClickListener(this, 1));
        view.findViewById(R.id.btn_close).setOnClickListener(new HelpDeskClickListener(this, 2));
        this.input.addTextChangedListener(new LineLimitWatcher(this));
        return view;
    }
}
