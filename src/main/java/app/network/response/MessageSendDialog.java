/*
 * A translucent dialog where the user types a message and picks one of four option labels, and
 * both are handed to OnSendListener on send. The labels come from string resources. For ids 1 to
 * 4, selectOption keeps one radio button selected and selectedOption in step with it. All views
 * are found and wired in the constructor, so the dialog is ready once built.
 */
package app.network.response;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welnerel.eve.R;

public final class MessageSendDialog extends Dialog implements View.OnClickListener {

    public final EditText messageInput;
    public final Button[] buttons = new Button[4];
    public final String[] options = new String[4];
    /**
     * Holds the label text itself, not an index, and starts as the first option.
     */
    public String selectedOption;

    public final OnSendListener listener;

    public MessageSendDialog(Context context, OnSendListener listener){
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        options[0] = getContext().getResources().getString(R.string.message_option_one_week);
        options[1] = getContext().getResources().getString(R.string.message_option_two_weeks);
        options[2] = getContext().getResources().getString(R.string.message_option_three_weeks);
        options[3] = getContext().getResources().getString(R.string.message_option_age_change);

        selectedOption = options[0];
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resizes the window for the keyboard and asks for the keyboard to show when the dialog
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setContentView(R.layout.dialog_message_send);

        this.listener = listener;

        // The delete button goes to app.ui.ActionClickListener with code 6 and this dialog, not to
        // onClick.
        findViewById(R.id.messageDeleteButton).setOnClickListener(new app.ui.ActionClickListener(6, this));
        findViewById(R.id.cancelButton).setOnClickListener(this);
        findViewById(R.id.sendButton).setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
        findViewById(R.id.optionLayout1).setOnClickListener(this);
        findViewById(R.id.optionLayout2).setOnClickListener(this);
        findViewById(R.id.optionLayout3).setOnClickListener(this);
        findViewById(R.id.optionLayout4).setOnClickListener(this);

        buttons[0] = findViewById(R.id.radioButton1);
        buttons[1] = findViewById(R.id.radioButton2);
        buttons[2] = findViewById(R.id.radioButton3);
        buttons[3] = findViewById(R.id.radioButton4);
        messageInput = findViewById(R.id.messageInput);
        // Must follow the button lookups, because selectOption touches every button.
        selectOption(1);
    }

    // buttonId is 1-based
    public final void selectOption(int buttonId) {
        // For ids 1 to 4 one button is selected and its label stored. Any other id deselects all
        // four and leaves selectedOption unchanged.
        for (int i = 0; i < 4; i++) {
            if (i == buttonId - 1) {
                buttons[i].setSelected(true);
                selectedOption = options[i];
            } else {
                buttons[i].setSelected(false);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Back closes the dialog the same way as the close and cancel buttons.
     */
    @Override
    public final void onBackPressed() {
        dismiss();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()){
            case R.id.sendButton:
                String text = messageInput.getText().toString();
                // Empty text shows a toast and keeps the dialog open.
                if(text == null || text.length() < 1){
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.message_input_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is not dismissed here; the listener receives it and decides what to
                // do.
                listener.onSend(this, selectedOption, text);
                break;
            case R.id.cancelButton:
                listener.getClass();
                dismiss();
                break;
            case R.id.dialog_close:
                dismiss();
                break;
            case R.id.optionLayout1:
                selectOption(1);
                break;
            case R.id.optionLayout2:
                selectOption(2);
                break;
            case R.id.optionLayout3:
                selectOption(3);
                break;
            case R.id.optionLayout4:
                selectOption(4);
                break;
        }
    }
}
