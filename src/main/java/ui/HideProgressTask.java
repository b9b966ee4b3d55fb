package ui;

import android.view.View;

import com.velretec.valleza.main.ActivityMain;

/**
 * Hides the connect progress once a PC has answered (or at start).
 */
public final class HideProgressTask implements Runnable {
    public final ActivityMain activity;

    public HideProgressTask(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressContainer.setVisibility(View.GONE);
    }
}
