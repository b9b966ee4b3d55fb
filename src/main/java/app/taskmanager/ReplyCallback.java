package app.taskmanager;

import android.os.Message;

/**
 * Receives the answer of a two-button DialogBuilder: the Message's data carries the boolean "ok"
 * (true for OK, false for Cancel).
 */
public interface ReplyCallback {
    void onKillResponse(Message m);
}
