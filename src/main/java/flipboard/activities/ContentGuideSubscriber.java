/*
 * Observable source that reads contentGuide.json and parses it. It keeps the guide on the settings
 * fragment, registers its editions with the manager, emits it once and then completes.
 */
package flipboard.activities;

import flipboard.model.ConfigContentGuide;
import flipboard.service.FlipboardManager;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import json.store.JsonHelper;

/** Reads the stored content guide, keeps it in the settings and hands it on (nothing when none is stored yet). */
class ContentGuideSubscriber implements ObservableOnSubscribe<ConfigContentGuide> {
    final SettingsSectionFragment owner;

    ContentGuideSubscriber(SettingsSectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void subscribe(ObservableEmitter<ConfigContentGuide> emitter) {
        byte[] json = FlipboardManager.getInstance().watchedFile("contentGuide.json").getBytes();
        // A missing file or a null parse result skips onNext but still completes, so subscribers
        // see an empty stream rather than an error.
        if (json != null) {
            ConfigContentGuide contentGuide = JsonHelper.fromBytes(json, ConfigContentGuide.class);
            if (contentGuide != null) {
                owner.contentGuide = contentGuide;
                if (contentGuide.editions != null) {
                    FlipboardManager.getInstance().setEditions(contentGuide.editions);
                }
                emitter.onNext(contentGuide);
            }
        }
        emitter.onComplete();
    }
}
