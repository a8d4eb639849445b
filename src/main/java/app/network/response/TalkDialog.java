/*
 * Presents a full-screen, titleless, white dialog for writing a community post, built the same way
 * as ProfileDialog. onCreateView fills talkInput with the last text saved under PREF_TALK_SAVE. It
 * hands the root, send and close views to TalkWriteClickListener modes 0, 1 and 2, which read
 * talkInput and dismiss this fragment.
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
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDialogFragment;
import com.welnerel.eve.MyApplication;
import com.welnerel.eve.R;

public class TalkDialog extends AppCompatDialogFragment {
    /**
     * Set in onCreateView and read by TalkWriteClickListener when sending, so it stays null until
     * the view has been created.
     */
    public EditText talkInput;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout baseView = new RelativeLayout(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        baseView.setLayoutParams(params);

        //dialog초기화
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Called before setContentView, as the window feature API requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(baseView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
    
    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.dialog_talk_write, container, false);
        myView.setOnClickListener(new TalkWriteClickListener(this, 0));
        talkInput = myView.findViewById(R.id.talk_input);
        // Restoring the saved text lets an earlier message be reused, since the listener saves
        // every post that passes its checks.
        talkInput.setText(MyApplication.prefs.getPrefString("PREF_TALK_SAVE", ""));
        View btnSend = myView.findViewById(R.id.send);

        btnSend.setOnClickListener(new TalkWriteClickListener(this, 1));

        View btnClose = myView.findViewById(R.id.close);
        btnClose.setOnClickListener(new TalkWriteClickListener(this, 2));
     return myView;
    }
}
