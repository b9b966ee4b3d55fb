package instruments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.control.DeviceEntry;
import app.window.InputDeviceKind;
import app.window.WindowBarHelper;
import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.emulator.ActivityEmulator1;
import com.velretec.valleza.main.ActivityMain;
import pc.PcStandIn;

/** Shared by the instruments' tests: a host screen connected to the PC stand-in. */
final class Instruments {
    private Instruments() {
    }

    /** Connects the app to a PC session on the test network (kind 2) and shows fragment in a plain host. */
    static AppCompatActivity show(Fragment fragment, int sessionPort) {
        WindowBarHelper.inputState = new DeviceEntry("", PcTestSupport.PC_IP, false);
        WindowBarHelper.inputState.index = sessionPort;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /**
     * Opens the control screen as a connect leaves it (Wi-Fi session on sessionPort, fresh
     * preferences) and taps an instrument's button on its instruments panel.
     */
    static ActivityEmulator1 open(int instrumentButton, int sessionPort) {
        ActivityMain.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ActivityMain", Context.MODE_PRIVATE);
        WindowBarHelper.inputState = new DeviceEntry("", PcTestSupport.PC_IP, false);
        WindowBarHelper.inputState.index = sessionPort;
        WindowBarHelper.inputModes.setValue(InputDeviceKind.TouchPad);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityEmulator1.class).putExtra("VER_SERVER", 8);
        ActivityEmulator1 screen = Robolectric.buildActivity(ActivityEmulator1.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(instrumentButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }
}
