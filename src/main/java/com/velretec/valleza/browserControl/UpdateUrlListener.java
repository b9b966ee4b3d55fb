/*
 * Applies an edit from UrlEditDialog. It updates the hot_urls row that has the entry's id, then
 * copies the new title and url into the list item at the adapter's selectedPosition.
 */
package com.velretec.valleza.browserControl;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import browser.UrlEntry;

public final class UpdateUrlListener implements UrlEditDialog.UrlSaveListener {
    public final ActivityBrowser browser;

    @Override
    public final void onSave(UrlEntry value) {

        UrlAdapter adapter = browser.urlAdapter;

        int pos = adapter.selectedPosition;

        SQLiteOpenHelper dbHelper = adapter.dbHelper;

        try {

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            db.execSQL("update hot_urls set title=?, url=? where _id like ?",
                    new Object[]{value.title, value.url, value.id});

        } catch (Exception ex) {

        }

        // The list item is updated even if the database write threw, since that exception is
        // dropped above.
        UrlEntry urlEntry = adapter.items.get(pos);
        urlEntry.url = value.url;
        urlEntry.title = value.title;
        adapter.notifyDataSetChanged();

    }

    public UpdateUrlListener(ActivityBrowser browser) {
        this.browser = browser;
    }
}
