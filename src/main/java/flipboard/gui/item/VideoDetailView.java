/*
 * Shows a video item as a still image with its title, source attribution and a play button, and
 * binds it through DetailActivity.bindToolbarOrSocialBar. The child views are found once in
 * onFinishInflate, which therefore has to run before setItem.
 */
package flipboard.gui.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.resources.ViewIds;

import flipboard.activities.DetailActivity;
import flipboard.gui.FLMediaView;
import flipboard.gui.TextDisplay;
import flipboard.gui.section.SectionCoverHelper;
import flipboard.model.FeedItem;
import flipboard.util.ImageManager;

public class VideoDetailView extends RelativeLayout {
    private FLMediaView imageView;
    private TextDisplay titleView;
    private String title;
    private TextDisplay sourceView;
    private View playButton;


    public VideoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(ViewIds.image);
        // FIT_CENTER keeps the whole frame visible, scaled to fit without cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        titleView = findViewById(ViewIds.title);
        sourceView = findViewById(ViewIds.source);
        playButton = findViewById(ViewIds.video_play_button);
    }

    /**
     * Stores the item as the tag of both the image and the play button. The view's context must be
     * a DetailActivity because of the cast in the final binding call.
     */
    public void setItem(FeedItem item) {
        if (item == null || item.getTitle() == null) {
            title = null;
        } else {
            title = item.getTitle();
        }
        ImageManager.ImageRequestBuilder requestBuilder = ImageManager.createRequestBuilder(getContext());
        requestBuilder.load(item.getAvailableImage()).intoMediaView(imageView);
        titleView.setText(title);
        imageView.setTag(item);
        playButton.setTag(item);
        String source = SectionCoverHelper.getAttributionName(item);
        sourceView.setText(source);

        DetailActivity.bindToolbarOrSocialBar(this, item, (DetailActivity) getContext());
    }
}
