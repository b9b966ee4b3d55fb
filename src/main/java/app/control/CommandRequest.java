package app.control;

import android.view.View;

/**
 * One gamepad element, a row of table ELEM_GAMEPAD. type: 0 key, 1 joystick, 2 left, 3 right and
 * 7 centre mouse button, 4 scroll strip, 5 volume up, 6 volume down. Sizes and margins are pixels.
 */
public final class CommandRequest {
    public int type;
    public int gamepadId;
    public int top;
    public int left;
    public int height;
    public int width;
    /** Caption of a key button. */
    public String label;
    /** Key code of a key button followed by "|", e.g. "65|". */
    public String key;
    /** Kept square on resize. */
    public boolean square;
    /** Width of the reserved right strip (the cursor pad) a joystick may not enter. */
    public int rightBound;
    /** Toggle variant of a key or mouse button. */
    public boolean toggle;
    /** Shift on the joystick's outer ring. */
    public boolean shiftEnabled;
    /** The element's view while it is shown; not stored. */
    public View view;

    public CommandRequest(int type, int gamepadId, int top, int left, int height, int width, String label, String key, boolean square, int rightBound, boolean toggle, boolean shiftEnabled) {
        this.type = type;
        this.gamepadId = gamepadId;
        this.top = top;
        this.left = left;
        this.height = height;
        this.width = width;
        this.label = label;
        this.key = key;
        this.square = square;
        this.rightBound = rightBound;
        this.toggle = toggle;
        this.shiftEnabled = shiftEnabled;
    }

    /** A new element, with no right strip yet. */
    public CommandRequest(int type, int gamepadId, int top, int left, int height, int width, String label, String key, boolean square, boolean toggle, boolean shiftEnabled) {
        this(type, gamepadId, top, left, height, width, label, key, square, 0, toggle, shiftEnabled);
    }
}
