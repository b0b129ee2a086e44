/*
 * Handles the lengthened referral URL fetched during first launch. If the response comes within
 * two seconds of the start time, it opens the URL and closes the first-launch activity; otherwise
 * it only logs the timeout.
 */
package flipboard.activities;

import android.os.SystemClock;

import app.rx.ImageSubscriber;
import flipboard.model.LengthenURLResponse;
import flipboard.util.LengthenUrlUtils;
import flipboard.util.Logger;

class FirstLaunchReferralCallback extends ImageSubscriber<LengthenURLResponse> {

    final FirstLaunchCategoryPickerActivity activity;
    final long startTime;

    FirstLaunchReferralCallback(FirstLaunchCategoryPickerActivity firstLaunchCategoryPickerActivity, long start) {
        this.activity = firstLaunchCategoryPickerActivity;
        this.startTime = start;
    }

    @Override
    public void onNext(LengthenURLResponse response) {
        // startTime must come from SystemClock.elapsedRealtime for this difference to hold; e.g. a
        // start of 10000 and a now of 12500 gives 2500 ms, which is over the limit.
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        // Don't handle the flipit referral if opening the link takes too long
        if (elapsed > 2000) {//2s
            Logger.MAIN.info("FirstLaunchCategoryPickerActivity handle timeout");
        } else {
            Logger.MAIN.info("FirstLaunchCategoryPickerActivity handling flipit referral");
            LengthenUrlUtils.openLengthenedUrl(activity, response.result, "firstlaunch", null);
            activity.finish();
        }
    }

    /**
     * Errors are ignored, so the category picker stays on screen.
     */
    @Override
    public void onError(Throwable throwable) {

    }
}
