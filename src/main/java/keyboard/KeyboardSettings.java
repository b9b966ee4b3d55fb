package keyboard;

import java.util.ArrayList;

/**
 * What the keyboard settings dialog collects before OK saves it.
 */
public final class KeyboardSettings {
    public boolean vibration;
    public final ArrayList<Integer> selectedLayouts = new ArrayList<>();
}
