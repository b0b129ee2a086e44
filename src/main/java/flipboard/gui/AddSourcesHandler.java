package flipboard.gui;

import flipboard.model.Magazine;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Flips the commentary's item into the magazine picked in the {@link FlipUIPresenter}. */
class AddSourcesHandler implements Function1<Magazine, Unit> {
    final FlipCommentary commentary;

    AddSourcesHandler(FlipCommentary commentary) {
        this.commentary = commentary;
    }

    @Override
    public Unit invoke(Magazine magazine) {
        commentary.flipInto(magazine);
        return Unit.INSTANCE;
    }
}
