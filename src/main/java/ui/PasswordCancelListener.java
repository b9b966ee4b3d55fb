/*
 * Cancels the shared ActivityMain.currentDialog and then clears the field, so a second Cancel, or
 * a Cancel with no dialog, does nothing.
 */
package ui;

import android.view.View;

import com.velretec.valleza.main.ActivityMain;

/**
 * Cancel in the password dialog: closes it.
 */
public final class PasswordCancelListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (ActivityMain.currentDialog != null) {
            ActivityMain.currentDialog.cancel();
            ActivityMain.currentDialog = null;
        }
    }
}
