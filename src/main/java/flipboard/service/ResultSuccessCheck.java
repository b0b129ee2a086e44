/*
 * Turns a server result whose success flag is false into a stream error by throwing, so only
 * successful results pass further down the reactive chain.
 */
package flipboard.service;

import flipboard.model.FlapObjectResult;
import io.reactivex.functions.Consumer;

class ResultSuccessCheck implements Consumer<FlapObjectResult> {
    ResultSuccessCheck(final UserSession owner) {
        this.owner = owner;
    }

    final UserSession owner;

    @Override
    public void accept(FlapObjectResult flapObjectResult) {
        if (!flapObjectResult.success) {
            throw new RuntimeException("Server says unsuccessful");
        }
    }
}
