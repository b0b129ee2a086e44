package flipboard.model

import json.store.JsonBean

/**
 * One size a DFP ad unit may be filled with. Callers build it height first: `DfpAdSize(250, 300)` is the 300x250 banner.
 */
class DfpAdSize(val height: Int = 0, val width: Int = 0) : JsonBean()
