/*
 * A fragment base that turns resume, pause and visibility-hint changes into onResumeVisible and
 * onPauseVisible calls. These enable or disable the whole view tree, so a hidden or paused page
 * takes no input. Lifecycle calls pass true and fire only when this fragment and any parent are
 * marked visible. Hint changes pass false and fire only while resumed.
 */
package flipboard.activities;

import android.support.v4.app.Fragment;
import android.view.View;

import flipboard.flip.ViewTreeUtil;
import flipboard.util.Logger;

public abstract class ResumeTrackingBase extends LifecycleFragment {
    private static final Logger pagesLog = Logger.getLogger("pages");
    private final String className = getClass().getSimpleName();

    /**
     * Starts as true, so a fragment that is never given a hint counts as visible.
     */
    private boolean visibleToUser = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            if (isVisibleToUser) {
                onResumeVisible(false);
            } else {
                onPauseVisible(false);
            }
        }
        // Stored even when the fragment is not resumed, so the next onResume or onPause checks the
        // latest hint.
        this.visibleToUser = isVisibleToUser;
    }

    public void onResumeVisible(boolean isResuming) {
        pagesLog.debug("> %s , isResuming: %s", className, isResuming);
        View view = getView();
        if (view != null) {
            ViewTreeUtil.setEnabledRecursive(view, true);
        }
    }

    public void onPauseVisible(boolean isPausing) {
        pagesLog.debug("  %s < , isPausing: %s", className, isPausing);
        View view = getView();
        if (view != null) {
            ViewTreeUtil.setEnabledRecursive(view, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Fragment parentFragment = getParentFragment();
        if (visibleToUser && (parentFragment == null || parentFragment.getUserVisibleHint())) {
            onPauseVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment parentFragment = getParentFragment();
        if (visibleToUser && (parentFragment == null || parentFragment.getUserVisibleHint())) {
            onResumeVisible(true);
        }
    }
}
