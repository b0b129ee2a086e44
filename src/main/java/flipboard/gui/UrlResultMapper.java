/*
 * Turns the reserved-URL response into the pair the upload needs: the reserved URL and the local
 * file path resolved from the picker's activity and the requested url.
 */
package flipboard.gui;

import android.app.Activity;

import flipboard.model.FlapObjectResult;
import flipboard.util.IntentUtils;
import flipboard.util.StringPair;

class UrlResultMapper implements io.reactivex.functions.Function<FlapObjectResult<String>, StringPair> {
    final PermissionGrantedMapper owner;

    UrlResultMapper(PermissionGrantedMapper owner) {
        this.owner = owner;
    }

    @Override
    public StringPair apply(FlapObjectResult<String> fileUrlResult) {
        if (!fileUrlResult.success) {
            // A failed reservation ends the stream with the server's error message.
            throw new RuntimeException(fileUrlResult.errormessage);
        }
        String localImage = IntentUtils.resolveLocalPath((Activity) this.owner.picker.activity, this.owner.url);
        return new StringPair(fileUrlResult.result, localImage);
    }
}
