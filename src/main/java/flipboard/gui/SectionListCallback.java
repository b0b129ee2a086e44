/*
 * Receives the outcome of a section list request and moves both the success and the failure paths
 * onto the main thread. There, the posted runnables read this object's drawer, adapter and section
 * id.
 */
package flipboard.gui;

import flipboard.model.SectionListResult;
import flipboard.service.FlipboardManager;
import flipboard.service.FlapClient;

class SectionListCallback implements FlapClient.SectionListCallback {
    final ContentDrawerView drawerView;
    final ContentDrawerAdapter contentActivity;
    /**
     * ErrorRunnable copies this id into the drawer when the load fails.
     */
    final String sectionId;

    SectionListCallback(ContentDrawerView drawerView, ContentDrawerAdapter contentActivity, String sectionId) {
        this.drawerView = drawerView;
        this.contentActivity = contentActivity;
        this.sectionId = sectionId;
    }

    @Override
    public void onFailure(String message) {
        // The failure message is not passed on. Only the loading row removal and the failed id are
        // applied.
        FlipboardManager.getInstance().postOnMainThread(new ErrorRunnable(this));
    }

    @Override
    public void onSuccess(SectionListResult result) {
        // The result travels with the runnable, so nothing is stored on this object.
        FlipboardManager.getInstance().postOnMainThread(new SectionListLoadedRunnable(this, result));
    }

}
