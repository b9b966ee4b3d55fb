package com.velretec.valleza.browserControl;

import static com.velretec.valleza.PcTestSupport.awaitLine;
import static com.velretec.valleza.PcTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.control.DatabaseHelper;
import app.databinding.RemoteControlBrowserBinding;
import app.control.DeviceEntry;
import app.window.WindowBarHelper;
import browser.UrlEntry;
import pc.PcStandIn;

/**
 * The browser remote as the app opens it, against the PC stand-in on the test network.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private PcStandIn pc;
    private SharedPreferences prefs;
    private ActivityBrowser browser;

    @Before
    public void setUp() throws Exception {
        pc = PcTestSupport.startPc();
        prefs = PcTestSupport.connectTo(pc);
        browser = PcTestSupport.openFromInstruments(R.id.btn_browser, ActivityBrowser.class);
    }

    /**
     * disconnect resets the static WindowBarHelper.inputState and ActivityMain.prefs, which would
     * otherwise carry over into the next test.
     */
    @After
    public void tearDown() {
        PcTestSupport.disconnect(pc);
    }

    @Test
    public void toolbarButtonsSendTheirCommandsAndExitCloses() throws Exception {
        // Each row pairs a button id with the exact command text the PC must print for it; the
        // strings are compared as they stand.
        Object[][] buttons = {
                {R.id.btn_browser_previous, "1|15|FOUR|"}, {R.id.btn_browser_home, "4|NUM_TRUE|15|16|18|36|"},
                {R.id.btn_browser_next, "1|15|FIVE|"}, {R.id.btn_browser_update, "4|15|17|116|"},
                {R.id.btn_browser_zoom_in, "4|15|17|107|"}, {R.id.btn_browser_zoom_out, "4|15|17|109|"},
                {R.id.btn_browser_close, "4|15|17|87|"}, {R.id.btn_browser_new, "4|15|17|84|"},
                {R.id.btn_browser_page_next, "4|15|17|34|"}, {R.id.btn_browser_page_previos, "4|15|17|33|"}};
        for (Object[] button : buttons) {
            browser.findViewById((Integer) button[0]).performClick();
            // awaitLine discards lines that don't match, so each button's command has to arrive
            // after the previous one was matched.
            awaitLine(pc, "command " + button[1]);
        }
        browser.findViewById(R.id.btn_menu_exit).performClick();
        // isFinishing is checked straight after the click, without idling the looper.
        assertTrue(browser.isFinishing());
    }

    @Test
    public void chosenEngineSearchesTypedTextAndAddressesOpenAsTheyAre() throws Exception {
        browser.findViewById(R.id.btn_type_search).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView engines = chooser.getListView();
        // With no saved choice, the chooser checks position 0.
        assertEquals(0, engines.getCheckedItemPosition());
        // Position 1 is only stored once the positive button is pressed.
        engines.performItemClick(null, 1, 1);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's callbacks run before the preference and the icon are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, prefs.getInt("br_type_search", 0));
        ImageView engine = browser.findViewById(R.id.btn_type_search);
        // getCreatedFromResId tells which drawable resource the icon was loaded from, here the
        // Bing one for choice 1.
        assertEquals(R.drawable.ic_bing, shadowOf(engine.getDrawable()).getCreatedFromResId());

        EditText field = browser.findViewById(R.id.et_browser_url);
        field.setText("cats and dogs");
        browser.findViewById(R.id.btn_search).performClick();
        // Text with spaces becomes a search on the chosen engine, with each space encoded as %20:
        // "cats and dogs" gives q=cats%20and%20dogs.
        awaitLine(pc, "open_url https://www.bing.com/search?q=cats%20and%20dogs");
        // The field empties only after a successful open, and the reply comes back on a network
        // thread, so the test waits for it.
        waitFor("the field to clear", () -> field.getText().length() == 0);

        field.setText("example.com/news");
        browser.findViewById(R.id.btn_search).performClick();
        awaitLine(pc, "open_url http://example.com/news");
    }

    @Test
    public void failedRequestsShowTheirMessage() throws Exception {
        EditText field = browser.findViewById(R.id.et_browser_url);
        field.setText("ftp://example.com/file");
        browser.findViewById(R.id.btn_search).performClick();
        waitFor("the PC's refusal", () -> "Cannot open ftp://example.com/file".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ftp://example.com/file", field.getText().toString());

        pc.stop();
        browser.findViewById(R.id.btn_search).performClick();
        waitFor("the connection error", () -> browser.getString(R.string.connection_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void savedUrlsOpenAddEditAndDelete() throws Exception {
        RecyclerView grid = browser.findViewById(R.id.rv_browser_urls);
        UrlAdapter urls = (UrlAdapter) grid.getAdapter();
        assertEquals("Youtube", urls.items.get(0).title);
        assertEquals("Facebook", urls.items.get(1).title);
        // Position 2 is of type 1, the tile that holds the add button used below.
        assertEquals(1, urls.items.get(2).type);

        // holder idles first, so the grid has laid out its view holders.
        holder(grid, 1).urlButton.performClick();
        awaitLine(pc, "open_url https://www.facebook.com");

        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_title_url)).setText("Wiki");
        ((EditText) add.findViewById(R.id.et_value_url)).setText("https://wiki.example.org");
        add.findViewById(R.id.btn_dialog_Apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A newly added entry goes to position 0, ahead of the seeded ones.
        assertEquals("Wiki", urls.items.get(0).title);

        holder(grid, 0).urlButton.performLongClick();
        // The long click registers the context menu; item 200 opens the edit dialog filled with
        // the entry's values.
        browser.onContextItemSelected(new RoboMenuItem(200));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText title = edit.findViewById(R.id.et_title_url);
        assertEquals("Wiki", title.getText().toString());
        title.setText("Wikipedia");
        edit.findViewById(R.id.btn_dialog_Apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wikipedia", urls.items.get(0).title);
        // savedTitle reads the database directly, which shows the edit was stored and not only
        // shown.
        assertEquals("Wikipedia", savedTitle(urls.items.get(0).id));

        // The entry is kept before deleting, because its id is needed after the list shifts.
        UrlEntry youtube = urls.items.get(1);
        holder(grid, 1).urlButton.performLongClick();
        browser.onContextItemSelected(new RoboMenuItem(201));
        shadowOf(Looper.getMainLooper()).idle();
        // Once Youtube is deleted with item 201, Facebook moves up into position 1 and the row is
        // gone from the table.
        assertEquals("Facebook", urls.items.get(1).title);
        assertEquals(null, savedTitle(youtube.id));
    }

    @Test
    public void remoteDesktopStreamsOverWifiAtTheChosenZoom() throws Exception {
        SeekBar zoom = browser.findViewById(R.id.sb_remote_desktop_zoom_wd);
        // The zoom is set before the toggle, so the stream starts at 5, as the PC's "zoom 5" line
        // confirms.
        zoom.setProgress(5);
        ToggleButton screen = browser.findViewById(R.id.ckbtn_remote_des);
        screen.performClick();
        awaitLine(pc, "zoom 5");
        waitFor("a frame", () -> browser.remoteDesktop.frame != null);

        // A second click stops the stream, and stopped is checked straight away.
        screen.performClick();
        assertTrue(browser.remoteDesktop.stopped);

        // An unconnected DeviceEntry makes the toggle refuse with a toast, because streaming works
        // only over a Wi-Fi connection.
        WindowBarHelper.inputState = new DeviceEntry();
        screen.performClick();
        assertEquals(browser.getString(R.string.available_when_connected_via_wifi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeLayoutBindsTheSameControls() throws Exception {
        // Under the land qualifier the binding is still a RemoteControlBrowserBinding, so the same
        // ids resolve, and commands and URLs behave as in portrait.
        assertTrue(browser.binding instanceof RemoteControlBrowserBinding);
        browser.findViewById(R.id.btn_browser_new).performClick();
        awaitLine(pc, "command 4|15|17|84|");
        ((EditText) browser.findViewById(R.id.et_browser_url)).setText("example.org");
        browser.findViewById(R.id.btn_search).performClick();
        awaitLine(pc, "open_url http://example.org");
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions that are not laid out, so the
     * looper is idled first.
     */
    private static UrlAdapter.UrlViewHolder holder(RecyclerView grid, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (UrlAdapter.UrlViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /**
     * Returns null when no row has the id, which is how a deleted entry shows; try-with-resources
     * closes the cursor.
     */
    private String savedTitle(int id) {
        try (Cursor row = new DatabaseHelper(browser).getReadableDatabase()
                .rawQuery("SELECT title FROM hot_urls WHERE _id = ?", new String[]{String.valueOf(id)})) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }
}
