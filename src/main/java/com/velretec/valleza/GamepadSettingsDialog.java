/*
 * Edits one gamepad's cursor speed and cursor mode in a dialog as tall as the screen.
 * onCreateDialog builds a GamepadSettings working copy from the arguments and shows it on a seek
 * bar and two radio buttons; SeekBarListener is handed this dialog. The radio buttons set the
 * copy's mode. OK copies speed and mode into the activity's settings, sets TouchController's
 * static sensitivity and acceleration mode, and saves both to the GAMEPAD_SETTINGS table when the
 * activity has a database helper. It then falls through to close the dialog. The static callback
 * must be set before OK is pressed.
 */
package com.velretec.valleza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import app.control.GamepadSettings;
import app.control.SeekBarListener;
import app.control.TouchController;

public class GamepadSettingsDialog extends DialogFragment implements View.OnClickListener {

    public interface SettingsCallback {
        /** The gamepad screen the OK button applies the settings to. */
        ActivityGamepad activity();
    }

    public SeekBar speedBar;
    public GamepadSettings settings;
    public static SettingsCallback callback;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = requireActivity().getLayoutInflater().inflate(R.layout.dialog_settings_gamepad, null, false);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity(), android.R.style.Theme_Material_Dialog_Presentation);
        Point point = new Point();
        requireActivity().getWindowManager().getDefaultDisplay().getSize(point);
        // The minimum height is the display's height in pixels, so the settings layout fills the
        // screen vertically.
        rootView.findViewById(R.id.ll_base_settings_gamepad).setMinimumHeight(point.y);
        BaseBundle args = getArguments();
        if (args.containsKey("color_toolbar")) {
            rootView.findViewById(R.id.toolbar_menu).setBackgroundColor(args.getInt("color_toolbar"));
        }
        alertDialog.setView(rootView);
        // The keys are read as named here; Bundle.getInt gives 0 for any that are missing.
        settings = new GamepadSettings(args.getInt("id_gamepade"), args.getInt("speed_cursor"), args.getInt("cursor_ch_fun"));
        speedBar = rootView.findViewById(R.id.sb_speed_cursor);
        speedBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        speedBar.setProgress(settings.speed);
        RadioButton rbLog = rootView.findViewById(R.id.rb_settings_gamepad_log);
        RadioButton rbLiner = rootView.findViewById(R.id.rb_settings_gamepad_liner);
        int cursorCalcMethod = settings.cursorMode;
        // Only modes 0 and 1 have a button, so any other value leaves both unchecked.
        if (cursorCalcMethod == 0) {
            rbLog.setChecked(true);
        } else if (cursorCalcMethod == 1) {
            rbLiner.setChecked(true);
        }
        rbLog.setOnClickListener(this);
        rbLiner.setOnClickListener(this);
        rootView.findViewById(R.id.btn_menu_ok).setOnClickListener(this);
        rootView.findViewById(R.id.btn_menu_close).setOnClickListener(this);
        return alertDialog.create();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu_ok:
                // This names the same object the dialog edits; nothing is copied.
                GamepadSettings newGamepadSettings = settings;
                Log.d("=======", "Settings gamepade: " + newGamepadSettings.gamepadId + ", " + newGamepadSettings.speed + ", " + newGamepadSettings.cursorMode);
                ActivityGamepad activity = callback.activity();
                GamepadSettings oldSettings = activity.gamepadSettings;
                oldSettings.cursorMode = newGamepadSettings.cursorMode;
                oldSettings.speed = newGamepadSettings.speed;
                // Maps speed to a factor, e.g. speed 40 gives (40 + 10) / 100.0 = 0.5, and speed 0
                // gives 0.1.
                TouchController.sensitivity = (float) ((newGamepadSettings.speed + 10) / 100.0);
                TouchController.accelerationMode = newGamepadSettings.cursorMode;
                SQLiteOpenHelper db = activity.dbHelper;
                if (db != null) {
                    try {
                        // Updates only rows whose id_gamepad matches. A failure is only logged,
                        // and the in-memory and TouchController changes above stay applied.
                        db.getWritableDatabase().execSQL("update GAMEPAD_SETTINGS set speed_cursor='" + newGamepadSettings.speed + "', cursor_move_func='"
                                + newGamepadSettings.cursorMode + "' where id_gamepad like " + newGamepadSettings.gamepadId);
                    } catch (Exception e) {
                        Log.e("=====db", "updateGamepadSettings: " + e.getMessage());
                    }
                }
            // The OK case has no break, so after saving it falls through and also runs dismiss().
            case R.id.btn_menu_close:
                dismiss();
                break;
            case R.id.rb_settings_gamepad_log:
                // Only the working copy changes; nothing reaches the activity or the database
                // until OK.
                settings.cursorMode = 0;
                break;
            case R.id.rb_settings_gamepad_liner:
                settings.cursorMode = 1;
                break;
        }
    }
}
