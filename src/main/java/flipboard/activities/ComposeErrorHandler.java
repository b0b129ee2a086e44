/*
 * Rx error consumer for the compose activity: it logs the throwable to the activities log, then
 * refreshes the activity's UI state.
 */
package flipboard.activities;

import io.reactivex.functions.Consumer;

class ComposeErrorHandler implements Consumer<Throwable> {
    final FlipComposeActivity activity;

    ComposeErrorHandler(FlipComposeActivity activity) {
        this.activity = activity;
    }

    @Override // io.reactivex.functions.Consumer
    public void accept(Throwable e) {
        ActivityLogs.ACTIVITIES_LOG.errorThrowable(e);
        this.activity.updateUi();
    }
}
