/*
 * Runs on the Timer's thread, not the main thread. It records the saved host as the current input,
 * then starts one SingleRequestThread with the info request from CommandBuilder.
 */
package ui;

import com.velretec.valleza.main.ActivityMain;

import java.util.TimerTask;

import app.control.AppPrefs;
import app.control.DeviceEntry;
import app.control.SingleRequestThread;
import app.network.CommandBuilder;
import app.window.WindowBarHelper;

/**
 * Auto-connect at start: sends the info request to the saved PC, as a typed address does.
 */
public final class AutoConnectTask extends TimerTask {
    public final ActivityMain activity;
    public final AppPrefs.ConnectionConfig.Endpoint endpoint;

    public AutoConnectTask(ActivityMain activity, AppPrefs.ConnectionConfig.Endpoint endpoint) {
        this.activity = activity;
        this.endpoint = endpoint;
    }

    @Override
    public void run() {
        WindowBarHelper.inputState = new DeviceEntry("", endpoint.host, false);
        // The port is always the fixed ActivityMain.port; only the host comes from the saved
        // endpoint.
        new SingleRequestThread(activity, CommandBuilder.buildRequest(), activity, endpoint.host, ActivityMain.port)
                .start();
    }
}
