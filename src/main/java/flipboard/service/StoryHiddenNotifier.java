/*
 * Posts a story-hidden event to the owner's hidden-item events, then emits a UserTocSection to the
 * static UserSession listeners, in that order.
 */
package flipboard.service;

import app.resources.StringIds;

class StoryHiddenNotifier implements Runnable {
    final UserSession owner;

    StoryHiddenNotifier(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.hiddenItemEvents.post(new UserSession.SourceMutedEvent(StringIds.story_hidden_label_title));
        UserSession.listeners.emit(new UserTocSection(owner));
    }
}
