/*
 * RxJava error mapper that turns any Throwable into a new default FlapObjectResult, so the stream
 * emits a value instead of an error.
 */
package flipboard.activities;

import io.reactivex.functions.Function;
import flipboard.model.FlapObjectResult;

final class EmptyFlapResultMapper implements Function<Throwable, FlapObjectResult> {

    @Override
    public FlapObjectResult apply(Throwable throwable) {
        return new FlapObjectResult();
    }
}
