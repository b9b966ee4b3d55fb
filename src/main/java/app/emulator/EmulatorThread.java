package app.emulator;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.window.InAppReviewLauncher;

/**
 * Started by the control screen once AppPrefs.isLikelyEmulator lets it: waits until the screen
 * has settled, then asks Google Play for the in-app review flow on the UI thread. The screen
 * hears the outcome through its ReviewCallback.
 */
public final class EmulatorThread extends Thread {
    public final AppCompatActivity activity;
    public final InAppReviewLauncher.ReviewCallback callback;
    /**
     * How long the screen is used before the review is asked for, in ms.
     */
    public int delay = 1500;

    public <A extends AppCompatActivity & InAppReviewLauncher.ReviewCallback> EmulatorThread(A activity) {
        this.activity = activity;
        this.callback = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            return;
        }
        // A screen closed in the meantime asks for nothing.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Log.d("======", "====>   requestReview  <===");
        activity.runOnUiThread(() -> InAppReviewLauncher.requestReview(activity, callback));
    }
}
