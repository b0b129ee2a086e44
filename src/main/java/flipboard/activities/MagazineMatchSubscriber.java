/*
 * Searches the emitted magazines for one whose remote id matches the given id, once both carry the
 * auth/ prefix. The first match is stored on the compose activity, and if nothing matches the
 * field is left unchanged.
 */
package flipboard.activities;

import java.util.List;

import app.rx.ImageSubscriber;
import flipboard.model.Magazine;

class MagazineMatchSubscriber extends ImageSubscriber<List<Magazine>> {
	final String remoteId;
	final FlipComposeActivity activity;

	MagazineMatchSubscriber(FlipComposeActivity activity, String string) {
		this.activity = activity;
		this.remoteId = string;
	}

	@Override
	public void onNext(List<Magazine> list) {
		String match = this.remoteId;
		// For example, the ids abc and auth/abc both become auth/abc and so match.
		if (!match.startsWith("auth/")) {
			match = "auth/" + match;
		}

		for (Magazine magazine1: list) {
			String magazine_match = magazine1.remoteid;
			if (!magazine_match.startsWith("auth/")) {
				magazine_match = "auth/" + magazine_match;
			}
			if (magazine_match.equals(match)) {
				activity.magazine = magazine1;
				break;
			}
		}

	}
}
