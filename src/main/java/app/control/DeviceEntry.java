/*
 * Holds one Bluetooth device for display and connection. Each entry has a label and an address,
 * plus either a paired flag or an open socket, depending on which of the three constructors built
 * it. toString returns the label, so list widgets show it.
 */
package app.control;

import android.bluetooth.BluetoothSocket;

/**
 * Bluetooth device entry.
 */
public final class DeviceEntry {

    public final int kind;  // 1, 2 or 3 depending on the constructor used

    public String label;
    public String address;
    public boolean paired;
    public BluetoothSocket socket;
    public int index;

    public DeviceEntry() {
        this.kind = 1;
    }

    public DeviceEntry(String label, String address, boolean paired) {
        this.label = label;
        this.address = address;
        this.paired = paired;
        this.kind = 2;
    }

    /** Entry holding a socket */
    public DeviceEntry(String label, String address, BluetoothSocket socket) {
        this.label = label;
        this.address = address;
        this.socket = socket;
        this.kind = 3;
    }

    @Override
    public String toString() {
        return label;
    }
}
