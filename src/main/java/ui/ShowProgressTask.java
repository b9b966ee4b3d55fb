package ui;

import android.view.View;

import com.velretec.valleza.main.ActivityMain;

/**
 * Shows the connect progress while a Bluetooth connection is being made.
 */
public final class ShowProgressTask implements Runnable {
    public final ActivityMain activity;

    public ShowProgressTask(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressContainer.setVisibility(View.VISIBLE);
    }
}
