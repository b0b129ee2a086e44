/*
 * Serves as the target when Messenger asks this app to pick content for a thread, and as the
 * static handle that later sends a chosen article back. onCreate recognises the pick request and
 * sets the static instance and flag. shareToMessenger reads that instance to render, package and
 * hand the item over on the main thread. onDestroy clears both statics, and the activity finishes
 * on its second resume.
 */
package flipboard.service;

import android.content.Intent;
import android.os.Bundle;

import json.store.JsonHelper;
import app.util.ActivityCounter;
import app.rx.ImageSubscriber;
import app.rx.LifecycleTransformer;
import com.facebook.messenger.MessengerUtils;
import flipboard.activities.FlipboardActivity;
import flipboard.activities.LaunchActivity;
import flipboard.model.FeedItem;
import flipboard.sharepackages.ShareActions;
import flipboard.sharepackages.SharePackage;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FacebookMessengerProxy extends FlipboardActivity {
    /**
     * The first onResume is the initial showing; a later one means the user came back, which ends
     * the activity.
     */
    private int resumeCount;
    private static FacebookMessengerProxy instance;
    public static boolean launchedFromMessenger;

    public static void shareToMessenger(Section section, FeedItem item) {
        // Null when no Messenger-launched instance is alive, and then nothing is shared.
        FacebookMessengerProxy activity = FacebookMessengerProxy.instance;
        if (activity != null) {
            // Builds the share package and Messenger parameters off the main thread, and switches
            // threads only before the consumer that touches the activity; doFinally runs on both
            // success and error.
            ShareActions.renderArticleImage(activity, section, item, false)
                    .map(new ImageUriToSharePackageFunction(item))
                    .flatMap(ShareActions.createPackageMapper(activity, section, item))
                    .map(new SharePackageToMessengerFunction())
                    // Move to the main thread
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new MessengerShareConsumer(activity))
                    .doFinally(new FlushStateRunnable())
                    .subscribe(new ImageSubscriber());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Only a PICK intent with this platform-thread category counts as a Messenger launch; any
        // other intent leaves both statics unset.
        if ("android.intent.action.PICK".equals(intent.getAction())
                && intent.hasCategory("com.facebook.orca.category.PLATFORM_THREAD_20150314")) {
            launchedFromMessenger = true;
            String data = MessengerUtils.getMessengerThreadParamsForIntent(intent).metadata;
            SharePackage sharePackage = JsonHelper.fromJson(data, SharePackage.class);
            // Metadata that fails to parse or lacks a source URL falls back to the launch screen,
            // with the back stack cleared.
            if (sharePackage != null && sharePackage.sourceURL != null) {
                FlipboardManager.getInstance().getFlapClient2().lengthenUrl(sharePackage.shortURL).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new FacebookLengthenUrlObserver(this));
            } else {
                Intent mainActivityIntent = LaunchActivity.intentFor(this, "facebook_app");
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainActivityIntent);
            }

            instance = this;
        }
        ActivityCounter.INSTANCE.getEvents().compose(LifecycleTransformer.bindTo(this))
                .subscribe(new FinishOnCompleteConsumer(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        launchedFromMessenger = false;
        instance = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finish when the activity is resumed a second time.
        resumeCount++;
        if (resumeCount > 1) {
            finish();
        }
    }

    @Override
    public String getScreenName() {
        return "FacebookMessengerProxy";
    }
}
