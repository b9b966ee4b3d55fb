package com.velretec.valleza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pc.PcStandIn;

/**
 * The README's start command, not a test (run it by name): the app in its host with the PC
 * stand-in on the private network. Launches the launcher activity, follows it to the screen it
 * lands on, waits for the found PCs, and prints the ids and texts of that screen's visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        PcStandIn pc = PcTestSupport.startPc();
        try {
            PcTestSupport.phoneOnWifi();
            Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            ListView pcs = screen.findViewById(R.id.lv_PC);
            PcTestSupport.waitFor("a PC in the list", () -> pcs.getChildCount() > 0);
            System.out.println("Screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView(), "");
        } finally {
            pc.stop();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() != View.NO_ID && view.getId() != 0
                ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
