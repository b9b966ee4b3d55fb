package keyboard;

import codes.KeyCodeEntry;

/**
 * The numpad keys, indexed by the position attribute of the numpad key views: 0-9 the digits,
 * 10 the decimal point, 11 divide, 12 multiply, 13 subtract, 14 add, 15 Enter. keys are the codes
 * with Num Lock on, altKeys the same positions with Num Lock off (Insert, End, Down, Page Down,
 * Left, Clear, Right, Home, Up, Page Up, Delete).
 */
public final class KeyboardLayoutTable {
    public static final KeyCodeEntry[] keys = {
            new KeyCodeEntry("96"), new KeyCodeEntry("97"), new KeyCodeEntry("98"),
            new KeyCodeEntry("99"), new KeyCodeEntry("100"), new KeyCodeEntry("101"),
            new KeyCodeEntry("102"), new KeyCodeEntry("103"), new KeyCodeEntry("104"),
            new KeyCodeEntry("105"), new KeyCodeEntry("110"), new KeyCodeEntry("111"),
            new KeyCodeEntry("106"), new KeyCodeEntry("109"), new KeyCodeEntry("107"),
            new KeyCodeEntry("10")
    };

    public static final KeyCodeEntry[] altKeys = {
            new KeyCodeEntry("155"), new KeyCodeEntry("35"), new KeyCodeEntry("40"),
            new KeyCodeEntry("34"), new KeyCodeEntry("37"), new KeyCodeEntry("12"),
            new KeyCodeEntry("39"), new KeyCodeEntry("36"), new KeyCodeEntry("38"),
            new KeyCodeEntry("33"), new KeyCodeEntry("127"), new KeyCodeEntry("111"),
            new KeyCodeEntry("106"), new KeyCodeEntry("109"), new KeyCodeEntry("107"),
            new KeyCodeEntry("10")
    };
}
