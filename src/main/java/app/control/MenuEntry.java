package app.control;

import util.DisplayUtils;

/**
 * Immutable menu item. Every field except tag holds a resource id.
 */
public final class MenuEntry {
    public final String tag;
    public final int iconRes;
    public final int colorRes;
    public final int titleRes;
    public final int summaryRes;
    public final int orderRes;

    /**
     * The arguments come as style, background, accent, toolbar and instruments colour.
     */
    public MenuEntry(String tag, int iconRes, int colorRes, int titleRes, int summaryRes, int orderRes) {
        this.tag = tag;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        this.summaryRes = summaryRes;
        this.orderRes = orderRes;
    }

    public int getTitleRes() { return DisplayUtils.resolve(titleRes); }

    public int getSummaryRes() { return DisplayUtils.resolve(summaryRes); }
}
