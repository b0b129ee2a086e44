/*
 * Builds the bottom-sheet view where a user writes a caption and picks a magazine to flip a feed
 * item into, then sends the flip. The constructor inflates the layout, wires the mention-aware
 * caption field and a FlipUIPresenter, and subscribes to favorites changes tied to the view's
 * lifecycle. Once a magazine is chosen, flipInto routes the item. A local image goes through a
 * storage-permission request and an upload first. Any other item either creates the magazine or
 * goes to flipToMagazine, which fills a usage event and hands everything to postFlip for the
 * network request.
 */
package flipboard.gui;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import app.resources.R;
import app.usage.UsageEvents;
import app.util.DisplayUtils;
import app.rx.LifecycleTransformer;
import flipboard.activities.FlipboardActivity;
import flipboard.io.FavoritesManager;
import flipboard.model.AdMetricValues;
import flipboard.model.FeedItem;
import flipboard.model.FlapObjectResult;
import flipboard.model.Magazine;
import flipboard.model.MentionLink;
import flipboard.service.MetricsTracker;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

/**
 * Several fields are package-private rather than private, so the handler objects constructed with
 * this instance can read them.
 */
public class FlipCommentary {
    final FlipboardActivity activity;
    final String navFrom;
    private final View commentaryView;
    private final FeedItem feedItem;
    private final Section section;
    String sourceUrl;
    boolean useLocalImage;
    DismissListener dismissListener;
    private FLMentionEditText commentaryEditText;
    CompletionListener completionListener;

    public FlipCommentary(FlipboardActivity activity, Section section, FeedItem feedItem, String hintText, final String navFrom, DismissListener dismissListener) {
        // attachToRoot is false, so the view is not yet in the bottom sheet; callers must attach
        // the view returned by getView themselves.
        commentaryView = LayoutInflater.from(activity).inflate(R.layout.flip_ui, activity.bottomSheet, false);
        LinearLayout flipUIView = (LinearLayout) commentaryView.findViewById(R.id.flip_ui_layout);
        commentaryEditText = (FLMentionEditText) commentaryView.findViewById(R.id.flip_ui_commentary);

        this.activity = activity;
        this.section = section;
        this.feedItem = feedItem;
        this.navFrom = navFrom;

        commentaryEditText.watchText(activity, "flipboard", null);
        commentaryEditText.setHint(hintText);

        this.dismissListener = dismissListener;
        sourceUrl = feedItem.getSourceURL();
        // a local image has to be uploaded before it can be flipped
        useLocalImage = feedItem.isImage() && !URLUtil.isNetworkUrl(sourceUrl);
        // Without a section, the presenter receives a null flip link.
        String flipLink = null;
        if (section != null) {
            flipLink = section.getRemoteId();
        }
        FlipUIPresenter flipUIPresenter = new FlipUIPresenter(activity, flipLink, new AddSourcesHandler(this));
        flipUIView.addView(flipUIPresenter.getContentView());
        commentaryEditText.setOnClickListener(new PickerClickForwarder(this));
        commentaryEditText.setOnFocusChangeListener(new PickerFocusForwarder(this));

        // Favorites events are delivered on the main thread, and LifecycleTransformer ties the
        // subscription to commentaryView.
        FavoritesManager.changes.observe()
                .compose(LifecycleTransformer.<FavoritesManager.FavoritesEvent>forView(commentaryView))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MagazineLookupCallback(this));
    }

    /**
     * The magazine's link is sent as a string, or as null when it has none. The server response
     * goes to CreateMagazineCallback.
     */
    private void createMagazine(final Magazine magazine) {
        FlipboardManager instance = FlipboardManager.getInstance();
        CreateMagazineCallback serviceResponseHandler = new CreateMagazineCallback(this, instance);
        String magazineUrl = null;
        if (null != magazine.link) {
            magazineUrl = magazine.link.toString();
        }
        instance.getServiceApi().createMagazine(instance.getCurrentUser(), magazine.title, null, magazine.magazineVisibility,
                null, magazineUrl, serviceResponseHandler);
    }

    void flipInto(final Magazine magazine) {
        if (useLocalImage) {
            // The progress dialog is composed after the lifecycle transformer, so it covers both
            // the permission request and the upload. The result goes to MagazineSaveCallback along
            // with the chosen magazine.
            loadImageFromStorage(sourceUrl)
                    .compose(LifecycleTransformer.<FlapObjectResult<String>>forView(commentaryView))
                    .compose(activity.newProgressDialogBuilder().build())
                    .subscribe(new MagazineSaveCallback(this, magazine));
        } else {
            // A magazine flagged isDummyMagazine is created through the service instead of being
            // flipped into directly.
            if (magazine.isDummyMagazine) {
                createMagazine(magazine);
            } else {
                flipToMagazine(magazine);
            }

            // This runnable is posted only on the non-local path, after the create or flip call
            // has been issued.
            FlipboardManager.getInstance().post(new DelayedActionRunnable(this));
        }
    }

    public View getView() {
        return commentaryView;
    }

    /**
     * Each stage continues only through the observable its mapper returns: the permission result,
     * then the URL check, then the upload request.
     */
    private Observable<FlapObjectResult<String>> loadImageFromStorage(final String url) {
        return activity.requestPermission("android.permission.READ_EXTERNAL_STORAGE")
                .flatMap(new PermissionGrantedMapper(this, url))
                .flatMap(new UploadRequestMapper(this));
    }

    void flipToMagazine(final Magazine magazine) {
        List<MentionLink> mentionLinks = commentaryEditText.getMentions();
        String commentary = commentaryEditText.getStrippedText();
        UsageEvent usageEvent = UsageEvents.createItemEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.flip, section, feedItem, null);
        String authStrippedRemoteId = magazine.getAuthStrippedRemoteId();
        usageEvent.set(UsageEvent.CommonEventData.type, magazine.isMagazineVisible() ? UsageEvent.EventDataType.public_mag : UsageEvent.EventDataType.private_mag);
        usageEvent.set(UsageEvent.CommonEventData.magazine_name, magazine.title);
        // An absent category is logged as an empty string, not null.
        usageEvent.set(UsageEvent.CommonEventData.magazine_category, (null != magazine.magazineCategory) ? magazine.magazineCategory : "");
        usageEvent.set(UsageEvent.CommonEventData.magazine_id, authStrippedRemoteId);
        // For example, the caption "Nice read" gives with_caption and number_items 9, while an
        // empty caption gives without_caption and 0. tap_count counts the mentions.
        usageEvent.set(UsageEvent.CommonEventData.method, commentary.length() == 0 ? UsageEvent.EventDataMethod.without_caption : UsageEvent.EventDataMethod.with_caption);
        usageEvent.set(UsageEvent.CommonEventData.number_items, Integer.valueOf(commentary.length()));
        usageEvent.set(UsageEvent.CommonEventData.tap_count, Integer.valueOf(mentionLinks.size()));
        usageEvent.set(UsageEvent.CommonEventData.nav_from, navFrom);

        AdMetricValues adMetricValues = feedItem.getMetricValues();
        // Ad metrics are logged only for items that carry metric values.
        if (null != adMetricValues) {
            MetricsTracker.logAdMetric(adMetricValues.getFlip(), feedItem.getFlintAd(), true, false);
        }

        // Only default magazines get magazine_type, which is their title prefixed through
        // DisplayUtils.prefixTitle; other magazines leave it unset.
        if (magazine.magazineIsDefault) {
            String prefixedTitle = DisplayUtils.prefixTitle("default_", magazine.title);
            usageEvent.set(UsageEvent.CommonEventData.magazine_type, prefixedTitle);
        }

        String sectionRemoteId = section != null ? section.getRemoteId() : null;
        postFlip(commentary, magazine, sourceUrl, sectionRemoteId, mentionLinks, usageEvent, feedItem);
        // The toast shows at once, because postFlip only subscribes and its request runs later on
        // an I/O thread.
        StatusToast.showInfoMessage(activity, String.format(activity.getString(R.string.flipped_into_format), magazine.title));
    }

    /**
     * The request targets the magazine's single magazineTarget. PostFlipCallback runs on the I/O
     * thread, before results switch to the main thread for FlintAdCallback.
     */
    private static void postFlip(final String commentary, final Magazine magazine, final String sourceUrl, final String sectionRemoteId,
                                 final List<MentionLink> mentionLinks, final UsageEvent usageEvent, final FeedItem feedItem) {
        FlipboardManager.getInstance().getFlapClient2().getClient()
                .compose(commentary, magazine.service, sourceUrl, sectionRemoteId, Collections.singletonList(magazine.magazineTarget), mentionLinks)
                .subscribeOn(Schedulers.io())
                .doOnNext(new PostFlipCallback(magazine, usageEvent))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlintAdCallback(feedItem));
    }

    /**
     * A new listener replaces any previously set one.
     */
    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    public interface CompletionListener {
        void onComplete();
    }

}
