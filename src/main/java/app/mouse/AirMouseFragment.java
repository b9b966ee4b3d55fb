package app.mouse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import app.control.AppPrefs;
import app.control.ControlHelper;
import app.control.TrackpadTouchListener;
import app.databinding.MouseControlBinding;
import app.network.CommandBuilder;
import app.window.InputDeviceKind;
import app.window.WindowBarHelper;
import mouse.MouseViewModel;

/**
 * The air mouse (InputDeviceKind.AirMouse): while the air pad is held, the gyroscope's turn rates
 * move the PC's pointer; the mouse buttons press and release, the double button double-clicks and
 * the strip scrolls as on the touchpad. The air button and Back return to the touchpad.
 */
public class AirMouseFragment extends Fragment implements MouseViewModel.MouseActionsListener, SensorEventListener {
    public MouseControlBinding binding;
    public MouseViewModel viewModel;
    public ControlHelper mouseController;
    public SensorManager sensorManager;
    public Sensor gyroscope;
    /**
     * The touchpad's cursor speed: (speed_cursor + 10) / 100.
     */
    public float cursorSpeed = 0.7f;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(MouseViewModel.class);
        viewModel.listener = this;
        binding = DataBindingUtil.inflate(inflater, R.layout.mouse_air_fragment, container, false);
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
        View rootView = binding.getRoot();
        Log.d("======AirMouse", "====>   onCreateView  <===");

        mouseController = new ControlHelper(requireContext());
        mouseController.bindTouch(rootView.findViewById(R.id.btn_mouse_left), "LEFT");
        mouseController.bindTouch(rootView.findViewById(R.id.btn_mouse_center), "CENTER");
        mouseController.bindTouch(rootView.findViewById(R.id.btn_mouse_right), "RIGHT");
        rootView.findViewById(R.id.btn_mouse_double_left).setOnClickListener(v -> {
            mouseController.haptics.vibrate(10);
            mouseController.sender.send(CommandBuilder.build("15", "LEFT"));
            mouseController.sender.send(CommandBuilder.build("15", "LEFT"));
        });
        // The scroll strip works as the touchpad's fl_scroll_pane.
        mouseController.sensitivity = (float) ((AppPrefs.getScrollSpeed(ActivityMain.prefs) + 20) / 100.0);
        mouseController.scrollDirection = AppPrefs.isReverseScrollPanel(ActivityMain.prefs) ? -1 : 1;
        rootView.findViewById(R.id.fr_scroll).setOnTouchListener(new TrackpadTouchListener(mouseController));
        cursorSpeed = (AppPrefs.getCursorSpeed(ActivityMain.prefs) + 10) / 100f;

        sensorManager = (SensorManager) requireContext().getSystemService(Context.SENSOR_SERVICE);
        gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // Without a gyroscope the pad is dimmed and holding it moves nothing.
        binding.scrollLayout.setAlpha(gyroscope != null ? 1f : 0.5f);
        binding.scrollLayout.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (gyroscope != null) {
                        sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
                    }
                    mouseController.haptics.vibrate(10);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    sensorManager.unregisterListener(this);
                    break;
                default:
                    break;
            }
            return true;
        });
        return rootView;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_GYROSCOPE) return;
        // Turning the phone left (z) or tilting it up (x) moves the pointer left or up; as with
        // the touchpad, positive steps mean left and up, accelerated logarithmically.
        int dx = accelerate(event.values[2]);
        int dy = accelerate(event.values[0]);
        if (dx == 0 && dy == 0) return;
        mouseController.sender.send(CommandBuilder.build("10", dx + "&" + dy));
    }

    /**
     * A turn rate in rad/s to a pointer step: 15 px per rad/s, times cursorSpeed and ln(|d| + 1.1).
     */
    public final int accelerate(float rate) {
        float d = rate * 15f;
        return Math.round(d * cursorSpeed * (float) Math.log(Math.abs(d) + 1.1d));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAirClick() {
        handleBack();
    }

    /**
     * Back on the air mouse returns to the touchpad; the host swaps the fragment.
     */
    public final void handleBack() {
        WindowBarHelper.inputModes.setValue(InputDeviceKind.TouchPad);
    }
}
