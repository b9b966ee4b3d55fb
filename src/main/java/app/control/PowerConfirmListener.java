/*
 * Sends the power command prepared in the fragment's CommandSender when the user confirms. For
 * connection kind 2 it sends over UDP on a new DatagramSendThread; for kind 3 it uses the
 * BluetoothSender's background send. Any other kind sends nothing.
 */
package app.control;

import android.content.DialogInterface;
import android.util.Log;

import app.bluetooth.BluetoothSender;
import app.network.CommandSender;
import app.window.WindowBarHelper;

public final class PowerConfirmListener implements DialogInterface.OnClickListener {
    public final PowerControlFragment owner;

    public PowerConfirmListener(PowerControlFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CommandSender sender = owner.sender;

        // The kind is read at click time, so it follows the connection current when OK is pressed.
        switch (WindowBarHelper.inputState.kind) {
            case 2: // Wi-Fi
                UdpSender udpSender = sender.udp;
                try {
                    // This catch covers only starting the thread; send errors are logged inside
                    // the thread.
                    new DatagramSendThread(udpSender).start();
                } catch (Exception e) {
                    Log.e("====doInBackground", "Sender: " + e.getMessage());
                }
                break;
            case 3: // Bluetooth
                BluetoothSender bluetoothSender = sender.bluetooth;
                bluetoothSender.sendInBackground();
                break;
        }
    }
}
