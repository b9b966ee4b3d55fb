/*
 * Shows saved URLs as a grid of buttons, backed by an in-memory list loaded once from the hot_urls
 * table and followed by a final add entry. Tapping a URL sends it as a search over the same kind 2
 * or kind 3 split that the browser screen uses, with the engine read from preferences. A long
 * press records the position and opens a context menu whose edit and delete items the activity
 * handles. The add entry opens UrlEditDialog with the tag new, and its AddUrlListener inserts into
 * this list.
 */
package com.velretec.valleza.browserControl;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import browser.UrlEntry;

import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import app.network.CommandBuilder;

import app.network.CommandSender;

import app.control.DatabaseHelper;
import app.control.DeviceEntry;
import app.control.TcpSessionThread;

import java.util.ArrayList;

import app.window.WindowBarHelper;

public final class UrlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Written by a long press on a URL button. It is read by the activity's edit and delete
     * handlers and by UpdateUrlListener.
     */
    public int selectedPosition;
    /**
     * Replaced by a new CommandSender each time onCreateViewHolder runs, so kind 3 clicks use
     * whichever sender was created last.
     */
    public CommandSender sender;
    /**
     * Entries in display order, with the add entry as the last item. AddUrlListener inserts at
     * index 0, so the add entry stays last.
     */
    public final ArrayList<UrlEntry> items = new ArrayList<>();
    public final DatabaseHelper dbHelper;
    public final Context context;
    public final FragmentActivity host;

    public UrlAdapter(FragmentActivity host, Context context, DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
        this.context = context;
        this.host = host;

        ArrayList<UrlEntry> addItems = new ArrayList<>();
        // The query runs in the constructor on the calling thread, with all columns, no filter and
        // no ordering.
        Cursor cursor = dbHelper.getWritableDatabase().query("hot_urls", null, null, null, null, null, null);

        if (cursor != null) {
            try {
                // Column indexes are looked up once. If an exception occurs while reading, the
                // rows read so far are kept, and the cursor is closed either way.
                if (cursor.moveToFirst()) {
                    int _id = cursor.getColumnIndex("_id");
                    int title = cursor.getColumnIndex("title");
                    int url = cursor.getColumnIndex("url");
                    do {
                        UrlEntry value = new UrlEntry(cursor.getInt(_id), cursor.getString(title), cursor.getString(url));
                        addItems.add(value);
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {

            } finally {
                cursor.close();
            }
        }
        int cnt = addItems.size();

        // newest rows first
        while (--cnt >= 0) {
            items.add(addItems.get(cnt));
        }

        // trailing "add" button
        items.add(new UrlEntry());

    }

    @Override
    public final int getItemViewType(int i) {
        UrlEntry entry = items.get(i);
        // Type 1 marks the add entry, and every other value maps to 0. These are the only two
        // types onCreateViewHolder inflates; any other type would get a null holder.
        return (entry.type == 1 ? 1 : 0);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        sender = new CommandSender();
        RecyclerView.ViewHolder holder = null;

        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_browser_urls, parent, false);
            holder = new UrlViewHolder(view);

        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_btn_add, parent, false);
            holder = new AddViewHolder(view);

        }
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // The add entry has no text to bind; its click listener is set once in its holder.
        if (type != 1) {
            UrlEntry urlEntry = items.get(position);
            UrlViewHolder vh = (UrlViewHolder) holder;
            vh.urlButton.setText(urlEntry.title);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final class UrlViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

        public final Button urlButton;

        public UrlViewHolder(View itemView) {
            super(itemView);

            urlButton = itemView.findViewById(R.id.btn_url);
            urlButton.setOnCreateContextMenuListener(this);

            urlButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows any insertions and
                    // deletions made since binding.
                    UrlEntry urlEntry = getAdapter().items.get(getAdapterPosition());
                    int kind = WindowBarHelper.inputState.kind;
                    if (kind == 2) {
                        DeviceEntry entry = WindowBarHelper.inputState;
                        // Passes null where ActivityBrowser passes itself.
                        TcpSessionThread thread = new TcpSessionThread(getAdapter().context, null, entry.address, entry.index);
                        SharedPreferences prefs = ActivityMain.prefs;
                        // The engine comes from the stored preference, not from the activity's
                        // searchType. If the prefs object is missing, engine 0 is used.
                        int searchType = prefs == null ? 0 : prefs.getInt("br_type_search", 0);
                        thread.request = CommandBuilder.buildSearchUrl(urlEntry.url, searchType);
                        thread.start();
                    } else if (kind == 3) {
                        CommandSender sender = getAdapter().sender;
                        SharedPreferences prefs = ActivityMain.prefs;
                        int type = prefs == null ? 0 : prefs.getInt("br_type_search", 0);
                        sender.send(CommandBuilder.buildSearchUrl(urlEntry.url, type).toString());
                    }


                }
            });

            urlButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false lets the long press go on to open the context menu, whose
                    // items then act on this stored position.
                    getAdapter().selectedPosition = getAdapterPosition();
                    return false;
                }
            });

        }

        @Override
        public final void onCreateContextMenu(ContextMenu menu, View v,
                                        ContextMenu.ContextMenuInfo menuInfo) {
            UrlAdapter adapter = getAdapter();
            // Ids 200 and 201 must match the cases in ActivityBrowser.onContextItemSelected.
            menu.add(0, 200, 10,
                    adapter.context.getResources().getString(R.string.context_menu_edit));
            menu.add(0, 201, 11,
                    adapter.context.getResources().getString(R.string.context_menu_delete));
        }

        private UrlAdapter getAdapter() {
            return UrlAdapter.this;
        }

    }

    public final class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View itemView) {
            super(itemView);
            FrameLayout addButton = itemView.findViewById(R.id.btn_add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlAdapter adapter = getAdapter();
                    FragmentManager fm = adapter.host.getSupportFragmentManager();
                    UrlEditDialog dialog = new UrlEditDialog();
                    // The tag new makes the dialog build a fresh entry and hand it to addListener
                    // on Apply.
                    dialog.addListener = new AddUrlListener(adapter);
                    dialog.show(fm, "new");
                }
            });

        }

        private UrlAdapter getAdapter() {
            return UrlAdapter.this;
        }

    }

}
