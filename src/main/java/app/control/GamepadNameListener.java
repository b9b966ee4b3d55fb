/*
 * Handles OK in the gamepad-name dialog. It trims the entered name and shows a short toast if the
 * name is empty or already a title in GAMEPADS; otherwise it acts by mode. Mode 1 inserts a row,
 * adds default settings for it and opens ActivityGamepad on the new id. Mode 2 renames the row
 * behind the fragment's selected grid item and updates the adapter in place. Any other mode does
 * nothing. It reads and changes the fragment's db, adapter and selectedPosition directly.
 */
package app.control;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.velretec.valleza.ActivityGamepad;
import com.velretec.valleza.R;

public final class GamepadNameListener implements DialogInterface.OnClickListener {
    public final EditText nameField;
    public final int mode;
    public final GamepadsFragment fragment;

    public GamepadNameListener(GamepadsFragment fragment, EditText nameField, int mode) {
        this.fragment = fragment;
        this.nameField = nameField;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GamepadsFragment fragment = this.fragment;
        EditText nameField = this.nameField;
        int mode = this.mode;

        String name = nameField.getText().toString().trim();
        int duration = Toast.LENGTH_SHORT;
        Resources resources;
        int messageRes;
        Context context;

        // A blank entry trims to empty, e.g. "   " becomes "", and gets the invalid-format toast.
        if (name.length() == 0) {
            context = fragment.getContext();
            resources = fragment.getResources();
            messageRes = R.string.error_invalid_data_format;
        } else {
            boolean exists = false;
            DatabaseHelper db = fragment.db;

            // If the lookup throws, exists stays false and the name is handled as new.
            try {
                SQLiteDatabase readable = db.getWritableDatabase();
                Cursor cursor = readable.query("GAMEPADS",
                        new String[]{"title"}, "title=?",
                        new String[]{name}, null, null, null, null);
                if (cursor.getCount() > 0) {
                    exists = true;
                }
                cursor.close();
            } catch (Exception e) {
                Log.e("=====db", e.getMessage());
            }

            if (!exists) {
                // Every path for mode 2 and for other modes returns without a toast. A rename also
                // needs a selected position, so with -1 nothing changes.
                if (mode != 1) {
                    if (mode == 2 && fragment.selectedPosition != -1) {
                        ArrayAdapter<ButtonInfo> adapter = fragment.adapter;
                        ButtonInfo item = adapter.getItem(fragment.selectedPosition);
                        SQLiteOpenHelper dbHelper = fragment.db;
                        int gamepadId = item.id;

                        try {
                            SQLiteDatabase writable = dbHelper.getWritableDatabase();
                            String update = "update GAMEPADS set title=? where _id like " + gamepadId;
                            writable.execSQL(update, new Object[]{name});
                        } catch (Exception e) {
                            Log.e("====delete", e.getMessage());
                        }

                        // Sets the shown label and redraws the grid, so the new name appears
                        // without reloading the table.
                        item.label = name;
                        fragment.adapter.notifyDataSetChanged();
                    }
                    return;
                }

                DatabaseHelper gamepadDb = fragment.db;

                try {
                    ContentValues values = new ContentValues();
                    values.put("title", name);
                    SQLiteDatabase writable = gamepadDb.getWritableDatabase();
                    writable.insert("GAMEPADS", null, values);

                    SQLiteDatabase defaults = gamepadDb.getWritableDatabase();
                    // The id given to the default settings is read from maxId on GAMEPADS right
                    // after the insert.
                    int newId = gamepadDb.maxId("GAMEPADS");
                    DatabaseHelper.insertDefaultSettings(newId, defaults);
                } catch (Exception ignored) {
                    // ignore
                }

                // Read again outside the try, so the activity still opens if the insert block
                // threw.
                int newId = fragment.db.maxId("GAMEPADS");
                Activity activity = fragment.requireActivity();
                Intent intent = new Intent(activity, ActivityGamepad.class);
                intent.putExtra("idGamepad", newId);
                // State 2 is sent for a newly created gamepad; tapping an existing one in
                // GamepadsFragment sends 0.
                intent.putExtra("state", 2);
                activity.startActivity(intent);
                return;
            }

            context = fragment.getContext();
            resources = fragment.getResources();
            messageRes = R.string.error_gamepad_name_exists;
        }

        Toast.makeText(context, resources.getText(messageRes), duration).show();
    }
}
