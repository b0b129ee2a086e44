package flipboard.service

import flipboard.model.CommunityListResult
import flipboard.model.Magazine
import io.reactivex.functions.Function

/** The community groups (magazines) of a community list answer. */
internal object CommunityMapper : Function<CommunityListResult, List<Magazine>> {
    override fun apply(result: CommunityListResult): List<Magazine> = result.communities ?: emptyList()
}
