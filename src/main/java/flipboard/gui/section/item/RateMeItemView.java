/*
 * Shows the rate-the-app prompt as a section item with yes, no and support actions. Both the yes
 * and the no path store the answer in preferences and on the current user. Each then logs an
 * alert-exit usage event carrying how many times the prompt was shown, and replaces the prompt
 * with follow-up text. The no path animates that swap at once, while the yes path opens the rating
 * page and defers the swap to RateMeResetRunnable. onFinishInflate looks up and wires the child
 * views and must run before either path.
 */
package flipboard.gui.section.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.R;
import flipboard.gui.FLTextView;
import flipboard.model.ConfigSetting;
import flipboard.model.FeedItem;
import flipboard.service.ConfigProvider;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.HelpshiftSupport;

public class RateMeItemView extends FrameLayout implements SectionItem {
    private FeedItem item;
    View yesButton;
    View noButton;
    View messageView;
    TextView afterTopView;
    TextView afterBottomView;
    private FLTextView supportButton;

    public RateMeItemView(Context context) {
        super(context);
    }

    public RateMeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RateMeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        // Binding only stores the item and paints the brand red background; no item fields are
        // read.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.brand_red));
    }

    @Override
    public void setActionClickListener(int index, OnClickListener listener) {}

    public void onRateNo() {
        FlipboardManager.getInstance().getPrefs().edit().putString("rate_state", "no").apply();
        FlipboardManager.getInstance().getCurrentUser().setRateState("no");


        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.alert);
        event.set(UsageEvent.CommonEventData.type, "rate_app");
        event.set(UsageEvent.CommonEventData.target_id, "rate denied");
        // The shown count defaults to 0 when the preference has never been written.
        int rateMeShownCount = FlipboardManager.getInstance().getPrefs().getInt("rate_me_shown_count", 0);
        event.set(UsageEvent.CommonEventData.number_items, rateMeShownCount);
        event.submit();

        afterTopView.setText(getResources().getString(R.string.section_swipe_up_for_more_content));

        // With child clipping off, the sliding views can draw past this view's bounds while they
        // move.
        setClipChildren(false);
        // The two buttons slide down and the message slides up by their own heights while fading
        // out, each over 400 ms.
        yesButton.animate().translationY(yesButton.getHeight()).alpha(0f).setDuration(400).start();
        noButton.animate().translationY(noButton.getHeight()).alpha(0f).setDuration(400).start();
        messageView.animate().translationY(-messageView.getHeight()).alpha(0f).setDuration(400).start();

        afterTopView.setVisibility(VISIBLE);
        supportButton.setVisibility(VISIBLE);

        // The follow-up text and the support link start offset by their own heights and fully
        // transparent, then animate back to their resting place and full opacity.
        afterTopView.setTranslationY(afterTopView.getHeight());
        supportButton.setTranslationY(-supportButton.getHeight());
        afterTopView.setAlpha(0f);
        supportButton.setAlpha(0f);
        afterTopView.animate().alpha(1f).translationY(0).setDuration(400).start();
        supportButton.animate().alpha(1f).translationY(0).setDuration(400).start();

        // The delay matches the 400 ms animation length.
        postDelayed(new RateMeInvalidateRunnable(this), 400);
    }

    public void onRateYes() {
        FlipboardManager.getInstance().getPrefs().edit().putString("rate_state", "yes").apply();
        FlipboardManager.getInstance().getCurrentUser().setRateState("yes");

        ConfigSetting config = ConfigProvider.getConfigSetting();
        // The briefing rating URL is used when the manager reports being in briefing; otherwise
        // the regular rating URL is used.
        Uri uri = Uri.parse(FlipboardManager.getInstance().isInBriefing()
                ? config.getAppRatingBriefingURL() : config.getAppRatingURL());
        getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));

        UsageEvent event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.alert);
        event.set(UsageEvent.CommonEventData.type, "rate_app");
        event.set(UsageEvent.CommonEventData.target_id, "rate clicked");
        int rateMeShownCount = FlipboardManager.getInstance().getPrefs().getInt("rate_me_shown_count", 0);
        event.set(UsageEvent.CommonEventData.number_items, rateMeShownCount);
        event.submit();

        // The same shown count is also sent to Firebase Analytics as the quantity of a
        // willing_to_rate event.
        Bundle rateMeClick = new Bundle();
        rateMeClick.putInt("quantity", rateMeShownCount);
        FlipboardManager.getInstance().getFirebaseAnalytics2().logEvent("willing_to_rate", rateMeClick);

        // After one second, the reset runnable replaces the buttons and message with the follow-up
        // texts.
        postDelayed(new RateMeResetRunnable(this), 1000);
    }

    public void openSupport() {
        HelpshiftSupport.logAndShowChat((Activity) getContext(), "layout");
    }

    @Override
    public boolean setTopOffset(int top) {
        return false;
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All six child ids looked up here must exist in the inflated layout. Each clickable view
        // gets a listener that holds this view.
        yesButton = findViewById(R.id.rate_me_yes_button);
        yesButton.setOnClickListener(new RateMeAcceptListener(this));
        noButton = findViewById(R.id.rate_me_no_button);
        noButton.setOnClickListener(new RateMeDenyListener(this));
        findViewById(R.id.rate_me_support_button).setOnClickListener(new RateMeSupportListener(this));
        messageView = findViewById(R.id.rate_me_message);
        afterTopView = (TextView) findViewById(R.id.rate_me_after_top);
        afterBottomView = (TextView) findViewById(R.id.rate_me_after_bottom);
        supportButton = (FLTextView) findViewById(R.id.rate_me_support_button);
        // OR-ing in the underline keeps the existing paint flags.
        supportButton.setPaintFlags(supportButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public boolean hasActionBar() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }
}
