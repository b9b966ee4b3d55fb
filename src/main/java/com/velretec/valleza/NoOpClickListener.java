/*
 * Does nothing; an AlertDialog button still closes its dialog on its own.
 */
package com.velretec.valleza;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
