package core.util

import app.util.Utils
import json.store.JsonHelper

/** Readable (indented) JSON of an object, for debug screens. */
object JsonFormatter {
    fun toPrettyJson(value: Any?): String = Utils.prettyJson(JsonHelper.toJson(value))
}
