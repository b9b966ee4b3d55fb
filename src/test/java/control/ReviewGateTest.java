package control;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.emulator.ActivityEmulator1;
import com.velretec.valleza.main.ActivityMain;

@RunWith(RobolectricTestRunner.class)
public class ReviewGateTest extends OnStandIn {
    /**
     * The review is asked for only after the opens and time the gate wants: not on the second
     * open within two hours, then on the third open, from the Play review library.
     */
    @Test
    public void reviewAskedOnlyPastTheGate() {
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).format(new Date());
        ActivityMain.prefs.edit().putString("date_first_load_app", now).putInt("number_of_emulator_downloads", 1).commit();
        ActivityEmulator1 second = Control.open().get();
        assertEquals(2, ActivityMain.prefs.getInt("number_of_emulator_downloads", 0));
        assertEquals(Thread.State.NEW, second.emulatorThread.getState());

        ActivityMain.prefs.edit().remove("date_first_load_app").commit();
        Control.open();
        PcTestSupport.waitFor("the review request", () -> ShadowLog.getLogs().stream()
                .anyMatch(log -> log.msg.contains("requestInAppReview")));
    }
}
