/*
 * Checks how stack traces are kept bounded. CompositeTrimmer runs its trimmers in order and keeps
 * the first result of at most 1024 frames; otherwise it cuts to 512 head and 512 tail frames.
 * StackTraceLimiter keeps the head and tail of a trace, and with an odd limit the head gets the
 * extra frame.
 */
package app.trace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Arrays;

public class StackTraceTrimmerTest {
    private static StackTraceElement[] trace(int frames) {
        StackTraceElement[] trace = new StackTraceElement[frames];
        for (int i = 0; i < frames; i++) trace[i] = new StackTraceElement("C", "m" + i, "C.java", i);
        return trace;
    }

    @Test
    public void longTraceIsCutToItsStartAndEnd() {
        StackTraceElement[] trace = trace(3000);
        // a trimmer that does not get the trace short enough leaves the cut to the limiter
        StackTraceElement[] cut = new CompositeTrimmer(t -> Arrays.copyOf(t, 2000)).trim(trace);
        // The trimmer shortens 3000 frames to 2000, which is still over 1024, so the limit applies
        // to the trimmed trace.
        assertEquals(1024, cut.length);
        assertArrayEquals(Arrays.copyOfRange(trace, 0, 512), Arrays.copyOfRange(cut, 0, 512));
        // The tail is taken from the 2000-frame trimmed trace, not the original: 2000 - 512 = 1488
        // up to 2000.
        assertArrayEquals(Arrays.copyOfRange(trace, 1488, 2000), Arrays.copyOfRange(cut, 512, 1024));

        // With a limit of 5, three head frames and two tail frames are kept: m0, m1, m2, then
        // m2998 and m2999.
        StackTraceElement[] odd = new StackTraceLimiter(5).trim(trace);
        assertEquals("m2", odd[2].getMethodName());
        assertEquals("m2998", odd[3].getMethodName());
    }

    @Test
    public void shortTraceOrOneATrimmerShortensIsKept() {
        StackTraceElement[] shortTrace = trace(1024);
        // A trace of exactly 1024 frames is not over the limit, so the same array comes back
        // untouched.
        assertSame(shortTrace, new CompositeTrimmer().trim(shortTrace));
        StackTraceElement[] top = trace(10);
        // The first trimmer already yields 10 frames, which fits, so its array is returned and the
        // second trimmer's result is not used.
        assertSame(top, new CompositeTrimmer(t -> top, t -> trace(1)).trim(trace(2000)));
    }
}
