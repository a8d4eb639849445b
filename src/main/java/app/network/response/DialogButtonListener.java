/*
 * A dialog button listener whose only effect is to cancel the dialog when it was built with which
 * 3; for 0, 1, 2 or any other value a click does nothing.
 */
package app.network.response;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int which;

    public DialogButtonListener(int which) {
        this.which = which;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The switch reads the value fixed at construction, not the which argument of the click,
        // so the button pressed does not change the outcome.
        switch (this.which) {
            case 0:
            case 1:
            case 2:
                return;
            case 3:
                dialog.cancel();
                return;
            default:
                return;
        }
    }

    private final void doNothingOne(DialogInterface dialog, int which) {
    }

    private final void doNothingTwo(DialogInterface dialog, int which) {
    }

    private final void doNothingThree(DialogInterface dialog, int which) {
    }

    private final void doNothingFour(DialogInterface dialog, int which) {
    }

    private final void doNothingFive(DialogInterface dialog, int which) {
    }

    private final void doNothingSix(DialogInterface dialog, int which) {
    }

    private final void doNothingSeven(DialogInterface dialog, int which) {
    }

    private final void doNothingEight(DialogInterface dialog, int which) {
    }
}
