package instruments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;
import pc.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class PowerControlTest {
    private PcStandIn pc;

    @After
    public void stopPc() {
        pc.stop();
    }

    /** Each power button asks first; OK sends its command (power group 6), Cancel sends nothing. */
    @Test
    public void powerCommandsGoOnlyAfterOk() throws Exception {
        pc = PcTestSupport.startPc();
        AppCompatActivity host = Instruments.open(R.id.btn_power_control, pc.sessionPort);
        int[] buttons = {R.id.btn_power_exit, R.id.btn_power_off, R.id.btn_power_restart, R.id.btn_power_sleep};
        String[] questions = {"Log off from the PC?", "Shut down the PC?", "Restart the PC?", "Put the PC to sleep?"};
        String[] commands = {"6|12|", "6|10|", "6|13|", "6|11|"};
        for (int i = 0; i < buttons.length; i++) {
            AlertDialog dialog = ask(host, buttons[i]);
            assertEquals(questions[i], ((TextView) dialog.findViewById(R.id.tv_message_question)).getText().toString());
            click(dialog, DialogInterface.BUTTON_POSITIVE);
            PcTestSupport.awaitLine(pc, "command " + commands[i]);
        }
        // Shut down is asked once more, this time refused.
        click(ask(host, R.id.btn_power_off), DialogInterface.BUTTON_NEGATIVE);
        PcTestSupport.nothingSent(pc);
    }

    private static AlertDialog ask(AppCompatActivity host, int button) {
        host.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
