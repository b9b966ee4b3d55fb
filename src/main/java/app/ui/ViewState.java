package app.ui;

/**
 * The style a StateSource hands out. Nothing in the tree reads a member of it, so it carries none.
 */
public final class ViewState {
}
