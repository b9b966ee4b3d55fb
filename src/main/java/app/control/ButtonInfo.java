/*
 * Pairs a label that can change with a fixed integer id, which the constructor receives as key.
 */
package app.control;

public final class ButtonInfo {
    public String label;
    public final int id;

    public ButtonInfo(String label, int key) {
        this.label = label;
        this.id = key;
    }

}
