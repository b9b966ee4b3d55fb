/*
 * Holds no state. Both constructors do nothing, and the int argument is ignored.
 */
package app.state;

public final class ElementConfig {
    public ElementConfig(int i) {
    }

    public ElementConfig() {
    }
}
