/*
 * Keeps the add-key dialog's value field free of leading and trailing spaces by rewriting it after
 * each edit.
 */
package app.control;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.velretec.valleza.AddGamepadKeyDialog;

public final class SpaceTrimmingWatcher implements TextWatcher {
    public final AddGamepadKeyDialog activity;

    public SpaceTrimmingWatcher(AddGamepadKeyDialog addGamepadKeyDialog) {
        this.activity = addGamepadKeyDialog;
    }

    // Removes one leading or trailing space; setText triggers this again until none remain
    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        AddGamepadKeyDialog addGamepadKeyDialog = this.activity;
        // The watcher reads valueField directly, not the Editable it is handed. Empty text returns
        // at once, which also ends the repeated passes once a field of only spaces has been cut to
        // nothing.
        if (addGamepadKeyDialog.valueField.getText().length() == 0) {
            return;
        }
        EditText editText;
        String str;
        // A leading space is removed first, and a trailing one waits for a later pass. Example: "
        // a " becomes " a ", then "a ", then "a", with each setText firing this method again.
        if (addGamepadKeyDialog.valueField.getText().charAt(0) == ' ') {
            editText = addGamepadKeyDialog.valueField;
            str = editText.getText().toString().substring(1, addGamepadKeyDialog.valueField.getText().length());
        } else {
            // Text with no space at either end is left alone; this is the case that stops the
            // repeated passes.
            if (addGamepadKeyDialog.valueField.getText().charAt(addGamepadKeyDialog.valueField.getText().length() - 1) != ' ') {
                return;
            }
            editText = addGamepadKeyDialog.valueField;
            str = editText.getText().toString().substring(0, addGamepadKeyDialog.valueField.getText().length() - 1);
        }
        editText.setText(str);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
