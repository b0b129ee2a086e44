package flipboard.gui;

import flipboard.model.FlapObjectResult;
import flipboard.service.FlipboardManager;
import flipboard.util.StringPair;

class PermissionGrantedMapper implements e.b.d.f_2<Boolean, e.b.p<StringPair>> {
    final FlipCommentary picker;
    final String url;

    PermissionGrantedMapper(FlipCommentary picker, String url) {
        this.picker = picker;
        this.url = url;
    }

    @Override
    public e.b.p<StringPair> apply(Boolean granted) {
        if (!granted) {
            throw new RuntimeException("User denied permission!");
        }
        e.b.p<FlapObjectResult<String>> resultObservable = FlipboardManager.getInstance()
                .getFlapClient2().getApi().reserveUrl();
        return resultObservable.b(e.b.i.b_2.b()).d(new UrlResultMapper(this));
    }
}
