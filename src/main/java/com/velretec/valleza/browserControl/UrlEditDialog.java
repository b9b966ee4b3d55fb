/*
 * One dialog handles both adding and editing a saved URL, and it picks the mode from its fragment
 * tag. With the tag edit, it reads the entry from the value argument and prefills both fields;
 * Apply then passes a new entry with the same id to editListener. With the tag new, Apply passes
 * an entry without an id to addListener.
 */
package com.velretec.valleza.browserControl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import browser.UrlEntry;

import com.velretec.valleza.R;

import app.control.Crypto;

public class UrlEditDialog extends DialogFragment implements View.OnClickListener {

    public UrlSaveListener addListener;

    public UrlSaveListener editListener;

    public EditText titleEdit;

    public EditText urlEdit;

    public UrlEntry editingEntry;


    public UrlEditDialog() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {

        LayoutInflater inflater = requireActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_add_hot_url, null, false);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), android.R.style.Theme_Material_Light_Dialog);

        builder.setView(dialogView);

        View btnApply = dialogView.findViewById(R.id.btn_dialog_Apply);
        btnApply.setOnClickListener(this);
        View btnCancel = dialogView.findViewById(R.id.btn_dialog_Cancel);
        btnCancel.setOnClickListener(this);

        titleEdit = dialogView.findViewById(R.id.et_title_url);
        urlEdit = dialogView.findViewById(R.id.et_value_url);

        // Only the edit tag reads arguments, so a dialog shown under edit needs a value entry, as
        // ActivityBrowser supplies.
        if (getTag().equals("edit")) {
            editingEntry = (UrlEntry) getArguments().getSerializable("value");
            titleEdit.setText(editingEntry.title);
            urlEdit.setText(editingEntry.url);
        }

        // Focus starts in the title field, with the keyboard shown.
        Crypto.showKeyboard(requireActivity(), titleEdit);

        return builder.create();
    }

    @Override
    public final void onClick(View v) {
        UrlEntry value;
        switch (v.getId()) {

            case R.id.btn_dialog_Apply:
                String title = titleEdit.getText().toString().trim();
                String url = urlEdit.getText().toString();
                // The title is trimmed but the URL is not. If either is empty, the click returns
                // before saving and before dismiss().
                if (title.isEmpty() || url.isEmpty()) return;

                UrlSaveListener listener;
                // Any tag other than new is treated as an edit, which uses the editingEntry loaded
                // in onCreateDialog.
                if (getTag().equals("new")) {
                    listener = addListener;
                    value = new UrlEntry(title, url);
                } else {
                    listener = editListener;
                    // Keeping the original id lets UpdateUrlListener update that same row.
                    value = new UrlEntry(editingEntry.id, title, url);
                }
                listener.onSave(value);
                break;

            case R.id.btn_dialog_Cancel:
                // Apply and Cancel both reach dismiss() after the switch. Any other view id
                // returns before it.
                break;

            default:
                return;
        }
        dismiss();
    }

    public interface UrlSaveListener {
        void onSave(UrlEntry value);
    }

}
