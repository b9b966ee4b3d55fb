/*
 * Holds one shared element configuration, built with the argument 0.
 */
package app.asset;

public final class Defaults {
    public static final app.state.ElementConfig DEFAULT = new app.state.ElementConfig(0);
}
