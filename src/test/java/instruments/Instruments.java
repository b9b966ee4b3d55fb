package instruments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import app.control.Crypto;
import app.control.DeviceEntry;
import app.window.WindowBarHelper;

/** Shared by the instruments' tests: a host screen, the PC's side of the test network. */
final class Instruments {
    static final String PC = "10.201.0.1";

    private Instruments() {
    }

    /** Connects the app to a PC session on port (kind 2) and shows fragment in a plain host. */
    static AppCompatActivity show(Fragment fragment, int port) {
        WindowBarHelper.inputState = new DeviceEntry("", PC, false);
        WindowBarHelper.inputState.index = port;
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The PC's UDP command port on the test network. */
    static DatagramSocket pcPort() throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(PC, 0));
        socket.setSoTimeout(300);
        return socket;
    }

    /** The next command the PC receives, decrypted, or null when none comes. */
    static String received(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
        try {
            socket.receive(packet);
        } catch (SocketTimeoutException e) {
            return null;
        }
        return Crypto.decrypt("<ENCRYPTION_KEY>", Arrays.copyOf(packet.getData(), packet.getLength()));
    }

    /** Runs the main looper until done holds (network threads post their results), at most 5 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
