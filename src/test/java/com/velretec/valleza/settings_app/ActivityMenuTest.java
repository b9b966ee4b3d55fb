/*
 * Checks the settings menu, ActivityMenu, against the same SharedPreferences file the main screen
 * uses, reached through the static ActivityMain.prefs that the menu reads and writes. Each test
 * opens the menu through open, which builds the activity and then idles the main looper so posted
 * pager and fragment work is done before any view is looked up. page and shown select and inspect
 * the three tabs. SWITCHES and READERS are parallel arrays: index i pairs a switch with the reader
 * of the screen that uses it, and the boolean arrays asserted against switches(menu) follow the
 * same order. The theme checks read the static ActivityMenu.toolbar and appMenu, which the most
 * recently opened menu sets.
 */
package com.velretec.valleza.settings_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.velretec.valleza.MySwitch;
import com.velretec.valleza.R;
import com.velretec.valleza.ThemePicker;
import com.velretec.valleza.main.ActivityMain;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.Predicate;

import app.control.AppPrefs;
import app.control.InfoFragment;
import app.databinding.MenuTabsBindingImpl;
import app.window.WindowBarHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;

/** The settings menu (ActivityMenu): its pages, every setting, the themes and the download page. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMenuTest {
    SharedPreferences prefs;

    /**
     * Runs before each test so ActivityMain.prefs points at this test's file; the defaults test
     * depends on it starting with nothing saved, which holds because Robolectric gives each test a
     * fresh application.
     */
    @Before
    public void prefs() {
        // As ActivityMain.onCreate sets it: its getPreferences(MODE_PRIVATE), the file "main.ActivityMain".
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("main.ActivityMain", Context.MODE_PRIVATE);
        ActivityMain.prefs = prefs;
    }

    /**
     * Runs every task queued on the main looper; work the views post there, such as tab selection
     * and fragment attachment, would otherwise not have happened yet when the asserts look.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the idle afterwards
     * lets the pager attach its first page's fragment.
     */
    static ActivityMenu open() {
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class).setup().get();
        idle();
        return menu;
    }

    static void page(ActivityMenu menu, int tab) {
        ((TabLayout) menu.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        idle();
    }

    /**
     * A page's fragment can exist while another page is showing, so a match needs the fragment's
     * view to exist and be shown on screen, not just the right class.
     */
    static boolean shown(ActivityMenu menu, Class<?> page) {
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null && f.getView().isShown()) return true;
        }
        return false;
    }

    /**
     * Both times are the current uptime, so each call is a fresh gesture; the event is recycled
     * once dispatched because MotionEvent.obtain takes it from a pool.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // The switches in page order, with the pref reader of the screen that uses each.
    static final int[] SWITCHES = {R.id.sw_scroll_inv, R.id.sw_inv_scroll_panel, R.id.sw_left_handed,
            R.id.sw_gestures_back_forward, R.id.sw_show_scroll_bar, R.id.sw_show_mouse_btn,
            R.id.sw_show_remote_desktop_in_touchpad, R.id.sw_active_display, R.id.sw_autoconnect};
    /**
     * A generic array can't be created, so this is a raw Predicate array, and its lambdas
     * therefore receive Object and must cast. Each reader returns the checked state its switch
     * should show, which is why the first one negates isReverseScroll: with reverse_scroll false
     * that switch is on.
     */
    @SuppressWarnings("unchecked")
    static final Predicate<SharedPreferences>[] READERS = new Predicate[]{
            p -> !AppPrefs.isReverseScroll((SharedPreferences) p),
            p -> AppPrefs.isReverseScrollPanel((SharedPreferences) p),
            p -> ((SharedPreferences) p).getBoolean("left_handed", false),
            p -> AppPrefs.isGesturesBackForward((SharedPreferences) p),
            p -> ((SharedPreferences) p).getBoolean("sw_show_scroll_bar", true),
            p -> ((SharedPreferences) p).getBoolean("show_mouse_btn", true),
            p -> AppPrefs.isShowRemoteDesktop((SharedPreferences) p),
            p -> AppPrefs.isActiveDisplay((SharedPreferences) p),
            p -> ((SharedPreferences) p).getBoolean("autoconnect", true)};

    /**
     * Reads each switch's checked state in SWITCHES order, the order the expected arrays use.
     */
    static boolean[] switches(ActivityMenu menu) {
        boolean[] on = new boolean[SWITCHES.length];
        for (int i = 0; i < on.length; i++) on[i] = ((MySwitch) menu.findViewById(SWITCHES[i])).isChecked();
        return on;
    }

    @Test
    public void theMainScreensMenuButtonOpensItsTabsAndPagesStayInStepAndExitCloses() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        idle();
        // The click only records the intent; the menu is then built from that recorded intent, so
        // it starts exactly as the app would start it.
        main.findViewById(R.id.btn_menu).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // The main screen's PC search is not this test's: it stops, as later tests expect.
        if (ActivityMain.udpSearch != null) ActivityMain.udpSearch.stop();
        ActivityMain.udpSearch = null;
        assertEquals(ActivityMenu.class.getName(), started.getComponent().getClassName());
        ActivityMenu menu = Robolectric.buildActivity(ActivityMenu.class, started).setup().get();
        idle();
        TabLayout tabs = menu.findViewById(R.id.tabLayout);
        ViewPager2 pager = menu.findViewById(R.id.vpContentMenu);
        assertEquals(3, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        // A switch from the first page being shown proves tab 0 is the settings page.
        assertTrue(menu.findViewById(R.id.sw_scroll_inv).isShown());

        page(menu, 2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shown(menu, InfoFragment.class));

        // Moving the pager directly must move the tab selection as well; false skips the smooth
        // scroll.
        pager.setCurrentItem(1, false);
        idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(menu.findViewById(R.id.btn_menu_download_win).isShown());

        menu.findViewById(R.id.btn_menu_exit).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void turnedSidewaysItShowsTheLandLayoutFullscreen() {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        ActivityMenu menu = open();
        // The land qualifier together with a 90-degree rotation makes the menu inflate its
        // landscape layout, whose binding class is MenuTabsBindingImpl, and set the fullscreen
        // window flag.
        assertTrue(menu.binding instanceof MenuTabsBindingImpl);
        assertTrue((menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(3, ((TabLayout) menu.findViewById(R.id.tabLayout)).getTabCount());
    }

    @Test
    public void everySettingLoadsItsPrefAndSavesChanges() {
        // Every saved value differs from its default: the defaults test expects 60, 70 and 2 and
        // exactly the opposite switch states. A field that ignored its pref would therefore fail.
        prefs.edit().putInt("new_port", 7000).putInt("speed_cursor", 30).putInt("speed_scroll", 40)
                .putInt("scale_remote_desktop_w", 5).putBoolean("reverse_scroll", false)
                .putBoolean("reverse_scroll_panel", true).putBoolean("left_handed", true)
                .putBoolean("gestures_back_forward", true).putBoolean("sw_show_scroll_bar", false)
                .putBoolean("show_mouse_btn", false).putBoolean("show_remote_desktop_w", true)
                .putBoolean("active_display", false).putBoolean("autoconnect", false).commit();
        ActivityMenu menu = open();

        assertEquals("7000", ((EditText) menu.findViewById(R.id.et_settings_new_port)).getText().toString());
        SeekBar cursor = menu.findViewById(R.id.sb_speed_cursor);
        SeekBar scroll = menu.findViewById(R.id.sb_speed_scroll);
        SeekBar zoom = menu.findViewById(R.id.sb_remote_desktop_zoom_wd);
        assertEquals(30, cursor.getProgress());
        assertEquals(40, scroll.getProgress());
        assertEquals(5, zoom.getProgress());
        assertArrayEquals(new boolean[]{true, true, true, true, false, false, true, false, false}, switches(menu));

        // Each click saves the switch; the screens that read it get the new value.
        for (int i = 0; i < SWITCHES.length; i++) {
            // The reader is sampled before and after each click, so every switch must flip the
            // value its screen reads, whatever that value started as.
            boolean was = READERS[i].test(prefs);
            menu.findViewById(SWITCHES[i]).performClick();
            assertEquals("switch " + i, !was, READERS[i].test(prefs));
        }

        // A seek bar saves when the finger lifts.
        for (SeekBar bar : new SeekBar[]{cursor, scroll, zoom}) {
            int before = bar.getProgress();
            // Pressing and lifting two pixels from the right end moves the thumb near the maximum,
            // so progress must rise from the loaded 30, 40 and 5.
            touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 2, bar.getHeight() / 2f);
            touch(bar, MotionEvent.ACTION_UP, bar.getWidth() - 2, bar.getHeight() / 2f);
            assertTrue(bar.getProgress() > before);
        }
        // The saved values are compared with the bars' final progress rather than with fixed
        // numbers, since where the touch lands depends on each bar's width and maximum.
        assertEquals(cursor.getProgress(), AppPrefs.getCursorSpeed(prefs));
        assertEquals(scroll.getProgress(), AppPrefs.getScrollSpeed(prefs));
        assertEquals(zoom.getProgress(), AppPrefs.getRemoteDesktopScale(prefs));

        // The port used by the PC search.
        ((EditText) menu.findViewById(R.id.et_settings_new_port)).setText("6020");
        // The field saves on every text change, with no other step; the 6010 here is only the
        // fallback for a missing key.
        assertEquals(6020, prefs.getInt("new_port", 6010));
    }

    @Test
    public void portFieldEmptyRemovesThePortAndTextThatIsNoNumberKeepsIt() {
        ActivityMenu menu = open();
        EditText port = menu.findViewById(R.id.et_settings_new_port);
        assertEquals("", port.getText().toString());
        port.setText("6011");
        // "60x1" does not parse, so the last valid value, 6011, stays saved.
        port.setText("60x1");
        assertEquals(6011, prefs.getInt("new_port", 6010));
        // An empty field removes the key instead of saving a number.
        port.setText("");
        assertFalse(prefs.contains("new_port"));

        // A saved 6010 is the default and shows as an empty field.
        prefs.edit().putInt("new_port", 6010).commit();
        assertEquals("", ((EditText) open().findViewById(R.id.et_settings_new_port)).getText().toString());
    }

    @Test
    public void defaultsWithNoSavedPrefsAndWithoutActivityMainPrefs() {
        ActivityMenu menu = open();
        assertEquals(60, ((SeekBar) menu.findViewById(R.id.sb_speed_cursor)).getProgress());
        assertEquals(70, ((SeekBar) menu.findViewById(R.id.sb_speed_scroll)).getProgress());
        assertEquals(2, ((SeekBar) menu.findViewById(R.id.sb_remote_desktop_zoom_wd)).getProgress());
        // These are exactly the opposites of the states loaded in
        // everySettingLoadsItsPrefAndSavesChanges.
        assertArrayEquals(new boolean[]{false, false, false, false, true, true, false, true, true}, switches(menu));

        // Before ActivityMain has run there are no prefs: reverse scroll reads off and the remote
        // desktop on, and changes are dropped.
        ActivityMain.prefs = null;
        menu = open();
        // Only switches 0 and 6 differ from the array above; the others still show their defaults.
        assertArrayEquals(new boolean[]{true, false, false, false, true, true, true, true, true}, switches(menu));
        menu.findViewById(R.id.sw_autoconnect).performClick();
        // The autoconnect click writes nothing, so the test's own handle on the file is still
        // empty.
        assertTrue(prefs.getAll().isEmpty());
    }

    @Test
    public void pickingASwatchSavesTheThemeAndAppliesIt() {
        ActivityMenu menu = open();
        ThemePicker picker = menu.findViewById(R.id.themePicker);
        // Row 1, column 1 of the 4 x 3 grid is "blue".
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() * 1.5f / 4, picker.getHeight() * 1.5f / 3);
        // Idling lets anything the pick posts run before the checks.
        idle();

        int accent = ContextCompat.getColor(menu, R.color.colorAccent_tblue);
        int medium = ContextCompat.getColor(menu, R.color.color_gradient_blue_medium);
        assertEquals("blue", prefs.getString("save_theme", null));
        assertEquals("blue", WindowBarHelper.currentTheme.getValue().tag);
        // The theme's medium gradient colour fills the static toolbar and menu, while its accent
        // colour goes to the switches and to the activity theme's colorAccent attribute.
        assertEquals(medium, ((ColorDrawable) ActivityMenu.toolbar.getBackground()).getColor());
        assertEquals(medium, ((ColorDrawable) ActivityMenu.appMenu.getBackground()).getColor());
        assertEquals(accent, ((MySwitch) menu.findViewById(R.id.sw_autoconnect)).color);
        TypedValue value = new TypedValue();
        menu.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        assertEquals(accent, value.data);

        // The next screen that reads it opens in it.
        ActivityMenu next = open();
        assertEquals(medium, ((ColorDrawable) ActivityMenu.toolbar.getBackground()).getColor());
        next.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        assertEquals(accent, value.data);
    }

    @Test
    public void anUnknownSavedThemeFallsBackToDefault() {
        prefs.edit().putString("save_theme", "violet").commit();
        ActivityMenu menu = open();
        // An unrecognised tag leaves the picker on "default", which uses the gray slate colours.
        assertEquals("default", ((ThemePicker) menu.findViewById(R.id.themePicker)).selected);
        assertEquals(ContextCompat.getColor(menu, R.color.color_gradient_gray_slate_medium),
                ((ColorDrawable) ActivityMenu.toolbar.getBackground()).getColor());
        // "brown" is the stone theme.
        prefs.edit().putString("save_theme", "brown").commit();
        // After "brown" is saved the menu is reopened; the first menu serves only as the Context
        // for the colour lookup.
        open();
        assertEquals(ContextCompat.getColor(menu, R.color.color_gradient_stone_medium),
                ((ColorDrawable) ActivityMenu.toolbar.getBackground()).getColor());
    }

    @Test
    public void downloadButtonsCopyTheServerPackagesAndReportTheResult() throws Exception {
        ActivityMenu menu = open();
        page(menu, 1);
        // The packages land in the Download folder of external storage; each entry pairs the asset
        // path with the file name written there.
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        String[][] packages = {{"Server/Remote PC Server setup.zip", "RemotePCServerSetup.zip"},
                {"Server/Remote PC Server Linux.zip", "RemotePCServerLinux.zip"}};
        int[] buttons = {R.id.btn_menu_download_win, R.id.btn_menu_download_linux};
        for (int i = 0; i < 2; i++) {
            menu.findViewById(buttons[i]).performClick();
            idle();
            byte[] asset;
            try (InputStream in = menu.getAssets().open(packages[i][0])) {
                asset = in.readAllBytes();
            }
            // The written file must match the asset byte for byte, and the dialog names its path
            // relative to external storage.
            assertArrayEquals(asset, Files.readAllBytes(new File(downloads, packages[i][1]).toPath()));
            assertEquals("Download complete, /Download/" + packages[i][1], message());
        }

        // A Download folder that cannot be made: the error is reported.
        for (File f : downloads.listFiles()) f.delete();
        downloads.delete();
        downloads.createNewFile();
        menu.findViewById(R.id.btn_menu_download_win).performClick();
        idle();
        assertEquals("Download error", message());
    }

    /**
     * Each download result is shown in a dialog, so the latest dialog's message is the result just
     * reported.
     */
    static String message() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }
}
