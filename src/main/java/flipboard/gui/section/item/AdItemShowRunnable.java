/*
 * Runnable that enables the ad view and every view beneath it, so this step can be posted to run
 * later.
 */
package flipboard.gui.section.item;

import flipboard.flip.ViewTreeUtil;

/**
 * Enables the ad item's content view.
 */
class AdItemShowRunnable implements Runnable {
    final AdItemView view;

    AdItemShowRunnable(AdItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        ViewTreeUtil.setEnabledRecursive(view, true);
    }
}
