/*
 * Fills and tracks a metering roadblock page for a partner service. After inflation it finds its
 * child views and underlines the sign-in and subscribe links. setService then fills the
 * background, logo and texts from that service's config, and the caller supplies the click
 * listeners for sign-in, subscribe and logo. check records whether the page was shown and
 * setExitPath records how it was left; on detach, a display_page usage event reports both for the
 * service.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.Checker;
import app.resources.StringIds;
import app.resources.ViewIds;
import app.util.Formatter2;
import flipboard.model.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ImageManager;
import flipboard.util.MeteringExitTarget;
import flipboard.util.MeteringHelper;

public class RoadBlock extends FrameLayout implements Checker, MeteringExitTarget {
    /**
     * Set by check once the page is shown and never cleared, so every later detach logs an event.
     */
    private boolean displayed;
    private FLMediaView backgroundImage;
    private FLStaticTextView readCountView;
    private FLStaticTextView explanationView;
    private FLTextView signInLink;
    private ImageView logoView;
    private TextView subscribeLink;
    private String serviceId;
    /**
     * Reported as cancel unless setExitPath is called before the page detaches.
     */
    private MeteringHelper.ExitPath exitPath = MeteringHelper.ExitPath.cancel;

    public RoadBlock(Context context) {
        super(context);
    }

    public RoadBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoadBlock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundImage = (FLMediaView) findViewById(ViewIds.background_image);
        readCountView = (FLStaticTextView) findViewById(ViewIds.read_count);
        explanationView = (FLStaticTextView) findViewById(ViewIds.explanation);
        signInLink = (FLTextView) findViewById(ViewIds.sign_in_link);
        // OR-ing in the underline flag keeps any paint flags already set.
        signInLink.setPaintFlags(signInLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        subscribeLink = (TextView) findViewById(ViewIds.subscribe_link);
        subscribeLink.setPaintFlags(subscribeLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        logoView = (ImageView) findViewById(ViewIds.road_block_logo);
    }

    /**
     * Needs onFinishInflate to have run first, because it writes into the views found there.
     */
    public void setService(String serviceId) {
        this.serviceId = serviceId;
        ConfigService service = FlipboardManager.getInstance().getConfigService(serviceId);
        ImageManager.createRequestBuilder(getContext())
                .load(service.meteringRoadblockBackgroundUrl)
                .into(backgroundImage);
        String signInFormat = getResources().getString(StringIds.sign_in_link_format);
        String signInText = Formatter2.format(signInFormat, service.displayName());
        signInLink.setText(signInText);
        // The read-count format gets the per-session maximum twice, then the service's display
        // name.
        String readCountFormat = MeteringHelper.getReadCountFormat(service);
        readCountView.setText(Formatter2.format(
                readCountFormat,
                service.meteringMaxArticleCountPerSession,
                service.meteringMaxArticleCountPerSession,
                service.displayName()
        ));
        String explanationFormat = MeteringHelper.getExplanationFormat(service);
        // The explanation format gets only the per-session maximum.
        explanationView.setText(Formatter2.format(explanationFormat,
                service.meteringMaxArticleCountPerSession));
        ImageManager.createRequestBuilder(getContext())
                .load(service.meteringPartnerLogo)
                .into(logoView);
    }

    public void setSignInClickListener(OnClickListener onClickListener) {
        signInLink.setOnClickListener(onClickListener);
    }

    public void setSubscribeClickListener(OnClickListener onClickListener) {
        subscribeLink.setOnClickListener(onClickListener);
    }

    @Override
    public void setExitPath(MeteringHelper.ExitPath exitPath) {
        this.exitPath = exitPath;
    }

    @Override
    public boolean check(boolean shown) {
        // Only a true value sets the flag; the argument is returned unchanged either way.
        if (shown) {
            displayed = true;
        }
        return shown;
    }

    @Override
    public MeteringHelper.ViewType getViewType() {
        return MeteringHelper.ViewType.roadblockPage;
    }

    public void setLogoClickListener(OnClickListener onClickListener) {
        logoView.setOnClickListener(onClickListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (displayed) {
            // Logged only if the page was reported shown; the target is the service id stored by
            // setService, which is null if setService was never called.
            UsageEvent.create(UsageEvent.EventAction.display_page, UsageEvent.EventCategory.partner)
                    .set(UsageEvent.CommonEventData.target_id, serviceId)
                    .set(UsageEvent.CommonEventData.display_style, MeteringHelper.ViewType.roadblockPage)
                    .set(UsageEvent.CommonEventData.method, exitPath)
                    .submit();
        }
    }

    public String getService() {
        return serviceId;
    }
}
