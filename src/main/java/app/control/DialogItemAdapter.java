/*
 * Shows key-value pairs in a dialog list, one button per row labelled with the pair's key.
 * Pressing a row's button writes that key into the owning dialog's valueField, so the adapter
 * keeps the dialog reference alongside the Context it passes to ArrayAdapter.
 */
package app.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velretec.valleza.AddGamepadKeyDialog;
import com.velretec.valleza.R;

import java.util.ArrayList;

public final class DialogItemAdapter extends ArrayAdapter<KeyValuePair> {
    public final AddGamepadKeyDialog activity;

    /**
     * The row layout and the TextView id go to ArrayAdapter, which inflates or recycles rows. The
     * list is passed as a raw ArrayList and is expected to hold KeyValuePair items.
     */
    public DialogItemAdapter(AddGamepadKeyDialog addGamepadKeyDialog, Context context, ArrayList arrayList) {
        super(context, R.layout.list_dialog_item_key, R.id.tv_btn_dialog_item, arrayList);
        this.activity = addGamepadKeyDialog;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View view2 = super.getView(i, view, viewGroup);
        KeyValuePair keyValuePair = getItem(i);
        Button button = view2.findViewById(R.id.btn_dialog_item);
        ((TextView) view2.findViewById(R.id.tv_btn_dialog_item)).setText("");
        button.setText(keyValuePair.key);
        // Clicking an item copies its key into the dialog's value field
        button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view3) {
                DialogItemAdapter.this.activity.valueField.setText(keyValuePair.key);
            }
        });
        return view2;
    }
}
