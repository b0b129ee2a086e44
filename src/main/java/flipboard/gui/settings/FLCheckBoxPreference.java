/*
 * A CheckBoxPreference that uses the app's normal typeface, lets the title wrap to two lines, and
 * can show a contextual help button. Constructors given attributes read a help FAQ id;
 * onCreateView adds the help button layout beside the title, and onBindView shows and wires it
 * only when that id is non-empty. Tapping it runs CheckBoxHelpClickListener, which reads the same
 * id field.
 */
package flipboard.gui.settings;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources.LayoutResources;
import app.resources.Styleables;
import app.resources.ViewIds;
import flipboard.service.FlipboardManager;

public class FLCheckBoxPreference extends CheckBoxPreference {
    private final View.OnClickListener helpClickListener = new CheckBoxHelpClickListener(this);
    /**
     * Null when the attribute is absent or the Context-only constructor is used; the help button
     * is then hidden.
     */
    String helpFaqPublishId;

    public FLCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readHelpAttributes(attrs);
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setTypeface(FlipboardManager.getInstance().getNormalTypeface());
        // setMaxLines follows setSingleLine(false), which can reset the line limit, so the title
        // ends up wrapping to at most two lines.
        title.setSingleLine(false);
        title.setMaxLines(2);
        ((TextView) view.findViewById(android.R.id.summary)).setTypeface(FlipboardManager.getInstance().getNormalTypeface());
        View helpButton = view.findViewById(ViewIds.preference_contextual_help);
        if (helpButton != null) {
            boolean hasHelpshiftUrl;
            // TextUtils.isEmpty treats null and an empty id alike, so either hides the button.
            if (TextUtils.isEmpty(this.helpFaqPublishId)) {
                hasHelpshiftUrl = false;
            } else {
                hasHelpshiftUrl = true;
            }
            if (hasHelpshiftUrl) {
                helpButton.setVisibility(0);
                helpButton.setOnClickListener(this.helpClickListener);
                return;
            }
            // 8 is View.GONE and 0 above is View.VISIBLE; clearing the listener keeps a rebound
            // view from holding one from an earlier bind.
            helpButton.setVisibility(8);
            helpButton.setOnClickListener(null);
        }
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View contentView = super.onCreateView(parent);
        ViewParent titleParent = contentView.findViewById(android.R.id.title).getParent();
        // The button is only added when the title sits in a RelativeLayout; otherwise no help view
        // exists and onBindView skips it.
        if (titleParent instanceof RelativeLayout) {
            LayoutInflater.from(parent.getContext()).inflate(LayoutResources.preference_contextual_help_button, (ViewGroup) titleParent);
        }
        return contentView;
    }

    private void readHelpAttributes(AttributeSet attrs) {
        TypedArray arr = getContext().obtainStyledAttributes(attrs, Styleables.FLCheckBoxPreference);
        this.helpFaqPublishId = arr.getString(Styleables.FLCheckBoxPreference_helpshiftFaqPublishId);
        // Recycled right after the single read, as TypedArray requires.
        arr.recycle();
    }

    @TargetApi(21)
    public FLCheckBoxPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        readHelpAttributes(attrs);
    }

    public FLCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        readHelpAttributes(attrs);
    }

    public FLCheckBoxPreference(Context context) {
        super(context);
    }
}
