/*
 * Reports completed/total as an integer percentage to the state's listener. Example: 3 of 8 gives
 * 300/8 = 37; with a total of 0, the undivided completed*100 is reported.
 */
package flipboard.service;

class ProgressPercentUpdater implements Runnable {
    final ProgressState progressState;

    ProgressPercentUpdater(ProgressState progressState) {
        this.progressState = progressState;
    }

    @Override  // java.lang.Runnable
    public void run() {
        ProgressState state = this.progressState;
        int percent = state.completed * 100;
        if(state.total > 0) {
            percent /= state.total;
        }

        this.progressState.progressListener.onProgress(percent);
    }
}
