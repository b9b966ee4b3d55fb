/*
 * Mirrors a layout checkbox into the dialog's layoutItems. It finds the item whose index equals
 * the checkbox tag set by LayoutRowUpdater, stores the new checked state and stops at the first
 * match; if nothing matches, nothing changes.
 */
package com.valleza.electronicKeyboard;

import android.widget.CompoundButton;

public final class LayoutCheckedListener implements CompoundButton.OnCheckedChangeListener{
    public final LayoutRowUpdater updater;
    public LayoutCheckedListener(LayoutRowUpdater updater) {
        this.updater = updater;
    }
    @Override
    public void onCheckedChanged(
            CompoundButton buttonView, boolean isChecked) {
        for (int i = 0; i < updater.loader.fragment.layoutItems.size(); i++){
            if (updater.loader.fragment.layoutItems.get(i).index ==
                    Integer.parseInt(updater.box.getTag().toString())) {

                updater.loader.fragment.layoutItems.get(i).checked =
                        isChecked;
                return;
            }
        }
    }
}
