/*
 * Finds PCs on the local Wi-Fi network by UDP broadcast. startWifiUpdate starts a thread that
 * waits for the device's host and broadcast addresses and then calls handleMessage. handleMessage
 * replaces any running pair of threads with a SearchSender, which broadcasts an encrypted JSON
 * search request to the shared port, and a ResponseReceiver bound to the host address on that same
 * port. Each decrypted answer that reports the PC was found stops the sender and adds a
 * DeviceEntry to the main activity's list on the UI thread. stop tears everything down, and it
 * needs startWifiUpdate to have run first because it interrupts updater without a null check.
 */
package app.control;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;


import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public final class WifiDiscovery implements DiscoveryListener {
    /**
     * Static, so every instance and every thread use the port of the most recently constructed
     * WifiDiscovery.
     */
    public static int port;
    public final Context context;
    public final DiscoveryContext callback;
    /**
     * Built once in the constructor and reused for every search.
     */
    public final JSONObject searchRequest;
    public SearchSender sender;
    public ResponseReceiver receiver;
    public WifiUpdater updater;

    // Listens for encrypted answers from PCs and reports each one found
    public final class ResponseReceiver extends Thread {
        public DatagramSocket socket;
        public DatagramPacket packet;
        public final DiscoveryContext callback;
        public JSONObject response;
        /**
         * Answers longer than 80 bytes are cut to 80 by the receive call.
         */
        public final byte[] buffer = new byte[80];
        /**
         * IPv4 address to bind to. addr must have at most 4 bytes or the copy loop throws, and a
         * shorter array leaves the remaining bytes zero.
         */
        public final byte[] addressBytes = new byte[4];

        public ResponseReceiver(byte[] addr, DiscoveryContext cb) {
            int length = addr.length;
            for (int i = 0; i < length; i++) {
                this.addressBytes[i] = addr[i];
            }
            this.callback = cb;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public final void run() {
            this.packet = new DatagramPacket(this.buffer, this.buffer.length);
            try {
                this.response = null;
                while (true) {
                    if (this.socket == null) {
                        // The socket is created inside the thread. Closing it from stop or
                        // handleMessage makes the blocking receive throw, which ends run through
                        // the outer catch.
                        this.socket = new DatagramSocket(WifiDiscovery.port, InetAddress.getByAddress(this.addressBytes));
                    }
                    Log.d("====SR", "Start Receive: " + WifiDiscovery.port);
                    this.socket.receive(this.packet);
                    Log.d("====", "\u041f\u043e\u043b\u0443\u0447\u0435\u043d\u043e : " + this.packet.getData().length);
                    try {
                        this.response = null;
                        // Only the first getLength() bytes are decrypted, because getData()
                        // returns the whole 80-byte buffer.
                        this.response = new JSONObject(Crypto.decrypt("RECEIVER_KEY_PLACEHOLDER", java.util.Arrays.copyOf(this.packet.getData(), this.packet.getLength())));
                    } catch (Exception e) {
                        Log.e("====jsonObject", e.getMessage());
                    }
                    // Packets that fail to decrypt or parse are skipped, and the loop waits for
                    // the next one.
                    if (this.response == null) {
                        continue;
                    }
                    Log.d("====", "\u041f\u043e\u043b\u0443\u0447\u0435\u043d\u043e \u043e\u0442 : "
                            + this.packet.getAddress().getHostAddress() + ":" + this.packet.getPort() + ", '" + this.response.toString() + "'");
                    try {
                        // A missing "result" key throws JSONException, which is caught below, and
                        // the packet is ignored.
                        if (this.response.getString("result").equals("you found me")) {
                            // The first valid answer stops further broadcasts, but this receiver
                            // keeps listening for more answers.
                            WifiDiscovery.this.sender.running = false;
                            try {
                                DeviceEntry deviceEntry = new DeviceEntry(this.response.getString("name"),
                                        this.packet.getAddress().getHostAddress(), this.response.getBoolean("password"));
                                // The callback must be an ActivityMain; otherwise the cast throws,
                                // and the entry is dropped after logging.
                                ActivityMain activityMain = (ActivityMain) this.callback;
                                activityMain.runOnUiThread(() -> ActivityMain.pcAdapter.add(deviceEntry));
                            } catch (Exception e) {
                                Log.e("=====", e.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        Log.e("===", e.getMessage());
                    }
                }
            } catch (Exception e) {
                Log.e("====UDPErr (run): ", "Receive: " + e.getMessage());
                Log.e("====", "Stop Receive");
                return;
            }
        }
    }

    // Sends the encrypted search request every 3 seconds while running
    public final class SearchSender extends Thread {
        public JSONObject requestJson;
        public DatagramSocket socket;
        public DatagramPacket packet;
        public volatile boolean running = true;
        public final byte[] addressBytes = new byte[4];

        public SearchSender(byte[] addr, JSONObject request) {
            int length = addr.length;
            for (int i = 0; i < length; i++) {
                this.addressBytes[i] = addr[i];
            }
            try {
                this.requestJson = request;
            } catch (Exception e) {
                Log.e("====UDP Err Create: ", e.getMessage());
            }
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public final void run() {
            Log.d("====", "Start Sender");
            try {
                // running is volatile, so clearing it from another thread ends the loop at the
                // next check, which comes after the current 3 s sleep.
                while (this.running) {
                    try {
                        // The request is encrypted again on every pass, but the packet is built
                        // only once, so later passes resend the first ciphertext.
                        byte[] encrypted = Crypto.encrypt(this.requestJson.toString(), "SENDER_KEY_PLACEHOLDER");
                        try {
                            if (this.socket == null) {
                                this.socket = new DatagramSocket();
                            }
                            try {
                                if (this.packet == null) {
                                    this.packet = new DatagramPacket(encrypted, encrypted.length, InetAddress.getByAddress(this.addressBytes), WifiDiscovery.port);
                                }
                                DatagramSocket datagramSocket = this.socket;
                                if (datagramSocket != null) {
                                    datagramSocket.send(this.packet);
                                }
                                Log.d("====UDP", "Send!! L=" + encrypted.length);
                            } catch (Exception e) {
                            }
                            // Send errors are swallowed by the catch above, and the 3 s pause
                            // still applies.
                            Thread.sleep(3000L);
                        } catch (Exception e) {
                        }
                    } catch (Exception e) {
                        Log.e("====encodeAES", "Sender: " + e.getMessage());
                        // After an encryption failure the thread also waits 3 s before retrying.
                        // An interrupt during any sleep ends the loop through the outermost catch.
                        Thread.sleep(3000L);
                    }
                }
            } catch (Exception e) {
            }
            // The sender's socket is closed only here, after the loop ends.
            if (this.socket != null) {
                this.socket.close();
            }
            Log.e("====", "Stop Sender");
        }
    }

    // Polls every 5 seconds until the Wi-Fi addresses are known, then starts the search
    public final class WifiUpdater extends Thread {
        public final DiscoveryListener callback;
        public final Context context;

        public WifiUpdater(Context context, DiscoveryListener cb) {
            this.callback = cb;
            this.context = context;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public final void run() {
            try {
                NetworkAddressHelper networkAddressHelper = new NetworkAddressHelper(this.context);
                while (true) {
                    Log.d("====test", "_UpdateWiFi");
                    // Once the helper succeeds, its broadcast and host address bytes are handed to
                    // handleMessage in a Message bundle. handleMessage is called directly on this
                    // thread, not through a Handler.
                    if (networkAddressHelper.initNetwork()) {
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("IP_SUBNET_MASK", networkAddressHelper.broadcastBytes);
                        bundle.putByteArray("IP_HOST", networkAddressHelper.ipBytes);
                        msg.setData(bundle);
                        this.callback.handleMessage(msg);
                        break;
                    } else if (isInterrupted()) {
                        break;
                    } else {
                        Thread.sleep(5000L);
                    }
                }
                Log.d("=====", "_STOP UpdateWiFi");
            } catch (Exception e) {
            }
        }
    }

    public WifiDiscovery(Context context, int port, DiscoveryContext callback) {
        this.context = context;
        WifiDiscovery.port = port;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // From Android 10 (Q) on, apps can no longer switch Wi-Fi on, so the system
            // connectivity panel is opened instead. Older versions enable Wi-Fi directly and show
            // a toast. Any failure here is ignored, and construction continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !wifiManager.isWifiEnabled()) {
                context.startActivity(new Intent("android.settings.panel.action.INTERNET_CONNECTIVITY"));
            } else if (!wifiManager.isWifiEnabled()) {
                wifiManager.setWifiEnabled(true);
                Toast.makeText(context, R.string.wifi_on, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception unused) {
        }
        this.callback = callback;
        JSONObject request = new JSONObject();
        this.searchRequest = request;
        try {
            // The request carries an action, the app version number 17 and a result field; PCs
            // answer with their name and a password flag.
            request.put("action", "search_pc");
            request.put("version_app", 17);
            request.put("result", "ip_adress");
        } catch (JSONException e) {
            Log.d("=====", e.getMessage());
        }
    }

    public final void handleMessage(Message msg) {
        Bundle data = msg.getData();
        byte[] broadcastAddress = (byte[]) data.get("IP_SUBNET_MASK");
        byte[] hostAddress = (byte[]) data.get("IP_HOST");
        // Both addresses are needed; a message missing either one is ignored.
        if (hostAddress != null && broadcastAddress != null) {
            ResponseReceiver responseReceiver = this.receiver;
            // Any earlier pair is shut down first. Closing the receiver's socket ends its receive,
            // and clearing running lets the old sender finish after its current wait.
            if (responseReceiver != null) {
                DatagramSocket datagramSocket = responseReceiver.socket;
                if (datagramSocket != null) {
                    datagramSocket.close();
                }
                this.receiver = null;
            }
            SearchSender searchSender = this.sender;
            if (searchSender != null) {
                searchSender.running = false;
                this.sender = null;
            }
            // The receiver binds to the device's own address and the sender targets the broadcast
            // address, both on the shared port.
            this.receiver = new ResponseReceiver(hostAddress, this.callback);
            this.receiver.start();
            Log.d("======port", "" + port);
            this.sender = new SearchSender(broadcastAddress, this.searchRequest);
            this.sender.start();
        }
    }

    public final void stop() {
        this.updater.interrupt();
        // The sender only has its flag cleared here, so it may still send once more before it
        // exits.
        SearchSender searchSender = this.sender;
        if (searchSender != null) {
            searchSender.running = false;
        }
        this.sender = null;
        ResponseReceiver responseReceiver = this.receiver;
        if (responseReceiver != null) {
            DatagramSocket datagramSocket = responseReceiver.socket;
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        }
        this.receiver = null;
    }

    public final void startWifiUpdate() {
        // Any earlier updater is interrupted before a new one starts.
        WifiUpdater wifiUpdater = this.updater;
        if (wifiUpdater != null) {
            wifiUpdater.interrupt();
            this.updater = null;
        }
        this.updater = new WifiUpdater(this.context, this);
        // Daemon, so polling never blocks process exit.
        this.updater.setDaemon(true);
        this.updater.start();
    }

    /**
     * Callback type passed to ResponseReceiver, which casts it to ActivityMain before adding found
     * PCs.
     */
    public interface DiscoveryContext {
    }
}
