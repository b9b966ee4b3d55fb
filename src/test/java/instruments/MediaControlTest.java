package instruments;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;
import pc.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class MediaControlTest {
    private PcStandIn pc;

    @After
    public void stopPc() {
        pc.stop();
    }

    /** Each media button sends its media code (group 5), each arrow its key (group 3). */
    @Test
    public void buttonsSendTheirCommands() throws Exception {
        pc = PcTestSupport.startPc();
        Activity host = Instruments.open(R.id.btn_inst_media, pc.sessionPort);
        int[] buttons = {R.id.btn_media_next_track, R.id.btn_media_play_pause, R.id.btn_media_prev_track,
                R.id.btn_media_sound_mute, R.id.btn_media_stop, R.id.btn_media_sound_up, R.id.btn_media_sound_down,
                R.id.btn_keyboard_arrow_up, R.id.btn_keyboard_arrow_bottom, R.id.btn_keyboard_arrow_left,
                R.id.btn_keyboard_arrow_right};
        String[] commands = {"5|15|", "5|16|", "5|14|", "5|11|", "5|10|", "5|13|", "5|12|",
                "3|100|15|38|", "3|100|15|40|", "3|100|15|37|", "3|100|15|39|"};
        for (int i = 0; i < buttons.length; i++) {
            host.findViewById(buttons[i]).performClick();
            PcTestSupport.awaitLine(pc, "command " + commands[i]);
        }
    }
}
