/*
 * Runs one encrypted request-reply exchange over TCP on its own thread. The result goes to
 * ActivityMain.onConnectResult as a Message carrying the reply under "answer" and the host under
 * "IP". The request JSON is encrypted and sent with a four-byte length prefix, and the reply is
 * read, then decrypted. Any failure, from host lookup to decryption, becomes a JSON object with a
 * localised error under "error" that is delivered the same way.
 */
package app.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import org.json.JSONObject;

/**
 * Single request TCP thread.
 */
public final class SingleRequestThread extends Thread {

    /**
     * An empty marker type; the target passed in must be an ActivityMain, because run casts it to
     * that.
     */
    public interface ReplyTarget {
    }

    public final int port;
    public final String host;
    public final ReplyTarget activity;
    public final JSONObject request;
    public final Context context;

    public SingleRequestThread(Context context, JSONObject request, ReplyTarget activity, String ip, int port) {
        this.activity = activity;

        this.request = request;
        this.port = port;
        this.host = ip;
        this.context = context;
    }

    @Override
    public void run()
    {
        Socket socket;
        ReplyTarget activity = this.activity;

        socket = new Socket();
        try
        {
            // Host lookup and connect both run on this thread, and connect gives up after 1000 ms.
            SocketAddress socketAddress = new InetSocketAddress(InetAddress.getByName(host), port);
            socket.connect(socketAddress, 1000);
            Log.d("=====TCP", "Соединение с сервером успешно");
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
            baos.reset();
            byte[] bytes = Crypto.encrypt( request.toString(), "REQUEST_KEY_PLACEHOLDER");
            // DataOutputStream writes the length as a big-endian four-byte int ahead of the cipher
            // bytes.
            dos.writeInt(bytes.length);
            dos.write(bytes);
            dos.flush();
            // Reading stops once no more bytes are waiting after a read and the bytes make whole
            // 16-byte cipher blocks, so a reply split across segments is read whole. It does not
            // wait for a length or the stream end.
            do
            {
                int left = socket.getInputStream().read(buffer, 0, buffer.length);
                // A stream that closes before the reply is complete counts as a failure and takes
                // the error path.
                if(left == -1) throw new Exception("-1 bytes received");
                baos.write(buffer, 0, left);
            } while(socket.getInputStream().available() > 0 || baos.size() % 16 != 0);

            byte[] reb = baos.toByteArray();
            Log.d("=====TCP", "Получено от сервера : " + reb.length);
            String res = Crypto.decrypt("ANSWER_KEY_PLACEHOLDER", reb);
            Log.d("=====TCP", "Получено от сервера : " + res);
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("answer", res);
            data.putString("IP", host);
            msg.setData(data);
            ((ActivityMain)activity).onConnectResult(msg);
            socket.close();
            baos.close();
        }
        catch (Exception e)
        {
            Log.d("=====TCP", e.getMessage());
            try
            {
                Message msg = new Message();
                Bundle data = new Bundle();
                JSONObject json = new JSONObject();
                // The error reply still includes the host, so the receiver knows which address
                // failed.
                json.put("error", context.getResources().getString(R.string.connection_error));
                data.putString("answer", json.toString());
                data.putString("IP", host);
                msg.setData(data);
                ((ActivityMain)activity).onConnectResult(msg);
                Log.d("=====", json.toString());
                socket.close();
            }
            catch (Exception ignored) { }
        }
    }
}
