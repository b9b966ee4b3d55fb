/*
 * Holds a timestamp, an ElementConfig, a ViewState and Flags in final fields. As a StateSource it
 * exposes only the style and the flags, while the timestamp and config stay reachable through the
 * public fields.
 */
package app.state;

import app.ui.ViewState;

public final class DefaultState implements StateSource {
    public final long timestampMillis;

    public final ElementConfig config;
    public final ViewState style;
    public final Flags flags;

    public DefaultState(long timestampMillis, ElementConfig config, ViewState style, Flags flags) {
        this.timestampMillis = timestampMillis;
        this.config = config;
        this.style = style;
        this.flags = flags;
    }

    @Override public final ViewState getStyle() {
        return style;
    }

    @Override public final Flags getFlags() {
        return flags;
    }
}
