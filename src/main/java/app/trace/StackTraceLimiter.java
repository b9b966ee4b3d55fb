/*
 * Caps a stack trace at a frame limit, 1024 by default. It also serves as a coroutine task context
 * whose task mode is that same limit.
 */
package app.trace;

import kotlinx.coroutines.scheduling.TaskContext;

public final class StackTraceLimiter implements StackTraceTrimmer, TaskContext {
    public final int limit;

    public StackTraceLimiter() {
        limit = 1024;
    }

    public StackTraceLimiter(int limit) {
        this.limit = limit;
    }

    @Override
    public StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        // Returns the input array itself when the trace is already within the limit.
        if (stackTrace.length <= limit) return stackTrace;

        // keeps the start and the end of the trace and drops the middle
        int tail = limit / 2;
        // The head gets the extra frame when the limit is odd: a limit of 5 keeps the first 3
        // frames and the last 2.
        int head = limit - tail;

        StackTraceElement[] result = new StackTraceElement[limit];
        System.arraycopy(stackTrace, 0, result, 0, head);
        System.arraycopy(stackTrace, stackTrace.length - tail, result, head, tail);
        return result;
    }

    @Override
    public void afterTask() {
    }

    @Override
    public int getTaskMode() {
        return limit;
    }
}
