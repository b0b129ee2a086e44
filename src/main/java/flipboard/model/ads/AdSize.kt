package flipboard.model.ads

import json.store.JsonBean

/**
 * The size of an ad creative as the ad server sends it ("width", "height").
 */
class AdSize(val width: Int = 0, val height: Int = 0) : JsonBean()
