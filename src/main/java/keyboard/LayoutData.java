/*
 * Supplies the label tables the on-screen keyboard draws. layouts names each layout, and rowsFor
 * returns the key table at that same index. Every table has 76 entries in one shared key order, so
 * switching layout changes only what the keys show. An entry that is a drawable id turns that key
 * into an image.
 */
package keyboard;

import com.velretec.valleza.R;

/**
 * The on-screen keyboard's layouts. layouts[i] holds the short and the full name of layout i;
 * rowsFor(i) its 76 keys in ActivityElectronicKeyboard.keyCodes order, each one to four labels or a
 * drawable id written as a number. Single characters are always labels.
 */
public final class LayoutData {
    /**
     * The index order here must match the array built in rowsFor: 0 English, 1 German, 2 French.
     * LanguageItem.index and the saved layout choices refer to these positions.
     */
    public final String[][] layouts = {
            {"EN", "English"},
            {"DE", "Deutsch"},
            {"FR", "Français"}
    };

    /**
     * The arrow images are drawable ids written as decimal text, so they fit in String tables. The
     * keyboard later reads them back as imageResource values.
     */
    public final String up = String.valueOf(R.drawable.ic_arrow_up_50);
    public final String down = String.valueOf(R.drawable.ic_arrow_down_50);

    /**
     * On two-label keys the unshifted sign comes first, as in {"1", "!"}. Keys with one entry,
     * such as {"Q"}, show a single label.
     */
    public final String[][] english = {
            {"Esc"}, {"F1"}, {"F2"}, {"F3"}, {"F4"}, {"F5"}, {"F6"}, {"F7"}, {"F8"}, {"F9"}, {"F10"}, {"F11"}, {"F12"},
            {"`", "~"}, {"1", "!"}, {"2", "@"}, {"3", "#"}, {"4", "$"}, {"5", "%"}, {"6", "^"}, {"7", "&"},
            {"8", "*"}, {"9", "("}, {"0", ")"}, {"-", "_"}, {"=", "+"}, {"Backspace"},
            {"Tab"}, {"Q"}, {"W"}, {"E"}, {"R"}, {"T"}, {"Y"}, {"U"}, {"I"}, {"O"}, {"P"}, {"[", "{"}, {"]", "}"}, {"\\", "|"},
            {"Caps Lock"}, {"A"}, {"S"}, {"D"}, {"F"}, {"G"}, {"H"}, {"J"}, {"K"}, {"L"}, {";", ":"}, {"'", "\""}, {"Enter"},
            {"Shift"}, {"Z"}, {"X"}, {"C"}, {"V"}, {"B"}, {"N"}, {"M"}, {",", "<"}, {".", ">"}, {"/", "?"}, {up}, {"Shift"},
            {"Ctrl"}, {"Win"}, {"Alt"}, {"Space"}, {"AltGr"}, {"Del"}, {"←"}, {down}, {"→"}
    };

    /**
     * German keys follow the QWERTZ order, so the slot that shows Y in English shows Z here and
     * sends the same code.
     */
    public final String[][] german = {
            {"Esc"}, {"F1"}, {"F2"}, {"F3"}, {"F4"}, {"F5"}, {"F6"}, {"F7"}, {"F8"}, {"F9"}, {"F10"}, {"F11"}, {"F12"},
            {"^", "°"}, {"1", "!"}, {"2", "\"", "²"}, {"3", "§", "³"}, {"4", "$"}, {"5", "%"}, {"6", "&"}, {"7", "/", "{"},
            {"8", "(", "["}, {"9", ")", "]"}, {"0", "=", "}"}, {"ß", "?", "\\"}, {"´", "`"}, {"Backspace"},
            {"Tab"}, {"Q", "@"}, {"W"}, {"E", "€"}, {"R"}, {"T"}, {"Z"}, {"U"}, {"I"}, {"O"}, {"P"}, {"Ü"}, {"+", "*", "~"}, {"#", "'"},
            {"Caps Lock"}, {"A"}, {"S"}, {"D"}, {"F"}, {"G"}, {"H"}, {"J"}, {"K"}, {"L"}, {"Ö"}, {"Ä"}, {"Enter"},
            {"Shift"}, {"Y"}, {"X"}, {"C"}, {"V"}, {"B"}, {"N"}, {"M", "µ"}, {",", ";"}, {".", ":"}, {"-", "_"}, {up}, {"Shift"},
            {"Strg"}, {"Win"}, {"Alt"}, {"Leertaste"}, {"Alt Gr"}, {"Entf"}, {"←"}, {down}, {"→"}
    };

    /**
     * The French digit row puts the digit second, as in {"&", "1"}, and letter slots follow AZERTY
     * order, so the first letter key shows A.
     */
    public final String[][] french = {
            {"Esc"}, {"F1"}, {"F2"}, {"F3"}, {"F4"}, {"F5"}, {"F6"}, {"F7"}, {"F8"}, {"F9"}, {"F10"}, {"F11"}, {"F12"},
            {"²"}, {"&", "1"}, {"é", "2", "~"}, {"\"", "3", "#"}, {"'", "4", "{"}, {"(", "5", "["}, {"-", "6", "|"}, {"è", "7", "`"},
            {"_", "8", "\\"}, {"ç", "9", "^"}, {"à", "0", "@"}, {")", "°", "]"}, {"=", "+", "}"}, {"Backspace"},
            {"Tab"}, {"A"}, {"Z"}, {"E", "€"}, {"R"}, {"T"}, {"Y"}, {"U"}, {"I"}, {"O"}, {"P"}, {"^", "¨"}, {"$", "£", "¤"}, {"*", "µ"},
            {"Caps Lock"}, {"Q"}, {"S"}, {"D"}, {"F"}, {"G"}, {"H"}, {"J"}, {"K"}, {"L"}, {"M"}, {"ù", "%"}, {"Enter"},
            {"Shift"}, {"W"}, {"X"}, {"C"}, {"V"}, {"B"}, {"N"}, {",", "?"}, {";", "."}, {":", "/"}, {"!", "§"}, {up}, {"Shift"},
            {"Ctrl"}, {"Win"}, {"Alt"}, {"Espace"}, {"AltGr"}, {"Suppr"}, {"←"}, {down}, {"→"}
    };

    /**
     * Builds a new three-element array on each call and indexes it, so any index other than 0, 1
     * or 2 throws ArrayIndexOutOfBoundsException.
     */
    public String[][] rowsFor(int layoutIndex) {
        return new String[][][]{english, german, french}[layoutIndex];
    }
}
