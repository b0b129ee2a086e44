/*
 * Abstract frame layout for education cards. Its constructors inflate a shared layout and cache
 * the title, body, background, button and header icon views. Clicks on the background and the
 * button go to this view's onClick, which subclasses must supply. setItem stores the item and then
 * asks the subclass to fill the cached views.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.resources.R;

public abstract class EducationView<E> extends FrameLayout implements View.OnClickListener {
    protected FLTextView titleView;
    protected FLTextView bodyView;
    protected FLMediaView backgroundView;
    protected FLButton button;
    protected ImageView headerIcon;

    protected E item;

    public EducationView(Context context) {
        this(context, null);
    }

    public EducationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EducationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs inside the super constructor chain, so every cached child field is set before
        // a subclass constructor body executes.
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.generic_education_view, this);
        titleView = (FLTextView) findViewById(R.id.edu_module_title);
        bodyView = (FLTextView) findViewById(R.id.edu_module_body);
        backgroundView = (FLMediaView) findViewById(R.id.edu_module_background);
        button = (FLButton) findViewById(R.id.edu_module_button);
        headerIcon = (ImageView) findViewById(R.id.edu_module_header_icon);

        // This class never implements onClick itself, so the concrete subclass decides what both
        // clicks do.
        backgroundView.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    protected abstract void bindContent();

    public void setItem(E item) {
        this.item = item;
        // The item is assigned first so bindContent can read it. Each call rebinds all content.
        bindContent();
    }

}
