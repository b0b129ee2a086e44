/*
 * Builds a horizontal row of a square icon and a text that fills the rest of the width, then fills
 * it from a Footer. setFooter hides the row for a null footer. Otherwise it sets the text, asks
 * the shared ButtonPrivate image loader for the icon and forwards taps to a Receiver along with
 * the footer's link.
 */
package com.rallelio.sdk.internal.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallelio.sdk.internal.ButtonPrivate;
import com.rallelio.sdk.internal.models.Footer;
import com.rallelio.sdk.internal.util.Receiver;
import com.rallelio.sdk.models.Link;

/*
 * OneLineInventoryView
 *
 * A card's footer on one line: the advertiser's icon and a text; a tap hands the footer's link to the listener.
 */
public class OneLineInventoryView extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public OneLineInventoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 32dp in pixels, used for the icon's width and height. Half of it becomes the gap before
        // the text; at density 2.0 that is a 64 px icon and a 32 px gap.
        int iconSize = (int) (32 * getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(iconSize, iconSize));
        textView = new TextView(context);
        // A width of 0 with weight 1 lets the text take all the space left after the icon.
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        textParams.leftMargin = iconSize / 2;
        addView(textView, textParams);
    }

    public void setFooter(final Footer footer, final Receiver<Link> onClickListener) {
        if (footer == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        textView.setText(footer.getText());
        // The icon loads only when a ButtonPrivate instance exists and the footer has an icon;
        // otherwise the icon view is left unchanged.
        ButtonPrivate button = ButtonPrivate.getButton();
        if (footer.getIcon() != null && button != null) {
            button.getImageLoader().load(footer.getIcon().getUrl(), iconView);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.receive(footer.getLink());
            }
        });
    }
}
