/*
 * Wraps the magazine returned by a create-magazine request; null is possible.
 */
package flipboard.createMagazine

import flipboard.model.FlapObjectResult
import flipboard.model.Magazine

class CreateMagazineResponse(val magazine: Magazine?) : FlapObjectResult<Any>()
