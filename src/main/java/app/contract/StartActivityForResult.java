/*
 * Passes the caller's intent through unchanged and wraps the returned code and intent in an
 * ActivityResult. It keeps the base class's null synchronous result, so it never gives an
 * immediate answer.
 */
package app.contract;

import android.content.Intent;

import androidx.activity.ComponentActivity;

public final class StartActivityForResult extends ActivityResultContract<Intent, androidx.activity.result.ActivityResult> {
    @Override
    public final Intent createIntent(ComponentActivity context, Intent input) {
        Intent input2 = input;
        return input2;
    }

    @Override
    public final Object parseResult(Intent intent, int resultCode) {
        return new androidx.activity.result.ActivityResult(resultCode, intent);
    }
}
