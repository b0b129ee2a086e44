/*
 * Widget provider for the medium size; the manager finds medium widget ids through this class
 * name.
 */
package flipboard.widget

class FlipboardWidgetMedium : FlipboardWidgetProvider()
