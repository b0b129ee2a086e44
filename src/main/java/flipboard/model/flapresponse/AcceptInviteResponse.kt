package flipboard.model.flapresponse

import flipboard.model.FlapObjectResult
import flipboard.model.TocSection

/**
 * Accept invite flap response
 */
class AcceptInviteResponse(
    val results: List<TocSection>?,
    val created: Boolean
) : FlapObjectResult<Any>()
