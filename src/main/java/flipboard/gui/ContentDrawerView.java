package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The content drawer's list area: a message line, a progress spinner and the section whose list failed to load. */
public class ContentDrawerView extends FrameLayout {
    TextView messageView;
    ProgressBar progressBar;
    String failedSectionId;

    public ContentDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
