/*
 * Holds the app's named colour themes in one static map shared by every instance, and looks them
 * up by name. The constructor fills the map only while it is empty, so building more registries
 * adds nothing. findTheme depends on that filling having happened: before it, even the "default"
 * key is absent and the lookup returns null.
 */
package app.control;

import android.util.ArrayMap;

import com.velretec.valleza.R;

public final class ThemeRegistry {
    /**
     * Keys are theme names and values are MenuEntry records. Because the map is static, its
     * entries outlive any single registry object.
     */
    public static final ArrayMap THEMES = new ArrayMap();

    // Unknown theme names fall back to "default"
    public static MenuEntry findTheme(String str) {
        // Example: findTheme("red") finds no key and returns the "default" entry, which uses the
        // gray_slate style and colours.
        if (!THEMES.containsKey(str)) {
            str = "default";
        }
        return (MenuEntry) THEMES.get(str);
    }

    public ThemeRegistry() {
        ArrayMap arrayMap = THEMES;
        // The size check is what makes filling happen once; clearing the map elsewhere would let
        // the next constructor refill it.
        if (arrayMap.size() == 0) {
            // Each entry pairs the name with a style, a background (a plain colour for black and a
            // gradient drawable for the others), an accent colour, a medium colour and an
            // instruments colour. The instruments colour is light only for black.
            arrayMap.put("black", new MenuEntry("black", R.style.AppTheme, R.color.color_background_tblack, R.color.colorAccent, R.color.color_black_medium, R.color.color_instruments_light));
            arrayMap.put("gray", new MenuEntry("gray", R.style.AppTheme_gray, R.drawable.gradient_gray, R.color.colorAccent_gray, R.color.color_gradient_gray_medium, R.color.color_instruments_dark));
            arrayMap.put("blue", new MenuEntry("blue", R.style.AppTheme_blue, R.drawable.gradient_blue, R.color.colorAccent_tblue, R.color.color_gradient_blue_medium, R.color.color_instruments_dark));
            arrayMap.put("green", new MenuEntry("green", R.style.AppTheme_green, R.drawable.gradient_green, R.color.colorAccent_tgreen, R.color.color_gradient_green_medium, R.color.color_instruments_dark));
            arrayMap.put("orange", new MenuEntry("orange", R.style.AppTheme_orange, R.drawable.gradient_orange, R.color.colorAccent_orange, R.color.color_gradient_orange_medium, R.color.color_instruments_dark));
            arrayMap.put("purple", new MenuEntry("purple", R.style.AppTheme_purple, R.drawable.gradient_purple, R.color.colorAccent_purple, R.color.color_gradient_purple_medium, R.color.color_instruments_dark));
            arrayMap.put("pink", new MenuEntry("pink", R.style.AppTheme_pink, R.drawable.gradient_pink, R.color.colorAccent_pink, R.color.color_gradient_pink_medium, R.color.color_instruments_dark));
            arrayMap.put("cyan", new MenuEntry("cyan", R.style.AppTheme_cyan, R.drawable.gradient_cyan, R.color.colorAccent_cyan, R.color.color_gradient_cyan_medium, R.color.color_instruments_dark));
            arrayMap.put("brown", new MenuEntry("brown", R.style.AppTheme_stone, R.drawable.gradient_stone, R.color.colorAccent_stone, R.color.color_gradient_stone_medium, R.color.color_instruments_dark));
            arrayMap.put("cyan_blue", new MenuEntry("cyan_blue", R.style.AppTheme_cyan_blue, R.drawable.gradient_cyan_blue, R.color.colorAccent_cyan_blue, R.color.color_gradient_cyan_blue_medium, R.color.color_instruments_dark));
            arrayMap.put("default", new MenuEntry("default", R.style.AppTheme_gray_slate, R.drawable.gradient_gray_slate, R.color.colorAccent_gray_slate, R.color.color_gradient_gray_slate_medium, R.color.color_instruments_dark));
            arrayMap.put("slate", new MenuEntry("slate", R.style.AppTheme_slate, R.drawable.gradient_slate, R.color.colorAccent_slate, R.color.color_gradient_slate_medium, R.color.color_instruments_dark));
        }
    }
}
