package app.bluetooth;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import app.control.Crypto;
import app.network.CommandBuilder;

/**
 * Connects to a paired PC over RFCOMM and asks for its info; the reply (with the server version)
 * goes to onServerReply, which opens the control screen. A failed connection shows the
 * connection error and ends the progress.
 */
public final class BluetoothConnectThread extends Thread {
    public final BluetoothSocket socket;
    public final ActivityMain activity;

    public BluetoothConnectThread(BluetoothSocket socket, ActivityMain activity) {
        this.socket = socket;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            socket.connect();
            BluetoothSender.write(socket, CommandBuilder.buildRequest().toString());
            activity.onServerReply(BluetoothSender.read(socket));
        } catch (Exception e) {
            Log.e("====bluetooth", String.valueOf(e.getMessage()));
            activity.runOnUiThread(() -> Crypto.showMessage(R.string.connection_error, activity));
            activity.onSearchFinished();
        }
    }
}
