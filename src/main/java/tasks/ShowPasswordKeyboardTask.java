package tasks;

import android.view.View;

import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import app.control.Crypto;

/**
 * Posted once the password dialog shows: puts the cursor in the password field and brings up the
 * keyboard.
 */
public final class ShowPasswordKeyboardTask implements Runnable {
    public final ActivityMain activity;
    public final int id;
    public final View dialogView;

    public ShowPasswordKeyboardTask(ActivityMain activity, int id, View dialogView) {
        this.activity = activity;
        this.id = id;
        this.dialogView = dialogView;
    }

    @Override
    public void run() {
        Crypto.showKeyboard(activity, dialogView.findViewById(R.id.tv_dialog_password));
    }
}
