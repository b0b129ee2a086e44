/*
 * Receives the server's reply to a magazine-creation request: its "magazine" entry becomes a
 * Magazine, which is added to the current user on the main thread; a failure is only logged.
 */
package flipboard.gui;

import java.util.Map;

import flipboard.model.Magazine;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import json.store.JsonHelper;

/**
 * Adds the magazine the server created to the user's magazines; the favorites event that follows makes the
 * {@link FlipCommentary} flip into it.
 */
class CreateMagazineCallback implements FlapClient.ResultCallback<Map<String, Object>> {
    final FlipCommentary commentary;
    final FlipboardManager manager;

    CreateMagazineCallback(FlipCommentary commentary, FlipboardManager manager) {
        this.commentary = commentary;
        this.manager = manager;
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        // Writing the map entry back to JSON and parsing it as Magazine turns the untyped map into
        // the model type; an entry that does not parse adds nothing.
        final Magazine magazine = JsonHelper.fromJson(JsonHelper.toJson(result.get("magazine")), Magazine.class);
        if (magazine != null) {
            manager.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    manager.getCurrentUser().addMagazine(magazine);
                }
            });
        }
    }

    @Override
    public void onFailure(String error) {
        manager.getLogger().warn("create magazine failed: %s", error);
    }
}
