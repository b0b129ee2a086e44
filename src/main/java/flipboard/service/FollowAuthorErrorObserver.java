/*
 * On an error, writes the given following flag back onto the section's TOC section. It then posts
 * a FOLLOWING_CHANGED event on the session's stateEvents so listeners pick up that state.
 */
package flipboard.service;

import app.rx.ImageSubscriber;
import flipboard.model.FlapObjectResult;

class FollowAuthorErrorObserver extends ImageSubscriber<FlapObjectResult> {
	final UserSession sectionManager;
	final Section section;
	final boolean following;

	FollowAuthorErrorObserver(UserSession sectionManager, Section section, boolean following) {
		this.sectionManager = sectionManager;
		this.section = section;
		this.following = following;
	}

	@Override
	public void onError(Throwable e) {
		section.getTocSection().setFollowingAuthor(following);
		sectionManager.stateEvents.post(new UserSession.StateChangeEvent(UserSession.UserEventType.FOLLOWING_CHANGED, sectionManager, section));
	}
}
