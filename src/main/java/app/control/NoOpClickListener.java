/*
 * Dialog button handler with an empty onClick, so the button only closes the dialog.
 */
package app.control;

import android.content.DialogInterface;

public final class NoOpClickListener
        implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Действий нет
    }
}
