package app.control;

import java.io.IOException;

/**
 * One-shot thread. The holder's socket and packet must be set before start.
 */
public final class PacketSender extends Thread {
    public final UdpSender holder;

    public PacketSender(UdpSender udpSender) {
        this.holder = udpSender;
    }

    // Sends the prepared packet once, then closes the socket
    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        UdpSender udpSender = this.holder;
        try {
            udpSender.socket.send(udpSender.packet);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closed even when send fails, so the UdpSender's socket cannot be reused.
        udpSender.socket.close();
    }
}
