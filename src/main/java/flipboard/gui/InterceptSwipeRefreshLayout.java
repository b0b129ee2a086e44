/*
 * A swipe-to-refresh layout that can ignore touches entirely while disabled. It also honours a
 * child's request not to intercept until the current gesture ends. The disallow flag is set by
 * requestDisallowInterceptTouchEvent, read by onInterceptTouchEvent, and cleared on UP or CANCEL.
 */
package flipboard.gui;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.ViewParent;

public class InterceptSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean touchEnabled = true;
    private boolean disallowIntercept = false;

    public InterceptSwipeRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // Returning false before super means neither this layout nor any child sees the event
            // while disabled.
            return false;
        }
        boolean retval = super.dispatchTouchEvent(event);
        // Clearing the flag when the gesture ends lets the next gesture be intercepted again, even
        // if a child never revoked its request.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            disallowIntercept = false;
        }
        return retval;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (disallowIntercept) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The flag is stored locally and also forwarded to the parent, so ancestors stop
        // intercepting as well.
        this.disallowIntercept = disallowIntercept;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        touchEnabled = enabled;
    }
}
