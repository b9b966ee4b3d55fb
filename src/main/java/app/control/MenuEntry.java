/*
 * Describes one menu item: a tag, an icon resource and four colour resource ids. Getters turn the
 * accent and toolbar ids into colour values through DisplayUtils.resolve.
 */
package app.control;

import util.DisplayUtils;

public final class MenuEntry {
    public final String tag;
    public final int iconRes;
    public final int colorRes;
    public final int accentColorRes;
    public final int toolbarColorRes;
    public final int instrumentsColorRes;

    /**
     * The arguments come as style, background, accent, toolbar and instruments colour.
     */
    public MenuEntry(String tag, int iconRes, int colorRes, int accentColorRes, int toolbarColorRes, int instrumentsColorRes) {
        this.tag = tag;
        this.accentColorRes = accentColorRes;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        this.toolbarColorRes = toolbarColorRes;
        this.instrumentsColorRes = instrumentsColorRes;
    }

    /**
     * The id is resolved again on every call; nothing is cached.
     */
    public int getAccentColor() { return DisplayUtils.resolve(accentColorRes); }

    public int getToolbarColor() { return DisplayUtils.resolve(toolbarColorRes); }
}
