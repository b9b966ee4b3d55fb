/*
 * Base contract that pairs building an intent with parsing its result. A subclass may override
 * getSynchronousResult to answer at once; the default returns null, which means no immediate
 * result.
 */
package app.contract;

import android.content.Intent;

import androidx.activity.ComponentActivity;

public abstract class ActivityResultContract<I, O> {
    public abstract Intent createIntent(ComponentActivity context, I request);

    public SynchronousResult getSynchronousResult(ComponentActivity context, I input) {
        return null;
    }

    public abstract Object parseResult(Intent intent, int i);

    /**
     * Wraps a value that is produced without launching an intent.
     */
    public static final class SynchronousResult<T> {
        public final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }
    }
}
