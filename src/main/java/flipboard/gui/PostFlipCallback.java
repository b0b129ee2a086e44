package flipboard.gui;

import flipboard.model.FlapObjectResult;
import flipboard.model.Magazine;
import flipboard.toolbox.usage.UsageEvent;
import io.reactivex.functions.Consumer;

/** Sends the flip's usage event once the server has taken the flip into the magazine. */
class PostFlipCallback implements Consumer<FlapObjectResult<String>> {
    final Magazine magazine;
    final UsageEvent usageEvent;

    PostFlipCallback(Magazine magazine, UsageEvent usageEvent) {
        this.magazine = magazine;
        this.usageEvent = usageEvent;
    }

    @Override
    public void accept(FlapObjectResult<String> result) {
        if (result.success) {
            usageEvent.submit();
        }
    }
}
