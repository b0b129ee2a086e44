package app.experiments

import json.store.JsonTypeToken

/**
 * Key = experiment id
 * Value = experiment data
 */
class ExperimentsFromFleaType : JsonTypeToken<Map<String, Any>>()
