/*
 * Runnable posted once a section update ends; it hides the explorer's progress view (8 is
 * View.GONE) and displays the model's JSON under the model's title.
 */
package flipboard.activities;

class JsonExplorerRefreshRunnable implements Runnable {
    final SectionUpdateListener listener;

    JsonExplorerRefreshRunnable(SectionUpdateListener listener) {
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.listener.activity.progressView.setVisibility(8);
        JsonExplorerActivity jsonExplorerActivity = this.listener.activity;
        jsonExplorerActivity.displayJson(jsonExplorerActivity.model.getJson(), this.listener.activity.model.getTitle());
    }
}
