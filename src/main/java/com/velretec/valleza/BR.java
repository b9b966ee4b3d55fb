package com.velretec.valleza;

/**
 * Ids of the data-binding variables; the layouts bind one, the screen's view model.
 */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 1;
}
