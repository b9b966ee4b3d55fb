package app.window;

import android.content.Context;

import app.review.ReviewFlowListener;

import app.injection.m_2;

import c8.f_2;

import d.h_2;
import d.x_2;

import g5.k_2;
import g5.n_2;
import g5.o_2;

public final class InAppReviewLauncher {
    /**
     * Requests a review flow and reports the outcome to response through ReviewFlowListener.
     */
    public static final void requestReview(h_2 activity, ReviewCallback response) {
        f_2.e(activity, "activity");
        f_2.e(response, "response");
        // Prefers the application context and falls back to the activity when it is null.
        Context context = activity.getApplicationContext();
        if (context == null) {
            context = activity;
        }
        final d5.f_2 reviewManager = new d5.f_2(new d5.h_2(context));
        d5.h_2 reviewService = reviewManager.a;
        x_2 logger = d5.h_2.c;
        logger.h("requestInAppReview (%s)", new Object[]{reviewService.b});
        m_2 playConnection = reviewService.a;
        o_2 reviewFlowTask;
        // Without a Play Store connection, the task is completed at once with an error and the
        // service is never contacted.
        if (playConnection == null) {
            logger.f("Play Store app is either not installed or not the official version");
            d5.a_2 error = new d5.a_2();
            reviewFlowTask = new o_2();
            synchronized (reviewFlowTask.a) {
                // A task completes only once, and a second completion throws.
                if (reviewFlowTask.c) {
                    throw new IllegalStateException("Task is already complete");
                }
                reviewFlowTask.c = true;
                reviewFlowTask.e = error;
            }
            // Listeners are notified after the lock is released.
            reviewFlowTask.b.b(reviewFlowTask);
        } else {
            k_2 taskWrapper = new k_2();
            playConnection.b(new y4.h_2(reviewService, taskWrapper, taskWrapper, 2), taskWrapper);
            reviewFlowTask = taskWrapper.a;
        }
        f_2.d(reviewFlowTask, "reviewManager.requestReviewFlow()");
        ReviewFlowListener reviewFlowListener = new ReviewFlowListener(reviewManager, activity, response);
        n_2 executor = g5.e_2.a;
        g5.f_2 completeListener = new g5.f_2(executor, reviewFlowListener);
        // In the no-connection case the task is already complete when this listener is added.
        reviewFlowTask.b.a(completeListener);
        reviewFlowTask.e();
    }

    public interface ReviewCallback {
        void onComplete();

        void onFailure();
    }
}
