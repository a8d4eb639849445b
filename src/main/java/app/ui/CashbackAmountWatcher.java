/*
 * Recomputes the payout each time the amount field changes. Only afterTextChanged does any work.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.welnerel.eve.base.AppUtils;
import com.welnerel.eve.main.CashbackActivity;

/**
 * The app's own TextWatcher (mode 1): the cashback amount field, in units of 10 000 points, shows the
 * money it pays out (units x 10 000 x backPercent) in amountView; "0" when empty or not a number.
 */
public final class CashbackAmountWatcher implements TextWatcher {
    public final CashbackActivity activity;
    public final int mode;

    public CashbackAmountWatcher(CashbackActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        try {
            // Example: input 3 becomes 30000 points, which are multiplied by backPercent and cast
            // to long before formatting. A blank field, or text that is not a long (including a
            // number too large for one), throws and shows 0.
            activity.amountView.setText(AppUtils.formatNumber((long) (Long.parseLong(s.toString()) * 10000L * activity.backPercent)));
        } catch (NumberFormatException e) {
            activity.amountView.setText("0");
        }
    }
}
