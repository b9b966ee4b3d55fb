/*
 * Offers one button per gamepad element kind and turns a tap into a CommandRequest passed to the
 * static gamepadListener, after which the dialog dismisses itself. onCreateDialog must run first:
 * it reads the gamepad id from the arguments, fixes scale and baseSize, and wires every button to
 * onClick. Each request carries a kind number, the gamepad id, baseSize as both coordinates and a
 * size multiplied by scale. The joystick button first opens a one-option dialog whose checked
 * state becomes the last argument. The key button hands off to AddGamepadKeyDialog, which reaches
 * this dialog through a static callback.
 */
package com.velretec.valleza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.control.CommandRequest;
import app.control.SwitchToggleListener;

public class AddGamepadItemDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Whole part of the display density, set in onCreateDialog; the cast truncates, so a density
     * of 2.625 gives 2.
     */
    public int scale;
    public int gamepadId;
    /**
     * Passed as the tenth argument for the left, right and center mouse buttons; this class never
     * changes it, though the trigger switch's listener is given this dialog.
     */
    public boolean toggle = false;
    /**
     * Starts at 20 and is multiplied by scale in onCreateDialog; with scale 3 every new element is
     * placed at 60, 60.
     */
    public int baseSize = 20;

    /**
     * Static, so one listener serves every instance; it must be set before an element button is
     * tapped, or the onItemAdded call throws a NullPointerException.
     */
    public static GamepadItemListener gamepadListener;

    public interface GamepadItemListener {
        /** Shows the new element on the gamepad screen, in edit mode. */
        void onItemAdded(CommandRequest item);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        scale = (int) getResources().getDisplayMetrics().density;
        baseSize *= scale;

        View dialog = inflater.inflate(R.layout.dialog_add_item_gamepad, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), android.R.style.Theme_Material_Light_Dialog_Presentation);

        Bundle bundle = getArguments();
        // Without the key, gamepadId keeps its default of 0.
        if (bundle.containsKey("id_gamepade")) {
            gamepadId = bundle.getInt("id_gamepade");
        }


        builder.setView(dialog);

        dialog.findViewById(R.id.btn_dialog_Cancel).setOnClickListener(this);
        dialog.findViewById(R.id.btn_add_joystick_new_item_gamepad).setOnClickListener(this);
        dialog.findViewById(R.id.btn_add_joystick_new_item_left_mouse).setOnClickListener(this);
        dialog.findViewById(R.id.btn_add_joystick_new_item_right_mouse).setOnClickListener(this);
        dialog.findViewById(R.id.btn_add_joystick_new_item_center_mouse).setOnClickListener(this);
        dialog.findViewById(R.id.btn_add_joystick_new_item_scroll).setOnClickListener(this);
        dialog.findViewById(R.id.btn_add_joystick_new_item_button).setOnClickListener(this);
        dialog.findViewById(R.id.btn_add_joystick_new_item_volume_up).setOnClickListener(this);
        dialog.findViewById(R.id.btn_add_joystick_new_item_volume_down).setOnClickListener(this);

        Switch swTrigger = dialog.findViewById(R.id.sw_settings_trigger);
        // The listener is given both this dialog and the switch it is attached to.
        swTrigger.setOnClickListener(new SwitchToggleListener(this, swTrigger));

        Point point = new Point();
        // Fills point with the display's width and height in pixels.
        requireActivity().getWindowManager().getDefaultDisplay().getSize(point);

        LinearLayout layout = dialog.findViewById(R.id.ll_content);
        // Content is sized to the whole display minus the header's height. The header is not laid
        // out yet, so it is measured here at the display's width.
        View header = dialog.findViewById(R.id.ll_header);
        header.measure(View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // With a 1080 by 2160 display and a 200 pixel header, the content area becomes 1080 by
        // 1960.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(point.x, point.y - header.getMeasuredHeight());
        layout.setLayoutParams(params);

        return builder.create();
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Returns without dismiss(), leaving this dialog open beneath the key dialog, which
            // receives the same gamepadId.
            case R.id.btn_add_joystick_new_item_button: {
                // The key dialog is added through the activity's fragment manager, not through
                // this dialog's child manager.
                FragmentManager managerFromActivity = requireActivity().getSupportFragmentManager();
                AddGamepadKeyDialog keyDialog = new AddGamepadKeyDialog();
                Bundle bundle = new Bundle();
                bundle.putInt("id_gamepad", gamepadId);
                keyDialog.setArguments(bundle);
                keyDialog.show(managerFromActivity, "AddKey");
                // Set after show has been called on the new dialog.
                AddGamepadKeyDialog.callback = new AddGamepadKeyDialog.AddKeyCallback() {
                    @Override
                    public AddGamepadItemDialog dialog() {
                        return AddGamepadItemDialog.this;
                    }
                };
                return;
            }
            // Cancel reports nothing and falls through to the dismiss() call below.
            case R.id.btn_dialog_Cancel:
                break;
            // Returns so this dialog stays until the options dialog is confirmed; its OK button
            // then calls dismiss().
            case R.id.btn_add_joystick_new_item_gamepad:
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), android.R.style.Theme_Material_Light_Dialog);

                builder.setTitle(getResources().getString(R.string.options_joystick_title));

                final String[] choices = {
                        getResources().getString(R.string.options_joystick_shift_enabled)
                };

                // A one-element array lets the anonymous OK listener read the flag that
                // ChoiceListener writes, which a plain local boolean could not do because captured
                // locals are final; it starts unchecked.
                final boolean[] checked = new boolean[1];
                builder.setMultiChoiceItems(choices, checked, new ChoiceListener(checked));

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("====lol", checked[0] + "");
                        // The joystick is the only element sized 150 * scale; its tenth argument
                        // is fixed to false and its last argument carries the option's checked
                        // state, so with scale 2 it is 300 by 300.
                        gamepadListener.onItemAdded(new CommandRequest(
                                1,
                                gamepadId,
                                baseSize,
                                baseSize,
                                150 * scale,
                                150 * scale,
                                "",
                                "",
                                true,
                                false,
                                checked[0]
                        ));
                        dismiss();
                    }
                });
                // Cancel closes only the options dialog, so this dialog stays open for another
                // choice.
                builder.setNegativeButton("Cancel", new NoOpClickListener());
                builder.create().show();
                return;
            case R.id.btn_add_joystick_new_item_center_mouse:
                // The three mouse buttons share the 90 * scale square size and pass the current
                // toggle value.
                gamepadListener.onItemAdded(new CommandRequest(
                        7,
                        gamepadId,
                        baseSize,
                        baseSize,
                        90 * scale,
                        90 * scale,
                        "",
                        "",
                        true,
                        toggle,
                        false
                ));
                break;
            case R.id.btn_add_joystick_new_item_scroll:
                // The scroll element is half as tall as it is wide, 90 by 45 before scaling, and
                // is the only one with false as its ninth argument.
                gamepadListener.onItemAdded(new CommandRequest(
                        4,
                        gamepadId,
                        baseSize,
                        baseSize,
                        90 * scale,
                        45 * scale,
                        "",
                        "",
                        false,
                        false,
                        false
                ));
                break;
            case R.id.btn_add_joystick_new_item_left_mouse:
                gamepadListener.onItemAdded(new CommandRequest(
                        2,
                        gamepadId,
                        baseSize,
                        baseSize,
                        90 * scale,
                        90 * scale,
                        "",
                        "",
                        true,
                        toggle,
                        false
                ));
                break;
            case R.id.btn_add_joystick_new_item_right_mouse:
                gamepadListener.onItemAdded(new CommandRequest(
                        3,
                        gamepadId,
                        baseSize,
                        baseSize,
                        90 * scale,
                        90 * scale,
                        "",
                        "",
                        true,
                        toggle,
                        false
                ));
                break;
            case R.id.btn_add_joystick_new_item_volume_up:
                // Both volume buttons use an 80 * scale square and never pass toggle.
                gamepadListener.onItemAdded(new CommandRequest(
                        5,
                        gamepadId,
                        baseSize,
                        baseSize,
                        80 * scale,
                        80 * scale,
                        "",
                        "",
                        true,
                        false,
                        false
                ));
                break;
            case R.id.btn_add_joystick_new_item_volume_down:
                gamepadListener.onItemAdded(new CommandRequest(
                        6,
                        gamepadId,
                        baseSize,
                        baseSize,
                        80 * scale,
                        80 * scale,
                        "",
                        "",
                        true,
                        false,
                        false
                ));
                break;
        }
        // Every case that breaks, Cancel included, ends here with dismiss() after reporting its
        // element.
        dismiss();
    }
}
