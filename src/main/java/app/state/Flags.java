/*
 * Holds selected and locked states, and the constructor takes selected first.
 */
package app.state;

public final class Flags {
    public final boolean locked;
    public final boolean selected;

    public Flags(boolean selected, boolean locked) {
        this.selected = selected;
        this.locked = locked;
    }
}
