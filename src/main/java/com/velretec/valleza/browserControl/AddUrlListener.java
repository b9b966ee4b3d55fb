/*
 * Saves a new URL coming from UrlEditDialog: it inserts a hot_urls row, then puts the entry at the
 * top of the adapter's list and redraws it.
 */
package com.velretec.valleza.browserControl;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import browser.UrlEntry;

import app.control.DatabaseHelper;

public final class AddUrlListener implements UrlEditDialog.UrlSaveListener {
    public final UrlAdapter adapter;

    @Override
    public final void onSave(UrlEntry value) {

        DatabaseHelper dbHelper = adapter.dbHelper;

        try {
            ContentValues values = new ContentValues();
            values.put("title", value.title);
            values.put("url", value.url);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.insert("hot_urls", null, values);
        } catch (Exception ex) {

        }

        // The entry's id is taken as the table's largest id after the insert. If the insert
        // throws, the error is dropped and the entry is still added to the list.
        int maxId = dbHelper.maxId("hot_urls");
        value.id = maxId;
        adapter.items.add(0, value);
        adapter.notifyDataSetChanged();

    }

    public AddUrlListener(UrlAdapter adapter) {
        this.adapter = adapter;
    }
}
