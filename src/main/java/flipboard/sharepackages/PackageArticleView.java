/*
 * Abstract frame layout with a fixed aspect ratio that shows one feed item as a share card.
 * bindItem sets the ratio from the item's image. Because readySubject is protected, subclasses can
 * push the view into it. It is a ReplaySubject, so a subscriber to getReadyEvents that attaches
 * after an emission still receives it.
 */
package flipboard.sharepackages;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

import flipboard.gui.FixedAspectRatioFrameLayout;
import flipboard.model.FeedItem;
import flipboard.model.Image;
import flipboard.service.Section;

public abstract class PackageArticleView extends FixedAspectRatioFrameLayout {
    /**
     * Replays every earlier emission, so a ready event sent during binding still reaches a
     * subscriber added later.
     */
    protected ReplaySubject<PackageArticleView> readySubject = ReplaySubject.create();

    public PackageArticleView(Context context) {
        super(context);
    }

    public PackageArticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageArticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public PackageArticleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Observable<PackageArticleView> getReadyEvents() {
        // hide() hands out a plain Observable, so callers can only listen and cannot push ready
        // events themselves.
        return readySubject.hide();
    }

    public void bindItem(Section section, FeedItem item, boolean renderRemoved) {
        final Image image = item.getAvailableImage();
        // Square (1) only for a flipmag item whose image exists and is not landscape. Any other
        // case, including a missing image, gets 1.66.
        float aspectRatio = (item.isFlipmagItem() && image != null && !image.isLandscape()) ? 1 : 1.66f;
        setAspectRatio(aspectRatio);
    }
}
