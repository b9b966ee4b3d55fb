/*
 * Keeps a TCP session to the server and sends the request JSON, which must be set on the field
 * before start. It sends once, or repeatedly while keepAlive stays true, waiting pollDelay ms
 * before each send. Each round writes the encrypted request with a four-byte length, reads a
 * length-prefixed reply, decrypts it and passes it to the ResponseHandler under "answer". A
 * failure anywhere ends the session and, if a handler exists, sends it a JSON object under
 * "error_connect".
 */
package app.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.velretec.valleza.R;

import app.network.ResponseHandler;
import app.window.WindowBarHelper;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONObject;

/**
 * Подключение к серверу по TCP
 */
public final class TcpSessionThread extends Thread {
    public final int port;
    public final String host;
    public final ResponseHandler handler;
    public final Context context;

    /**
     * keepAlive is checked after each round, so clearing it ends the session once the current
     * reply has been handled.
     */
    public boolean keepAlive = false;
    public int pollDelay = 0;
    public JSONObject request = null;

    public TcpSessionThread(Context context, ResponseHandler activity, String ip, int port) {
        this.handler = activity;

        this.port = port;
        this.host = ip;
        this.context = context;
    }

    @Override
    public void run()
    {
        Socket socket;
        ResponseHandler activity = this.handler;

        // Without a request the thread ends at once, and the handler hears nothing.
        if(request == null) return;

        socket = new Socket();
        try
        {
            SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(host), port);
            socket.connect(socketAddress, 1000);
            byte[] buffer = new byte[2048];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            do {
                try {
                    if (pollDelay > 0) Thread.sleep(pollDelay);
                } catch (Exception ignored) {}

                byte[] bytes = Crypto.encrypt( request.toString(), "SESSION_KEY_PLACEHOLDER");
                // The reply buffer is emptied before each round, so each decrypt sees only the
                // current reply.
                baos.reset();
                dos.writeInt(bytes.length);
                dos.write(bytes);
                dos.flush();
                DataInputStream dis = new DataInputStream(socket.getInputStream());
                {
                    int count = 0;
                    // readInt first takes the server's big-endian four-byte length. Reading then
                    // continues in 2048-byte chunks until at least that many bytes have arrived.
                    int length = dis.readInt();
                    do
                    {
                        int left = dis.read(buffer, 0, buffer.length);
                        if(left == -1) throw new Exception("-1 bytes received");
                        count += left;
                        baos.write(buffer, 0, left);
                    } while(count < length);
                }

                String res = Crypto.decrypt("SESSION_KEY_PLACEHOLDER", baos.toByteArray());
                Log.d("=====TCP", "Получено от сервера : " + res);
                // With a null handler, the reply is still decrypted and logged but not delivered.
                if (activity != null) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("answer", res);
                    msg.setData(data);
                    // The server type decides which handler method receives the reply.
                    if (WindowBarHelper.serverType.equals(".net")) {
                        activity.onConnectMessage(msg);
                    } else {
                        activity.onConnectResult(msg);
                    }
                }
            } while(keepAlive);
            socket.close();
            baos.close();
        }
        catch (Exception e)
        {
            try
            {
                if (activity != null) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    JSONObject json = new JSONObject();
                    // При наличии контекста, который мы сюда передаем
                    if(context != null) {
                        json.put("error_connect", context.getResources().getString(R.string.connection_error));
                    }
                    data.putString("answer", json.toString());
                    msg.setData(data);
                    // Errors always go to onConnectResult, whatever the server type.
                    activity.onConnectResult(msg);
                }

                socket.close();
            }
            catch (Exception ignored) { }
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
