package control;

import org.junit.After;
import org.junit.Before;

import pc.PcStandIn;

/** Base of the control tests that run against one stand-in: fresh prefs, connected over Wi-Fi. */
abstract class OnStandIn {
    PcStandIn pc;

    @Before
    public void connectToStandIn() throws Exception {
        pc = Control.startPc();
        Control.freshPrefs();
        Control.connect(pc);
    }

    @After
    public void stopStandIn() {
        pc.stop();
    }
}
