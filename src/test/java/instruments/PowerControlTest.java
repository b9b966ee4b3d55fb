package instruments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.net.DatagramSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.control.PowerControlFragment;
import com.velretec.valleza.R;

@RunWith(RobolectricTestRunner.class)
public class PowerControlTest {

    /** Each power button asks first; OK sends its command (power group 6), Cancel sends nothing. */
    @Test
    public void powerCommandsGoOnlyAfterOk() throws Exception {
        try (DatagramSocket pc = Instruments.pcPort()) {
            AppCompatActivity host = Instruments.show(new PowerControlFragment(), pc.getLocalPort());
            int[] buttons = {R.id.btn_power_exit, R.id.btn_power_off, R.id.btn_power_restart, R.id.btn_power_sleep};
            String[] questions = {"Log off from the PC?", "Shut down the PC?", "Restart the PC?", "Put the PC to sleep?"};
            String[] sent = {"6|12|", "6|10|", "6|13|", "6|11|"};
            for (int i = 0; i < buttons.length; i++) {
                AlertDialog dialog = ask(host, buttons[i]);
                assertEquals(questions[i], ((TextView) dialog.findViewById(R.id.tv_message_question)).getText().toString());
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(sent[i] + "|||", Instruments.received(pc));
            }
            AlertDialog dialog = ask(host, R.id.btn_power_off);
            assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(Instruments.received(pc));
        }
    }

    private static AlertDialog ask(AppCompatActivity host, int button) {
        host.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (AlertDialog) dialog;
    }
}
