/*
 * Lets the user build a key combination of up to four parts as text such as "Ctr+Alt+F4", either
 * typed or assembled by tapping the grid of named keys, and stores it. On Apply each part becomes
 * a numeric code, the codes are joined and encoded with "15", the row goes into the
 * ButtonPlusBatton table, and a HotKeyItem is added to the hot-keys list adapter reached through
 * the static hotKeyListener. onCreateView must run before any click, since it assigns the two text
 * fields that onClick and the key buttons use.
 */
package com.velretec.valleza;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import app.control.DatabaseHelper;
import app.control.HotKeyItem;
import app.control.KeyValuePair;

public class AddHotKeyDialog extends DialogFragment implements View.OnClickListener {
    public HotKeyAdapter keyAdapter;
    public EditText valueField;


    /**
     * Serves both as the grid's button labels, in this order, and as the name-to-code table for
     * parts longer than one character; lookup ignores case and the first matching name wins.
     */
    public final KeyValuePair[] keys = new KeyValuePair[]{
            new KeyValuePair("F1", "112"),
            new KeyValuePair("F2", "113"),
            new KeyValuePair("F3", "114"),
            new KeyValuePair("F4", "115"),
            new KeyValuePair("F5", "116"),
            new KeyValuePair("F6", "117"),
            new KeyValuePair("F7", "118"),
            new KeyValuePair("F8", "119"),
            new KeyValuePair("F9", "120"),
            new KeyValuePair("F10", "121"),
            new KeyValuePair("F11", "122"),
            new KeyValuePair("F12", "123"),
            new KeyValuePair("Ctr", "17"),
            new KeyValuePair("Space", "32"),
            new KeyValuePair("Shift", "16"),
            new KeyValuePair("Alt", "18"),
            new KeyValuePair("Win", "524"),
            new KeyValuePair("Tab", "9"),
            new KeyValuePair("CapsLock", "20"),
            new KeyValuePair("Enter", "10"),
            new KeyValuePair("Delete", "127"),
            new KeyValuePair("Insert", "155"),
            new KeyValuePair("Home", "36"),
            new KeyValuePair("End", "35"),
            new KeyValuePair("PageUp", "33"),
            new KeyValuePair("PageDown", "34"),
            new KeyValuePair("Esc", "27")

    };


    /**
     * Static and shared by every instance; Apply casts it to
     * HotKeysFragment.ListenerHolder.AddKeyOwner, and any other type or null throws inside the
     * outer try after the insert, so the row is saved but the list is not updated.
     */
    public static HotKeyListener hotKeyListener;
    public EditText descriptionField;

    /**
     * Declares no methods; it serves only as the declared type of hotKeyListener.
     */
    public interface HotKeyListener {
    }


    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog_Apply:
                // Writing the trimmed text back means input of only spaces becomes empty and
                // returns without closing.
                valueField.setText(valueField.getText().toString().trim());
                if (valueField.getText().length() == 0) {
                    return;
                }
                // split drops trailing empty parts, so "A+" yields one part; an empty middle part,
                // as in "A++B", is not one character long and matches no name, so it is skipped.
                String[] buttons = valueField.getText().toString().split("\\+");
                // The limit counts parts before unknown ones are skipped, so five parts are
                // refused even if only four are valid.
                if (buttons.length > 4) {
                    Toast.makeText(getContext(), getResources().getText(R.string.error_max_four_buttons), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Builds a "code|code|..." list; single characters use their upper-case char code, unknown names are skipped,
                // as is a single symbol whose char value is another key's code (% is the left arrow's 37)
                StringBuilder resultCode = new StringBuilder();
                for (String button : buttons) {
                    String code = "";
                    // For "a" the upper case "A" gives char value 65, appended as the decimal text
                    // "65".
                    if(button.length() == 1) {
                        String upper = button.toUpperCase(Locale.ROOT);
                        if (!upper.matches(AddGamepadKeyDialog.OWN_KEY_CODE_CHAR)) {
                            continue;
                        }
                        int c = upper.charAt(0);
                        code += c;
                    } else {
                        // For "ctr" this finds "Ctr" and takes "17"; a name not in keys, such as
                        // "Ctrl", leaves code empty.
                        for (KeyValuePair key : keys) {
                            if (key.key.toLowerCase().equals(button.toLowerCase())) {
                                code = key.value;
                                break;
                            }
                        }
                        if(code.equals("")) {
                            continue;
                        }
                    }
                    // Each code keeps a trailing separator, so "Ctr+a" becomes "17|65|".
                    resultCode.append(code).append("|");
                }
                try {
                    DatabaseHelper dbHelper = new DatabaseHelper(getContext());
                    String valueText = valueField.getText().toString();
                    String description = descriptionField.getText().toString();
                    String message = CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("15", resultCode.toString());
                    HotKeyItem item = new HotKeyItem(
                            valueText,
                            description,
                            message
                    );
                    // A failed insert is ignored, so the item is still added to the list.
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("description", description);
                        contentValues.put("valueText", valueText);
                        contentValues.put("message", message);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        db.insert("ButtonPlusBatton", null, contentValues);
                    } catch (Exception ignored) {
                    }

                    dbHelper.close();
                    item.id = dbHelper.maxId("ButtonPlusBatton");

                    // If the fragment has no adapter yet, the row stays saved but is not shown.
                    ArrayAdapter adapter = ((HotKeysFragment.ListenerHolder.AddKeyOwner) hotKeyListener).holder.fragment.adapter;
                    if (adapter != null) {
                        adapter.add(item);
                    }
                } catch (Exception ignored) {
                }
            // Apply has no break, so a save, successful or not, ends with the same dismiss() call
            // as Cancel; the early returns above keep the dialog open.
            case R.id.btn_dialog_Cancel:
                dismiss();
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_add_hot_key, null, false);

        dialog.findViewById(R.id.btn_dialog_Apply).setOnClickListener(this);
        dialog.findViewById(R.id.btn_dialog_Cancel).setOnClickListener(this);

        // ArrayAdapter keeps the list it is given, so the keys array is copied into a separate
        // ArrayList.
        ArrayList<KeyValuePair> items = new ArrayList<>();
        for (KeyValuePair key : keys) {
            items.add(key);
        }

        valueField = dialog.findViewById(R.id.et_value_button);
        descriptionField = dialog.findViewById(R.id.et_dialog_description);

        // The adapter holds this dialog so its key buttons can append to valueField, which is
        // assigned just above.
        keyAdapter = new HotKeyAdapter(this, getContext(), items);

        GridView gridView = dialog.findViewById(R.id.gv_dialog_buttons);
        gridView.setAdapter(keyAdapter);
        return dialog;
    }
}
