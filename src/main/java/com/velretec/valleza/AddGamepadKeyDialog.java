/*
 * Lets the user pick or type one key for a gamepad button, turns it into a key-code message ending
 * in "|", and hands it on as a CommandRequest. onCreateDialog reads the gamepad id from the
 * arguments and scales the button size by density. It also fills the grid from the keys table
 * through DialogItemAdapter. On Apply, onClick checks the text field, builds the message and
 * copies the toggle from the parent AddGamepadItemDialog that the static callback returns. It then
 * passes the request to that dialog's static gamepadListener and closes both dialogs.
 */
package com.velretec.valleza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.Locale;

import app.control.CommandRequest;
import app.control.DialogItemAdapter;
import app.control.KeyValuePair;
import app.control.SpaceTrimmingWatcher;

public class AddGamepadKeyDialog extends DialogFragment implements View.OnClickListener {

    public interface AddKeyCallback {
        /** The item dialog this key dialog was opened from; its switch gives the toggle flag. */
        AddGamepadItemDialog dialog();
    }

    public EditText valueField;
    /**
     * One upper-case character whose char value is its own Java key code: letters, digits, space
     * and , - . / ; = [ \ ]. Another symbol's char value is another key's code (% is ←, ! is PageUp).
     */
    public static final String OWN_KEY_CODE_CHAR = "[A-Z0-9 ,./;=\\[\\]\\\\-]";
    /**
     * Scaled in onCreateDialog and sent as both width and height of the new button, e.g. 20
     * becomes 60 at density 3.
     */
    public int buttonSize = 20;
    /**
     * Stays 0 when the arguments carry no "id_gamepad".
     */
    public int gamepadId;
    public float density;

    public DialogItemAdapter keyAdapter;
    public static AddKeyCallback callback;

    /**
     * Display names paired with key codes as strings. The grid shows this table, and Apply looks
     * up typed names longer than one character here, case-insensitively, to get the code.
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
            new KeyValuePair("Esc", "27"),
            new KeyValuePair("NumLock", "144"),
            new KeyValuePair("←", "37"),
            new KeyValuePair("→", "39"),
            new KeyValuePair("↑", "38"),
            new KeyValuePair("↓", "40"),
            new KeyValuePair("num 0", "96"),
            new KeyValuePair("num 1", "97"),
            new KeyValuePair("num 2", "98"),
            new KeyValuePair("num 3", "99"),
            new KeyValuePair("num 4", "100"),
            new KeyValuePair("num 5", "101"),
            new KeyValuePair("num 6", "102"),
            new KeyValuePair("num 7", "103"),
            new KeyValuePair("num 8", "104"),
            new KeyValuePair("num 9", "105"),
    };

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Sizes below scale by the display density as it is, e.g. 0.75 or 2.75.
        density = getResources().getDisplayMetrics().density;
        // The cast truncates, e.g. 20 * 2.75 = 55.0 gives 55, and 20 * 0.75 gives 15.
        buttonSize = (int) (buttonSize * density);
        View rootView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_add_key, null, false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity(), android.R.style.Theme_Material_Light_Dialog);
        alertDialog.setView(rootView);
        // Arguments must be set before the dialog is shown; the containsKey call below
        // dereferences them.
        BaseBundle args = getArguments();
        if (args.containsKey("id_gamepad")) {
            gamepadId = args.getInt("id_gamepad");
        }
        rootView.findViewById(R.id.btn_dialog_Apply).setOnClickListener(this);
        rootView.findViewById(R.id.btn_dialog_Cancel).setOnClickListener(this);
        // Copies the table into a new list for the adapter; Apply searches the keys array, not
        // this list.
        ArrayList<KeyValuePair> dataField = new ArrayList<>();
        for (KeyValuePair value : keys) {
            dataField.add(value);
        }
        valueField = rootView.findViewById(R.id.et_value_button);
        keyAdapter = new DialogItemAdapter(this, getContext(), dataField);
        valueField.addTextChangedListener(new SpaceTrimmingWatcher(this));
        GridView gridView = rootView.findViewById(R.id.gv_dialog_buttons);
        gridView.setAdapter(keyAdapter);
        return alertDialog.create();
    }

    @Override
    public final void onClick(View v) {
        String value;
        String message;

        switch (v.getId()) {
            case R.id.btn_dialog_Apply:
                // Writes the trimmed text back, so "  f1 " becomes "f1" both in the field and for
                // the checks below.
                valueField.setText(valueField.getText().toString().trim());
                if (valueField.getText().length() != 0) {
                    // Locale.ROOT keeps upper-casing independent of the device language, so "f1"
                    // always becomes "F1" and matches the table.
                    value = valueField.getText().toString().toUpperCase(Locale.ROOT);
                    StringBuilder encoder = new StringBuilder();
                    // A single character is sent as its key code; longer text must match a named key
                    if (value.length() == 1) {
                        // Arrows are checked before the pattern because their char values are not
                        // the codes they stand for.
                        if (value.equals("←"))
                            encoder.append("37");
                        else if (value.equals("→"))
                            encoder.append("39");
                        else if (value.equals("↑"))
                            encoder.append("38");
                        else if (value.equals("↓"))
                            encoder.append("40");
                        // Another symbol leaves the encoder empty, which leads to the error toast.
                        else if (value.matches(OWN_KEY_CODE_CHAR)) encoder.append((int) value.charAt(0));
                        if (encoder.length() != 0) encoder.append("|");
                    } else if (value.length() > 1) {
                        // Only the first name that matches is used, e.g. "pageup" becomes
                        // "PAGEUP", matches "PageUp" and gives "33|".
                        for (KeyValuePair val : keys) {
                            if (val.key.toUpperCase(Locale.ROOT).equals(value)) {
                                encoder.append(val.value).append("|");
                                break;
                            }
                        }
                    }
                    // For example, typing "a" gives "A", whose char value 65 makes the message
                    // "65|".
                    if (encoder.length() != 0) {
                        message = encoder.toString();
                        // These require the static callback and gamepadListener to be set before
                        // Apply is pressed. A null one throws below.
                        // Passes buttonSize twice and density * 80 twice, e.g. 60 and 240 at
                        // density 3.
                        CommandRequest commandRequest = new CommandRequest(0, gamepadId, buttonSize,
                                buttonSize, (int) (density * 80), (int) (density * 80), value, message, false, false, false);
                        // The callback must already return the open item dialog, since its toggle
                        // and dismissal are used here.
                        AddGamepadItemDialog addGamepadItem = callback.dialog();
                        // The toggle flag comes from the parent item dialog, not from this one.
                        commandRequest.toggle = addGamepadItem.toggle;
                        AddGamepadItemDialog.gamepadListener.onItemAdded(commandRequest);
                        // Closes the parent item dialog and then this one; the return skips the
                        // error toast below.
                        addGamepadItem.dismiss();
                        dismiss();
                        return;
                    }
                }
                // Reached for empty input, a name that matches no key or a refused symbol.
                Toast.makeText(getContext(), getResources().getText(R.string.error_invalid_data_format), Toast.LENGTH_SHORT).show();
                return;
            // Cancel closes only this dialog and leaves the parent item dialog open.
            case R.id.btn_dialog_Cancel:
                dismiss();
        }
    }
}
