/*
 * A compound button that pairs an icon with a count for one of four actions. setAction picks the
 * icon for the action type and tints the icon and count from the checked and inverted flags. The
 * comment, like and share icons come from the given service config, while flip ignores it.
 * setNumber shows or hides the count. Both methods read the child views that onFinishInflate
 * finds, so the button must be inflated from a layout before either is called.
 */
package flipboard.gui.section;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.resources.ColorResources;
import app.resources.ViewIds;
import android.support.v4.content.ContextCompat;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLStaticTextView;
import flipboard.model.ConfigService;
import flipboard.util.FlipUtils;

public class AttributionButtonWithText extends LinearLayout {
    public enum ActionType {
        comment, like, share, flip,
    }

    private FLChameleonImageView iconView;
    private FLStaticTextView countView;

    public AttributionButtonWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Checked takes precedence over inverted for the count color. Checked with or without inverted
     * gives brand red, inverted alone gives white, and neither gives the grey attribution color.
     */
    public void setAction(ConfigService config, ActionType action, boolean checked, boolean inverted) {
        switch(action) {
            case comment:
                iconView.setImageResource(FlipUtils.getCommentIcon(config));
                break;
            case like:
                iconView.setImageResource(FlipUtils.getLikeIcon(config));
                break;
            case share:
                iconView.setImageResource(FlipUtils.getShareIcon(config));
                break;
            case flip:
                iconView.setImageResource(FlipUtils.getFlipIcon());
                break;
        }
        FlipUtils.bindChameleonChecked(iconView, inverted, checked);
        if (checked) {
            countView.setTextColor(ContextCompat.getColor(getContext(), ColorResources.brand_red));
        } else if (inverted) {
            countView.setTextColor(ContextCompat.getColor(getContext(), ColorResources.white));
        } else {
            countView.setTextColor(ContextCompat.getColor(getContext(), ColorResources.grey_text_attribution));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children stay null until inflation finishes, and the casts throw if the layout
        // holds other view types under these ids.
        iconView = (FLChameleonImageView) findViewById(ViewIds.image);
        countView = (FLStaticTextView) findViewById(ViewIds.text);
    }

    public void setNumber(int number) {
        // Zero and negative counts hide the text with GONE, so it takes no space in the row. A
        // count of 12 shows "12".
        if (number > 0) {
            countView.setVisibility(VISIBLE);
            countView.setText(String.valueOf(number));
        } else {
            countView.setVisibility(GONE);
        }
    }
}
