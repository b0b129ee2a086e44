/*
 * Makes clickable spans in an FLTextView respond to touch. On a press or release it turns the
 * touch point into a character offset through the text layout and finds any ClickableSpan at that
 * offset. Only the release fires the span, but both events are reported as handled so the view
 * keeps receiving the gesture.
 */
package flipboard.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;

import flipboard.gui.FLTextView;

final class SpannableTouchListener implements View.OnTouchListener {
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean handled = false;
        FLTextView flTextView = (FLTextView) view;
        CharSequence text = flTextView.getText();
        // Wrapping the text as a Spannable lets getSpans run even when getText does not return a
        // Spannable.
        Spannable textSpannable = Spannable.Factory.getInstance().newSpannable(text);

        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            try {
                // If reading the padding throws, the error is reported and the coordinates stay
                // unadjusted rather than failing the touch.
                x -= flTextView.getTotalPaddingLeft();
                y -= flTextView.getTotalPaddingTop();
            } catch (Exception ex) {
                CrashReporter.reportException(ex, null);
            }

            // Adding the scroll offset moves the point from view coordinates into layout
            // coordinates.
            x += flTextView.getScrollX();
            y += flTextView.getScrollY();

            Layout layout = flTextView.getLayout();

            // Before the view has been laid out the layout is null, so the touch is not handled.
            if (layout != null) {
                int line = layout.getLineForVertical(y);
                // getOffsetForHorizontal returns the nearest offset on the line, so a tap past the
                // end of a line maps to its last character.
                int off = layout.getOffsetForHorizontal(line, x);
                ClickableSpan[] link = textSpannable.getSpans(off, off, ClickableSpan.class);

                // When several spans overlap at the offset, only the first is clicked.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(flTextView);
                    }
                    handled = true;
                }
            }
        }
        return handled;
    }
}
