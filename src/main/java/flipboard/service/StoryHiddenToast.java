/*
 * Posts the same story-hidden event as StoryHiddenNotifier but emits no table-of-contents update.
 */
package flipboard.service;

import app.resources.StringIds;

class StoryHiddenToast implements Runnable {
    final UserSession owner;

    StoryHiddenToast(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hiddenItemEvents.post(new UserSession.SourceMutedEvent(StringIds.story_hidden_label_title));
    }
}
