/*
 * A Runnable posted to the UI thread by LayoutsLoaderThread, one per layout row. It labels the
 * checkbox, tags it with the item index so LayoutCheckedListener can find the item, sets the
 * initial state, attaches the listener and appends the row to the list.
 */
package com.valleza.electronicKeyboard;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import keyboard.LanguageItem;

public final class LayoutRowUpdater implements Runnable{
    public final LayoutsLoaderThread loader;
    public final CheckBox box;
    public final LanguageItem item;
    public final LinearLayout container;
    public final View rowView;
    public LayoutRowUpdater(LayoutsLoaderThread loader, CheckBox box, LanguageItem item, LinearLayout container, View rowView) {
        this.loader = loader;
        this.box = box;
        this.item =item;
        this.container = container;
        this.rowView = rowView;
    }

    @Override
    public void run() {
        box.setText(item.toString());
        box.setTag(item.index);
        // The state is set before the listener is attached, so the initial value is not written
        // back into layoutItems.
        box.setChecked(item.checked);

        box.setOnCheckedChangeListener(
                new LayoutCheckedListener(LayoutRowUpdater.this));

        container.addView(rowView);
    }
}
