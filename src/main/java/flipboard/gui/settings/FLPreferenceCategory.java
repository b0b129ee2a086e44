/*
 * A PreferenceCategory header that uses the app's normal typeface, and on API levels below 21 also
 * colors the title link blue and turns off all-caps; from 21 the title keeps its framework color
 * and caps.
 */
package flipboard.gui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceCategory;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.resources.ColorResources;
import flipboard.service.FlipboardManager;

public class FLPreferenceCategory extends PreferenceCategory {
    /**
     * Marked for API 21 because the matching four-argument superclass constructor exists only from
     * that level.
     */
    @TargetApi(21)
    public FLPreferenceCategory(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setTypeface(FlipboardManager.getInstance().getNormalTypeface());
        if (Build.VERSION.SDK_INT < 21) {
            title.setTextColor(ContextCompat.getColor(getContext(), ColorResources.link_blue));
            title.setAllCaps(false);
        }
    }

    public FLPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FLPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FLPreferenceCategory(Context context) {
        super(context);
    }
}
