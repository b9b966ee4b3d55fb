/*
 * PC stand-in, browser part: the open_url session request of the app's browser screen. A real PC
 * would open the address in its browser; the stand-in prints the address it would open and
 * answers {"error": null}, or the error the app shows when the address is not one a browser opens.
 */
package pc;

import java.net.URI;

import org.json.JSONObject;

final class Browser {
    private Browser() {
    }

    static void openUrl(PcStandIn pc, JSONObject request, PcStandIn.Reply reply) throws Exception {
        String url = request.optString("url");
        JSONObject answer = new JSONObject();
        URI uri;
        try {
            uri = new URI(url);
        } catch (Exception e) {
            uri = null;
        }
        if (uri != null && uri.getHost() != null
                && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            pc.print("open_url " + url);
            answer.put("error", JSONObject.NULL);
        } else {
            pc.print("open_url refused: " + url);
            answer.put("error", "Cannot open " + url);
        }
        reply.send(answer.toString());
    }
}
