/*
 * JSON bean describing one ad unit: id, type, key-value map.
 */
package flipboard.model

import json.store.JsonBean

class AdUnit : JsonBean() {
    var unit_id: String? = null
    var type: String? = null
    var kvs: Map<String, Any>? = null
}
