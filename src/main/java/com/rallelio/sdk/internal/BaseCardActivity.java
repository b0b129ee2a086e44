/*
 * Base for promotion card screens. onCreate reads the meta info from the intent and lets the
 * subclass bind it. It then prefetches the subclass's assets through the SDK's image loader and
 * calls onAssetsReady once they are done. The viewed event is tracked once per card, even across
 * recreation, and the dismissed event on back press, both with the subclass's extra properties.
 */
package com.rallelio.sdk.internal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.rallelio.sdk.internal.functional.Pair;
import com.rallelio.sdk.internal.models.Asset;
import com.rallelio.sdk.internal.models.MetaInfo;

import java.util.ArrayList;
import java.util.List;

/*
 * BaseCardActivity
 *
 * A promotion card: binds its content, loads its assets, and tracks when it is viewed and dismissed.
 */
public abstract class BaseCardActivity extends Activity {

    private static final String STATE_DID_TRACK_VIEWED = "did_track_viewed";

    protected boolean mDidTrackViewed;
    private MetaInfo mMetaInfo;

    public abstract int getContentLayoutId();

    public abstract boolean shouldBindAndShowContent(MetaInfo info);

    public abstract void bind(MetaInfo info);

    /** The assets are downloaded: bind what shows them again. */
    public abstract void onAssetsReady();

    protected abstract String getCardViewedEvent();

    protected abstract String getCardDismissedEvent();

    protected abstract List<Pair<String, String>> getCardSpecificEventProperties();

    /** The assets to download before the card is complete. */
    public List<Asset> collectAssets() {
        // The default empty list makes prefetch post its callback at once, so onAssetsReady still
        // runs once.
        return new ArrayList<>();
    }

    protected ButtonPrivate getButton() {
        return ButtonPrivate.getButton();
    }

    protected MetaInfo getMetaInfo() {
        return mMetaInfo;
    }

    protected String getPromotionId() {
        return mMetaInfo != null ? mMetaInfo.getPromotionId() : null;
    }

    protected void setText(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        view.setText(text);
        // Null or empty text hides the view, so missing copy leaves no gap.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored from saved state, so a card recreated after rotation does not track its view a
        // second time.
        mDidTrackViewed = savedInstanceState != null && savedInstanceState.getBoolean(STATE_DID_TRACK_VIEWED);
        mMetaInfo = getIntent().getParcelableExtra("meta_info");
        // Finishes without content when the intent has no meta info, the SDK is not configured, or
        // the subclass declines. Later getButton calls rely on this check, since the shown code
        // never clears the instance once it is set.
        if (mMetaInfo == null || getButton() == null || !shouldBindAndShowContent(mMetaInfo)) {
            finish();
            return;
        }
        setContentView(getContentLayoutId());
        bind(mMetaInfo);
        getButton().getImageLoader().prefetch(collectAssets(), new Runnable() {
            @Override
            public void run() {
                // The download may end after the card was closed; binding is then skipped.
                if (!isFinishing()) {
                    onAssetsReady();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!mDidTrackViewed && !isFinishing()) {
            track(getCardViewedEvent());
            mDidTrackViewed = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_DID_TRACK_VIEWED, mDidTrackViewed);
    }

    @Override
    public void onBackPressed() {
        track(getCardDismissedEvent());
        super.onBackPressed();
    }

    private void track(String event) {
        getButton().trackEvent(event, mMetaInfo, getCardSpecificEventProperties());
    }
}
