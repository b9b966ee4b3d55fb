/*
 * Handles a click on a language toggle. When a different language is picked, it unchecks the
 * previous toggle. It then marks only the clicked item as checked, stores its index as the static
 * selected id and its view as selectedView, and notifies the adapter's selectionListener, which
 * must already be set.
 */
package com.valleza.electronicKeyboard;

import android.view.View;
import android.widget.ToggleButton;

import com.velretec.valleza.R;

import keyboard.LanguageItem;
import keyboard.LanguageViewHolder;

public final class LanguageClickListener implements View.OnClickListener {
    public final LanguageAdapter adapter;
    public final LanguageViewHolder holder;
    public LanguageClickListener(LanguageAdapter adapter, LanguageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onClick(View view) {
        int position = holder.getAdapterPosition();
        LanguageItem item = adapter.sortedList.get(position);
        if (LanguageAdapter.selectedLanguageId != item.index) {
            if (adapter.selectedView != null) {
                ((ToggleButton) adapter.selectedView.findViewById(R.id.tb_language)).setChecked(false);
            }
        }
        // Clicking the current language again re-checks its toggle, which the click itself has
        // just flipped off.
        if (LanguageAdapter.selectedLanguageId == item.index) {
            if (adapter.selectedView != null) {
                ((ToggleButton) adapter.selectedView.findViewById(R.id.tb_language)).setChecked(true);
            }
        }
        // The items keep the choice too, so a row bound again shows it.
        for (int i = 0; i < adapter.sortedList.size(); i++) {
            // Compares references, so only the clicked object is marked checked.
            adapter.sortedList.get(i).checked = adapter.sortedList.get(i) == item;
        }
        LanguageAdapter.selectedLanguageId = item.index;
        // The view here is the toggle itself, while binding stores the row view. Both work with
        // findViewById(R.id.tb_language), because findViewById also matches the view it is called
        // on.
        adapter.selectedView = view;

        adapter.selectionListener.onLanguageSelected(item);
    }
}
