/*
 * Holds one nullable Linear value in a JsonBean subclass.
 */
package flipboard.model

import json.store.JsonBean

class Creative(val Linear: Linear?) : JsonBean() {
}
