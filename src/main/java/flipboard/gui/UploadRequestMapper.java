/*
 * Last step of the image upload chain: it passes the reserved URL and local path pair from
 * UrlResultMapper to the Flap client's image upload and returns that result stream.
 */
package flipboard.gui;

import flipboard.model.FlapObjectResult;
import flipboard.service.FlipboardManager;
import flipboard.util.StringPair;

class UploadRequestMapper implements io.reactivex.functions.Function<StringPair, io.reactivex.Observable<FlapObjectResult<String>>> {
    final FlipCommentary picker;

    UploadRequestMapper(FlipCommentary picker) {
        this.picker = picker;
    }

    @Override
    public io.reactivex.Observable<FlapObjectResult<String>> apply(StringPair vars) {
        return FlipboardManager.getInstance().getFlapClient2().uploadImage(vars);
    }
}
