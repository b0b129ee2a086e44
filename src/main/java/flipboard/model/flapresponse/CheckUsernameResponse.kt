package flipboard.model.flapresponse

import json.store.JsonBean

/**
 * Whether a username can be taken ([valid]), and if not, why ([errorcode]).
 */
class CheckUsernameResponse(
    val valid: Boolean = false,
    val errorcode: Int = 0
) : JsonBean()
