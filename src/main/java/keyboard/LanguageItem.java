package keyboard;

/**
 * One keyboard layout as offered in the language bar and in the settings list: its index in
 * LayoutData.layouts, the short name shown on the bar and the full name shown in the settings.
 */
public final class LanguageItem {
    public final int index;
    public final String name;
    public final String title;
    public boolean checked;

    public LanguageItem(int index, String name, String title, boolean checked) {
        this.index = index;
        this.name = name;
        this.title = title;
        this.checked = checked;
    }

    @Override
    public String toString() {
        return title;
    }
}
