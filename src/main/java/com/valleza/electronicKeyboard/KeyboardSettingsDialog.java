/*
 * A settings dialog for the electronic keyboard. It builds a full-height view from its arguments
 * (vibration flag, toolbar colour, checked layout ids) and starts LayoutsLoaderThread to fill a
 * list of layout checkboxes. The checkbox rows are added on the UI thread, and their listeners
 * write checked flags into layoutItems, which OK reads. OK saves the selected ids and the
 * vibration flag, pushes the flag to the activity and to the static flags of three key classes,
 * rebuilds the key rows and replaces the language adapter. settingsListener must hold a
 * KeyboardSettingsHandler before OK is pressed, because onClick casts it and uses its activity.
 */
package com.valleza.electronicKeyboard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.SortedList;

import com.velretec.valleza.MySwitch;
import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import keyboard.MultiTextKeyboardButton;
import keyboard.KeyboardSettings;
import keyboard.LanguageItem;
import keyboard.SwitchCheckListener;

import java.util.ArrayList;
import java.util.Arrays;

import app.control.AppPrefs;

public class KeyboardSettingsDialog extends DialogFragment
implements View.OnClickListener {
    /**
     * Static and assigned outside this class; onClick casts it to KeyboardSettingsHandler.
     */
    public static SettingsListener settingsListener;

    /**
     * Declares no methods; it serves as the type of settingsListener.
     */
    public interface SettingsListener {
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View v = requireActivity()
                .getLayoutInflater()
                .inflate(R.layout.dialog_settings_keyboard, null, false);
        AlertDialog.Builder b = new AlertDialog.Builder(
                requireActivity(),
                android.R.style.Theme_Material_Dialog_Presentation);
        LinearLayout baseSettings =
                v.findViewById(R.id.ll_base_settings);
        Point size = new Point();
        requireActivity()
                .getWindowManager()
                .getDefaultDisplay().getSize(size);
        // Using the screen height as the minimum makes the settings panel at least as tall as the
        // display.
        baseSettings.setMinimumHeight(size.y);
        Bundle args = getArguments();
        settings = new KeyboardSettings();
        // A missing "vibration" key defaults to on.
        settings.vibration = args.getBoolean("vibration", true);
        if (args.containsKey("color_toolbar")) {
            v.findViewById(R.id.toolbar_menu)
                    .setBackgroundColor(args.getInt("color_toolbar"));
        }
        b.setView(v);

        MySwitch swVibration = v.findViewById(R.id.sw_vibration);
        swVibration.setChecked(settings.vibration);
        // Bundle.getInt returns 0 when "color_toolbar" is absent, so the switch then gets colour 0
        // while the toolbar keeps its layout background.
        swVibration.setColor(args.getInt("color_toolbar"));
        swVibration.setOnCheckedChangeListener(new SwitchCheckListener(this));

        // The loader runs off the UI thread, so the layout rows appear after the dialog has been
        // created.
        new LayoutsLoaderThread(this, args, v).start();

        v.findViewById(R.id.btn_menu_ok).setOnClickListener(this);
        v.findViewById(R.id.btn_menu_close).setOnClickListener(this);
        return b.create();
    }
    /**
     * Created anew in each onCreateDialog; onClick adds the checked layout ids to its
     * selectedLayouts.
     */
    public KeyboardSettings settings;
    public ArrayList<Integer> checkedLayoutIds;
    /**
     * Filled by LayoutsLoaderThread in layout-table order. Checkbox listeners update each item's
     * checked flag, and OK reads the result.
     */
    public final ArrayList<LanguageItem> layoutItems = new ArrayList<>();



    /**
     * Orders items by name ignoring case, for example "english" before "French". The change
     * callbacks are empty. Both equality checks return false, so items with equal names stay as
     * separate entries.
     */
    public final class LayoutSortCallback extends SortedList.Callback {
        @Override
        public int compare(Object first, Object second) {
            LanguageItem o1 = (LanguageItem) first;
            LanguageItem o2 = (LanguageItem) second;
            return String
                    .CASE_INSENSITIVE_ORDER
                    .compare(o1.name,o2.name);
        }
        @Override
        public void onRemoved(int pos, int count) {}
        @Override
        public void onInserted(int pos, int count) {}
        @Override
        public void onMoved(int fromPos, int toPos) {}
        @Override
        public void onChanged(int pos, int count) {}
        @Override
        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return false;
        }
        @Override
        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_menu_ok: {
                // Collects the indexes of checked items in layoutItems order, which is table
                // order, not name order.
                for (int i = 0; i < layoutItems.size(); i++) {
                    if (layoutItems.get(i).checked)
                        settings.selectedLayouts.add(layoutItems.get(i).index);
                }
                KeyboardSettingsHandler handler = (KeyboardSettingsHandler) settingsListener;

                // Each id is followed by '|', so ids 0 and 2 are saved as "0|2|".
                StringBuilder activeLayouts = new StringBuilder();
                for (Integer layoutId : settings.selectedLayouts) {
                    activeLayouts.append(layoutId.intValue() + "|");
                }
                AppPrefs.saveString(ActivityMain.prefs, "active_layouts", activeLayouts.toString());
                AppPrefs.saveBoolean(ActivityMain.prefs, "vibration_keyboard", settings.vibration);

                // Copying the flag to the activity and to the three static fields makes existing
                // keys and newly built keys agree.
                ActivityElectronicKeyboard keyboard = handler.activity;
                keyboard.vibrationEnabled = settings.vibration;
                FrameButtonKeyboard_i1.vibrateOnTouch = settings.vibration;
                FrameButtonKeyboard_t1.vibrationEnabled = settings.vibration;
                MultiTextKeyboardButton.vibrationEnabled = settings.vibration;

                // Rebuilds the key rows for the current layout; both int arguments are 10 with
                // vibration on and 0 with it off.
                keyboard.buildRows(
                        keyboard.buttonsContainer,
                        ActivityElectronicKeyboard.KeyDef.parseRows(
                                keyboard.buttonWeights,
                                keyboard.layouts.rowsFor(keyboard.selectedLayout)),
                        keyboard.vibrationEnabled ? 10 : 0,
                        keyboard.vibrationEnabled ? 10 : 0);

                // Empty the current language list before the adapter is replaced
                LanguageAdapter oldAdapter = keyboard.languageAdapter;
                SortedList<LanguageItem> oldItems = oldAdapter.sortedList;
                oldItems.clear();
                oldAdapter.notifyDataSetChanged();

                ArrayList<LanguageItem> languages = new ArrayList<>();
                String[][] layouts = keyboard.layouts.layouts;
                ArrayList<Integer> selected = settings.selectedLayouts;
                // A null selection lists every layout; otherwise only the selected ids are listed.
                // An item is checked when its index equals the activity's selectedLayout.
                if (selected == null) {
                    for (int i = 0; i < layouts.length; i++) {
                        languages.add(new LanguageItem(i, layouts[i][0], layouts[i][1], i == keyboard.selectedLayout));
                    }
                } else {
                    for (int i = 0; i < layouts.length; i++) {
                        if (selected.contains(i)) {
                            languages.add(new LanguageItem(i, layouts[i][0], layouts[i][1], i == keyboard.selectedLayout));
                        }
                    }
                }
                // The adapter constructor sets LanguageAdapter.selectedLanguageId from the checked
                // item. If the current layout is not among the selected ones, no item is checked
                // and the static id keeps its earlier value.
                LanguageAdapter newAdapter = keyboard.languageAdapter = new LanguageAdapter(languages);
                keyboard.recyclerLanguage.setAdapter(newAdapter);
                // Language clicks then reach LanguageSelectListener, which saves the choice and
                // rebuilds the rows.
                keyboard.languageAdapter.selectionListener = new LanguageSelectListener(keyboard);
            }
            // btn_menu_ok falls through here, so both buttons reach dismiss(). Any other id returns
            // without it.
            case R.id.btn_menu_close:
                break;
            default:
                return;
        }
        dismiss();
    }
}
