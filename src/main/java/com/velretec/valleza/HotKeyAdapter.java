/*
 * Fills the hot-key dialog's grid. Each cell's text view is blanked and its button shows the key
 * name at a size taken from a dimension resource. A tap on that button appends the name to the
 * dialog's value field through KeyClickListener.
 */
package com.velretec.valleza;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import app.control.KeyValuePair;

public final class HotKeyAdapter extends ArrayAdapter<KeyValuePair> {
    public final AddHotKeyDialog dialog;
    public HotKeyAdapter(AddHotKeyDialog dialog, Context context, ArrayList<KeyValuePair> objects) {
        super(context, R.layout.list_dialog_item_key, R.id.tv_btn_dialog_item, objects);
        this.dialog = dialog;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        KeyValuePair item = getItem(position);
        ((TextView) row.findViewById(R.id.tv_btn_dialog_item)).setText("");
        Button button = row.findViewById(R.id.btn_dialog_item);
        button.setText(item.key);
        // getDimension returns pixels and setTextSize takes sp, so dividing by density turns a 16
        // dp resource at density 2 from 32 pixels back into 16.
        button.setTextSize(dialog.getResources().getDimension(R.dimen.dialog_hotkey_text_size) / dialog.getResources().getDisplayMetrics().density);
        button.setOnClickListener(new KeyClickListener(this, item));
        return row;
    }


}
