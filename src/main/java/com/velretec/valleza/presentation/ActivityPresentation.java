/*
 * Presentation remote screen: six buttons send fixed encoded commands through a CommandSender, a
 * touchpad area is handed to a TouchpadListener set up from stored preferences, and a hold button
 * streams gyroscope motion. Pressing the hold button registers the gyroscope listener and sends a
 * start command, and lifting or cancelling sends an end command and unregisters it; onDestroy
 * unregisters it again. Between those two events each gyroscope reading is turned into a signed
 * y|x pair and sent. The sampling rate and pointer multiplier are fixed once in onCreate from
 * WindowBarHelper.gyroMode.
 */
package com.velretec.valleza.presentation;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import app.control.AppPrefs;
import app.control.Crypto;
import app.control.MenuEntry;
import app.control.ThemeRegistry;
import app.control.TouchpadListener;
import app.control.VibrationEffects;
import app.control.VibratorHelper;
import app.databinding.ImageButtonLinearBinding;
import app.window.WindowBarHelper;

import com.velretec.valleza.CommandEncoder;
import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import androidx.appcompat.app.AppCompatActivity;

import presentationmodel.PresentationViewModel;

import app.network.CommandSender;

public class ActivityPresentation extends AppCompatActivity implements View.OnClickListener {
    public ImageButtonLinearBinding binding;
    /**
     * Multiplier applied after rounding in the gyroscope mapping; it stays 0 unless gyroMode is 2
     * (gives 1) or 3 (gives 5), and 0 makes every computed movement 0.
     */
    public int speedFactor = 0;
    public TouchpadListener touchpadController;
    public VibratorHelper vibrator;
    public CommandSender commandSender;
    public SensorManager sensorManager;
    public Sensor gyroscope;
    public SensorEventListener sensorListener;
    /** The normal rate unless gyroMode is 2 or 3. */
    public Integer sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        WindowBarHelper.setTransparentStatusBar(getWindow());
        super.onCreate(savedInstanceState);
        PresentationViewModel model = new ViewModelProvider(this).get(PresentationViewModel.class);

        // Theme from preferences
        ThemeRegistry themeRegistry = new ThemeRegistry();
        String theme = AppPrefs.getTheme(ActivityMain.prefs);
        MenuEntry themeEntry = ThemeRegistry.findTheme(theme);

        // App theme, before the layout is inflated so its views take it
        if (themeEntry != null) {
            super.setTheme(themeEntry.iconRes);
        }

        binding = androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_presentation);
        binding.setLifecycleOwner(this);
        binding.executePendingBindings();

        // Gyroscope sampling rate and pointer speed
        switch (WindowBarHelper.gyroMode.value) {
            // Mode 2 samples as fast as the sensor allows with multiplier 1, mode 3 samples at UI
            // rate but multiplies by 5, and every other mode keeps the normal rate and multiplier
            // 0.
            case 2:
                sensorDelay = SensorManager.SENSOR_DELAY_FASTEST;
                speedFactor = 1;
                break;
            case 3:
                sensorDelay = SensorManager.SENSOR_DELAY_UI;
                speedFactor = 5;
                break;
            default:
                break;
        }

        // Theme button
        ImageButton buttonControl = this.findViewById(R.id.btn_marker_control);
        // The container is recoloured and the hold button tinted only when the stored theme name
        // matched an entry.
        if (themeEntry != null) {
            View container = this.findViewById(R.id.presentation_app_container);
            container.setBackgroundResource(themeEntry.colorRes);
            androidx.core.graphics.drawable.DrawableCompat.setTint(buttonControl.getDrawable(), themeEntry.getAccentColor());
        }

        vibrator = new VibratorHelper(this);

        // Set keep screen on
        if (AppPrefs.isActiveDisplay(ActivityMain.prefs)) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        commandSender = new CommandSender();

        this.touchpadController = new TouchpadListener(this, this.findViewById(R.id.touchpad));
        this.touchpadController.view.setOnTouchListener(this.touchpadController);
        // Stored preferences are offset before use: a stored cursor speed of 0 becomes 10 and a
        // stored scroll speed of 0 becomes 20.
        this.touchpadController.setCursorSpeed(AppPrefs.getCursorSpeed(ActivityMain.prefs) + 10);
        this.touchpadController.setScrollSpeed(AppPrefs.getScrollSpeed(ActivityMain.prefs) + 20);

        boolean isReverseScroll = AppPrefs.isReverseScroll(ActivityMain.prefs);
        // -1 inverts scroll movement when reverse scrolling is enabled, and 1 keeps it as is.
        this.touchpadController.scrollDirection = isReverseScroll ? -1 : 1;

        // BUTTON
        ImageButton btnTouchpadLeft = this.findViewById(R.id.btn_presentation_left);
        ImageButton btnTouchpadRight = this.findViewById(R.id.btn_presentation_right);
        ImageButton btnTouchpadStop = this.findViewById(R.id.btn_presentation_stop);
        ImageButton btnTouchpadPlay = this.findViewById(R.id.btn_presentation_play);
        ImageButton btnTouchpadBack = this.findViewById(R.id.btn_presentation_previous);
        ImageButton btnTouchpadEnd = this.findViewById(R.id.btn_presentation_end);

        btnTouchpadLeft.setOnClickListener(this);
        btnTouchpadRight.setOnClickListener(this);
        btnTouchpadPlay.setOnClickListener(this);
        btnTouchpadStop.setOnClickListener(this);
        btnTouchpadBack.setOnClickListener(this);
        btnTouchpadEnd.setOnClickListener(this);

        // Registered only while the hold button is pressed, so readings arrive only during a hold.
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                    // Rotation rate around the x axis drives the horizontal value and around the z
                    // axis the vertical one; the y axis reading is not used.
                    float x = event.values[0];
                    float z = event.values[2];

                    // The magnitude drives the logarithmic scale, the sign comes from the raw value
                    float absZ = z < 0 ? z * -1 : z;
                    float absX = x < 0 ? x * -1 : x;

                    // Each axis maps rate r to round(r*15*ln(|r|+1.4)), negated, times
                    // speedFactor; ln stays positive because |r|+1.4 > 1, so the sign follows r.
                    // Example: z = 1.0 gives 15*ln(2.4) ≈ 13.13, rounded to 13, negated to -13,
                    // times 5 in mode 3 = -65. A rate of 0.05 gives about 0.28 and rounds to 0.
                    int y_axis = (int) Math.round(z * 15 * Math.log(absZ + 1.4)) * -1 * speedFactor;
                    int x_axis = (int) Math.round(x * 15 * Math.log(absX + 1.4)) * -1 * speedFactor;

                    // Nothing is sent when both axes come out zero, which also happens for every
                    // reading while speedFactor is 0.
                    if (y_axis == 0 && x_axis == 0) {
                        return;
                    }

                    // Payload is the vertical value, a bar, then the horizontal one, for example
                    // "-65|12".
                    String command = Crypto.wrap("10", y_axis + "|" + x_axis);
                    commandSender.send(command);
                }

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        if (gyroscope != null) {
            // Full opacity shows that a gyroscope was found and half opacity that none was.
            binding.imageButton.setAlpha(1f);
        } else {
            binding.imageButton.setAlpha(0.5f);
        }

        buttonControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Events carrying more than one pointer are ignored, so a second finger neither
                // starts nor ends the hold.
                if (event.getPointerCount() > 1) {
                    return false;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("=======", "DOUN");

                        // Without a gyroscope no listener is registered, but the vibration and the
                        // start command below still run.
                        if (gyroscope != null) {
                            sensorManager.registerListener(sensorListener, gyroscope, sensorDelay);
                        } else {
                            Toast.makeText(ActivityPresentation.this, getString(R.string.error_gyroscope), Toast.LENGTH_LONG).show();
                        }

                        final int VIBRATE_TIME_MS = 12;
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                        // The VibrationEffect overload exists from API 26; older releases take the
                        // plain millisecond overload.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffects.oneShot(VIBRATE_TIME_MS));
                        } else {
                            v.vibrate(VIBRATE_TIME_MS);
                        }

                        commandSender.send(Crypto.wrap("20"));
                        break;
                    // A cancelled touch ends the hold as a lifted finger does.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        Log.d("=======", "UP");

                        // The end command is sent before the listener is removed, and
                        // unregistering is skipped when no gyroscope was found, matching the press
                        // path.
                        commandSender.send(Crypto.wrap("21"));

                        if (gyroscope != null) {
                            sensorManager.unregisterListener(sensorListener);
                        }

                        final int VIBRATE_TIME_MS2 = 12;
                        Vibrator v2 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            v2.vibrate(VibrationEffects.oneShot(VIBRATE_TIME_MS2));
                        } else {
                            v2.vibrate(VIBRATE_TIME_MS2);
                        }

                        break;
                }
                // The listener never consumes the event, leaving it to the button's own touch
                // handling.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A hold still going when the screen goes stops streaming.
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * Closes the activity only when the clicked view is btn_menu_exit; any other view does
     * nothing.
     */
    public void clickExit(View view) {
        switch (view.getId()) {
            case R.id.btn_menu_exit:
                this.finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_presentation_left:
                // Every button sends the same first two fields and differs only in the third.
                this.commandSender.send(CommandEncoder.encode("100", "15", "37"));
                break;
            case R.id.btn_presentation_right:
                this.commandSender.send(CommandEncoder.encode("100", "15", "39"));
                break;
            case R.id.btn_presentation_play:
                this.commandSender.send(CommandEncoder.encode("100", "15", "116"));
                break;
            case R.id.btn_presentation_stop:
                this.commandSender.send(CommandEncoder.encode("100", "15", "27"));
                break;
            case R.id.btn_presentation_previous:
                this.commandSender.send(CommandEncoder.encode("100", "15", "36"));
                break;
            case R.id.btn_presentation_end:
                this.commandSender.send(CommandEncoder.encode("100", "15", "35"));
                break;
        }
        // Haptic feedback of 15 ms follows every click routed here, including ids not matched
        // above.
        this.vibrator.vibrate(15);
    }

}
