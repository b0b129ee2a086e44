/*
 * Shows one request log entry as formatted JSON. The text sits in a HorizontalScrollView inside a
 * padded ScrollView, so it scrolls both ways. A placeholder is shown until JsonFormatTask fills in
 * the text.
 */
package flipboard.gui.requestlog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import app.resources.DimenResources;

import flipboard.activities.LifecycleFragment;
import flipboard.gui.FLTextView;
import flipboard.model.RequestLogEntry;

public class RequestLogEntryFragment extends LifecycleFragment {
    /**
     * Package-private so JsonFormatTask can read it; it must be set through setEntry before the
     * view is created.
     */
    RequestLogEntry entry;

    public void setEntry(RequestLogEntry entry) {
        this.entry = entry;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        int space = c.getResources().getDimensionPixelSize(DimenResources.item_space);
        ScrollView sv = new ScrollView(c);
        sv.setPadding(space, space, space, space);
        // Lets the content stretch to fill the viewport when it is shorter than the screen.
        sv.setFillViewport(true);
        HorizontalScrollView hsv = new HorizontalScrollView(c);
        sv.addView(hsv);
        FLTextView textView = new FLTextView(c);
        textView.setText("Parsing and formatting json...");
        hsv.addView(textView);
        // A new formatting task starts every time the view is created.
        new JsonFormatTask(this, textView).execute(new Void[]{null});
        return sv;
    }
}
