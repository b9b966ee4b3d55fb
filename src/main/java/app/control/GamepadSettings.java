package app.control;

/**
 * Cursor settings of one gamepad, a row of table GAMEPAD_SETTINGS. speed is the seek bar value
 * (sensitivity (speed + 10) / 100); cursorMode 0 is logarithmic, 1 linear.
 */
public final class GamepadSettings {
    public int gamepadId;
    public int speed;
    public int cursorMode;

    /** The defaults DatabaseHelper.insertDefaultSettings writes: speed 60, mode 0. */
    public GamepadSettings(int gamepadId) {
        this(gamepadId, 60, 0);
    }

    public GamepadSettings(int gamepadId, int speed, int cursorMode) {
        this.gamepadId = gamepadId;
        this.speed = speed;
        this.cursorMode = cursorMode;
    }
}
