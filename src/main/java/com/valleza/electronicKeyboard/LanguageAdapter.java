/*
 * A RecyclerView adapter that shows one toggle button per language, kept in case-insensitive name
 * order by a SortedList. The constructor stores the index of the checked item in the static
 * selectedLanguageId and loads the items. Binding sets the toggle text for both states and the
 * checked state, and stores the row whose index matches selectedLanguageId as selectedView. Each
 * created row gets a LanguageClickListener, which uses sortedList, selectedView and
 * selectedLanguageId to move the check before calling selectionListener. Because
 * selectedLanguageId is static, it is shared by all adapters and survives when an adapter is
 * replaced.
 */
package com.valleza.electronicKeyboard;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.velretec.valleza.R;

import keyboard.LanguageItem;
import keyboard.LanguageViewHolder;

import java.util.ArrayList;

public final class LanguageAdapter extends RecyclerView.Adapter {

    public interface LanguageSelectionListener {
        void onLanguageSelected(LanguageItem language);
    }

    public LanguageSelectionListener selectionListener;
    /**
     * The callback's change methods are empty, so changes to the list do not notify the adapter;
     * callers such as the settings dialog call notifyDataSetChanged themselves.
     */
    public final SortedList<LanguageItem> sortedList = new SortedList<>(LanguageItem.class, new LanguageSortCallback());
    public View selectedView;
    public View lastInflatedView;
    /**
     * Stays -1 until an adapter is built with a checked item.
     */
    public static int selectedLanguageId = -1;

    public final class LanguageSortCallback extends SortedList.Callback {
        @Override
        public int compare(Object first, Object second) {
            LanguageItem o1 = (LanguageItem) first;
            LanguageItem o2 = (LanguageItem) second;
            return String
                    .CASE_INSENSITIVE_ORDER
                    .compare(o1.name,o2.name);
        }
        @Override
        public void onRemoved(int pos,int count){}
        @Override
        public void onInserted(int pos,int count){}
        @Override
        public void onMoved(int fromPos,int toPos){}
        @Override
        public void onChanged(int pos,int count){}
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem){return false;}
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem){return false;}
    }

    public LanguageAdapter(ArrayList<LanguageItem> items) {
        // If several items are checked, the last one wins; if none is checked, the previous value
        // stays.
        for (LanguageItem item : items) {
            if (item.checked)
                selectedLanguageId = item.index;
        }
        Log.d("=====l", "RecyclerAdapterLanguage" );
        // addAll sorts by name, and every entry is kept because areItemsTheSame returns false.
        sortedList.addAll(items);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_rv_keyboarg_check_language, parent, false);
        LanguageViewHolder lvh = new LanguageViewHolder(view);
        Log.d("=====l", "onCreateViewHolder"   );
        lastInflatedView = view;
        // The listener keeps the holder rather than a position, so it reads the row's current
        // adapter position at click time.
        view.findViewById(R.id.tb_language).setOnClickListener(new LanguageClickListener(this, lvh));
        return lvh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        final LanguageViewHolder viewHolder = (LanguageViewHolder)holder;
        LanguageItem language = sortedList.get(pos);
        String name = language.name;
        ToggleButton toggle = viewHolder.toggle;
        toggle.setTextOff(name);
        toggle.setTextOn(name);

        toggle.setChecked(language.checked);

        // selectedView ends up as the item view most recently bound to the selected index.
        if (language.index == selectedLanguageId){
            selectedView = viewHolder.itemView;
            Log.d("=====l", "onBindViewHolder: " + name + " " + selectedLanguageId);
        }

        Log.d("=====l", "onBindViewHolder: " + name);
    }

    @Override
    public int getItemCount() {
        return sortedList.size();
    }
}
