/*
 * Finishes a flip after an image upload. On success, the picker switches from the local image to
 * the uploaded URL and then flips into the chosen magazine; on failure, a generic flip-error
 * message is shown on the picker's activity.
 */
package flipboard.gui;

import app.rx.ImageSubscriber;
import app.resources.StringIds;
import flipboard.model.FlapObjectResult;
import flipboard.model.Magazine;

class MagazineSaveCallback extends ImageSubscriber<FlapObjectResult<String>> {
    final FlipCommentary picker;
    final Magazine magazine;

    MagazineSaveCallback(FlipCommentary picker, Magazine magazine) {
        this.picker = picker;
        this.magazine = magazine;
    }

    @Override
    public void onNext(FlapObjectResult<String> uploadResult) {
        // Both fields are set before flipInto runs, so the flip starts with the uploaded URL
        // already stored.
        this.picker.sourceUrl = uploadResult.result;
        this.picker.useLocalImage = false;
        this.picker.flipInto(this.magazine);
    }

    @Override
    public void onError(Throwable error) {
        StatusToast.showMessage(this.picker.activity, picker.activity.getResources()
                .getString(StringIds.flip_error_generic));
    }
}
