/*
 * PC stand-in, command part (not the real server): decodes every UDP / Bluetooth command group
 * into one readable line. A PC would move its pointer, press keys, change the volume or shut
 * down; the stand-in only says what it would do:
 *   1 mouse   1|10|dx&dy| move (dx, dy > 0 = left, up), 1|15|B| click, 1|20|B| press,
 *             1|21|B| release (B = LEFT, RIGHT, CENTER, FOUR, FIVE), 1|1|n| wheel, 1|0|n| tilt
 *   3 keys    3|101|15|c| type a character, 3|100|15|vk| tap, 3|100|20|vk| down, 3|100|21|vk| up
 *   4 combos  4|15|vk|vk|...| tap together (also 20 down, 21 up); the browser's Home puts a
 *             NUM_TRUE marker before the action: 4|NUM_TRUE|15|vk|...|
 *   (vk: a Java key code, java.awt.event.KeyEvent's VK_ values)
 *   5 media   5|code|  6 power  6|code|  7 gyro pointer 7|20| start, 7|10|y|x| move, 7|21| end
 *   8 kill    8|10|pid|
 * Texts under 8 characters come right-padded with '|' (UdpSender), so empty trailing fields
 * mean nothing.
 */
package pc;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

final class Commands {
    private Commands() {
    }

    private static final String[] MEDIA = {"stop", "mute", "volume down", "volume up",
            "previous track", "next track", "play/pause"};
    private static final String[] POWER = {"shut down", "sleep", "log off", "restart"};

    /** One line saying what the command asks the PC to do. */
    static String decode(String text) {
        List<String> f = fields(text);
        String group = f.isEmpty() ? "" : f.get(0);
        try {
            switch (group) {
                case "1": return mouse(f);
                case "3": return keys(text, f);
                case "4": {
                    String marker = f.get(1).equals("NUM_TRUE") ? f.remove(1) + " " : "";
                    return marker + action(f.get(1)).replace("click", "tap") + " keys " + combo(f.subList(2, f.size()));
                }
                case "5": return "media " + named(MEDIA, f.get(1));
                case "6": return "power " + named(POWER, f.get(1));
                case "7": return gyro(f);
                case "8": return "kill process " + f.get(2);
                default: return "unknown command " + text;
            }
        } catch (RuntimeException malformed) {
            return "malformed command " + text;
        }
    }

    /** The fields between the '|'s, trailing empty ones (padding) dropped. */
    static List<String> fields(String text) {
        List<String> f = new ArrayList<>(List.of(text.split("\\|", -1)));
        while (!f.isEmpty() && f.get(f.size() - 1).isEmpty()) f.remove(f.size() - 1);
        return f;
    }

    private static String mouse(List<String> f) {
        switch (f.get(1)) {
            case "10": {
                String[] d = f.get(2).split("&");
                // The app sends the finger's step as previous - current, so the pointer moves by
                // the negated values.
                int dx = -Integer.parseInt(d[0]), dy = -Integer.parseInt(d[1]);
                Screen.movePointer(dx, dy);
                return "mouse move by " + dx + "," + dy + " to " + Screen.pointerX + "," + Screen.pointerY;
            }
            case "1": return "mouse wheel " + Integer.parseInt(f.get(2));
            case "0": return "mouse wheel horizontal " + Integer.parseInt(f.get(2));
            default: return "mouse " + action(f.get(1)) + " " + f.get(2);
        }
    }

    private static String keys(String text, List<String> f) {
        if (f.get(1).equals("101")) {
            // The typed character may itself be '|': it is everything between the header and
            // the closing '|'.
            String c = text.substring("3|101|15|".length(), text.length() - 1);
            return "type '" + c + "'";
        }
        return action(f.get(2)).replace("click", "tap") + " key " + key(f.get(3));
    }

    private static String gyro(List<String> f) {
        switch (f.get(1)) {
            case "20": return "gyro pointer start";
            case "21": return "gyro pointer end";
            case "10": return "gyro pointer move " + f.get(2) + "," + f.get(3);
            default: return "gyro " + String.join("|", f.subList(1, f.size()));
        }
    }

    private static String action(String code) {
        switch (code) {
            case "15": return "click";
            case "20": return "press";
            case "21": return "release";
            default: return "action " + code;
        }
    }

    private static String named(String[] names, String code) {
        int i = Integer.parseInt(code) - 10;
        return i >= 0 && i < names.length ? names[i] : "code " + code;
    }

    private static String combo(List<String> codes) {
        List<String> names = new ArrayList<>();
        for (String c : codes) names.add(key(c));
        return String.join("+", names);
    }

    /** A Java key code by name. */
    static String key(String code) {
        return KeyEvent.getKeyText(Integer.parseInt(code));
    }
}
