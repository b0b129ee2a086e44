/*
 * Turns a permission result into a request for a reserved upload URL. The request runs on the io
 * scheduler, and UrlResultMapper then pairs the reserved URL with the local path of url.
 */
package flipboard.gui;

import flipboard.model.FlapObjectResult;
import flipboard.service.FlipboardManager;
import flipboard.util.StringPair;

class PermissionGrantedMapper implements io.reactivex.functions.Function<Boolean, io.reactivex.Observable<StringPair>> {
    final FlipCommentary picker;
    final String url;

    PermissionGrantedMapper(FlipCommentary picker, String url) {
        this.picker = picker;
        this.url = url;
    }

    @Override
    public io.reactivex.Observable<StringPair> apply(Boolean granted) {
        if (!granted) {
            // A denial throws, which ends the RxJava stream with this error instead of reserving a
            // URL.
            throw new RuntimeException("User denied permission!");
        }
        io.reactivex.Observable<FlapObjectResult<String>> resultObservable = FlipboardManager.getInstance()
                .getFlapClient2().getClient().reserveUrl();
        return resultObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new UrlResultMapper(this));
    }
}
