package flipboard.service;

import flipboard.model.flapresponse.RecommendedBoards;
import io.reactivex.functions.Consumer;

/** Keeps the boards the server recommends, so they are asked for once. */
class RecommendedBoardsCallback implements Consumer<RecommendedBoards> {
    final UserSession owner;

    RecommendedBoardsCallback(UserSession owner) {
        this.owner = owner;
    }

    @Override
    public void accept(RecommendedBoards boards) {
        owner.recommendedBoards = boards;
    }
}
