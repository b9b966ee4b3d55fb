package adid.ipc;

/**
 * The parcel helper of the advertising-id client. Its callers only read the class marker before
 * writing their arguments themselves.
 */
public final class ParcelHelper {
    public static final int marker = 0;
}
