/*
 * Keeps gamepad layouts in a SQLite database at schema version 4: gamepads, their on-screen
 * elements, per-gamepad cursor settings, description/value/message rows and saved URLs seeded with
 * two entries. onCreate builds the version-4 schema directly. onUpgrade runs chained version
 * checks, so a single call can apply several steps. Element rows pass through CommandRequest
 * objects: loadElements reads them, insertElement writes them, and onUpgrade uses both to rebuild
 * the element table. Most methods catch exceptions and log or ignore them, then return an empty or
 * default result instead of throwing.
 */
package app.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public final class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Opens the database named "HotKeys" at version 4. A new install gets onCreate, and an
        // older database gets onUpgrade with its old version number.
        super(context, "HotKeys", null, 4);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.d("=====db", "onCreate db");
        // Builds the whole version-4 schema at once, so any column change here must also be made
        // in the statements that onUpgrade runs.
        db.execSQL("CREATE TABLE ButtonPlusBatton(_id integer not null primary key autoincrement, description text, valueText text, message text)");
        db.execSQL("CREATE TABLE GAMEPADS(_id integer not null primary key autoincrement, title text)");
        // Column names here, including wight, message_batton and mRightMin, are the keys that
        // insertElement writes and loadElements reads, so a rename touches all three places.
        db.execSQL("CREATE TABLE ELEM_GAMEPAD(_id integer not null primary key autoincrement, type integer, id_gamepad integer, margin_top integer, margin_LEFT integer, height integer, wight integer, signature text, message_batton text, square_shape boolean, mRightMin integer, trigger_ boolean, isEnabledShift boolean)");
        db.execSQL("CREATE TABLE GAMEPAD_SETTINGS(_id integer not null primary key autoincrement, id_gamepad integer, speed_cursor integer, cursor_move_func integer)");
        db.execSQL("CREATE TABLE hot_urls(_id integer not null primary key autoincrement, title text, url text)");
        // Each seed row has its own try block, so a failed first insert does not stop the second.
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", "Facebook");
            contentValues.put("url", "https://www.facebook.com");
            db.insert("hot_urls", null, contentValues);
        } catch (Exception e) {
        }
        try {
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("title", "Youtube");
            contentValues2.put("url", "https://www.youtube.com/");
            db.insert("hot_urls", null, contentValues2);
        } catch (Exception e2) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The three version checks run one after another rather than as alternatives. From 1 to 4,
        // all three blocks run. From 2 to 4, only the last two run. From 3 to 4, only the element
        // rebuild runs.
        if (oldVersion == 1 && (newVersion == 2 || newVersion == 3 || newVersion == 4)) {
            db.execSQL("CREATE TABLE GAMEPAD_SETTINGS(_id integer not null primary key autoincrement, id_gamepad integer, speed_cursor integer, cursor_move_func integer)");
            // Stays 0 when the count query throws, which skips the per-gamepad defaults below.
            int count = 0;
            try {
                Cursor rawQuery = db.query("GAMEPADS", new String[]{"COUNT(*) AS count"}, null, null, null, null, null);
                if (rawQuery.moveToFirst()) {
                    count = rawQuery.getInt(rawQuery.getColumnIndex("count"));
                    rawQuery.close();
                }
            } catch (Exception e) {
                Log.e("=====db", "onUpgrade: " + e.getMessage());
            }
            Log.d("=====addDefSet", "N: " + count);
            // Every gamepad that existed before the settings table gets one default settings row,
            // keyed by its _id.
            if (count > 0) {
                Cursor query = db.query("GAMEPADS", null, null, null, null, null, null);
                if (query != null) {
                    try {
                        if (query.moveToFirst()) {
                            do {
                                insertDefaultSettings(query.getInt(query.getColumnIndex("_id")), db);
                            } while (query.moveToNext());
                        }
                    } catch (Exception e) {
                        Log.e("=====db", e.getMessage());
                    }
                    query.close();
                }
            }
        }
        // Creates the URL table and seeds the same two rows that onCreate inserts, so upgraded and
        // fresh databases start out alike.
        if ((oldVersion == 1 || oldVersion == 2) && (newVersion == 3 || newVersion == 4)) {
            db.execSQL("CREATE TABLE hot_urls(_id integer not null primary key autoincrement, title text, url text)");
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("title", "Facebook");
                contentValues.put("url", "https://www.facebook.com");
                db.insert("hot_urls", null, contentValues);
            } catch (Exception e) {
            }
            try {
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("title", "Youtube");
                contentValues2.put("url", "https://www.youtube.com/");
                db.insert("hot_urls", null, contentValues2);
            } catch (Exception e2) {
            }
        }
        if ((oldVersion == 1 || oldVersion == 2 || oldVersion == 3) && newVersion == 4) {
            // Reads all elements into memory by passing -1 before the table is dropped. After the
            // drop the rows exist only in this list, and rows that loadElements could not read are
            // not carried over.
            ArrayList<CommandRequest> loadElements = loadElements(-1, db);
            Log.d("update_db", loadElements.size() + "");
            db.execSQL("DROP TABLE ELEM_GAMEPAD");
            // Rebuilds the table with the version-4 columns instead of altering it, then writes
            // back the rows read above.
            db.execSQL("CREATE TABLE ELEM_GAMEPAD(_id integer not null primary key autoincrement, type integer, id_gamepad integer, margin_top integer, margin_LEFT integer, height integer, wight integer, signature text, message_batton text, square_shape boolean, mRightMin integer, trigger_ boolean, isEnabledShift boolean)");
            Iterator<CommandRequest> it = loadElements.iterator();
            while (it.hasNext()) {
                // insertElement sets no _id, so each reinserted row gets a new autoincrement id.
                insertElement(it.next(), db);
            }
            loadElements.clear();
        }
    }

    /**
     * Writes one settings row for the gamepad with speed_cursor 60 and cursor_move_func 0. A
     * failed insert is only logged, so callers get no signal.
     */
    public static void insertDefaultSettings(int gamepadId, SQLiteDatabase db) {
        Log.d("=====addDefSet", "id gamepad: " + gamepadId);
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("id_gamepad", Integer.valueOf(gamepadId));
            contentValues.put("speed_cursor", 60);
            contentValues.put("cursor_move_func", 0);
            db.insert("GAMEPAD_SETTINGS", null, contentValues);
        } catch (Exception e) {
            Log.e("=====db", "addDefaultRowGamepadSettings: " + e.getMessage());
        }
    }

    /**
     * Reads MAX(_id) of the named table on the writable database. Returns 0 when the query throws,
     * for example on an unknown table name.
     */
    public final int maxId(String table) {
        try {
            Cursor query = getWritableDatabase().query(table, new String[]{"MAX(_id) AS max"}, null, null, null, null, null);
            if (query.moveToFirst()) {
                int maxId = query.getInt(query.getColumnIndex("max"));
                Log.d("=====db", "_id = " + maxId);
                query.close();
                return maxId;
            }
        } catch (Exception e) {
            Log.e("=====db", e.getMessage());
        }
        return 0;
    }

    /**
     * Maps each CommandRequest field to its column. Any exception is swallowed, so a failed insert
     * leaves no row and writes no log.
     */
    public static void insertElement(CommandRequest commandRequest, SQLiteDatabase db) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("type", Integer.valueOf(commandRequest.type));
            contentValues.put("id_gamepad", Integer.valueOf(commandRequest.gamepadId));
            contentValues.put("margin_top", Integer.valueOf(commandRequest.top));
            contentValues.put("margin_LEFT", Integer.valueOf(commandRequest.left));
            contentValues.put("height", Integer.valueOf(commandRequest.height));
            contentValues.put("wight", Integer.valueOf(commandRequest.width));
            contentValues.put("signature", commandRequest.label);
            contentValues.put("message_batton", commandRequest.key);
            contentValues.put("square_shape", Boolean.valueOf(commandRequest.square));
            contentValues.put("mRightMin", Integer.valueOf(commandRequest.rightBound));
            contentValues.put("trigger_", Boolean.valueOf(commandRequest.toggle));
            contentValues.put("isEnabledShift", Boolean.valueOf(commandRequest.shiftEnabled));
            db.insert("ELEM_GAMEPAD", null, contentValues);
        } catch (Exception e) {
        }
    }

    /** Reads the elements of one gamepad, or of all gamepads when gamepadId is -1. */
    public static ArrayList loadElements(int gamepadId, SQLiteDatabase db) {
        boolean trigger;
        boolean shiftEnabled;
        ArrayList<CommandRequest> arrayList = new ArrayList<>();
        Cursor query = null;
        try {
            // -1 selects every row. Any other value filters on id_gamepad, passed as a bound
            // string argument.
            if (gamepadId == -1) {
                query = db.query("ELEM_GAMEPAD", null, null, null, null, null, null);
            } else {
                query = db.query("ELEM_GAMEPAD", null, "id_gamepad=?", new String[]{gamepadId + ""}, null, null, null, null);
            }
            if (query != null && query.moveToFirst()) {
                // Column indexes are looked up once before the loop. getColumnIndex gives -1 for
                // an absent column, which is checked for isEnabledShift below.
                int columnIndex = query.getColumnIndex("_id");
                int columnIndex2 = query.getColumnIndex("type");
                int columnIndex3 = query.getColumnIndex("id_gamepad");
                int columnIndex4 = query.getColumnIndex("margin_top");
                int columnIndex5 = query.getColumnIndex("margin_LEFT");
                int columnIndex6 = query.getColumnIndex("height");
                int columnIndex7 = query.getColumnIndex("wight");
                int columnIndex8 = query.getColumnIndex("signature");
                int columnIndex9 = query.getColumnIndex("message_batton");
                int columnIndex10 = query.getColumnIndex("square_shape");
                int columnIndex11 = query.getColumnIndex("mRightMin");
                int columnIndex12 = query.getColumnIndex("trigger_");
                int columnIndex13 = query.getColumnIndex("isEnabledShift");
                do {
                    query.getInt(columnIndex2);
                    // Stored flags are read back as integers, and any value above 0 counts as
                    // true.
                    if (query.getInt(columnIndex12) > 0) {
                        trigger = true;
                    } else {
                        trigger = false;
                    }
                    // older tables have no isEnabledShift column; type 1 defaults to shift enabled
                    if (columnIndex13 != -1) {
                        if (query.getInt(columnIndex13) > 0) {
                            shiftEnabled = true;
                        } else {
                            shiftEnabled = false;
                        }
                    } else {
                        // Example: an old row of type 1 with no isEnabledShift column loads with
                        // shiftEnabled true, and a row of type 2 loads with false.
                        shiftEnabled = query.getInt(columnIndex2) == 1;
                    }
                    Log.d("====gamepad", query.getInt(columnIndex2) + " " + trigger);
                    // Arguments follow the table's column order from type to isEnabledShift. _id
                    // is not passed.
                    arrayList.add(new CommandRequest(query.getInt(columnIndex2), query.getInt(columnIndex3), query.getInt(columnIndex4), query.getInt(columnIndex5), query.getInt(columnIndex6), query.getInt(columnIndex7), query.getString(columnIndex8), query.getString(columnIndex9), query.getInt(columnIndex10) > 0, query.getInt(columnIndex11), trigger, shiftEnabled));
                    Log.d("=====db", query.getInt(columnIndex) + ", " + query.getInt(columnIndex2) + ", " + query.getInt(columnIndex2));
                } while (query.moveToNext());
            }
        } catch (Exception e) {
            Log.e("==ERROR", "getElemGamepads: " + e.getMessage());
        } finally {
            if (query != null) {
                query.close();
            }
        }
        // Empty when nothing matched or the query failed. After an exception partway through, the
        // list holds the rows read so far.
        return arrayList;
    }

    public final void removeElements(int gamepadId) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            // Deletes every element of the gamepad and logs how many were removed. Errors are only
            // logged.
            int delete = writableDatabase.delete("ELEM_GAMEPAD", "id_gamepad=" + gamepadId, null);
            Log.d("=====db", "remove: " + delete);
        } catch (Exception e) {
            Log.e("====delete", e.getMessage());
        }
    }

    /**
     * Returns true unless an exception was thrown, so an id that matches no row still gives true.
     */
    public final boolean deleteRow(String table, int id) {
        try {
            SQLiteDatabase writableDatabase = getWritableDatabase();
            writableDatabase.delete(table, "_id=" + id, null);
            // Deleting a gamepad also removes its settings rows. Its ELEM_GAMEPAD rows are left in
            // place.
            if (table.equals("GAMEPADS")) {
                writableDatabase.delete("GAMEPAD_SETTINGS", "id_gamepad=" + id, null);
            }
            return true;
        } catch (Exception e) {
            Log.e("=========db", "Delete: " + e.getMessage());
            return false;
        }
    }
}
