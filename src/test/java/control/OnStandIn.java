package control;

import org.junit.After;
import org.junit.Before;

import com.velretec.valleza.PcTestSupport;
import pc.PcStandIn;

/** Base of the control tests that run against one stand-in, connected to it as the user does. */
abstract class OnStandIn {
    PcStandIn pc;

    @Before
    public void connectToStandIn() throws Exception {
        pc = PcTestSupport.startPc();
        Control.connect(pc);
    }

    @After
    public void stopStandIn() {
        pc.stop();
    }
}
