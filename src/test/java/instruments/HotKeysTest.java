package instruments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.control.DatabaseHelper;
import com.velretec.valleza.AddHotKeyDialog;
import com.velretec.valleza.HotKeysFragment;
import com.velretec.valleza.PcTestSupport;
import com.velretec.valleza.R;
import pc.PcStandIn;

@RunWith(RobolectricTestRunner.class)
public class HotKeysTest {
    private PcStandIn pc;
    private AppCompatActivity host;
    private HotKeysFragment hotKeys;

    @After
    public void stopPc() {
        if (pc != null) pc.stop();
    }

    /** A hot key composed in the dialog is saved and shown; a tap sends it; a long press deletes it. */
    @Test
    public void addSendAndDeleteAHotKey() throws Exception {
        pc = PcTestSupport.startPc();
        host = Instruments.open(R.id.btn_hot_keys, pc.sessionPort);
        AddHotKeyDialog dialog = openDialog();
        // The key buttons add their names to the value field, so after Ctr and Shift the appended
        // "+a" makes "Ctr+Shift+a", the text the saved button is expected to show below.
        keyButton(dialog, "Ctr").performClick();
        keyButton(dialog, "Shift").performClick();
        dialog.valueField.append("+a");
        dialog.descriptionField.setText("select");
        dialog.requireView().findViewById(R.id.btn_dialog_Apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows());

        View cell = ((GridView) host.findViewById(R.id.gv_hot_keys)).getChildAt(0);
        Button key = cell.findViewById(R.id.btn_hot_button);
        assertEquals("Ctr+Shift+a", key.getText().toString());
        assertEquals("select", ((TextView) cell.findViewById(R.id.tv_hot_button)).getText().toString());
        key.performClick();
        // A group 4 tap (15) of the Java key codes for Ctrl (17), Shift (16) and A (65), so the
        // lower-case a goes out as its upper-case code.
        PcTestSupport.awaitLine(pc, "command 4|15|17|16|65||");

        key.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long press opens a menu dialog whose first item is Delete, and clicking it must
        // remove both the database row and the grid cell.
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Delete", ((MenuItem) items.getAdapter().getItem(0)).getTitle().toString());
        shadowOf(items).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows());
        assertEquals(0, ((GridView) host.findViewById(R.id.gv_hot_keys)).getAdapter().getCount());
    }

    /** Key names match in any case, one character is its upper-case code, unknown names and symbols drop out. */
    @Test
    public void keyNamesBecomeCodes() {
        hotKeys = new HotKeysFragment();
        host = Instruments.show(hotKeys, 0);
        // "ctr+ALT+F5+x" gives Ctrl 17, Alt 18, F5 116 and X 88 in the typed order; "Foo+%+z"
        // keeps only z as 90, with the unknown name and the symbol dropped.
        apply(openDialog(), "ctr+ALT+F5+x");
        apply(openDialog(), "Foo+%+z");
        assertEquals("4|15|17|18|116|88||", hotKeys.adapter.getItem(0).message);
        assertEquals("4|15|90||", hotKeys.adapter.getItem(1).message);
    }

    /** More than four keys: the error toast, nothing saved, the dialog stays open. */
    @Test
    public void fiveKeysAreRefused() {
        hotKeys = new HotKeysFragment();
        host = Instruments.show(hotKeys, 0);
        AddHotKeyDialog dialog = openDialog();
        apply(dialog, "Ctr+Alt+Shift+Win+a");
        assertEquals("At most four keys", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows());
        // The dialog is still found under its tag, so the refusal left it open.
        assertEquals(dialog, host.getSupportFragmentManager().findFragmentByTag("AddHotKey"));
        // A text of blanks is refused the same way, with no row saved.
        apply(dialog, "   ");
        assertEquals(0, rows());
        assertEquals(dialog, host.getSupportFragmentManager().findFragmentByTag("AddHotKey"));
    }

    private AddHotKeyDialog openDialog() {
        host.findViewById(R.id.fab_add_hot_key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AddHotKeyDialog) host.getSupportFragmentManager().findFragmentByTag("AddHotKey");
    }

    private static void apply(AddHotKeyDialog dialog, String keys) {
        dialog.valueField.setText(keys);
        dialog.requireView().findViewById(R.id.btn_dialog_Apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog's button for a key name. */
    private static Button keyButton(AddHotKeyDialog dialog, String name) {
        GridView keys = dialog.requireView().findViewById(R.id.gv_dialog_buttons);
        for (int i = 0; i < keys.getChildCount(); i++) {
            Button button = keys.getChildAt(i).findViewById(R.id.btn_dialog_item);
            if (name.contentEquals(button.getText())) return button;
        }
        // name is never null here, so this assertion always fails with the message when no button
        // carries the name.
        assertNull("no key button " + name, name);
        return null;
    }

    private int rows() {
        // Counts the rows of the table that holds the hot keys; the try closes the cursor.
        try (Cursor rows = new DatabaseHelper(host).getReadableDatabase().query("ButtonPlusBatton", null, null, null, null, null, null)) {
            return rows.getCount();
        }
    }
}
