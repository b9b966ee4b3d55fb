package instruments;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import app.control.DeviceEntry;
import app.window.WindowBarHelper;
import com.velretec.valleza.PcTestSupport;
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

    /** The PC gets no command within 300 ms. */
    static void nothingSent(PcStandIn pc) throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        String line;
        while ((line = pc.lines.poll()) != null) {
            if (line.startsWith("command")) fail(line);
        }
    }
}
