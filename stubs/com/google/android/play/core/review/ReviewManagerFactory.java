// Stand-in for Play in-app review's ReviewManagerFactory (see ReviewInfo): the request completes
// successfully with a ReviewInfo, and the launched flow completes successfully.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(true, new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // Shows no review dialog; arguments are ignored.
                return new Task<>(true, null);
            }
        };
    }
}
