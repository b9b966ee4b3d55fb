/*
 * Builds the settings page. onCreateView inflates the layout and fills three seek bars, nine
 * switches and a port field from the shared ActivityMain.prefs. It then tints them with the saved
 * theme's accent color and attaches listeners that write each later change back to the same prefs.
 * A theme picker listener repeats the tinting whenever a new theme is chosen, and it also switches
 * the activity theme, publishes the theme and saves its tag. Every control is given its stored
 * value before any listener is attached.
 */
package com.velretec.valleza;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.velretec.valleza.main.ActivityMain;
import com.velretec.valleza.settings_app.ActivityMenu;

import ui.ColorTint;
import app.control.AppPrefs;
import app.control.MenuEntry;
import app.control.ThemeRegistry;
import app.window.WindowBarHelper;

/**
 * These fields hold the page's controls so the theme listener can re-tint them after onCreateView
 * returns. Each one is null until onCreateView has run.
 */
public class MenuSettingsFragment extends Fragment {
    public SeekBar   cursorSpeedBar;
    public SeekBar   scrollSpeedBar;
    public SeekBar   zoomBar;
    public MenuEntry theme;
    public EditText  portEdit;

    public MySwitch scrollInvSwitch;
    public MySwitch invScrollPanelSwitch;
    public MySwitch leftHandedSwitch;
    public MySwitch gesturesSwitch;
    public MySwitch showScrollBarSwitch;
    public MySwitch showMouseBtnSwitch;
    public MySwitch showRemoteDesktopSwitch;
    public MySwitch activeDisplaySwitch;
    public MySwitch autoconnectSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeRegistry registry = new ThemeRegistry();
        ViewGroup rootView = (ViewGroup) inflater.inflate(
            R.layout.page_menu_settings, container, false
        );

        // 6010 is both the fallback used when prefs are null or have no new_port key and the value
        // that leaves the field empty. For example, a stored 8080 shows "8080", while a stored
        // 6010 shows nothing.
        int port = ActivityMain.prefs == null ? 6010 :
            ActivityMain.prefs.getInt("new_port", 6010);
        portEdit = rootView.findViewById(R.id.et_settings_new_port);
        if (port != 6010) {
            portEdit.setText(port + "");
        }

        cursorSpeedBar = rootView.findViewById(R.id.sb_speed_cursor);
        scrollSpeedBar = rootView.findViewById(R.id.sb_speed_scroll);
        zoomBar        = rootView.findViewById(R.id.sb_remote_desktop_zoom_wd);

        cursorSpeedBar.setProgress(AppPrefs.getCursorSpeed(ActivityMain.prefs));
        scrollSpeedBar.setProgress(AppPrefs.getScrollSpeed(ActivityMain.prefs));
        zoomBar.setProgress(AppPrefs.getRemoteDesktopScale(ActivityMain.prefs));

        scrollInvSwitch         = rootView.findViewById(R.id.sw_scroll_inv);
        invScrollPanelSwitch    = rootView.findViewById(R.id.sw_inv_scroll_panel);
        leftHandedSwitch        = rootView.findViewById(R.id.sw_left_handed);
        gesturesSwitch          = rootView.findViewById(R.id.sw_gestures_back_forward);
        showScrollBarSwitch     = rootView.findViewById(R.id.sw_show_scroll_bar);
        showMouseBtnSwitch      = rootView.findViewById(R.id.sw_show_mouse_btn);
        showRemoteDesktopSwitch = rootView.findViewById(R.id.sw_show_remote_desktop_in_touchpad);
        activeDisplaySwitch     = rootView.findViewById(R.id.sw_active_display);
        autoconnectSwitch       = rootView.findViewById(R.id.sw_autoconnect);

        // the switch is on when scrolling is not reversed
        scrollInvSwitch.setChecked(!AppPrefs.isReverseScroll(ActivityMain.prefs));
        invScrollPanelSwitch.setChecked(AppPrefs.isReverseScrollPanel(ActivityMain.prefs));
        // A missing prefs object turns left-handed off. The scroll bar, mouse button and
        // autoconnect switches below default to on when prefs are null or their key is absent.
        leftHandedSwitch.setChecked(ActivityMain.prefs != null &&
            ActivityMain.prefs.getBoolean("left_handed", false)
        );
        gesturesSwitch.setChecked(AppPrefs.isGesturesBackForward(ActivityMain.prefs));
        showScrollBarSwitch.setChecked(ActivityMain.prefs == null ||
            ActivityMain.prefs.getBoolean("sw_show_scroll_bar", true)
        );
        showMouseBtnSwitch.setChecked(ActivityMain.prefs == null ||
            ActivityMain.prefs.getBoolean("show_mouse_btn", true)
        );
        showRemoteDesktopSwitch.setChecked(AppPrefs.isShowRemoteDesktop(ActivityMain.prefs));

        activeDisplaySwitch.setChecked(AppPrefs.isActiveDisplay(ActivityMain.prefs));
        autoconnectSwitch.setChecked(
            ActivityMain.prefs == null ||
                ActivityMain.prefs.getBoolean("autoconnect", true)
        );

        // The tint is applied only when the saved theme tag resolves to a theme. Otherwise the
        // controls keep the colors from the layout.
        theme = ThemeRegistry.findTheme(AppPrefs.getTheme(ActivityMain.prefs));
        if (theme != null) {
            // Despite its name, theme_id holds the accent color value that is passed to every
            // switch and seek bar.
            int theme_id = theme.getAccentColor();

            scrollInvSwitch.setColor(theme_id);
            invScrollPanelSwitch.setColor(theme_id);
            leftHandedSwitch.setColor(theme_id);
            gesturesSwitch.setColor(theme_id);
            showScrollBarSwitch.setColor(theme_id);
            showMouseBtnSwitch.setColor(theme_id);
            showRemoteDesktopSwitch.setColor(theme_id);
            activeDisplaySwitch.setColor(theme_id);
            autoconnectSwitch.setColor(theme_id);

            ColorTint.apply(cursorSpeedBar, theme_id);
            ColorTint.apply(scrollSpeedBar, theme_id);
            ColorTint.apply(zoomBar, theme_id);
        }

        ThemePicker picker = rootView.findViewById(R.id.themePicker);

        // Runs each time the picker reports a theme name, and a name that finds no theme changes
        // nothing. A known theme sets the activity theme from its iconRes and pushes it to
        // WindowBarHelper.currentTheme. It then saves its tag under save_theme and repaints the
        // controls and the ActivityMenu bars.
        ThemePicker.ThemeListener themeListener = themeName -> {
            theme = registry.findTheme(themeName);

            if (theme != null) {
                int theme_id = theme.getAccentColor();

                getActivity().setTheme(theme.iconRes);
                WindowBarHelper.currentTheme.setValue(theme);
                AppPrefs.saveString(ActivityMain.prefs, "save_theme", theme.tag);

                scrollInvSwitch.setColor(theme_id);
                invScrollPanelSwitch.setColor(theme_id);
                leftHandedSwitch.setColor(theme_id);
                gesturesSwitch.setColor(theme_id);
                showScrollBarSwitch.setColor(theme_id);
                showMouseBtnSwitch.setColor(theme_id);
                showRemoteDesktopSwitch.setColor(theme_id);
                activeDisplaySwitch.setColor(theme_id);
                autoconnectSwitch.setColor(theme_id);

                // The toolbar and menu are read from static fields of ActivityMenu, so that
                // activity must have set them before a theme is picked here.
                ActivityMenu.toolbar.setBackgroundColor(theme.getToolbarColor());
                ActivityMenu.appMenu.setBackgroundColor(theme.getToolbarColor());
                ColorTint.apply(cursorSpeedBar, theme_id);
                ColorTint.apply(scrollSpeedBar, theme_id);
                ColorTint.apply(zoomBar, theme_id);
            }
        };
        picker.listeners.add(themeListener);

        // One SeekBarListener instance serves all three bars and tells them apart by view id. The
        // listeners are attached only after every control has been filled from prefs, so the
        // setChecked calls above do not write the loaded values back.
        SeekBar.OnSeekBarChangeListener listener = new SeekBarListener();
        cursorSpeedBar.setOnSeekBarChangeListener(listener);
        scrollSpeedBar.setOnSeekBarChangeListener(listener);
        zoomBar.setOnSeekBarChangeListener(listener);
        scrollInvSwitch.setOnCheckedChangeListener(new ScrollInvListener());
        invScrollPanelSwitch.setOnCheckedChangeListener(new InvScrollPanelListener());
        leftHandedSwitch.setOnCheckedChangeListener(new LeftHandedListener());
        gesturesSwitch.setOnCheckedChangeListener(new GesturesBackForwardListener());
        showScrollBarSwitch.setOnCheckedChangeListener(new ShowScrollBarListener());
        showMouseBtnSwitch.setOnCheckedChangeListener(new ShowMouseBtnListener());
        showRemoteDesktopSwitch.setOnCheckedChangeListener(new ShowRemoteDesktopListener());
        activeDisplaySwitch.setOnCheckedChangeListener(new ActiveDisplayListener());
        autoconnectSwitch.setOnCheckedChangeListener(new AutoconnectListener());
        // The port is re-saved after every edit of the field, not only when editing ends.
        portEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                try {
                    // Clearing the field removes new_port, so the next read falls back to 6010.
                    // The early return also skips the debug log below.
                    if (portEdit.getText().length() == 0) {
                        if (ActivityMain.prefs != null) {
                            try {
                                SharedPreferences.Editor editor = ActivityMain.prefs.edit();
                                editor.remove("new_port");
                                editor.apply();
                            } catch (Exception e) {
                                Log.e("=====", e.getMessage());
                            }
                        }
                        return;
                    } else {
                        // Typing "7000" stores 7000. Typing "6010" stores 6010 too, but the field
                        // then opens empty next time. parseInt throws for input such as "abc" or
                        // "99999999999", and the outer catch then leaves the previous stored port
                        // untouched.
                        int port = Integer.parseInt(portEdit.getText().toString());
                        AppPrefs.saveInt(ActivityMain.prefs, "new_port", port);
                    }
                } catch (Exception e) {
                    // input that is not a number is not saved
                }

                // This log is reached for both saved and unparsable input, but never for an empty
                // field.
                Log.d("======", portEdit.getText().toString());
            }
        });

        return rootView;
    }
}
