package flipboard.model

/**
 * The point an image is best centred on, relative to its width ([x]) and height ([y]), each 0..1.
 */
data class Focus(val x: Float, val y: Float)
