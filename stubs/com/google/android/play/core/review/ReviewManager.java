// Stand-in for the Play In-App Review manager: the request succeeds with a ReviewInfo and the launched flow completes.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    /** Review flows launched so far. */
    public static int launches;

    ReviewManager() {}

    public Task<ReviewInfo> requestReviewFlow() { return new Task<>(new ReviewInfo(), null); }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        launches++;
        return new Task<>(null, null);
    }
}
