/*
 * Immutable name, domain and value, with data-class equality and copy.
 */
package flipboard.model

import json.store.JsonBean

data class Cookie(val name: String,
                  val domain: String,
                  val value: String) : JsonBean() {
}
