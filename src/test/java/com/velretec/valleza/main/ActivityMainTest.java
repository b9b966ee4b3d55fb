package com.velretec.valleza.main;

import static com.velretec.valleza.PcTestSupport.PC_IP;
import static com.velretec.valleza.PcTestSupport.awaitLine;
import static com.velretec.valleza.PcTestSupport.phoneOnWifi;
import static com.velretec.valleza.PcTestSupport.startPc;
import static com.velretec.valleza.PcTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.velretec.valleza.ActivitySplash;
import com.velretec.valleza.R;
import com.velretec.valleza.emulator.ActivityEmulator1;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.control.DeviceEntry;
import app.window.WindowBarHelper;
import pc.PcStandIn;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import app.control.Crypto;

/** The connect screen against the PC stand-in on the test network. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    private PcStandIn pc;
    /**
     * Kept as a controller so that tests can recreate the screen and tearDown can pause, stop and
     * destroy it.
     */
    private ActivityController<ActivityMain> main;

    @Before
    public void setUp() throws Exception {
        // The screen keeps its list, search and dialog in static fields.
        ActivityMain.pcAdapter = null;
        ActivityMain.udpSearch = null;
        ActivityMain.currentDialog = null;
        ActivityMain.sizeAnimator = ActivityMain.alphaAnimator = null;
        // replyInTwoPartsIsReadWhole listens on whatever this field holds, so it must be reset
        // before every test.
        ActivityMain.port = 6010;
        WindowBarHelper.inputState = new DeviceEntry();
        // Wi-Fi is on, with the phone side's address, before startApp, so the search that goes out
        // at start can reach the PC side.
        phoneOnWifi();
    }

    @After
    public void tearDown() {
        if (main != null) main.pause().stop().destroy();
        if (pc != null) pc.stop();
    }

    /** The launcher's splash, then the screen it opens. */
    private ActivityMain startApp() {
        // The intent the splash started is handed to ActivityMain, so the screen gets the same
        // extras it would get in a real launch.
        Activity splash = Robolectric.setupActivity(ActivitySplash.class);
        main = Robolectric.buildActivity(ActivityMain.class, shadowOf(splash).getNextStartedActivity()).setup();
        return main.get();
    }

    /**
     * The screen's own preferences file; tests seed it before startApp to stand for saved state.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("main.ActivityMain", 0);
    }

    private static void assertControlScreenOpened(int version) {
        // A one-element array lets the lambda keep the intent it found; each
        // getNextStartedActivity call removes the intent it returns, so the wait and the asserts
        // must use the same one.
        Intent[] started = new Intent[1];
        waitFor("the control screen", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null);
        assertEquals(ActivityEmulator1.class.getName(), started[0].getComponent().getClassName());
        // The default of -1 makes a missing extra fail instead of passing by chance.
        assertEquals(version, started[0].getIntExtra("VER_SERVER", -1));
    }

    private static void connectTo(ActivityMain a, String ip) {
        ((EditText) a.findViewById(R.id.ed_ipuser)).setText(ip);
        a.findViewById(R.id.btn_connect).performClick();
    }

    /**
     * Toasts raised by network replies appear later, so this polls instead of checking once.
     */
    private static void awaitToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void discoveryListsEachAnsweringPcOnceWithItsLockAndStopsTheSearch() throws Exception {
        pc = startPc("--password", "secret");
        ActivityMain a = startApp();
        // The first search goes out by itself when the screen starts, from the phone side's
        // address.
        awaitLine(pc, "discovery search_pc from 10.201.0.2");
        waitFor("a row", () -> ActivityMain.pcAdapter.getCount() == 1);

        ListView list = a.findViewById(R.id.lv_PC);
        View row = shadowOf(list).findItemContainingText("TestPC");
        assertEquals(PC_IP, ((TextView) row.findViewById(R.id.item_pc_tvHostIP)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_item_pc_lock).getVisibility());
        // The size animator is cleared once a PC has answered, which stops the search animation.
        assertNull("search animation stopped", ActivityMain.sizeAnimator);

        // A new search clears the Wi-Fi rows and lists the PC again, once.
        a.findViewById(R.id.btn_Scan_WIFI).performClick();
        // The click clears the Wi-Fi rows at once, before any reply comes in.
        assertEquals(0, ActivityMain.pcAdapter.getCount());
        awaitLine(pc, "discovery search_pc");
        waitFor("the row again", () -> ActivityMain.pcAdapter.getCount() == 1);
        // Another 500 ms of looper time lets any late duplicate reply arrive; a count that stays
        // at 1 shows the PC is listed only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, ActivityMain.pcAdapter.getCount());
    }

    @Test
    public void tappingAListedPcWithoutPasswordOpensTheControlScreenAndSavesIt() throws Exception {
        pc = startPc("--version", "9");
        ActivityMain a = startApp();
        waitFor("a row", () -> ActivityMain.pcAdapter.getCount() == 1);
        ListView list = a.findViewById(R.id.lv_PC);
        assertEquals(View.GONE, shadowOf(list).findItemContainingText("TestPC")
                .findViewById(R.id.iv_item_pc_lock).getVisibility());

        shadowOf(list).clickFirstItemContainingText("TestPC");
        awaitLine(pc, "info_password from");
        assertControlScreenOpened(9);
        // After connecting, both the connection state and the saved preferences hold the PC's
        // address and its session port.
        assertEquals(PC_IP, WindowBarHelper.inputState.address);
        assertEquals(pc.sessionPort, WindowBarHelper.inputState.index);
        assertEquals(PC_IP, prefs().getString("IP", ""));
        assertEquals(pc.sessionPort, prefs().getInt("port", -1));
    }

    @Test
    public void typedAddressBadUnansweredAndGood() throws Exception {
        ActivityMain a = startApp();

        connectTo(a, "10.201.0");
        assertEquals(a.getString(R.string.toast_valid_ip), ShadowToast.getTextOfLatestToast());
        // A three-part address is rejected before anything is sent, so kind keeps the 1 it had
        // after setUp.
        assertEquals("nothing sent", 1, WindowBarHelper.inputState.kind);

        connectTo(a, PC_IP);
        awaitToast(a.getString(R.string.connection_error) + ": " + PC_IP);

        pc = startPc();
        connectTo(a, PC_IP);
        awaitLine(pc, "info_password from");
        assertControlScreenOpened(8);
    }

    @Test
    public void passwordDialogCancelWrongAndRight() throws Exception {
        pc = startPc("--password", "secret", "--net");
        // The saved password fills in the dialog's field.
        prefs().edit().putString("password_connect", "guess").commit();
        ActivityMain a = startApp();

        connectTo(a, PC_IP);
        waitFor("the password dialog", () -> ActivityMain.currentDialog != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.tv_dialog_password);
        assertEquals("guess", field.getText().toString());
        dialog.findViewById(R.id.btn_dialog_Cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel clears currentDialog, so the next connect opens a new dialog instead of waiting
        // on the old one.
        assertNull(ActivityMain.currentDialog);

        connectTo(a, PC_IP);
        waitFor("the password dialog", () -> ActivityMain.currentDialog != null);
        dialog = ShadowDialog.getLatestDialog();
        field = dialog.findViewById(R.id.tv_dialog_password);
        field.setText("wrong");
        dialog.findViewById(R.id.btn_dialog_Apply).performClick();
        // A wrong password is still sent for authentication; it fails with a toast, the dialog
        // stays open and the typed text is saved anyway.
        awaitLine(pc, "authentication from");
        awaitToast(a.getString(R.string.password_error));
        assertTrue(dialog.isShowing());
        assertEquals("wrong", prefs().getString("password_connect", ""));

        field.setText("secret");
        dialog.findViewById(R.id.btn_dialog_Apply).performClick();
        // The right password, typed in the same dialog, connects and closes it.
        assertControlScreenOpened(8);
        assertFalse(dialog.isShowing());
        assertEquals(".net", WindowBarHelper.serverType);
    }

    @Test
    public void autoConnectToTheSavedPcOnceAfterAFreshStart() throws Exception {
        pc = startPc();
        // A saved IP and port make the screen fill the address field and connect by itself at
        // start.
        prefs().edit().putString("IP", PC_IP).putInt("port", pc.sessionPort).commit();
        ActivityMain a = startApp();
        assertEquals(PC_IP, ((EditText) a.findViewById(R.id.ed_ipuser)).getText().toString());
        assertControlScreenOpened(8);

        // Turning the phone keeps the flag the first reply cleared: no second attempt.
        main.recreate();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, pc.lines.stream().filter(l -> l.startsWith("info_password")).count());
    }

    @Test
    public void bluetoothOffAsksToEnableThenNoPairedDevices() {
        // With the permission granted, the screen gets as far as checking the adapter.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ActivityMain a = startApp();

        a.findViewById(R.id.btn_Scan_bluetooth).performClick();
        // With Bluetooth off, the screen asks for it to be enabled through ACTION_REQUEST_ENABLE.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // An OK result with no bonded devices ends in a toast.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(a.getString(R.string.no_connected_devices_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothPairedPcConnectsAndOpensTheControlScreen() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("TestPC-BT");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        pc = new PcStandIn("--version", "11");
        ActivityMain a = startApp();

        a.findViewById(R.id.btn_Scan_bluetooth).performClick();
        ListView list = a.findViewById(R.id.lv_PC);
        // The PC's side of the RFCOMM link: the stand-in's handler on the socket's streams.
        BluetoothSocket socket = ActivityMain.pcAdapter.getItem(0).socket;
        new Thread(() -> pc.serveBluetooth(shadowOf(socket).getOutputStreamSink(),
                shadowOf(socket).getInputStreamFeeder())).start();
        shadowOf(list).clickFirstItemContainingText("TestPC-BT");

        awaitLine(pc, "bluetooth info_password");
        assertControlScreenOpened(11);
        // After connecting, the progress overlay is hidden and kind is 3, not the 1 it had after
        // setUp.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar_container).getVisibility());
        assertEquals(3, WindowBarHelper.inputState.kind);
    }

    @Test
    public void helpIconShowsTheHelp() {
        ActivityMain a = startApp();
        a.findViewById(R.id.btn_Scan_bluetooth_info).performClick();
        AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(a.getString(R.string.body_help),
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
    }

    /** A reply that reaches the phone in two parts is read whole. */
    @Test
    public void replyInTwoPartsIsReadWhole() throws Exception {
        ActivityMain a = startApp();
        // The test's own server listens on the PC side's address and the screen's port, and is
        // bound before the connect click so the attempt finds it.
        try (ServerSocket server = new ServerSocket(ActivityMain.port, 1, InetAddress.getByName(PC_IP))) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // The request is length-prefixed: the server reads the length, then reads and
                    // discards that many bytes.
                    in.readFully(new byte[in.readInt()]);
                    // The reply is encrypted whole and then written as its first 5 bytes, a flush,
                    // a 300 ms pause and the rest, so the app only gets the full reply if it keeps
                    // reading past the first part.
                    byte[] reply = Crypto.encrypt("{\"result\":\"info_password\",\"value\":false,\"port\":6011,\"VApp\":8}",
                            "ANSWER_KEY_PLACEHOLDER");
                    s.getOutputStream().write(reply, 0, 5);
                    s.getOutputStream().flush();
                    Thread.sleep(300);
                    s.getOutputStream().write(reply, 5, reply.length - 5);
                } catch (Exception ignored) {
                }
            }).start();
            connectTo(a, PC_IP);
            // Exceptions in the server thread are ignored, so a broken exchange shows up as a
            // timeout here instead.
            assertControlScreenOpened(8);
        }
    }

    @Test
    public void listedPcsAreDrawnByTheScreenAfterTurning() throws Exception {
        pc = startPc();
        startApp();
        waitFor("a row", () -> ActivityMain.pcAdapter.getCount() == 1);

        // The adapter is static and survives recreate, yet the rows have to be drawn with the new
        // screen as their context and not the destroyed one.
        main.recreate();
        ListView list = main.get().findViewById(R.id.lv_PC);
        assertSame(main.get(), shadowOf(list).findItemContainingText("TestPC").getContext());
    }

    @Test
    public void savedThemeColoursTheToolbar() {
        // The "blue" theme gives the toolbar the blue medium gradient colour as a plain background
        // colour.
        prefs().edit().putString("save_theme", "blue").commit();
        ActivityMain a = startApp();
        assertEquals(a.getColor(R.color.color_gradient_blue_medium),
                ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor());
    }
}
