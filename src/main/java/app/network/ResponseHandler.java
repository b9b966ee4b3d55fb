package app.network;

import android.os.Message;

/**
 * Receives what a PC answers: TcpSessionThread hands on its Message (onConnectMessage for a
 * ".net" server, onConnectResult otherwise), the Bluetooth link its reply text (onServerMessage
 * for a ".net" server, onServerReply otherwise), then onSearchFinished once a reply is handled.
 */
public interface ResponseHandler {
    void onServerReply(String reply);

    void onServerMessage(String reply);

    void onConnectResult(Message msg);

    void onConnectMessage(Message msg);

    void onSearchFinished();
}
