package flipboard.service;

import java.util.ArrayList;
import java.util.List;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.dialog.ProgressDialogFragment;
import flipboard.model.FeedItem;
import flipboard.util.Logger;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * "Fetch for offline": loads the pages and images of the items of some sections so they read without a
 * connection, with a progress dialog the user can cancel. Counts the requests started ({@link #loadCount}
 * images, {@link #fetchedCount} pages) and finished ({@link #refreshCount}); {@link #publish()} shows the share
 * finished.
 */
public class ProgressState {
    /** Told the percentage done, on the main thread. */
    public interface ProgressListener {
        void onProgress(int percent);
    }

    static final Logger log = Logger.getLogger("offline");

    final FlipboardActivity activity;
    final List<Section> sections;
    int loadCount;
    int fetchedCount;
    int refreshCount;
    int total;
    int completed;
    ProgressListener progressListener;
    private ProgressDialogFragment dialog;
    private Disposable request;
    private boolean cancelled;

    public ProgressState(FlipboardActivity activity, List<Section> sections) {
        this.activity = activity;
        this.sections = new ArrayList<>(sections);
    }

    /** Shows the progress dialog and starts loading; the dialog closes when done, or says the sync failed. */
    public void start() {
        dialog = new ProgressDialogFragment();
        dialog.setMessage("0%");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setShowDismissButton(true);
        dialog.showForActivity(activity, "fetch_for_offline");
        progressListener = new ProgressListener() {
            @Override
            public void onProgress(int percent) {
                if (dialog != null) {
                    dialog.updateMessage(percent + "%");
                }
            }
        };
        List<FeedItem> items = new ArrayList<>();
        for (Section section : sections) {
            List<FeedItem> sectionItems = section.getItems();
            if (sectionItems != null) {
                items.addAll(sectionItems);
            }
        }
        Observable<Object> pages = Observable.fromIterable(items)
                .flatMap(new FeedItemUrlMapper(this))
                .flatMap(new UrlFetchMapper(this))
                .doOnNext(new RefreshCounterConsumer(this))
                .cast(Object.class);
        Observable<Object> images = Observable.fromIterable(items)
                .flatMap(new BestUrlMapper(this))
                .flatMap(new ImageFetchFunction(this))
                .doOnNext(new RefreshCounterConsumer(this))
                .cast(Object.class);
        request = Observable.merge(pages, images)
                .subscribeOn(Schedulers.io())
                .ignoreElements()
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        finish(false);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        log.error("fetch for offline failed: %s", e);
                        finish(true);
                    }
                });
    }

    private void finish(final boolean failed) {
        FlipboardManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismissAllowingStateLoss();
                    dialog = null;
                }
                if (failed && !cancelled) {
                    new SyncFailedDialogRunnable(ProgressState.this).run();
                }
            }
        });
    }

    /** Shows the current share of finished requests. */
    void publish() {
        total = loadCount + fetchedCount;
        completed = refreshCount;
        if (progressListener != null) {
            FlipboardManager.getInstance().post(new ProgressPercentUpdater(this));
        }
    }

    void updateProgress() {
        publish();
    }

    /** Stops loading (the dialog was cancelled). */
    void cancel() {
        cancelled = true;
        if (request != null) {
            request.dispose();
        }
        finish(false);
    }
}
