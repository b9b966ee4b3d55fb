/*
 * Immutable holder for one integer code, set when it is constructed.
 */
package app.window;

public final class CodeHolder {
    public final int code;

    public CodeHolder(int code) {
        this.code = code;
    }
}
