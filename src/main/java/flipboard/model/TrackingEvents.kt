/*
 * Wraps an optional list of Tracking entries, in a property named Tracking.
 */
package flipboard.model

import json.store.JsonBean

class TrackingEvents(val Tracking: List<Tracking>?) : JsonBean()
