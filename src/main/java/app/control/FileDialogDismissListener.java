/*
 * A dialog button listener with an empty body, so pressing the button only closes the dialog.
 */
package app.control;

import android.content.DialogInterface;

/**
 * Dialog dismiss listener.
 */
public final class FileDialogDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
