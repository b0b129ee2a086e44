/*
 * JSON bean holding a gallery layout entry's frame as a nullable list of floats.
 */
package flipboard.model

import json.store.JsonBean

class GalleryCustomizations(
        val frame: MutableList<Float>?) : JsonBean()
