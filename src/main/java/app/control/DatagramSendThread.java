/*
 * Sends the UdpSender's prepared packet off the main thread, then closes its socket whether or not
 * the send failed.
 */
package app.control;

import android.util.Log;

import java.io.IOException;

public final class DatagramSendThread extends Thread {
    public final UdpSender sender;

    public DatagramSendThread(UdpSender sender) {
        this.sender = sender;
    }

    @Override
    public final void run() {
        UdpSender udpSender = sender;
        try {
            // setMessage must have run first, because it creates the socket and packet used here.
            udpSender.socket.send(udpSender.packet);
        } catch (IOException e) {
            Log.e("======", e.getMessage());
        }
        udpSender.socket.close();
    }
}
