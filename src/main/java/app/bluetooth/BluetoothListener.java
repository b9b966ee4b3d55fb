package app.bluetooth;

/**
 * Marks the screen that connects over Bluetooth; the PC's replies reach it through
 * app.network.ResponseHandler.
 */
public interface BluetoothListener {
}
