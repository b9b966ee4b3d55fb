/*
 * An empty button listener, used for DialogBuilder's lone OK button, so the press only closes the
 * dialog.
 */
package app.control;

import android.content.DialogInterface;

public final class SingleButtonDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
