package app.network;

import android.net.Uri;
import android.util.Patterns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the mouse commands (group 1: code 0/1 scroll, 10 move "dx&dy", 15/20/21 click, press and
 * release of LEFT, RIGHT, CENTER, FOUR, FIVE) and the JSON requests sent to the PC.
 */
public final class CommandBuilder {
    /**
     * Indexed by the search engine number saved in "br_type_search".
     */
    public static final CharSequence[] searchEngineNames = {"Google", "Bing", "DuckDuckGo", "Yahoo"};
    public static final String[] searchEngineUrls = {
            "https://www.google.com/search?q=",
            "https://www.bing.com/search?q=",
            "https://duckduckgo.com/?q=",
            "https://search.yahoo.com/search?p="
    };

    public static String build(String code, String arg) {
        return "1|" + code + "|" + arg + "|";
    }

    /**
     * The info request that opens a connection: the PC answers whether it wants a password and
     * which session port to use.
     */
    public static JSONObject buildRequest() {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "info_password");
            request.put("version_app", 17);
        } catch (JSONException ignored) {
        }
        return request;
    }

    /**
     * Asks the PC to open text in its browser: a web address as it is (http:// added when it has
     * no scheme), any other text as a search with the chosen engine.
     */
    public static JSONObject buildSearchUrl(String text, int engine) {
        String url;
        if (Patterns.WEB_URL.matcher(text).matches() && !text.contains(" ")) {
            url = text.contains("://") ? text : "http://" + text;
        } else {
            url = searchEngineUrls[engine] + Uri.encode(text);
        }
        JSONObject request = new JSONObject();
        try {
            request.put("action", "open_url");
            request.put("url", url);
        } catch (JSONException ignored) {
        }
        return request;
    }
}
