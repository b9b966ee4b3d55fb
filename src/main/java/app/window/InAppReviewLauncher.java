package app.window;

import android.content.Context;

import app.review.ReviewFlowListener;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public final class InAppReviewLauncher {
    /**
     * Requests a review flow and reports the outcome to response through ReviewFlowListener.
     */
    public static final void requestReview(AppCompatActivity activity, ReviewCallback response) {
        // Prefers the application context and falls back to the activity when it is null.
        Context context = activity.getApplicationContext();
        if (context == null) {
            context = activity;
        }
        final ReviewManager reviewManager = ReviewManagerFactory.create(context);
        // Without a Play Store connection, the library completes the task at once with an error
        // ("Play Store app is either not installed or not the official version") and the
        // service is never contacted.
        Task<ReviewInfo> reviewFlowTask = reviewManager.requestReviewFlow();
        ReviewFlowListener reviewFlowListener = new ReviewFlowListener(reviewManager, activity, response);
        // In the no-connection case the task is already complete when this listener is added.
        reviewFlowTask.addOnCompleteListener(reviewFlowListener);
    }

    public interface ReviewCallback {
        void onComplete();

        void onFailure();
    }
}
