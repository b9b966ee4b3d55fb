/*
 * Shortens stack traces longer than 1024 frames by trying each supplied trimmer in order. If the
 * result is still too long, a 1024-frame limiter cuts it.
 */
package app.trace;

public final class CompositeTrimmer implements StackTraceTrimmer {
    public final StackTraceLimiter fallback;
    public final StackTraceTrimmer[] trimmers;

    public CompositeTrimmer(StackTraceTrimmer... trimmers) {
        this.trimmers = trimmers;
        this.fallback = new StackTraceLimiter();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        // A trace of 1024 frames or fewer is returned as the same array.
        if (stackTrace.length > 1024) {
            StackTraceElement[] result = stackTrace;
            // each trimmer is tried on the original trace until one gets it short enough
            for (StackTraceTrimmer trimmer : trimmers) {
                if (result.length <= 1024) break;
                result = trimmer.trim(stackTrace);
            }
            // With no trimmers at all, a 1500-frame trace goes straight to the limiter and comes
            // back as 1024 frames.
            return result.length > 1024 ? fallback.trim(result) : result;
        } else {
            return stackTrace;
        }
    }
}
