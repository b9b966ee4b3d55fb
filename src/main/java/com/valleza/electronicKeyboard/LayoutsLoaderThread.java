/*
 * A background thread that builds the dialog's layout list. It creates one LanguageItem for each
 * entry in LayoutData.layouts, checked when its index is in the "check_layouts" argument, and
 * appends it to the fragment's layoutItems. It then sorts a copy by name and inflates a checkbox
 * row for each entry. Inflation happens here, but wiring and adding each row are posted to the UI
 * thread through LayoutRowUpdater.
 */
package com.valleza.electronicKeyboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.SortedList;

import com.velretec.valleza.R;

import keyboard.LanguageItem;
import keyboard.LayoutData;

public final class LayoutsLoaderThread extends Thread {
    public final KeyboardSettingsDialog fragment;
    public final Bundle args;
    public final View rootView;
    public LayoutsLoaderThread(KeyboardSettingsDialog fragment, Bundle args, View rootView) {
        this.fragment = fragment;
        this.args = args;
        this.rootView = rootView;
    }
    @Override
    public void run() {
        // Density is truncated to a whole number before use, so 2.75 becomes 2.0 and gives a 2 px
        // bottom margin.
        float scale = (int) fragment.getResources().getDisplayMetrics().density;

        LayoutData data = new LayoutData();

        fragment.checkedLayoutIds = args.getIntegerArrayList("check_layouts");

        for (int i = 0; i < data.layouts.length; i++) {
            // The index i links each item to its LayoutData entry and to the saved layout ids.
            fragment.layoutItems.add(new LanguageItem(
                    i,
                    data.layouts[i][0],
                    data.layouts[i][1],
                    fragment.checkedLayoutIds.contains(i)));
        }

        SortedList<LanguageItem> sorted =
                new SortedList<>(
                        LanguageItem.class,
                        fragment.new LayoutSortCallback());
        // Only this sorted copy sets the row order; layoutItems itself stays in table order.
        sorted.addAll(fragment.layoutItems);

        LinearLayout ll = rootView.findViewById(R.id.ll_layouts_keyboard);
        LayoutInflater inflater = fragment.requireActivity().getLayoutInflater();

        for (int i = 0; i < sorted.size(); i++) {

            View row = inflater.inflate(
                    R.layout.item_rv_layout_keyboard,
                    null,
                    false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(0, 0, 0, (int) (1f * scale));
            row.setLayoutParams(params);

            CheckBox cb = row.findViewById(R.id.cb_item_layout_keyboard_text_info);

            LanguageItem lang = sorted.get(i);
            // Posts from this thread run in the order they are made, so rows are added in name
            // order.
            fragment.requireActivity().runOnUiThread(new LayoutRowUpdater(this, cb, lang, ll, row));
        }
    }
}
