/*
 * RxJava function that expands a customize-board response into an Observable emitting each of its
 * topic groups in list order.
 */
package flipboard.gui.board

import flipboard.model.flapresponse.CustomizeBoardResponse
import flipboard.model.flapresponse.TopicGroup
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object GroupsMapper : Function<CustomizeBoardResponse, Observable<TopicGroup>> {
    override fun apply(customizeBoardResponse: CustomizeBoardResponse): Observable<TopicGroup> {
        return Observable.fromIterable(customizeBoardResponse.groups)
    }
}
