/*
 * Turns a FlapObjectResult whose success flag is false into an exception, so an RxJava chain
 * calling it sees an error instead of the result.
 */
package flipboard.service;

import flipboard.model.FlapObjectResult;
import io.reactivex.functions.Consumer;

class FlapResultCheckConsumer implements Consumer<FlapObjectResult> {
	final UserSession sectionManager;

	FlapResultCheckConsumer(UserSession sectionManager2) {
		this.sectionManager = sectionManager2;
	}

	@Override
	public void accept(FlapObjectResult result) {
		if (!result.success) {
			throw new RuntimeException("Server says unsuccessful");
		}
	}
}
