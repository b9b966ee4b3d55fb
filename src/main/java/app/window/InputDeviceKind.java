/*
 * Lists two input device kinds; WindowBarHelper's live input mode starts at TouchPad.
 */
package app.window;

public enum InputDeviceKind {
    TouchPad,
    AirMouse
}
