/*
 * Reads the password field and saves it to the shared preferences under password_connect. It then
 * builds an authentication JSON object with the password and an app version field, and starts a
 * new SingleRequestThread to the ip and port given at construction. The password is saved before
 * the request leaves, so it is kept whatever the PC answers.
 */
package ui;

import android.view.View;
import android.widget.EditText;

import com.velretec.valleza.R;
import com.velretec.valleza.main.ActivityMain;

import org.json.JSONException;
import org.json.JSONObject;

import app.control.AppPrefs;
import app.control.SingleRequestThread;

/**
 * Apply in the password dialog: keeps the typed password and sends the authentication request to
 * the PC; its reply comes back to ActivityMain.onConnectResult.
 */
public final class PasswordApplyListener implements View.OnClickListener {
    public final ActivityMain activity;
    public final View dialogView;
    public final String ip;
    public final int port;

    public PasswordApplyListener(ActivityMain activity, View dialogView, String ip, int port) {
        this.activity = activity;
        this.dialogView = dialogView;
        this.ip = ip;
        this.port = port;
    }

    @Override
    public void onClick(View v) {
        String password = ((EditText) dialogView.findViewById(R.id.tv_dialog_password)).getText().toString();
        AppPrefs.saveString(ActivityMain.prefs, "password_connect", password);
        JSONObject request = new JSONObject();
        // JSONObject.put throws JSONException only for a null key or a non-finite number, which
        // these constant keys and values cannot be.
        try {
            request.put("action", "authentication");
            request.put("password", password);
            request.put("version_app", 17);
        } catch (JSONException ignored) {
        }
        // Each click starts its own thread, so pressing Apply twice sends two requests.
        new SingleRequestThread(activity, request, activity, ip, port).start();
    }
}
