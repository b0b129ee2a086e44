/*
 * Holds a single VastAd as a JSON bean.
 */
package flipboard.model

import json.store.JsonBean

class Vast(val ad: VastAd) : JsonBean()
