/*
 * Contract for shortening a stack trace array; the limiter and the composite trimmer implement it.
 */
package app.trace;

public interface StackTraceTrimmer {
    StackTraceElement[] trim(StackTraceElement[] stackTraceElementArr);
}
