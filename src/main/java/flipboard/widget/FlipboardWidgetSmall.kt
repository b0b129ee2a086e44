/*
 * Widget provider for the small size; the manager finds small widget ids through this class name.
 */
package flipboard.widget

class FlipboardWidgetSmall : FlipboardWidgetProvider()
