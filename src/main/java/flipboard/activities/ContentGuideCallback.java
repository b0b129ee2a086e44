/*
 * Subscriber that receives a parsed content guide and, when it carries editions, asks the settings
 * fragment to show its edition-picker dialog.
 */
package flipboard.activities;

import app.rx.ImageSubscriber;
import flipboard.model.ConfigContentGuide;

/** The content guide is loaded: offers its editions to pick from. */
class ContentGuideCallback extends ImageSubscriber<ConfigContentGuide> {
    final SettingsSectionFragment owner;

    ContentGuideCallback(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(ConfigContentGuide contentGuide) {
        // A null or empty edition list shows no dialog.
        if (contentGuide.editions != null && !contentGuide.editions.isEmpty()) {
            owner.showContentGuideDialog(contentGuide.editions);
        }
    }
}
