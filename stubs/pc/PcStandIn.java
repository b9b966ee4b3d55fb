/*
 * PC stand-in: a small plain stand-in for the PC's server program, which cannot be had. It is
 * written from the app's callers and speaks the app's protocol with the app's own Crypto:
 *  - UDP discovery on the discovery port: a search broadcast to the subnet is answered to the
 *    requester's address at the same port with the PC's name and whether it wants a password;
 *  - the TCP info / authentication request on the discovery port (int32 length + encrypted JSON
 *    in, the raw encrypted reply out) giving the session port and the server version;
 *  - the session port: UDP commands (one encrypted text each) and TCP session requests
 *    (length-framed both ways, dispatched on "action");
 *  - Bluetooth: the same handler over an RFCOMM socket's streams (framing of BluetoothSender).
 * Replies come in the plain form or, with --net, in the typeServer ".net" form.
 * It prints one line per request or command and keeps the lines in a queue tests can read.
 *
 * Run on its own: java pc.PcStandIn [--host 10.201.0.1] [--port 6010] [--session PORT]
 *                                   [--password TEXT] [--version N] [--name NAME] [--net]
 */
package pc;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

import app.bluetooth.BluetoothSender;
import app.control.Crypto;

public final class PcStandIn {
    // The key texts the app passes to Crypto on each path.
    static final String SEARCH_KEY = "SENDER_KEY_PLACEHOLDER", FOUND_KEY = "RECEIVER_KEY_PLACEHOLDER";
    static final String REQUEST_KEY = "REQUEST_KEY_PLACEHOLDER", ANSWER_KEY = "ANSWER_KEY_PLACEHOLDER";
    static final String COMMAND_KEY = "<ENCRYPTION_KEY>";
    /** TCP session requests: the session key, and the key of the remote-desktop requests. */
    static final String[] SESSION_KEYS = {"SESSION_KEY_PLACEHOLDER", "ENCRYPTION_KEY_PLACEHOLDER"};

    public String host = "10.201.0.1";
    public int port = 6010;
    public int sessionPort;
    /** null: no password wanted. */
    public String password;
    public int version = 8;
    public String name;
    /** The ".net" reply form (typeServer ".net"). */
    public boolean net;

    /** Every printed line, in order. */
    public final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();

    public PcStandIn(String... args) {
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--host": host = args[++i]; break;
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--session": sessionPort = Integer.parseInt(args[++i]); break;
                case "--password": password = args[++i]; break;
                case "--version": version = Integer.parseInt(args[++i]); break;
                case "--name": name = args[++i]; break;
                case "--net": net = true; break;
                default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (sessionPort == 0) sessionPort = port + 1;
        if (name == null) {
            try {
                name = InetAddress.getLocalHost().getHostName();
            } catch (IOException e) {
                name = "PC";
            }
        }
    }

    public static void main(String[] args) throws Exception {
        new PcStandIn(args).start();
        Thread.currentThread().join();
    }

    public void print(String line) {
        System.out.println("[pc] " + line);
        lines.add(line);
    }

    public PcStandIn start() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        // The search is broadcast to the subnet; the app's receiver holds its own address at the
        // same port, so the search is taken on the broadcast address of the PC's interface.
        InetAddress broadcast = null;
        for (InterfaceAddress a : NetworkInterface.getByInetAddress(address).getInterfaceAddresses()) {
            if (address.equals(a.getAddress())) broadcast = a.getBroadcast();
        }
        DatagramSocket search = keep(new DatagramSocket(new InetSocketAddress(broadcast, port)));
        DatagramSocket answer = keep(new DatagramSocket(new InetSocketAddress(address, 0)));
        ServerSocket info = keep(server(address, port));
        DatagramSocket commands = keep(new DatagramSocket(new InetSocketAddress(address, sessionPort)));
        ServerSocket session = keep(server(address, sessionPort));
        loop("discovery", () -> discovery(search, answer));
        loop("info", () -> {
            Socket s = info.accept();
            thread("info-request", () -> infoRequest(s));
        });
        loop("commands", () -> {
            DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
            commands.receive(p);
            command(Crypto.decrypt(COMMAND_KEY, Arrays.copyOf(p.getData(), p.getLength())));
        });
        loop("session", () -> {
            Socket s = keep(session.accept());
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            thread("session-client", () -> {
                while (true) sessionRequest(in, out);
            });
        });
        print("listening on " + host + ": discovery and info port " + port + ", session port "
                + sessionPort + (password != null ? ", password wanted" : "") + ", version "
                + version + (net ? ", .net replies" : ""));
        return this;
    }

    public void stop() {
        for (Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        open.clear();
        // A socket closed while its thread waits in it is let go when that thread leaves it, so
        // the ports are free for the next stand-in only once the threads have ended.
        for (Thread t : threads) {
            try {
                t.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        threads.clear();
    }

    private void discovery(DatagramSocket search, DatagramSocket answer) throws IOException, JSONException {
        DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
        search.receive(p);
        JSONObject request = new JSONObject(Crypto.decrypt(SEARCH_KEY, Arrays.copyOf(p.getData(), p.getLength())));
        print("discovery " + request.optString("action") + " from " + p.getAddress().getHostAddress());
        if (!"search_pc".equals(request.optString("action"))) return;
        JSONObject reply = new JSONObject().put("result", "you found me").put("name", name)
                .put("password", password != null);
        byte[] data = Crypto.encrypt(reply.toString(), FOUND_KEY);
        answer.send(new DatagramPacket(data, data.length, p.getAddress(), port));
    }

    /** The info / authentication request: one framed request, one raw encrypted reply. */
    private void infoRequest(Socket s) throws IOException, JSONException {
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            JSONObject request = new JSONObject(Crypto.decrypt(REQUEST_KEY, data));
            String action = request.optString("action");
            JSONObject reply = connectReply(request);
            print(action + " from " + s.getInetAddress().getHostAddress() + ": " + reply);
            s.getOutputStream().write(Crypto.encrypt(reply.toString(), ANSWER_KEY));
            s.getOutputStream().flush();
        }
    }

    /** The answer to a connect request: info_password, authentication, or an error. */
    JSONObject connectReply(JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject();
        switch (request.optString("action")) {
            case "info_password":
                reply.put("result", "info_password").put("value", password != null);
                break;
            case "authentication":
                reply.put("result", "authentication").put("value", password != null
                        && password.equals(request.optString("password")));
                break;
            default:
                return reply.put("error", "unknown request " + request.optString("action"));
        }
        reply.put("port", sessionPort).put("VApp", version);
        if (net) reply.put("typeServer", ".net");
        return reply;
    }

    /** One length-framed session request, answered in the key it came in. */
    private void sessionRequest(DataInputStream in, DataOutputStream out) throws Exception {
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        for (String key : SESSION_KEYS) {
            JSONObject request;
            try {
                request = new JSONObject(Crypto.decrypt(key, data));
            } catch (Exception wrongKey) {
                continue;
            }
            answer(request, new Reply(out, key));
            return;
        }
        print("session request not readable (" + data.length + " bytes)");
    }

    /**
     * The Bluetooth handler over an RFCOMM socket's streams (frames of BluetoothSender): the
     * handshake gets the server version, other JSON requests are answered as on the TCP session,
     * and any other text is a command. Returns when the stream ends.
     */
    public void serveBluetooth(InputStream input, OutputStream output) {
        DataInputStream in = new DataInputStream(input);
        Reply reply = new Reply(new DataOutputStream(output), BluetoothSender.KEY);
        try {
            while (true) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                String text = Crypto.decrypt(BluetoothSender.KEY, data);
                if (!text.startsWith("{")) {
                    command(text);
                } else if ("info_password".equals(new JSONObject(text).optString("action"))) {
                    JSONObject answer = new JSONObject().put("result", "info_password")
                            .put("value", password != null).put("version_app", version);
                    if (net) answer.put("typeServer", ".net");
                    print("bluetooth info_password: " + answer);
                    reply.send(answer.toString());
                } else {
                    answer(new JSONObject(text), reply);
                }
            }
        } catch (EOFException end) {
            print("bluetooth closed");
        } catch (Exception e) {
            print("bluetooth error: " + e);
        }
    }

    /** A UDP or Bluetooth command text. */
    void command(String text) {
        print("command " + text);
        if (text.startsWith("8|10|")) print(Processes.kill(text.split("\\|")[2]));
        else print(Commands.decode(text));
    }

    /** A session request (TCP or Bluetooth), dispatched on "action" to each area's hook. */
    void answer(JSONObject request, Reply reply) throws Exception {
        switch (request.optString("action")) {
            case "get_all_process": Processes.list(this, reply); return;
            case "open_url": Browser.openUrl(this, request, reply); break;
            case "screen_magnifier": Screen.frame(this, request, reply); break;
            default:
                print("session " + request);
                reply.send(new JSONObject().put("error", "unknown action " + request.optString("action")).toString());
        }
    }

    /** Where a session request is answered: framed text in the channel's key, or raw bytes. */
    public static final class Reply {
        public final DataOutputStream out;
        public final String key;

        Reply(DataOutputStream out, String key) {
            this.out = out;
            this.key = key;
        }

        public void send(String text) throws IOException {
            byte[] data = Crypto.encrypt(text, key);
            synchronized (out) {
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            }
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs the step over and over until its socket is closed (by stop() or the other side). */
    private void loop(String name, Step step) {
        thread(name, () -> {
            while (true) {
                try {
                    step.run();
                } catch (EOFException | SocketException end) {
                    return;
                } catch (Exception e) {
                    print(name + " error: " + e);
                }
            }
        });
    }

    private void thread(String name, Step step) {
        Thread t = new Thread(() -> {
            try {
                step.run();
            } catch (EOFException | SocketException end) {
                // the other side is done
            } catch (Exception e) {
                print(name + " error: " + e);
            }
        }, "pc-" + name);
        t.setDaemon(true);
        threads.add(t);
        t.start();
    }

    private static ServerSocket server(InetAddress address, int port) throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(address, port));
        return s;
    }

    private <T extends Closeable> T keep(T c) {
        open.add(c);
        return c;
    }
}
