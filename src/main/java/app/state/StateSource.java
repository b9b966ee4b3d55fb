/*
 * Lets callers read a view's style and its selected and locked flags.
 */
package app.state;

import app.ui.ViewState;

public interface StateSource {
    ViewState getStyle();

    Flags getFlags();
}
