package flipboard.activities;

import android.support.v4.app.Fragment;
import android.view.View;

import flipboard.flip.ViewTreeUtil;
import flipboard.util.Logger;

public abstract class ResumeTrackingBase extends LifecycleFragment {
    private static final Logger pagesLog = Logger.getLogger("pages");
    private final String className = getClass().getSimpleName();

    private boolean visibleToUser = true;

    @Override
    public void j(boolean isVisibleToUser) {
        super.j(isVisibleToUser);
        if (ka()) {
            if (isVisibleToUser) {
                onResumeVisible(false);
            } else {
                onPauseVisible(false);
            }
        }
        this.visibleToUser = isVisibleToUser;
    }

    public void onResumeVisible(boolean isResuming) {
        pagesLog.d("> %s , isResuming: %s", className, isResuming);
        View view = Z();
        if (view != null) {
            ViewTreeUtil.setEnabledRecursive(view, true);
        }
    }

    public void onPauseVisible(boolean isPausing) {
        pagesLog.d("  %s < , isPausing: %s", className, isPausing);
        View view = Z();
        if (view != null) {
            ViewTreeUtil.setEnabledRecursive(view, false);
        }
    }

    @Override
    public void sa() {
        super.sa();
        Fragment parentFragment = Q();
        if (visibleToUser && (parentFragment == null || parentFragment.Y())) {
            onPauseVisible(true);
        }
    }

    @Override
    public void ta() {
        super.ta();
        Fragment parentFragment = Q();
        if (visibleToUser && (parentFragment == null || parentFragment.Y())) {
            onResumeVisible(true);
        }
    }
}
