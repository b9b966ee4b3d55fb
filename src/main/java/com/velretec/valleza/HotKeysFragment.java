/*
 * Shows the saved hot keys from the ButtonPlusBatton table as a grid of buttons. Each button is
 * labeled with its value text and description, and ControlHelper.bindClick ties it to the key's
 * message. A long press on a button or a grid cell stores selectedPosition. The context menu then
 * offers Delete, and onContextItemSelected removes that row from the database and from the
 * adapter. The floating button opens AddHotKeyDialog and sets its static hotKeyListener to an
 * AddKeyOwner that holds this fragment.
 */
package com.velretec.valleza;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import app.control.ControlHelper;
import app.control.DatabaseHelper;
import app.control.HotKeyItem;

public class HotKeysFragment extends Fragment {

    public DatabaseHelper database;
    public ArrayAdapter<HotKeyItem> adapter;
    public int selectedPosition = -1;
    public ControlHelper buttonStyler;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot_keys, container, false);
        buttonStyler = new ControlHelper(getContext());
        GridView fieldHotKeys = rootView.findViewById(R.id.gv_hot_keys);

        database = new DatabaseHelper(getContext());
        ArrayList<HotKeyItem> fieldData = new ArrayList<>();
        // Reads every row and column of the table; an empty table leaves fieldData empty and the
        // grid blank.
        Cursor cursor = database.getWritableDatabase().query("ButtonPlusBatton", null, null, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop, and reused for every row.
            int idIndex = cursor.getColumnIndex("_id");
            int btValueIndex = cursor.getColumnIndex("valueText");
            int btDescriptionIndex = cursor.getColumnIndex("description");
            int btMessageIndex = cursor.getColumnIndex("message");
            do {
                fieldData.add(new HotKeyItem(cursor.getInt(idIndex), cursor.getString(btValueIndex),
                        cursor.getString(btDescriptionIndex),
                        cursor.getString(btMessageIndex)));
            } while (cursor.moveToNext());
        }
        // The cursor is closed once all rows are copied into HotKeyItem objects.
        if (cursor != null) cursor.close();

        // super.getView fills tv_hot_button from the item, and getView then replaces that text
        // with the description.
        adapter = new ArrayAdapter<HotKeyItem>(getContext(), R.layout.frame_item_hot_key, R.id.tv_hot_button, fieldData) {

            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                final HotKeyItem item = getItem(position);
                Button btHotKey = v.findViewById(R.id.btn_hot_button);
                // Every button gets this fragment as its context menu listener, so
                // onCreateContextMenu below builds its menu.
                btHotKey.setOnCreateContextMenuListener(HotKeysFragment.this);
                // The long press lands on the button, not the grid cell, so the button records
                // which hot key the delete menu is for; false lets the menu open.
                btHotKey.setOnLongClickListener(view -> { selectedPosition = position; return false; });

                TextView tvDescription = v.findViewById(R.id.tv_hot_button);
                tvDescription.setText(item.description);
                btHotKey.setText(item.valueText);

                if (buttonStyler != null) {
                    // bindClick gets the button, the item's message and 10. It is skipped only
                    // while buttonStyler is null.
                    buttonStyler.bindClick(btHotKey, item.message, 10);
                }

                return v;
            }
        };
        Log.d("=======", "L = " + fieldData.size());
        fieldHotKeys.setAdapter(adapter);
        // A long press on the grid cell itself also records the position; returning false leaves
        // the event unconsumed.
        fieldHotKeys.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                return false;
            }
        });

        FloatingActionButton addHotKey = rootView.findViewById(R.id.fab_add_hot_key);
        addHotKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                AddHotKeyDialog dialog = new AddHotKeyDialog();
                dialog.show(fragmentManager, "AddHotKey");
                // hotKeyListener is static, so each press replaces any earlier listener with one
                // tied to this fragment.
                AddHotKeyDialog.hotKeyListener = new ListenerHolder.AddKeyOwner(new ListenerHolder(HotKeysFragment.this));
            }
        });

        return rootView;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v,
                                          ContextMenu.ContextMenuInfo menuInfo) {
        // Item id 200 is the id that onContextItemSelected checks.
        menu.add(0, 200, 10, getResources().getString(R.string.context_menu_delete));
    }

    @Override
    public final boolean onContextItemSelected(MenuItem item) {
        // -1 means no long press was recorded since the last delete, so nothing is removed.
        if (item.getItemId() == 200) {
            if (selectedPosition == -1)
                return true;
            HotKeyItem hotKey = adapter.getItem(selectedPosition);
            // The grid drops the item only when deleteRow reports success, so the screen and the
            // table stay in step.
            boolean isDeleted = database.deleteRow("ButtonPlusBatton", hotKey.id);
            if (isDeleted) {
                adapter.remove(hotKey);
            }
            // Reset so a later menu cannot delete a stale position.
            selectedPosition = -1;
        }
        return true;
    }

    /**
     * What the add dialog is told about the fragment that opened it: Apply reaches the grid's
     * adapter through holder.fragment.
     */
    public static final class ListenerHolder {
        /**
         * The fragment that opened the dialog, kept so the dialog can reach its adapter.
         */
        public final HotKeysFragment fragment;

        public ListenerHolder(HotKeysFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * The listener object the add dialog stores; it only carries the holder.
         */
        public static final class AddKeyOwner implements AddHotKeyDialog.HotKeyListener {
            public final ListenerHolder holder;

            public AddKeyOwner(ListenerHolder holder) {
                this.holder = holder;
            }
        }
    }
}
