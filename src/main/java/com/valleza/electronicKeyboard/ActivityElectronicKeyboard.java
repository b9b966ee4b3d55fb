/*
 * Builds an on-screen computer keyboard whose key presses are sent through ControlHelper. onCreate
 * applies the saved theme and window flags, reads the chosen layout index and shows the numpad.
 * KeyDef.parseRows then turns buttonWeights plus that layout's label rows into KeyDef slots, and
 * buildRows turns those slots into rows of button views bound to keyCodes in order. A RecyclerView
 * of layouts lets the user switch layouts, which saves the new index and rebuilds the rows. The
 * settings button opens a dialog, and the num-lock buttons swap the numpad layout.
 */
package com.valleza.electronicKeyboard;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.valleza.CommandEncoder;
import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;
import app.control.ControlHelper;
import app.control.MenuEntry;
import app.control.ThemeRegistry;

import codes.KeyCodeEntry;

import androidx.appcompat.app.AppCompatActivity;

import keyboard.MultiTextKeyboardButton;
import keyboard.LanguageItem;
import keyboard.LayoutData;
import keyboard.NumpadAnimationListener;
import keyboard.TwoTextKeyboardButton;

import java.util.ArrayList;

public class ActivityElectronicKeyboard extends AppCompatActivity implements View.OnClickListener {
    public RecyclerView recyclerLanguage;
    public LanguageAdapter languageAdapter;
    public LinearLayout buttonsContainer;
    public LinearLayout numpadContainer;
    public LinearLayout animateContainer;

    public LayoutData layouts;

    public ControlHelper keySender;
    public LayoutInflater inflater;

    public int selectedLayout = 0;
    public boolean vibrationEnabled = true;
    public float density;

    public MenuEntry theme;

    public static final int DEFAULT_INDEX = 0;

    /**
     * One press/release entry per key, in the same order as the non-separator slots of
     * buttonWeights: 76 entries for 76 keys, because buildRows indexes this array with a counter
     * that advances only on keys. Adding or removing a key in one array without the other shifts
     * the codes of every later key. The single two-argument entry takes its press and release
     * values from two separate CommandEncoder results.
     */
    public final KeyCodeEntry[] keyCodes = new KeyCodeEntry[]{
            new KeyCodeEntry("27"), new KeyCodeEntry("112"), new KeyCodeEntry("113"),
            new KeyCodeEntry("114"), new KeyCodeEntry("115"), new KeyCodeEntry("116"),
            new KeyCodeEntry("117"), new KeyCodeEntry("118"), new KeyCodeEntry("119"),
            new KeyCodeEntry("120"), new KeyCodeEntry("121"), new KeyCodeEntry("122"),
            new KeyCodeEntry("123"), new KeyCodeEntry("192"), new KeyCodeEntry("49"),
            new KeyCodeEntry("50"), new KeyCodeEntry("51"), new KeyCodeEntry("52"),
            new KeyCodeEntry("53"), new KeyCodeEntry("54"), new KeyCodeEntry("55"),
            new KeyCodeEntry("56"), new KeyCodeEntry("57"), new KeyCodeEntry("48"),
            new KeyCodeEntry("45"), new KeyCodeEntry("61"), new KeyCodeEntry("8"),
            new KeyCodeEntry("9"), new KeyCodeEntry("81"), new KeyCodeEntry("87"),
            new KeyCodeEntry("69"), new KeyCodeEntry("82"), new KeyCodeEntry("84"),
            new KeyCodeEntry("89"), new KeyCodeEntry("85"), new KeyCodeEntry("73"),
            new KeyCodeEntry("79"), new KeyCodeEntry("80"), new KeyCodeEntry("91"),
            new KeyCodeEntry("93"), new KeyCodeEntry("92"), new KeyCodeEntry("20"),
            new KeyCodeEntry("65"), new KeyCodeEntry("83"), new KeyCodeEntry("68"),
            new KeyCodeEntry("70"), new KeyCodeEntry("71"), new KeyCodeEntry("72"),
            new KeyCodeEntry("74"), new KeyCodeEntry("75"), new KeyCodeEntry("76"),
            new KeyCodeEntry("59"), new KeyCodeEntry("222"), new KeyCodeEntry("10"),
            new KeyCodeEntry("16"), new KeyCodeEntry("90"), new KeyCodeEntry("88"),
            new KeyCodeEntry("67"), new KeyCodeEntry("86"), new KeyCodeEntry("66"),
            new KeyCodeEntry("78"), new KeyCodeEntry("77"), new KeyCodeEntry("44"),
            new KeyCodeEntry("46"), new KeyCodeEntry("47"), new KeyCodeEntry("38"),
            new KeyCodeEntry("16"), new KeyCodeEntry("17"), new KeyCodeEntry("524"),
            new KeyCodeEntry("18"), new KeyCodeEntry("32"), new KeyCodeEntry(CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("20","17","18"), CommandEncoder.NonEmptyCommandEncoder.encodeNonEmpty("21","17","18")),
            new KeyCodeEntry("127"), new KeyCodeEntry("37"), new KeyCodeEntry("40"),
            new KeyCodeEntry("39")
    };

    // -1 marks the end of a keyboard row
    public final float[] buttonWeights = new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, -1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, -1, 1.5f, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1.5f, -1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, -1, 2.5f, 1.05f, 1.05f, 1.05f, 1.05f, 1.05f, 1.05f, 1.05f, 1.05f, 1.05f, 1.05f, 1, 1, -1, 1.5f, 1.5f, 1.5f, 4.5f, 1.5f, 1.5f, 1, 1, 1};

    /**
     * Everything that reads the static vibration flags or the selected layout must be set up
     * before buildRows runs at the end of this method.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new ThemeRegistry();
        // A null theme leaves the activity's default theme and the container background untouched.
        theme = ThemeRegistry.findTheme(AppPrefs.getTheme(ActivityMain.prefs));

        // setTheme has to run before setContentView so that the inflated views pick up the theme's
        // attributes.
        if(theme!=null) super.setTheme(theme.iconRes);

        setContentView(R.layout.activity_electronic_keyboard);
        if(theme!=null) findViewById(R.id.keyboard_container).setBackgroundResource(theme.colorRes);

        if (AppPrefs.isActiveDisplay(ActivityMain.prefs)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getIntent();

        layouts = new LayoutData();
        // A missing prefs object falls back to index 0. The same index picks the key rows and
        // marks which language item starts out selected.
        selectedLayout = (ActivityMain.prefs == null) ?
                DEFAULT_INDEX : ActivityMain.prefs.getInt("layout_keyboard", DEFAULT_INDEX);

        inflater = getLayoutInflater();
        // The numpad starts in its num-lock-off layout; clickNumLock swaps it afterwards.
        View numpad = inflater.inflate(R.layout.fragment_keyboard_numpad_num_off, null, false);
        numpad.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        keySender = new ControlHelper(this);

        numpadContainer = findViewById(R.id.ll_keyboard_container_numpad);
        numpadContainer.addView(numpad);
        buttonsContainer = findViewById(R.id.ll_keyboard_container_buttons);
        // The cast truncates the density, so 2.75 becomes 2.0 and the 10-unit row margin becomes
        // 20 pixels instead of 27.5.
        density = (int) getResources().getDisplayMetrics().density;
        animateContainer = findViewById(R.id.ll_keyboard_container_animate);

        // Vibration counts as on when prefs are absent or the key is unset. The same flag picks
        // the pause values handed to bindRepeat: 10 when on, 0 when off.
        vibrationEnabled = (ActivityMain.prefs == null) || ActivityMain.prefs.getBoolean("vibration_keyboard", true);
        int pressDelay = vibrationEnabled ? 10 : 0;
        int releaseDelay = vibrationEnabled ? 10 : 0;
        // These flags are static on the button classes, so they must be set before buildRows
        // creates any buttons.
        FrameButtonKeyboard_i1.vibrateOnTouch = vibrationEnabled;
        FrameButtonKeyboard_t1.vibrationEnabled = vibrationEnabled;
        MultiTextKeyboardButton.vibrationEnabled = vibrationEnabled;

        ToggleButton openCloseButton = findViewById(R.id.tb_open_close_numpad);
        openCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A checked toggle selects child animation 0 and an unchecked one selects child 1;
                // the saved flag is true only in the unchecked case.
                int index = ((ToggleButton) view).isChecked() ? 0 : 1;
                AppPrefs.saveBoolean(ActivityMain.prefs, "is_open_numpad", index == 1);
                // A new animator is inflated on each click, so the listener added below belongs to
                // this run alone.
                Animator animator = AnimatorInflater.loadAnimator(ActivityElectronicKeyboard.this, R.animator.open_close_numpad);
                // The animator resource's root must be an AnimatorSet with at least two
                // ValueAnimator children, or the cast or the get throws.
                ValueAnimator valueAnimator = (ValueAnimator) ((AnimatorSet) animator).getChildAnimations().get(index);
                valueAnimator.addUpdateListener(new NumpadAnimationListener(ActivityElectronicKeyboard.this));
                valueAnimator.start();
            }
        });

        findViewById(R.id.btn_settings_keyboard).setOnClickListener(this);

        // Slot i of keyDefs lines up with slot i of buttonWeights, with null where the weight is
        // -1.
        KeyDef[] keyDefs = KeyDef.parseRows(buttonWeights, layouts.rowsFor(selectedLayout));
        buildRows(buttonsContainer, keyDefs, pressDelay, releaseDelay);

        ArrayList<LanguageItem> languageItems = new ArrayList<>();

        recyclerLanguage = findViewById(R.id.rv_language);
        recyclerLanguage.setHasFixedSize(true);

        // Only the first two strings of each layout's array feed the language item.
        final String[][] allLayouts = this.layouts.layouts;

        // With no saved list, every layout is offered. Otherwise only the listed indices appear,
        // in table order, and a duplicate index still yields a single item.
        ArrayList<Integer> numbersActiveLayouts = AppPrefs.getActiveLayouts(ActivityMain.prefs);
        if (numbersActiveLayouts == null) {
            for (int i = 0; i < allLayouts.length; i++) {
                languageItems.add(new LanguageItem(i, allLayouts[i][0], allLayouts[i][1], i == selectedLayout));
            }
        } else {
            for (int i = 0; i < allLayouts.length; i++) {
                if (numbersActiveLayouts.contains(i)) {
                    languageItems.add(new LanguageItem(i, allLayouts[i][0], allLayouts[i][1], i == selectedLayout));
                }
            }
        }

        languageAdapter = new LanguageAdapter(languageItems);
        recyclerLanguage.setAdapter(languageAdapter);

        // Choosing a language saves the index, then rebuilds every key with the same pause rule
        // used in onCreate.
        languageAdapter.selectionListener = new LanguageAdapter.LanguageSelectionListener() {
            @Override
            public void onLanguageSelected(LanguageItem item) {
                AppPrefs.saveInt(ActivityMain.prefs, "layout_keyboard", item.index);
                selectedLayout = item.index;
                KeyDef[] keyDefs = KeyDef.parseRows(buttonWeights, layouts.rowsFor(item.index));
                buildRows(buttonsContainer, keyDefs, vibrationEnabled ? 10 : 0, vibrationEnabled ? 10 : 0);
            }
        };
    }

    /**
     * Clears into and rebuilds it from keys. Each row is a horizontal LinearLayout of height 0 and
     * weight 1, so rows split the height evenly, and only the first row gets a bottom margin of 10
     * times density. A null slot closes the current row and starts a new one. Each button gets
     * width 0 and its KeyDef weight, so keys share the row width in proportion.
     */
    public final void buildRows(LinearLayout into, KeyDef[] keys, int pauseEventSend, int pauseEventReset) {
        into.removeAllViews();
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params9 = (new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        params9.setMargins(0, 0, 0, (int) (10 * density));
        row.setLayoutParams(params9);

        // btnIndex counts keys only, so separators never advance it, and it is the index into
        // keyCodes.
        int btnIndex = 0;
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] == null) {
                into.addView(row);
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        0, 1));
            } else {

                // Spacers go before keys 1, 5 and 9. With the shown buttonWeights all three fall
                // in the first row of 13 keys: a 0.8-weight gap before key 1 and 0.6-weight gaps
                // before keys 5 and 9.
                if (btnIndex != 1 && btnIndex != 5 && btnIndex != 9) {
                } else {
                    Space space1 = new Space(ActivityElectronicKeyboard.this);
                    LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, btnIndex == 1 ? 0.8f : 0.6f);
                    space1.setLayoutParams(params3);
                    row.addView(space1);
                }

                View button = null;
                // The type/kind pair chooses the view. (1,0) is a single label, (0,1) is an image
                // only, (2,0) is two labels, and every other pair uses the multi-text button.
                if (keys[i].type == 1 && keys[i].kind == 0) {
                    button = new FrameButtonKeyboard_t1(ActivityElectronicKeyboard.this);
                    String text = keys[i].text;
                    ((TextView) button.findViewById(R.id.tv_btn_text_0)).setText(text);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, keys[i].weight);
                    button.setLayoutParams(params);
                    // Java evaluates arguments left to right, so press and release both read the
                    // same entry before the increment. For example, at btnIndex 3 both come from
                    // keyCodes[3], and the next key uses 4.
                    keySender.bindRepeat(pauseEventSend, pauseEventReset,
                            button.findViewById(R.id.btn_img_keyboard),
                            keyCodes[btnIndex].press, keyCodes[btnIndex++].release);
                    row.addView(button);
                } else if (keys[i].type == 0 && keys[i].kind == 1) {
                    // Image-only keys come from KeyDef(int, float), which leaves type at 0.
                    button = new FrameButtonKeyboard_i1(ActivityElectronicKeyboard.this);
                    int image = keys[i].imageResource;
                    if (image != 0)
                        ((ImageView) button.findViewById(R.id.iv_btn_image)).setImageResource(image);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, keys[i].weight);
                    button.setLayoutParams(params);
                    keySender.bindRepeat(pauseEventSend, pauseEventReset,
                            button.findViewById(R.id.btn_img_keyboard),
                            keyCodes[btnIndex].press, keyCodes[btnIndex++].release);
                    row.addView(button);

                } else if (keys[i].type == 2 && keys[i].kind == 0) {
                    // Two-label keys come from KeyDef(String, String, float).
                    button = new TwoTextKeyboardButton(ActivityElectronicKeyboard.this);
                    String text1 = keys[i].text1;
                    ((TextView) button.findViewById(R.id.tv_btn_text_1)).setText(text1);
                    String text2 = keys[i].text2;
                    ((TextView) button.findViewById(R.id.tv_btn_text_2)).setText(text2);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, keys[i].weight);
                    button.setLayoutParams(params);
                    keySender.bindRepeat(pauseEventSend, pauseEventReset,
                            button.findViewById(R.id.btn_img_keyboard),
                            keyCodes[btnIndex].press, keyCodes[btnIndex++].release);
                    row.addView(button);

                } else {
                    // This branch catches type 3, type 4 and image-with-name keys (type 1, kind
                    // 1). Text fields that a KeyDef constructor did not set keep their
                    // empty-string defaults, so unused label slots show nothing.
                    button = new MultiTextKeyboardButton(ActivityElectronicKeyboard.this);
                    String text1 = keys[i].text1;
                    ((TextView) button.findViewById(R.id.tv_btn_text_1)).setText(text1);
                    String text2 = keys[i].text2;
                    ((TextView) button.findViewById(R.id.tv_btn_text_2)).setText(text2);
                    String text3 = keys[i].text3;
                    ((TextView) button.findViewById(R.id.tv_btn_text_3)).setText(text3);
                    String text4 = keys[i].text4;
                    ((TextView) button.findViewById(R.id.tv_btn_text_4)).setText(text4);
                    String text5 = keys[i].text5;
                    ((TextView) button.findViewById(R.id.tv_btn_text_5)).setText(text5);
                    String text6 = keys[i].text6;
                    ((TextView) button.findViewById(R.id.tv_btn_text_6)).setText(text6);
                    String text7 = keys[i].text7;
                    ((TextView) button.findViewById(R.id.tv_btn_text_7)).setText(text7);
                    String text8 = keys[i].text8;
                    ((TextView) button.findViewById(R.id.tv_btn_text_8)).setText(text8);
                    String text9 = keys[i].text9;
                    ((TextView) button.findViewById(R.id.tv_btn_text_9)).setText(text9);
                    String keyName = keys[i].keyName;
                    ((TextView) button.findViewById(R.id.tv_btn_text_10)).setText(keyName);
                    // A zero resource id leaves the image view as the layout defines it.
                    int image = keys[i].imageResourceAlt;
                    if (image != 0)
                        ((ImageView) button.findViewById(R.id.iv_btn_image1)).setImageResource(image);
                    keySender.bindRepeat(pauseEventSend, pauseEventReset,
                            button.findViewById(R.id.btn_img_keyboard),
                            keyCodes[btnIndex].press, keyCodes[btnIndex++].release);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, keys[i].weight);
                    button.setLayoutParams(params);
                    row.addView(button);
                }

                // The last row is added here only when the final slot is a key. If keys ends with
                // null, that row was already added in the null branch and the new empty row is
                // never attached.
                if (keys.length - 1 == i) {
                    into.addView(row);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settings_keyboard:
                FragmentManager fm = getSupportFragmentManager();
                KeyboardSettingsDialog settings = new KeyboardSettingsDialog();
                Bundle bundle1 = new Bundle();
                // theme.getToolbarColor() is called directly, so this path depends on the theme
                // found in onCreate.
                bundle1.putInt("color_toolbar", theme.getToolbarColor());
                bundle1.putIntegerArrayList("check_layouts", AppPrefs.getActiveLayouts(ActivityMain.prefs));
                bundle1.putBoolean("vibration", vibrationEnabled);
                settings.setArguments(bundle1);
                // The listener is a static field on the dialog class, so each opening replaces the
                // previous handler with one bound to this activity.
                KeyboardSettingsDialog.settingsListener = new KeyboardSettingsHandler(this);
                settings.show(fm, "SettingsKeyboard");
                break;
        }
    }

    /**
     * Swaps the numpad between its num-lock-on and num-lock-off layouts, depending on which lock
     * button was pressed. Any other view id still clears the container and leaves the numpad
     * empty.
     */
    public void clickNumLock(View view) {
        View v = null;
        switch (view.getId()) {
            case R.id.btn_num_lock_off:
                v = inflater.inflate(R.layout.fragment_keyboard_numpad_num_on, null, false);
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                break;
            case R.id.btn_num_lock_on:
                v = inflater.inflate(R.layout.fragment_keyboard_numpad_num_off, null, false);
                v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
                break;
        }
        numpadContainer.removeAllViews();
        if (v != null) numpadContainer.addView(v);
    }

    /**
     * One key slot: a weight plus either labels or an image resource. type counts the labels, 1 to
     * 4, and kind 1 marks an image. Pairs: (1,0) label in text; (2,0) text1 and text2; (3,0) text3
     * to text5; (4,0) text6 to text9; (0,1) imageResource; (1,1) imageResourceAlt with the label
     * in keyName.
     */
    public static final class KeyDef {
        public final float weight;
        public String text = "";
        public String text1 = "";
        public String text2 = "";

        public String text3 = "";
        public String text4 = "";
        public String text5 = "";

        public String text6 = "";
        public String text7 = "";
        public String text8 = "";
        public String text9 = "";

        public int imageResource = 0;
        public String keyName = "";
        public int imageResourceAlt = 0;

        public int type = 0;
        public int kind = 0;

        public KeyDef(String text, float weight) {
            this.text = text;
            this.weight = weight;
            this.type = 1;
        }

        public KeyDef(String text1, String text2, float weight) {
            this.text1 = text1;
            this.text2 = text2;
            this.weight = weight;
            this.type = 2;
        }

        /**
         * The labels land in text3 to text5, not text1 to text3, so the multi-text button shows
         * them in those slots.
         */
        public KeyDef(String text1, String text2, String text3, float weight) {
            this.text3 = text1;
            this.text4 = text2;
            this.text5 = text3;
            this.weight = weight;
            this.type = 3;
        }

        /**
         * These four labels land in text6 to text9.
         */
        public KeyDef(String text1, String text2, String text3, String text4, float weight) {
            this.text6 = text1;
            this.text7 = text2;
            this.text8 = text3;
            this.text9 = text4;
            this.weight = weight;
            this.type = 4;
        }

        /**
         * The int is used as a drawable resource id by buildRows.
         */
        public KeyDef(int text1, float weight) {
            this.imageResource = text1;
            this.weight = weight;
            this.kind = 1;
        }

        public KeyDef(int image, String text1, float weight) {
            this.imageResourceAlt = image;
            this.weight = weight;
            this.keyName = text1;
            this.kind = 1;
            this.type = 1;
        }

        // Entries longer than one character that parse as a number are image resources, the rest are labels
        public static KeyDef[] parseRows(float[] weights, String[][] rows) {

            // Walks weights once. Each weight other than -1 consumes the next array of rows
            // through indexBut, so rows needs at least one array per key; -1 leaves a null slot.
            KeyDef[] keys = new KeyDef[weights.length];

            String[] textAllButton = new String[4];
            // keyCode carries over between keys while imageBtn is reset per key, so a leftover
            // number is used only when this key set imageBtn again.
            int keyCode = 0;

            int indexBut = 0;
            int indexTxt = 0;
            for (int i = 0; i < weights.length; i++) {
                if (weights[i] != -1) {
                    indexTxt = 0;
                    int imageBtn = 0;
                    for (int j = 0; j < rows[indexBut].length; j++) {
                        // A one-character entry is always a label, even a digit such as "1". "Tab"
                        // fails parseInt and becomes a label. A longer number becomes the image
                        // id, and "00" parses to 0, leaving neither an image nor a label. When a
                        // key has two numbers, the last one wins.
                        if (rows[indexBut][j].length() > 1) {
                            try {
                                keyCode = Integer.parseInt(rows[indexBut][j]);
                                imageBtn = 0;
                                if (keyCode != 0) imageBtn = 1;
                            } catch (Exception ignored) {
                                textAllButton[indexTxt++] = rows[indexBut][j];
                            }
                            continue;
                        }
                        textAllButton[indexTxt++] = rows[indexBut][j];
                    }

                    // For example, {"!", "1"} gives indexTxt 2 and imageBtn 0, so it becomes a
                    // two-label KeyDef of type 2. Any combination not listed here leaves the slot
                    // null.
                    if (indexTxt == 0 && imageBtn == 1) {
                        keys[i] = new KeyDef(keyCode, weights[i]);
                    } else if (indexTxt == 1 && imageBtn == 1) {
                        keys[i] = new KeyDef(keyCode, textAllButton[0], weights[i]);
                    } else if (indexTxt == 1 && imageBtn == 0) {
                        keys[i] = new KeyDef(textAllButton[0], weights[i]);
                    } else if (indexTxt == 2 && imageBtn == 0) {
                        keys[i] = new KeyDef(textAllButton[0], textAllButton[1], weights[i]);
                    } else if (indexTxt == 3 && imageBtn == 0) {
                        keys[i] = new KeyDef(textAllButton[0], textAllButton[1], textAllButton[2], weights[i]);
                    } else if (indexTxt == 4 && imageBtn == 0) {
                        keys[i] = new KeyDef(textAllButton[0], textAllButton[1], textAllButton[2], textAllButton[3], weights[i]);
                    }
                    indexBut++;
                } else {
                    keys[i] = null;
                }
            }
            return keys;
        }
    }
}
