/*
 * Inflates a two-button panel into this FrameLayout. bindButtons, called after construction once
 * the buttons exist, ties each button to its own command through ControlHelper.bindClick.
 */
package com.velretec.valleza;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import app.network.CommandBuilder;
import app.control.ControlHelper;

public class FragmentPanelMouseButtonsFourFive extends FrameLayout {

    public FragmentPanelMouseButtonsFourFive(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as its parent, so the buttons become children that
        // findViewById can reach.
        inflater.inflate(R.layout.panel_btn_mouse_four_five, this);
    }

    /**
     * Both buttons share the command prefix "15" and the same final argument of 10; they differ
     * only in the second part of the command.
     */
    public final void bindButtons(ControlHelper controlHelper) {
        controlHelper.bindClick(findViewById(R.id.btn_mouse_four), CommandBuilder.build("15", "FOUR"), 10);
        controlHelper.bindClick(findViewById(R.id.btn_mouse_five), CommandBuilder.build("15", "FIVE"), 10);
    }
}
