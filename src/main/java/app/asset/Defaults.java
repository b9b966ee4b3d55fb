package app.asset;

public final class Defaults {
    /**
     * One shared instance built with argument 0, so every reference sees the same object.
     */
    public static final r0.d_2 DEFAULT = new r0.d_2(0);
}
