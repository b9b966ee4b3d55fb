package app.control;

/**
 * One saved hot key, a row of table ButtonPlusBatton: valueText is what the user typed (e.g.
 * "Ctr+Shift+F5"), description the label under it, message the command a tap sends. id is the
 * row's _id, known once the row is stored.
 */
public final class HotKeyItem {
    public int id;
    public final String valueText;
    public final String description;
    public final String message;

    public HotKeyItem(String valueText, String description, String message) {
        this.valueText = valueText;
        this.description = description;
        this.message = message;
    }

    public HotKeyItem(int id, String valueText, String description, String message) {
        this(valueText, description, message);
        this.id = id;
    }
}
