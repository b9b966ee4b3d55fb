/*
 * Implements the request for several permissions. createIntent packs the names into a
 * request-permissions intent, and getSynchronousResult answers at once when every named permission
 * is already granted. parseResult turns the returned intent into a map from each permission name
 * to whether it was granted. The names travel under the same extra key in both the request and the
 * result, so both sides must keep using that key.
 */
package app.contract;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String,Boolean>> {
    @Override
    public final Intent createIntent(ComponentActivity context, String[] permissions) {
        Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
        return intent;
    }

    @Override
    public final ActivityResultContract.SynchronousResult getSynchronousResult(ComponentActivity context, String[] permissions) {
        boolean allGranted = true;
        // An empty request skips the checks and returns emptyMap(), the value parseResult starts
        // from.
        if (!(permissions.length == 0)) {
            String[] stringArray = permissions;
            int length = stringArray.length;
            int index = 0;
            while (true) {
                if (index >= length) {
                    break;
                }
                String permission = stringArray[index];
                // Stops at the first permission that is not granted, because one denial rules out
                // an immediate answer.
                boolean granted = androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    allGranted = false;
                    break;
                }
                index++;
            }
            if (allGranted) {
                // Sizes the map from the count with a floor of 16: for 3 permissions mapCapacity
                // gives 5, which is raised to 16.
                int capacity = MapsKt.mapCapacity(permissions.length);
                if (capacity < 16) capacity = 16;
                // LinkedHashMap keeps the request order, and a name listed twice ends up as one
                // entry.
                Map resultMap = new LinkedHashMap(capacity);
                String[] stringArray2 = permissions;
                int length2 = stringArray2.length;
                for (int i = 0; i < length2; i++) {
                    String permission = stringArray2[i];
                    resultMap.put(permission, true);
                }
                return new ActivityResultContract.SynchronousResult(resultMap);
            }
            // Null means there is no immediate result, because at least one permission is not
            // granted.
            return null;
        }
        return new ActivityResultContract.SynchronousResult(MapsKt.emptyMap());
    }

    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        Map emptyResult = MapsKt.emptyMap();
        // Only result code -1 (RESULT_OK) with a non-null intent is parsed; any other case returns
        // the empty map.
        if (resultCode == -1 && intent != null) {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (grantResults != null && permissions != null) {
                ArrayList boolGrants = new ArrayList(grantResults.length);
                for (int grant : grantResults) {
                    // A grant code of 0 is PERMISSION_GRANTED, so a denied code of -1 becomes
                    // false.
                    boolGrants.add(grant == 0);
                }

                // Null names are dropped, and pairing then goes by position in the names that
                // remain.
                List nonNullPermissions = new ArrayList();
                for (String p : permissions) {
                    if (p != null) {
                        nonNullPermissions.add(p);
                    }
                }

                List entries = new ArrayList(Math.min(nonNullPermissions.size(), boolGrants.size()));
                Iterator permIt = nonNullPermissions.iterator();
                Iterator grantIt = boolGrants.iterator();
                // Stops at the shorter list, so 3 names with 2 grant results give 2 entries.
                while (permIt.hasNext() && grantIt.hasNext()) {
                    Object name = permIt.next();
                    Object granted = grantIt.next();
                    entries.add(new Pair(name, granted));
                }
                // toMap keeps the last value for a repeated name.
                emptyResult = MapsKt.toMap(entries);
            }
        }
        return emptyResult;
    }
}
