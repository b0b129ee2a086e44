package flipboard.gui;

import flipboard.model.FlapObjectResult;
import flipboard.service.FlipboardManager;
import flipboard.util.StringPair;

class UploadRequestMapper implements e.b.d.f_2<StringPair, e.b.p<FlapObjectResult<String>>> {
    final FlipCommentary picker;

    UploadRequestMapper(FlipCommentary picker) {
        this.picker = picker;
    }

    @Override
    public e.b.p<FlapObjectResult<String>> apply(StringPair vars) {
        return FlipboardManager.getInstance().getFlapClient2().upload(vars);
    }
}
