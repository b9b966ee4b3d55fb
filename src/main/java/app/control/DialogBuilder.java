/*
 * Builds and shows a themed alert dialog. In mode 0 the OK and Cancel buttons report the user's
 * choice to a ProcessAdapter as a Message holding a boolean under "ok". In mode 1 the dialog
 * offers only a dismissing OK button. The constructor stores the context, callback and mode, and
 * each showDialog call builds a fresh dialog from them.
 */
package app.control;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;

import androidx.appcompat.app.AlertDialog;

import app.taskmanager.ProcessAdapter;
import app.taskmanager.ReplyCallback;

/**
 * Диалоговое окно, предназначается для получения на него ответа.
 */
public final class DialogBuilder {
    // mode
    // 0 -> с двумя кнопками
    // 1 -> с одной
    public final int mode;
    /**
     * The constructor always sets this from a ProcessAdapter, which is why the mode 0 button
     * listeners can cast it back.
     */
    public final ReplyCallback callback;
    public final Context context;

    public DialogBuilder(Context context, ProcessAdapter callback, int mode) {
        this.context = context;
        this.callback = callback;
        this.mode = mode;
    }

    public void showDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        builder.setTitle(title).setMessage(message);
        // A mode other than 0 or 1 shows the dialog with no buttons at all.
        if(mode == 0) {
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putBoolean("ok", true);
                    msg.setData(data);
                    ((ProcessAdapter) callback).onKillResponse(msg);
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    // Cancel sends the same message shape as OK but with false, so the receiver
                    // tells the two apart by the value alone.
                    data.putBoolean("ok", false);
                    msg.setData(data);
                    ((ProcessAdapter) callback).onKillResponse(msg);
                }
            });
        } else if(1 == mode) {
            builder.setPositiveButton("OK", new SingleButtonDismissListener());
        }
        builder.create().show();
    }
}
