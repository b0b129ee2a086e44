/*
 * Cancelable dialog showing a message above a white-tinted, determinate progress bar, which
 * callers advance through setProgress.
 */
package flipboard.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.R;
import app.util.ColorUtils;

public class LoadingDialog extends Dialog {

    private final ProgressBar progressBar;

    public LoadingDialog(Context context, String message) {
        super(context, R.style.ProgressDialog);
        setContentView(R.layout.progress_bar_layout);
        ((TextView) findViewById(R.id.text)).setText(message);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // A max of 100 makes setProgress take a percentage: for example, 40 fills the bar to 40%,
        // and values above 100 are clamped to a full bar.
        progressBar.setMax(100);
        // Determinate mode draws the set value instead of an endless animation.
        progressBar.setIndeterminate(false);
        progressBar.getProgressDrawable().setColorFilter(ColorUtils.createColorFilter(Color.WHITE));
        setCancelable(true);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
