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

import androidx.databinding.c;
import androidx.fragment.app.n_2;
import androidx.lifecycle.ViewModelProvider;

import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import d.h_2;

public class ActivityEmulator1 extends h_2 implements InAppReviewLauncher.ReviewCallback {
    public final ActivityEmulator1 thisActivity = this;
    public EmulatorThread emulatorThread;
    public ConstraintBinding binding;
    public static final int DEFAULT_INDEX = 0;

    public n_2 currentFragment;

    @Override
    public final void onBackPressed() {
        InputDeviceKind active = WindowBarHelper.inputModes.getValue();
        // Back goes to the fragment only when the active mode is AirMouse and the shown fragment
        // is an AirMouseFragment; otherwise the default back handling runs.
        if (active == InputDeviceKind.AirMouse && currentFragment instanceof AirMouseFragment) {
            ((AirMouseFragment) currentFragment).handleBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        WindowBarHelper.setTransparentStatusBar(getWindow());

        A().x();
        Log.d("======", "====>   onCreate  <===");
        super.onCreate(savedInstanceState);

        EmulatorViewModel model = new ViewModelProvider(this).get(EmulatorViewModel.class);
        binding = (ConstraintBinding) c.b(R.layout.activity_emulation1, thisActivity);
        binding.K(thisActivity);
        binding.L();

        new ThemeRegistry();
        MenuEntry theme = ThemeRegistry.findTheme(AppPrefs.getTheme(ActivityMain.prefs));
        // With no matching theme, the layout's own theme and background stay.
        if (theme != null) super.setTheme(theme.iconRes);
        if (theme != null) binding.rootLayout.setBackgroundResource(theme.colorRes);

        emulatorThread = new EmulatorThread(this);
        SharedPreferences prefs = ActivityMain.prefs;
        // A null prefs counts from 0. The count rises on every onCreate, so recreating the
        // activity, as on rotation, also adds one.
        int countEmDownloads = prefs != null ? prefs.getInt("number_of_emulator_downloads", 0) : 0;
        countEmDownloads++;
        AppPrefs.saveInt(prefs, "number_of_emulator_downloads", countEmDownloads);

        // The thread is always built, but only started when this check passes.
        if (AppPrefs.isLikelyEmulator(ActivityMain.prefs)) {
            emulatorThread.start();
        }

        WindowBarHelper.inputModes.observeForever(mode -> {

        });

    }


    @Override
    public final void onRestart() {
        super.onRestart();
        // Re-applies the shared current theme on restart; a null value leaves the present look
        // unchanged.
        MenuEntry theme = WindowBarHelper.inputEvents.getValue();
        if (theme != null) {
            binding.rootLayout.setBackgroundResource(theme.colorRes);
            super.setTheme(theme.iconRes);
        }
    }


    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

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
