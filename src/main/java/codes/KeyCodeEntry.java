package codes;

import com.velretec.valleza.CommandEncoder;

/**
 * The press and release messages of one on-screen key. Built from a key code alone, the key is
 * pressed with action 20 and released with action 21 of the key group.
 */
public final class KeyCodeEntry {
    public final String press;
    public final String release;

    public KeyCodeEntry(String code) {
        this(CommandEncoder.encode("100", "20", code), CommandEncoder.encode("100", "21", code));
    }

    public KeyCodeEntry(String press, String release) {
        this.press = press;
        this.release = release;
    }
}
