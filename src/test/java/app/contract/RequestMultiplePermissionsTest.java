/*
 * Checks both activity-result contracts. RequestMultiplePermissions builds the request intent,
 * gives no synchronous result while a permission is missing, and maps the returned grant array to
 * a name-to-granted map. StartActivityForResult passes its intent through unchanged and wraps the
 * reply in an ActivityResult.
 */
package app.contract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RequestMultiplePermissionsTest {
    private static final String[] PERMS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    @Test
    public void requestIsBuiltAndItsResultParsed() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        RequestMultiplePermissions contract = new RequestMultiplePermissions();

        Intent request = contract.createIntent(activity, PERMS);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", request.getAction());
        assertArrayEquals(PERMS, request.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS"));
        // not granted yet: the request has to be launched
        assertNull(contract.getSynchronousResult(activity, PERMS));

        // Grant results line up with the names by index: 0, PERMISSION_GRANTED, maps CAMERA to
        // true, and -1, PERMISSION_DENIED, maps RECORD_AUDIO to false.
        Intent reply = new Intent().putExtra("androidx.activity.result.contract.extra.PERMISSIONS", PERMS)
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[]{0, -1});
        Map<String, Boolean> expected = new LinkedHashMap<>();
        expected.put(Manifest.permission.CAMERA, true);
        expected.put(Manifest.permission.RECORD_AUDIO, false);
        // Map equality ignores order, so the LinkedHashMap only fixes the order in which the
        // expectations are built.
        assertEquals(expected, contract.parseResult(reply, Activity.RESULT_OK));
        // A cancelled result ignores the extras entirely and yields an empty map.
        assertEquals(Collections.emptyMap(), contract.parseResult(reply, Activity.RESULT_CANCELED));

        // Once Robolectric grants both permissions, the synchronous result is present, so the
        // launch can be skipped, and its map marks every name true.
        shadowOf(activity.getApplication()).grantPermissions(PERMS);
        expected.put(Manifest.permission.RECORD_AUDIO, true);
        assertEquals(expected, contract.getSynchronousResult(activity, PERMS).value);
    }

    @Test
    public void startActivityForResultLaunchesTheIntentAndWrapsTheReply() {
        StartActivityForResult contract = new StartActivityForResult();
        Intent intent = new Intent("x");
        // createIntent returns the very intent it was given and works with a null context.
        assertSame(intent, contract.createIntent(null, intent));
        // parseResult wraps the same result code and the same intent object in an ActivityResult.
        ActivityResult result = (ActivityResult) contract.parseResult(intent, Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertSame(intent, result.getData());
    }
}
