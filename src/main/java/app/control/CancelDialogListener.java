/*
 * Dialog button handler whose onClick is empty, so pressing the button only closes the dialog.
 */
package app.control;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
