/*
 * Holds a service button, two prompt text views and a name view, which it finds by id once its
 * children are inflated.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.R;

public class ServicePromptView extends LinearLayout {
    private FLButton serviceButton;
    private TextView promptText1;
    private TextView promptText2;
    private TextDisplay promptName;

    public ServicePromptView(Context context) {
        super(context);
    }

    public ServicePromptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The children exist only after inflation, so the lookups happen here rather than in the
     * constructors; the name view must be an FLStaticTextView.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.serviceButton = (FLButton) findViewById(R.id.service_button);
        this.promptText1 = (TextView) findViewById(R.id.service_prompt_text1);
        this.promptText2 = (TextView) findViewById(R.id.service_prompt_text2);
        this.promptName = (FLStaticTextView) findViewById(R.id.service_prompt_name);
    }
}
