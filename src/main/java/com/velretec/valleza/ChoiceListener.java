/*
 * Copies the checked state of the first multi-choice item into a shared array; other indices are
 * ignored, so a one-element array is enough.
 */
package com.velretec.valleza;

import android.content.DialogInterface;

public final class ChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public ChoiceListener(boolean[] checked) {
        this.checked = checked;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (which == 0) {
            checked[which] = isChecked;
        }

    }
}
