/*
 * Hosts the emulator's input screen and sends commands through its CommandSender. In onCreate it
 * applies the saved theme before the layout is inflated, adds one to a stored open counter, and
 * starts the EmulatorThread only when AppPrefs judges the device likely an emulator. It then
 * observes the shared input-mode LiveData, so every mode change runs showMode, which swaps the air
 * mouse or touchpad fragment into the one container. Back presses go to the air mouse fragment
 * when that mode is active, and each Backspace key-up is sent as a command.
 */
package com.velretec.valleza.emulator;

import app.control.AppPrefs;
import app.control.MenuEntry;
import app.control.ThemeRegistry;
import app.databinding.ConstraintBinding;
import app.emulator.EmulatorThread;
import app.emulator.EmulatorViewModel;
import app.mouse.AirMouseFragment;
import app.window.InAppReviewLauncher;
import app.window.InputDeviceKind;
import app.window.WindowBarHelper;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velretec.valleza.R;
import com.velretec.valleza.CommandEncoder;
import com.velretec.valleza.main.ActivityMain;

import app.network.CommandSender;
import touchpad.TouchpadFragment;

public class ActivityEmulator1 extends AppCompatActivity implements InAppReviewLauncher.ReviewCallback {
    public final ActivityEmulator1 thisActivity = this;
    public EmulatorThread emulatorThread;
    public ConstraintBinding binding;
    public static final int DEFAULT_INDEX = 0;

    /**
     * Set by showMode to the fragment meant to be shown, and read by onBackPressed. It stays null
     * until the first mode value arrives.
     */
    public Fragment currentFragment;
    public final CommandSender commandSender = new CommandSender();

    @Override
    public final void onBackPressed() {
        // Both checks are needed: the mode can be AirMouse while the touchpad is still the current
        // fragment, and only AirMouseFragment has handleBack. Otherwise normal back handling, such
        // as finishing, runs.
        InputDeviceKind active = WindowBarHelper.inputModes.getValue();
        if (active == InputDeviceKind.AirMouse && currentFragment instanceof AirMouseFragment) {
            ((AirMouseFragment) currentFragment).handleBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        WindowBarHelper.setTransparentStatusBar(getWindow());

        // Window features must be requested before content is set, so this comes before the layout
        // is inflated below.
        getDelegate().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("======", "====>   onCreate  <===");
        super.onCreate(savedInstanceState);

        EmulatorViewModel model = new ViewModelProvider(this).get(EmulatorViewModel.class);
        new ThemeRegistry();
        MenuEntry theme = ThemeRegistry.findTheme(AppPrefs.getTheme(ActivityMain.prefs));
        // With no matching theme, the layout's own theme and background stay. The theme is set
        // before the layout is inflated, so its views take it.
        if (theme != null) super.setTheme(theme.iconRes);
        binding = DataBindingUtil.setContentView(thisActivity, R.layout.activity_emulation1);
        binding.setLifecycleOwner(thisActivity);
        binding.executePendingBindings();

        if (theme != null) binding.rootLayout.setBackgroundResource(theme.colorRes);

        emulatorThread = new EmulatorThread(this);
        SharedPreferences prefs = ActivityMain.prefs;
        // With no prefs the count starts from 0, so the first open stores 1. With stored 4 it
        // saves 5.
        int countEmDownloads = prefs != null ? prefs.getInt("number_of_emulator_downloads", 0) : 0;
        countEmDownloads++;
        AppPrefs.saveInt(prefs, "number_of_emulator_downloads", countEmDownloads);

        // The thread is built on every create but started only under this check.
        if (AppPrefs.isLikelyEmulator(ActivityMain.prefs)) {
            emulatorThread.start();
        }

        // The observer is tied to this activity's lifecycle. LiveData hands the current value on
        // start, so a fragment is chosen on first launch and again after recreation.
        WindowBarHelper.inputModes.observe(this, mode -> {
            showMode(mode);
        });

    }


    /**
     * Shows the screen of the input mode: the air mouse, or the touchpad, which gets the server
     * version as its VER_SERVER argument. A fragment of that mode already shown (as after a
     * rotation, where the fragment manager brings it back) is kept.
     */
    public final void showMode(InputDeviceKind mode) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_emulator_fragment);
        Fragment fragment;
        if (mode == InputDeviceKind.AirMouse) {
            // Example: after a rotation in AirMouse mode the restored AirMouseFragment is found
            // and reused. A switch from touchpad makes a new one.
            fragment = shown instanceof AirMouseFragment ? shown : new AirMouseFragment();
        } else if (shown instanceof TouchpadFragment) {
            fragment = shown;
        } else {
            fragment = new TouchpadFragment();
            Bundle arguments = new Bundle();
            // The server version comes from the launching intent, with 0 when the extra is absent.
            arguments.putInt("VER_SERVER", getIntent().getIntExtra("VER_SERVER", 0));
            fragment.setArguments(arguments);
        }
        // The touchpad opens the settings through its host.
        if (fragment instanceof TouchpadFragment) ((TouchpadFragment) fragment).activity = thisActivity;
        currentFragment = fragment;
        // Replacing only for a new fragment keeps a restored one from being torn down and added
        // again.
        if (fragment != shown) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_emulator_fragment, fragment).commit();
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // The background is taken from the shared currentTheme value rather than from prefs. With
        // no value, nothing changes.
        MenuEntry theme = WindowBarHelper.currentTheme.getValue();
        if (theme != null) {
            binding.rootLayout.setBackgroundResource(theme.colorRes);
            super.setTheme(theme.iconRes);
        }
    }


    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // The touchpad's hidden field is emptied after every change, so Backspace is only seen
        // here; it is sent as ActivityEmulator sends it.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            // Sent on key up only, so one press sends one command. The event still goes on to the
            // default dispatch.
            commandSender.send(CommandEncoder.encode("100", "15", "8"));
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Both review callbacks do nothing, so review results have no effect here.
     */
    @Override
    public final void onComplete() {

    }

    @Override
    public final void onFailure() {

    }

    @Override
    public final void onResume() {
        super.onResume();

    }

    @Override
    public final void onStart() {
        super.onStart();
        Log.d("======", "====>   onStart  <===");
    }
}
