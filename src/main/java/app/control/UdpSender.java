/*
 * Holds a target address and port. setMessage turns a text command into an encrypted datagram with
 * a new socket, ready for DatagramSendThread to send once and close.
 */
package app.control;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class UdpSender {
    public final byte[] address;
    public final int port;
    /**
     * Reused across calls and cleared at the start of each setMessage.
     */
    public final StringBuilder buffer;
    public DatagramPacket packet;
    public DatagramSocket socket;

    public UdpSender(String ip, int port) {
        this.address = NetworkAddressHelper.parseIp(ip);
        this.port = port;
        this.buffer = new StringBuilder();
    }

    public final void setMessage(String message) {
        StringBuilder builder = this.buffer;

        try {
            int length = builder.length();
            builder.delete(0, length);

            // Messages shorter than 8 characters are padded with '|' to exactly 8, e.g. "12"
            // becomes "12||||||". Longer messages pass unchanged.
            if (message.length() < 8) {
                int n = 8 - message.length();
                builder.append(message);
                for (int i = 0; i < n; i += 1) {
                    builder.append("|");
                }
                message = builder.toString();
            }

            byte[] encrypted = Crypto.encrypt(message, "<ENCRYPTION_KEY>");
            // Each message gets its own socket, which DatagramSendThread closes after one send.
            // Any failure in this block is only logged, so packet and socket may keep values from
            // an earlier call.
            this.socket = new DatagramSocket();
            this.packet = new DatagramPacket(encrypted, encrypted.length,
                    InetAddress.getByAddress(this.address), this.port);
        } catch(Exception e) {
            Log.e("====setMessage", "Sender: " + e.getMessage());
        }
    }
}
