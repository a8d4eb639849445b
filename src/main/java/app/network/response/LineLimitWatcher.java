/*
 * Keeps the help desk input under eleven lines by saving the text before each edit and putting it
 * back when an edit reaches the limit.
 */
package app.network.response;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class LineLimitWatcher implements TextWatcher {
    public final HelpDeskDialog dialog;
    public String lastValue = "";

    public LineLimitWatcher(HelpDeskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Taken before each change; for example, typing an eleventh line restores the ten-line
        // text saved here.
        this.lastValue = s.toString();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        HelpDeskDialog helpDeskDialog = this.dialog;
        // Restore the previous text once the input reaches eleven lines
        if (helpDeskDialog.input.getLineCount() >= 11) {
            helpDeskDialog.input.setText(this.lastValue);
            EditText editText = helpDeskDialog.input;
            // Moves the cursor to the end, since setText leaves it at the start.
            editText.setSelection(editText.length());
        }
    }
}
