package flipboard.gui;

import flipboard.model.SectionListResult;
import flipboard.service.FlipboardManager;
import flipboard.service.SectionListClient;

class SectionListCallback implements SectionListClient.SectionListListener {
    final ContentDrawerView drawerView;
    final ContentDrawerAdapter contentActivity;
    final String sectionId;

    SectionListCallback(ContentDrawerView drawerView, ContentDrawerAdapter contentActivity, String sectionId) {
        this.drawerView = drawerView;
        this.contentActivity = contentActivity;
        this.sectionId = sectionId;
    }

    @Override
    public void onError(String message) {
        FlipboardManager.getInstance().postOnMainThread(new ErrorRunnable(this));
    }

    @Override
    public void onResult(SectionListResult result) {
        FlipboardManager.getInstance().postOnMainThread(new SectionListLoadedRunnable(this, result));
    }

}
