package app.network;

import app.bluetooth.BluetoothSender;
import app.control.DatagramSendThread;
import app.control.DeviceEntry;
import app.control.UdpSender;
import app.window.WindowBarHelper;

/**
 * Sends one command to the connected PC: kind 2 (Wi-Fi) as a UDP datagram to the session port,
 * kind 3 over the Bluetooth socket; with no connection nothing is sent. The target is read from
 * WindowBarHelper.inputState at each message, so a sender kept across a reconnect follows it.
 */
public final class CommandSender {
    public UdpSender udp;
    public BluetoothSender bluetooth;

    /**
     * Prepares the message without sending it; PowerConfirmListener sends it later.
     */
    public void setMessage(String message) {
        DeviceEntry target = WindowBarHelper.inputState;
        if (target.kind == 2) {
            // A new sender per message, so a send thread never meets the next message's socket.
            udp = new UdpSender(target.address, target.index);
            udp.setMessage(message);
        } else if (target.kind == 3) {
            bluetooth = new BluetoothSender(target.socket);
            bluetooth.setMessage(message);
        }
    }

    public void send(String message) {
        setMessage(message);
        int kind = WindowBarHelper.inputState.kind;
        if (kind == 2) {
            new DatagramSendThread(udp).start();
        } else if (kind == 3) {
            bluetooth.sendInBackground();
        }
    }
}
