/*
 * JSON bean holding a list of ad units, empty unless populated.
 */
package flipboard.model

import json.store.JsonBean

class AdHints : JsonBean() {
    var units: List<AdUnit> = emptyList()
}
