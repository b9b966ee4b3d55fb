package app.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * The phone's Bluetooth adapter; null when the phone has none.
 */
public final class BluetoothAdapterHolder {
    public BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
}
