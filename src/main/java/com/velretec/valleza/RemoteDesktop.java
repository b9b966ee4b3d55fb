/*
 * Shows a remote screen as a stream of frames pulled over TCP by a background thread. One of the
 * requestMagnifier methods must build the encrypted JSON request before startStream, because each
 * round of the thread sends the current requestData and then reads back a frame. A frame arrives
 * as a length, a cursor position and the image bytes, or as JSON with a Base64 image when the
 * server type is ".net". handleFrame decodes it into frame and the cursor fields, and onDraw
 * scales them to the view height. stopStream sets a flag that ends the loop at the next round and
 * blanks the view.
 */
package com.velretec.valleza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import app.control.Crypto;
import app.window.WindowBarHelper;

public class RemoteDesktop extends View {
    /**
     * Refers to this view so that the thread's anonymous class, where this means the thread, can
     * call handleFrame.
     */
    public final RemoteDesktop self;

    public Thread thread;
    /**
     * Written by the stream thread in handleFrame and read by onDraw; null until the first frame
     * is decoded.
     */
    public Bitmap frame;
    public final Bitmap cursorBitmap;
    public int cursorX;
    public int cursorY;
    /**
     * Set by stopStream and cleared by startStream. The loop checks it once per round, and onDraw
     * checks it on every draw.
     */
    public boolean stopped;
    /**
     * Becomes true on the first startStream call, even when no thread starts, and is never reset
     * in this class.
     */
    public boolean started;
    public int dpi;
    public final boolean showCursor = true;


    public long lastFrameTime;

    public JSONObject requestJson;
    /**
     * Volatile, so the stream thread sees the array most recently assigned by the request methods,
     * which replace the reference instead of writing into the old array.
     */
    public volatile byte[] requestData;

    public final Paint paint;

    /**
     * Трансляция (инит.)
     */
    public RemoteDesktop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.cursorX = 5;
        this.cursorY = 5;
        this.stopped = false;
        this.started = false;
        paint = new Paint();
        self = this;

        paint.setAntiAlias(false);
        this.cursorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cursor_default);

    }


    /**
     * Старт трансляции
     */
    public final void startStream(final String address, final int port) {
        // The flags are set before the visibility check, so getStart reports true even when no
        // thread starts.
        stopped = false;
        started = true;

        // An invisible view starts no thread; startStream must be called again once it is visible.
        if(getVisibility() != VISIBLE)
            return;

        Log.d("=====remoteD", "start");

        // Each call starts a new thread.
        thread = new Thread() {
            @Override public void run() {
                Socket tcpSocket = new Socket();
                byte[] buffer = new byte[4096];
                ByteArrayOutputStream img = new ByteArrayOutputStream();
                InetAddress inetAddress;
                DataOutputStream out;
                try {
                    inetAddress = InetAddress.getByName(address);
                    SocketAddress sockaddr = new InetSocketAddress(inetAddress, port);
                    // The connect waits at most 2000 ms. On failure the error is logged and the
                    // thread ends without retrying.
                    tcpSocket.connect(sockaddr, 2000);

                    out = new DataOutputStream(tcpSocket.getOutputStream());
                } catch (IOException e) {
                    Log.e("=====RemoteDesk", e.getMessage()+": "+address+":"+port);
                    return;
                }

                try {
                    Log.d("=====TCP", "Соединение с сервером успешно");
                    // The flag is read at the start of each round, so after stopStream the current
                    // request and reply finish first.
                    while (!stopped) {
                        // Stamped at the start of each round so that handleFrame can log the
                        // milliseconds from sending the request to decoding the frame.
                        lastFrameTime = Calendar.getInstance().getTimeInMillis();

                        img.reset();


                        // requestData must be set by one of the requestMagnifier methods before
                        // streaming starts. It is read once, so a request replaced meanwhile waits
                        // for the next round instead of mixing its length with another body.
                        byte[] request = requestData;
                        Log.d("====", request.length+"   ----");
                        synchronized (request) {
                            // The request is framed by a 4-byte big-endian length from writeInt,
                            // flushed before the body is written straight to the socket stream, so
                            // the length always precedes the body.
                            out.writeInt(request.length);
                            out.flush();
                        }

                        // requestData must be non-null here. If no request method has run yet,
                        // request.length throws and the catch below closes the connection.
                        tcpSocket.getOutputStream().write(request, 0, request.length);

                        DataInputStream in = new DataInputStream(tcpSocket.getInputStream());

                        // The reply starts with the body length. For servers other than ".net", a
                        // readUTF cursor string follows it, and only the body bytes after that
                        // count toward len.
                        int len = in.readInt();
                        String posCur = "";

                        if(!WindowBarHelper.serverType.equals(".net")){
                            posCur = in.readUTF();
                        }

                        // Reads in chunks of up to 4096 bytes until at least len bytes have
                        // arrived; for example, a len of 10000 takes at least three reads. End of
                        // stream throws, and the catch then closes the socket and the image
                        // buffer.
                        int br = 0;
                        do {
                            int r = tcpSocket.getInputStream().read(buffer, 0, buffer.length);
                            if (r == -1) {
                                throw new Exception("-1 bytes received");
                            }
                            br += r;
                            img.write(buffer, 0, r);

                        } while (br < len);


                        Message msg = new Message();
                        Bundle bundle = new Bundle();

                        // A ".net" server sends a JSON body instead of raw image bytes and a
                        // separate cursor string.
                        if(!WindowBarHelper.serverType.equals(".net")) {

                            bundle.putByteArray("answer", img.toByteArray());
                            bundle.putString("pos_cur", posCur);
                            msg.setData(bundle);

                        }else {
                            String stringImg = img.toString();

                            JSONObject json = new JSONObject(stringImg);

                            //  Base64 to byte[]
                            byte[] decodeImg;
                            String strImg = json.getString("image");
                            decodeImg = Base64.decode(strImg, Base64.DEFAULT);

                            bundle.putByteArray("answer", decodeImg);
                            // The JSON cursor fields are rebuilt into the "x|y" form, for example
                            // cursorX 120 and cursorY 45 give "120|45", so handleFrame parses both
                            // server types alike.
                            bundle.putString("pos_cur", json.getInt("cursorX") + "|" + json.getInt("cursorY"));
                            msg.setData(bundle);

                        }
                        // handleFrame runs on this stream thread, not the UI thread; it asks for a
                        // redraw through postInvalidate.
                        self.handleFrame(msg);

                        // Pauses 1 ms between rounds.
                        Thread.sleep(1);
                    }
                    // Reached only after stopStream, once the loop ends normally.
                    tcpSocket.close();
                    img.close();

                    Log.d("=====RemoteDesk", "Разрыв соединения");
                } catch (Exception e) {
                    Log.e("=====RemoteDesk", "Разрыв соединения");
                    try {
                        tcpSocket.close();
                        img.close();
                    } catch (Exception ignored) {}
                }
            }
        };
        // As a daemon thread, it does not keep the process alive on its own.
        thread.setDaemon(true);
        thread.start();

    }

    /**
     * Стоп трансляции
     */
    public final void stopStream() {
        Log.d("=====remoteD", "stop");
        // The running thread notices the flag at its next round; the redraw lets onDraw blank the
        // view now.
        stopped = true;
        postInvalidate();
    }


    /**
     * Разбор полученного кадра и позиции курсора
     */
    public final void handleFrame(Message msg) {
        // The bundle carries the image bytes under "answer" and the cursor string under "pos_cur".
        Bundle data = msg.getData();
        try {
            byte[] bytes = data.getByteArray("answer");
            // decodeByteArray returns null for bytes it cannot decode, and onDraw then draws
            // nothing. The frame is replaced before the cursor is parsed, so a bad cursor string
            // keeps the new frame and the old cursor, but skips the redraw.
            this.frame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            String pos_cur = data.getString("pos_cur");

            String[] coords = pos_cur.split("\\|");

            // "120|45" splits into 120 and 45, which are stored in frame pixels.
            this.cursorX = Integer.parseInt(coords[0]);
            this.cursorY = Integer.parseInt(coords[1]);

            // postInvalidate may be called from the stream thread.
            postInvalidate();
            Log.d("=======ms", Calendar.getInstance().getTimeInMillis() - lastFrameTime + "");
        }
        catch (Exception e) {
            Log.e("=====img", e.getMessage());
        }
    }

    /**
     * Для запроса с текущим размером
     */
    public final synchronized void requestMagnifier() {
        // The methods are synchronized on the view, so the three request builders never interleave
        // their writes. Before layout, getWidth and getHeight are 0.
        this.requestJson = new JSONObject();

        try {
            this.requestJson.put("action", "screen_magnifier");
            // The current view size asks for a frame that matches what the view will show.
            this.requestJson.put("w", this.getWidth());
            this.requestJson.put("h", this.getHeight());
            this.requestJson.put("dpi", this.dpi);


            // The encrypted bytes become the body that the stream thread sends from its next round
            // on. A JSONException leaves the previous requestData in place.
            this.requestData = Crypto.encrypt(this.requestJson.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Для запроса на dpi
     */
    public final synchronized void requestMagnifierDpi(int dpi) {
        this.requestJson = new JSONObject();
        // The dpi is stored as well, so a later requestMagnifier call reuses it.
        this.dpi = dpi;
        try {
            this.requestJson.put("action", "screen_magnifier");
            this.requestJson.put("w", this.getWidth());
            this.requestJson.put("h", this.getHeight());
            this.requestJson.put("dpi", this.dpi);

            this.requestData = Crypto.encrypt(this.requestJson.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Для запроса на размер
     */
    public final synchronized void requestMagnifierSize(int w, int h, int dpi) {
        // Asks for an explicit frame size instead of the view size; the dpi is stored for later
        // requests too.
        this.requestJson = new JSONObject();
        this.dpi = dpi;
        try {
            this.requestJson.put("action", "screen_magnifier");
            this.requestJson.put("w", w);
            this.requestJson.put("h", h);
            this.requestJson.put("dpi", dpi);

            this.requestData = Crypto.encrypt(this.requestJson.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean getStart(){
        return this.started;
    }

    public boolean getStop(){
        return this.stopped;
    }

    /**
     * Установка точного DPI трансляции
     */
    public void setDpi(int dpi){
        // Only stored; it reaches the server with the next requestMagnifier call.
        this.dpi = dpi;
    }

    /**
     * Рисовальщик изображения
     */
    @Override public final void onDraw(Canvas canvas) {
        // Once stopped, nothing is drawn, so the redraw from stopStream leaves the view blank.
        if(stopped)
            return;

        // Nothing is drawn until a frame has been decoded and the cursor image has loaded.
        if(this.frame != null &&  this.cursorBitmap != null) {

            // The frame is scaled to the view height with its aspect ratio kept: an 800x600 frame
            // in a 1200-px tall view gives factor 2 and is drawn 1600 wide from the left edge.
            int frameHeight = this.frame.getHeight();
            int frameWidth = this.frame.getWidth();

            float viewHeight = getHeight();
            float scale = viewHeight / frameHeight;

            // The cursor position is scaled by the same factor as the frame; the stored position
            // stays in frame pixels, so another draw of the same frame puts it in the same place.
            int drawX = Math.round(cursorX * viewHeight / frameHeight);
            int drawY = Math.round(cursorY * viewHeight / frameHeight);

            // A frame much wider than it is tall can be drawn past the right edge of the view.
            int scaleWidth = Math.round(scale * frameWidth);

            Rect source = new Rect(0, 0, frameWidth, frameHeight);

            Rect destination = new Rect(0, 0, scaleWidth, getHeight());

            canvas.drawBitmap(this.frame, source, destination, paint);

            // The cursor image keeps its own size, and its top-left corner is placed at the scaled
            // position. For example, a cursor at (100, 50) with a factor of 2 is drawn at (200,
            // 100).
            if(showCursor)
                canvas.drawBitmap(this.cursorBitmap, drawX, drawY, paint);
        }
    }

    /**
     * Событийный обработчик клика
     */
    @Override public final boolean performClick(){
        // super fires any click listener; the method always reports the click as handled.
        super.performClick();
        return true;
    }

}
