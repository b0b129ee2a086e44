package flipboard.service

import flipboard.model.UserState
import io.reactivex.Observable
import io.reactivex.functions.Function
import json.store.JsonHelper
import okhttp3.FormBody

/** Sends a user state to the server (its sections and settings as a deflated form body) and answers the stored state. */
internal class UserStateSaver(private val api: FlapApiService) : Function<UserState, Observable<UserState>> {
    override fun apply(state: UserState): Observable<UserState> {
        val body = FormBody.Builder().add("data", JsonHelper.toJson(state.state)).build()
        return api.client.putUserState(state.userid, state.getRevision(), GzipRequestBody(body))
    }
}
