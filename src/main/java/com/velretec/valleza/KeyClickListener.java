/*
 * Appends its key's name to the hot-key dialog's value field, adding "+" unless the field is
 * empty; tapping "Ctr" then "Alt" gives "Ctr+Alt", which Apply later splits.
 */
package com.velretec.valleza;

import android.view.View;

import app.control.KeyValuePair;

public final class KeyClickListener implements View.OnClickListener {
    public final KeyValuePair item;
    public final HotKeyAdapter adapter;

    public KeyClickListener(HotKeyAdapter adapter, KeyValuePair item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        adapter.dialog.valueField.setText(adapter.dialog.valueField.getText() + (adapter.dialog.valueField.getText().length() == 0?"":"+") + item.key);
    }
}
