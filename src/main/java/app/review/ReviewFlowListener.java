package app.review;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import app.window.InAppReviewLauncher;

/**
 * Receives the answer to requestReviewFlow: with a ReviewInfo it launches the review flow over the
 * activity and reports onComplete when that flow ends; a failed request reports onFailure.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final ReviewManager reviewManager;
    public final AppCompatActivity activity;
    public final InAppReviewLauncher.ReviewCallback response;

    public ReviewFlowListener(ReviewManager reviewManager, AppCompatActivity activity, InAppReviewLauncher.ReviewCallback response) {
        this.reviewManager = reviewManager;
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        if (!task.isSuccessful()) {
            response.onFailure();
            return;
        }
        reviewManager.launchReviewFlow(activity, task.getResult())
                .addOnCompleteListener(flow -> response.onComplete());
    }
}
