package com.velretec.valleza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import app.control.DeviceEntry;
import app.window.WindowBarHelper;
import com.velretec.valleza.emulator.ActivityEmulator1;
import com.velretec.valleza.main.ActivityMain;
import pc.PcStandIn;

/**
 * The tests' shared helper: the PC stand-in on the test network's PC side, the phone's Wi-Fi on
 * the phone side, and waiting for the network threads while the main looper idles.
 */
public final class PcTestSupport {
    /** The test network (the build's private namespace): the PC side and the phone side. */
    public static final String PC_IP = "10.201.0.1", PHONE_IP = "10.201.0.2";
    static final long TIMEOUT_MS = 10_000;

    private PcTestSupport() {
    }

    /** Starts the stand-in on the PC side, named "TestPC"; more options as on its command line. */
    public static PcStandIn startPc(String... options) throws Exception {
        String[] args = new String[options.length + 4];
        args[0] = "--host";
        args[1] = PC_IP;
        args[2] = "--name";
        args[3] = "TestPC";
        System.arraycopy(options, 0, args, 4, options.length);
        return new PcStandIn(args).start();
    }

    /** The phone's Wi-Fi is on, with the phone side's address. */
    @SuppressWarnings("deprecation")
    public static void phoneOnWifi() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(PHONE_IP));
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Takes the stand-in's printed lines until one contains the text, and returns it (the main
     * looper idles meanwhile); fails after 10 s.
     */
    public static String awaitLine(PcStandIn pc, String text) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String line = pc.lines.poll(10, TimeUnit.MILLISECONDS);
            if (line != null && line.contains(text)) return line;
        }
        fail("the PC printed no line with " + text);
        return null;
    }

    /**
     * Waits for lines with each of the texts, in any order: each command goes out on its own
     * thread, so two sent together may arrive either way round.
     */
    public static void awaitAll(PcStandIn pc, String... texts) throws InterruptedException {
        List<String> missing = new ArrayList<>(Arrays.asList(texts));
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!missing.isEmpty()) {
            shadowOf(Looper.getMainLooper()).idle();
            String line = pc.lines.poll(10, TimeUnit.MILLISECONDS);
            if (line != null) missing.removeIf(line::contains);
            if (System.currentTimeMillis() > end) fail("the PC printed no line with " + missing);
        }
    }

    /**
     * The app as after a Wi-Fi connect to the stand-in, for a screen started directly: commands
     * and session requests go to its session port, and ActivityMain.prefs holds test preferences.
     */
    public static SharedPreferences connectTo(PcStandIn pc) {
        WindowBarHelper.inputState = new DeviceEntry("TestPC", PC_IP, false);
        WindowBarHelper.inputState.index = pc.sessionPort;
        ActivityMain.prefs = RuntimeEnvironment.getApplication().getSharedPreferences("test", Context.MODE_PRIVATE);
        return ActivityMain.prefs;
    }

    /** Stops the stand-in and leaves the app unconnected, without preferences. */
    public static void disconnect(PcStandIn pc) {
        pc.stop();
        WindowBarHelper.inputState = new DeviceEntry();
        ActivityMain.prefs = null;
    }

    /**
     * Opens a screen as the app does: the control screen shows the touchpad, whose instruments
     * panel button starts the screen; returns that screen, set up.
     */
    public static <T extends Activity> T openFromInstruments(int button, Class<T> screen) {
        ActivityEmulator1 control = Robolectric.buildActivity(ActivityEmulator1.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        control.findViewById(button).performClick();
        Intent intent = shadowOf(control).getNextStartedActivity();
        if (!screen.getName().equals(intent.getComponent().getClassName())) fail("started " + intent);
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    /** The PC gets no command within 300 ms. */
    public static void nothingSent(PcStandIn pc) throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        for (String line; (line = pc.lines.poll()) != null; ) {
            if (line.startsWith("command")) fail(line);
        }
    }
}
