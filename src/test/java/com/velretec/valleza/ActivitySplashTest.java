/*
 * Checks the app's launch path under Robolectric. The package's launcher intent must name
 * ActivitySplash, which on setup starts ActivityMain and finishes itself. ActivityMain, built from
 * that same forwarded intent, must then show the PC list, the IP field and a visible connect
 * button.
 */
package com.velretec.valleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velretec.valleza.main.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Test
    public void launcherLandsOnTheMainScreenWithItsPcListAndIpField() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(ActivitySplash.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(ActivitySplash.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        assertTrue(main.findViewById(R.id.lv_PC).isShown());
        assertTrue(main.findViewById(R.id.ed_ipuser).isShown());
        // Only the button's own visibility flag is checked here, not isShown, so a hidden parent
        // would not fail this line.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_connect).getVisibility());
    }
}
