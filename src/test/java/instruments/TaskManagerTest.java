package instruments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.control.DeviceEntry;
import app.taskmanager.ProcessAdapter;
import app.taskmanager.ProcessInfo;
import app.taskmanager.TaskManagerFragment;
import app.window.WindowBarHelper;
import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;
import pc.PcStandIn;
import pc.Processes;
import android.Manifest;
import android.bluetooth.BluetoothSocket;
import android.os.Message;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import app.bluetooth.BluetoothSender;
import app.control.Crypto;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {
    private PcStandIn pc;
    private Process sleeper;

    @After
    public void stop() {
        if (pc != null) pc.stop();
        if (sleeper != null) sleeper.destroy();
        // serverType is a static field that the ".net" test sets; left as it is, later tests in
        // the same run would expect the nested reply form.
        WindowBarHelper.serverType = "";
    }

    /** The PC's processes are listed; tapping one and confirming kills it on the PC. */
    @Test
    public void listsAndKillsAProcess() throws Exception {
        // A process with a known pid and name, for the list to show and the kill to end.
        sleeper = new ProcessBuilder("sleep", "60").start();
        pc = PcTestSupport.startPc();
        AppCompatActivity host = Instruments.open(R.id.btn_task_manager, pc.sessionPort);
        View row = rowOf(manager(host), sleeper.pid());
        assertEquals("sleep", ((TextView) row.findViewById(R.id.tv_process_title)).getText().toString());

        row.findViewById(R.id.process_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to end the process: sleep?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PcTestSupport.awaitLine(pc, "command 8|10|" + sleeper.pid() + "|");
        assertEquals("kill " + sleeper.pid() + ": ended", PcTestSupport.awaitLine(pc, "kill"));
        assertTrue(sleeper.waitFor(5, TimeUnit.SECONDS));
        host.finish();
    }

    /** A ".net" PC's nested reply lists the same way; the list follows the PC until a second tap. */
    @Test
    public void dotNetListIsRefreshedUntilSecondTap() throws Exception {
        pc = PcTestSupport.startPc("--net");
        WindowBarHelper.serverType = ".net";
        AppCompatActivity host = Instruments.open(R.id.btn_task_manager, pc.sessionPort);
        TaskManagerFragment manager = manager(host);
        PcTestSupport.waitFor("the list", () -> manager.recyclerView.getAdapter() != null);
        // started after the first list: only a later poll can show it
        sleeper = new ProcessBuilder("sleep", "60").start();
        // Finding the row therefore shows that the ".net" list kept refreshing.
        rowOf(manager, sleeper.pid());

        // A second tap on the task-manager button stops the polling.
        host.findViewById(R.id.btn_task_manager).performClick();
        Thread.sleep(1500);
        pc.lines.clear();
        Thread.sleep(1200);
        assertFalse(pc.lines.toString(), pc.lines.toString().contains("get_all_process"));
    }

    /** The name field keeps the processes whose name starts with it, any case. */
    @Test
    public void filterKeepsNamesStartingWithTheText() throws Exception {
        sleeper = new ProcessBuilder("sleep", "60").start();
        pc = PcTestSupport.startPc();
        TaskManagerFragment manager = new TaskManagerFragment();
        AppCompatActivity host = Instruments.show(manager, pc.sessionPort);
        rowOf(manager, sleeper.pid());
        ((EditText) host.findViewById(R.id.et_search)).setText("SLE");
        ProcessAdapter adapter = manager.adapter;
        // After "SLE", the case-blind filter keeps names such as "sleep" and drops the others, so
        // the shown count lies strictly between zero and the size of the full sorted list.
        assertTrue(adapter.getItemCount() > 0);
        assertTrue(adapter.getItemCount() < adapter.sortedList.size());
        for (ProcessInfo p : adapter.filtered) assertTrue(p.name, p.name.toLowerCase().startsWith("sle"));
        ((EditText) host.findViewById(R.id.et_search)).setText("");
        // Clearing the text shows the whole list again.
        assertEquals(adapter.sortedList.size(), adapter.getItemCount());
    }

    /** Cancel in the kill dialog sends nothing. */
    @Test
    public void cancelKillsNothing() throws Exception {
        sleeper = new ProcessBuilder("sleep", "60").start();
        pc = PcTestSupport.startPc();
        TaskManagerFragment manager = new TaskManagerFragment();
        Instruments.show(manager, pc.sessionPort);
        // Tapping the row asks first, and Cancel must neither send the kill command nor end the
        // child.
        rowOf(manager, sleeper.pid()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PcTestSupport.nothingSent(pc);
        assertTrue(sleeper.isAlive());
    }

    /** With no PC on the session port the connection error shows and the reload button comes back. */
    @Test
    public void failedConnectionShowsItsMessage() throws Exception {
        // Starting and at once stopping leaves a session port with nothing listening, so the
        // connect fails.
        pc = PcTestSupport.startPc();
        pc.stop();
        TaskManagerFragment manager = new TaskManagerFragment();
        AppCompatActivity host = Instruments.show(manager, pc.sessionPort);
        PcTestSupport.waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Connection error", ShadowToast.getTextOfLatestToast());
        // The reload frame is visible again after the failure.
        assertEquals(View.VISIBLE, host.findViewById(R.id.frame_reload).getVisibility());
    }

    /** The Bluetooth link's reply texts are read in both forms (onServerReply plain, onServerMessage ".net"). */
    @Test
    public void bluetoothRepliesListInBothForms() throws Exception {
        sleeper = new ProcessBuilder("sleep", "60").start();
        WindowBarHelper.inputState = new DeviceEntry();
        for (boolean dotNet : new boolean[]{false, true}) {
            TaskManagerFragment manager = new TaskManagerFragment();
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, manager).commitNow();
            String reply = Processes.list(dotNet);
            if (dotNet) manager.onServerMessage(reply);
            else manager.onServerReply(reply);
            rowOf(manager, sleeper.pid());
        }
    }

    private static TaskManagerFragment manager(AppCompatActivity host) {
        return (TaskManagerFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_content_instrument);
    }

    /** Waits until the list shows the row of pid (the filter set to its name) and returns it. */
    private static View rowOf(TaskManagerFragment manager, long pid) {
        // The adapter is set only once a first list has arrived. RecyclerView holds views only for
        // rows on screen, so the filter then narrows the list to names starting with "sleep" to
        // bring the sleeper's row into view.
        PcTestSupport.waitFor("the list", () -> manager.recyclerView.getAdapter() != null);
        ((EditText) manager.requireView().findViewById(R.id.et_search)).setText("sleep");
        // A one-element array lets the lambda hand the found row out.
        View[] row = new View[1];
        PcTestSupport.waitFor("process " + pid, () -> {
            RecyclerView list = manager.recyclerView;
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (String.valueOf(pid).equals(((TextView) child.findViewById(R.id.tv_process_id)).getText().toString())) {
                    row[0] = child;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** Over Bluetooth, the list polling that a pause ended starts again on resume. */
    @Test
    public void bluetoothPollingStartsAgainOnResume() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket socket = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(WindowBarHelper.serviceUuid);
        WindowBarHelper.inputState = new DeviceEntry("TestPC-BT", "00:11:22:33:44:55", socket);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TaskManagerFragment()).commitNow();
        // The pause comes while the first list request is under way; the polling that the pause
        // ended must start again on resume.
        host.pause();
        // the PC's side answers the request under way
        DataInputStream pcIn = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        // Reads the request frame the fragment wrote to the socket (an int length, then that many
        // bytes), then answers in the same framing with the list encrypted in the Bluetooth key.
        pcIn.readFully(new byte[pcIn.readInt()]);
        byte[] reply = Crypto.encrypt(Processes.list(false), BluetoothSender.KEY);
        DataOutputStream pcOut = new DataOutputStream(shadowOf(socket).getInputStreamFeeder());
        pcOut.writeInt(reply.length);
        pcOut.write(reply);
        host.resume();
        // New bytes on the socket after resume mean the fragment sent another request.
        PcTestSupport.waitFor("the next request", () -> {
            try {
                return pcIn.available() > 0;
            } catch (IOException e) {
                return false;
            }
        });
    }

    /** While polling, a reply without the list keeps the processes shown. */
    @Test
    public void replyWithoutAListKeepsTheShownProcesses() throws Exception {
        WindowBarHelper.inputState = new DeviceEntry();
        TaskManagerFragment manager = new TaskManagerFragment();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, manager).commitNow();
        manager.onServerReply(Processes.list(false));
        PcTestSupport.waitFor("the list", () -> manager.recyclerView.getAdapter() != null);
        int shown = manager.adapter.sortedList.size();
        assertTrue(shown > 0);
        // A reply carrying only num_result, with no process list, must leave the shown list
        // untouched.
        Message reply = new Message();
        reply.getData().putString("answer", "{\"num_result\":1}");
        manager.onConnectResult(reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, manager.adapter.sortedList.size());
    }
}
