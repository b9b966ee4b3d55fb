package app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import app.control.Crypto;
import app.network.ResponseHandler;
import app.window.WindowBarHelper;

/**
 * Sends one message over the connected RFCOMM socket, framed as on the TCP session (int32
 * big-endian length, then the encrypted text). With a handler, the PC's framed reply is read and
 * handed on (onServerMessage for a ".net" server, onServerReply otherwise), then onSearchFinished.
 */
public final class BluetoothSender {
    public static final String KEY = "SESSION_KEY_PLACEHOLDER";

    public final BluetoothSocket socket;
    public final ResponseHandler handler;
    public String message;
    /**
     * Cleared by the owner to end a polling cycle driven from onSearchFinished.
     */
    public volatile boolean ready;
    /**
     * Wait in ms before the message is sent.
     */
    public int delay;

    public BluetoothSender(BluetoothSocket socket) {
        this(socket, null);
    }

    public BluetoothSender(BluetoothSocket socket, ResponseHandler handler) {
        this.socket = socket;
        this.handler = handler;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void sendInBackground() {
        new Thread(() -> {
            try {
                if (delay > 0) Thread.sleep(delay);
                if (handler == null) {
                    write(socket, message);
                    return;
                }
                String reply;
                // One request and its reply at a time on the shared socket.
                synchronized (socket) {
                    write(socket, message);
                    reply = read(socket);
                }
                if (".net".equals(WindowBarHelper.serverType)) handler.onServerMessage(reply);
                else handler.onServerReply(reply);
                handler.onSearchFinished();
            } catch (Exception e) {
                Log.e("====bluetooth", String.valueOf(e.getMessage()));
            }
        }).start();
    }

    public static void write(BluetoothSocket socket, String text) throws IOException {
        byte[] data = Crypto.encrypt(text, KEY);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        synchronized (socket.getOutputStream()) {
            out.writeInt(data.length);
            out.write(data);
            out.flush();
        }
    }

    public static String read(BluetoothSocket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return Crypto.decrypt(KEY, data);
    }
}
