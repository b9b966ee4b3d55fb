package app.control;

import android.os.Message;

/**
 * Told by WifiDiscovery's updater once the Wi-Fi address and the broadcast address are known
 * (bundle keys IP_HOST and IP_SUBNET_MASK).
 */
public interface DiscoveryListener {
    void handleMessage(Message msg);
}
