package app.contract;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import c8.f_2;

public abstract class ActivityResultContract<I, O> {
    public abstract Intent createIntent(ComponentActivity context, Intent request);

    /**
     * The default returns null, so no result is available without launching.
     */
    public SynchronousResult getSynchronousResult(ComponentActivity context, Intent input) {
        f_2.e(context, "context");
        return null;
    }

    public abstract Object parseResult(Intent intent, int i);

    /**
     * Wraps a result that is available at once, without launching anything.
     */
    public static final class SynchronousResult<T> {
        public final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }
    }
}
