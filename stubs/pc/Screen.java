/*
 * PC stand-in, remote-desktop part (not the real server): answers {"action":"screen_magnifier",
 * "w","h","dpi"} with a frame of the asked size. The stand-in's desktop is a plain 1920x1080
 * picture of coloured tiles with a pointer that the mouse commands move; a frame shows the part
 * around the pointer magnified dpi times, as a PNG, with the pointer's place in the frame.
 * Frames are not encrypted and come in the two reply forms the app reads:
 * plain  int32 L, the cursor "x|y" (writeUTF), L bytes of image
 * ".net" int32 L, L bytes of {"image":"<base64>","cursorX":x,"cursorY":y}
 */
package pc;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

final class Screen {
    private Screen() {
    }

    static final int WIDTH = 1920, HEIGHT = 1080, TILE = 120;
    /** The stand-in's one desktop pointer, moved by the mouse commands. */
    static volatile int pointerX = WIDTH / 2, pointerY = HEIGHT / 2;

    static void movePointer(int dx, int dy) {
        pointerX = Math.max(0, Math.min(WIDTH - 1, pointerX + dx));
        pointerY = Math.max(0, Math.min(HEIGHT - 1, pointerY + dy));
    }

    static void frame(PcStandIn pc, JSONObject request, PcStandIn.Reply reply) throws Exception {
        int w = Math.max(1, request.optInt("w")), h = Math.max(1, request.optInt("h"));
        int zoom = Math.max(1, request.optInt("dpi", 1));
        // The shown part of the desktop, centred on the pointer and kept inside the desktop.
        int left = clamp(pointerX - w / zoom / 2, WIDTH - w / zoom);
        int top = clamp(pointerY - h / zoom / 2, HEIGHT - h / zoom);
        byte[] png = png(w, h, left, top, zoom);
        int cursorX = (pointerX - left) * zoom, cursorY = (pointerY - top) * zoom;
        pc.print("screen_magnifier " + w + "x" + h + " zoom " + zoom + ", pointer at " + cursorX + "," + cursorY);
        DataOutputStream out = reply.out;
        synchronized (out) {
            if (pc.net) {
                byte[] json = new JSONObject().put("image", Base64.getEncoder().encodeToString(png))
                        .put("cursorX", cursorX).put("cursorY", cursorY).toString()
                        .getBytes(StandardCharsets.UTF_8);
                out.writeInt(json.length);
                out.write(json);
            } else {
                out.writeInt(png.length);
                out.writeUTF(cursorX + "|" + cursorY);
                out.write(png);
            }
            out.flush();
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(Math.max(0, max), value));
    }

    /** The frame as an 8-bit RGB PNG: one tile colour per desktop pixel shown. */
    static byte[] png(int w, int h, int left, int top, int zoom) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int y = 0; y < h; y++) {
                int tileY = (top + y / zoom) / TILE;
                for (int x = 0; x < w; x++) {
                    int tileX = (left + x / zoom) / TILE;
                    int c = (tileX + tileY) % 2 == 0 ? 0x3A6EA5 : 0xD8DEE9;
                    row[1 + 3 * x] = (byte) (c >> 16);
                    row[2 + 3 * x] = (byte) (c >> 8);
                    row[3 + 3 * x] = (byte) c;
                }
                z.write(row);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
