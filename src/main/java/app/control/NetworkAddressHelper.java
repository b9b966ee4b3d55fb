/*
 * Finds the device's Wi-Fi IPv4 address and the first broadcast address on a non-loopback
 * interface, and keeps each as a dotted string and as four bytes. The constructor stores its
 * context in a static field that getLocalIp reads, then calls initNetwork. getLocalIp therefore
 * depends on an instance having been built first.
 */
package app.control;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Enumeration;

public final class NetworkAddressHelper {
    public static Context appContext = null;
    public String ipAddress;
    public String broadcastAddress = null;
    public byte[] ipBytes = new byte[4];
    public byte[] broadcastBytes = new byte[4];

    public NetworkAddressHelper(Context context) {
        appContext = context;
        initNetwork();
    }

    public final boolean initNetwork() {
        String str;
        try {
            ipAddress = getLocalIp();
            // The labeled break leaves with the first broadcast address found. Running out of
            // interfaces, or any exception, reaches the empty-string assignment instead.
            search: {
                try {
                    Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                    while (networkInterfaces.hasMoreElements()) {
                        NetworkInterface nextElement = networkInterfaces.nextElement();
                        if (nextElement.isLoopback()) {
                            continue;
                        }
                        for (InterfaceAddress interfaceAddress : nextElement.getInterfaceAddresses()) {
                            InetAddress broadcast = interfaceAddress.getBroadcast();
                            if (broadcast != null) {
                                str = broadcast.getHostAddress();
                                break search;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                str = "";
            }
            broadcastAddress = str;
            Log.d("====mask", str);
            // Both addresses must be non-empty. Otherwise false is returned and the byte arrays
            // keep their previous values, which are all zeros on a new instance.
            if (!ipAddress.isEmpty() && !broadcastAddress.isEmpty()) {
                ipBytes = parseIp(ipAddress);
                broadcastBytes = parseIp(broadcastAddress);
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getLocalIp() {
        try {
            int ipAddress = ((WifiManager) appContext.getApplicationContext().getSystemService("wifi")).getConnectionInfo().getIpAddress();
            if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
                ipAddress = Integer.reverseBytes(ipAddress);
            }
            try {
                // toByteArray drops leading zero bytes, so an address of 0, as when Wi-Fi is not
                // connected, becomes one byte. getByAddress rejects that length and "" is
                // returned.
                return InetAddress.getByAddress(BigInteger.valueOf(ipAddress).toByteArray()).getHostAddress();
            } catch (UnknownHostException e) {
                Log.e("====", "Невозможно получить адрес хоста");
                return "";
            }
        } catch (Exception e) {
            Log.e("=====", e.getMessage());
            return "";
        }
    }

    /**
     * Fills the bytes left to right from the dotted parts, and values above 127 wrap, so 192
     * becomes -64. A non-numeric part or a fifth part stops parsing and leaves the remaining bytes
     * as they are.
     */
    public static byte[] parseIp(String address) {
        String[] split;
        byte[] bytes = new byte[4];
        try {
            for (int i = 0; i < (split = address.split("\\.")).length; i++) {
                bytes[i] = (byte) Integer.parseInt(split[i]);
            }
        } catch (Exception e) {
        }
        return bytes;
    }

    public static boolean isWifiEnabled(Context context) {
        return ((WifiManager) context.getApplicationContext().getSystemService("wifi")).isWifiEnabled();
    }
}
