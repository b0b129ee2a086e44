/*
 * JsonBean describing an overlay: text, image size limits, insets, alignment and font, plus a
 * click-out URL and a target page index; no field has a default, so every constructor call must
 * supply all sixteen.
 */
package flipboard.model

import json.store.JsonBean

class OverlayCustomizations(
        val imageMaxHeight: Float,
        val bottomInset: Float,
        val verticalAlignment: String?,
        val rightInset: Float,
        val fontWeight: String?,
        val fontType: String?,
        val topInset: Float,
        val image: Image?,
        val horizontalAlignment: String?,
        val leftInset: Float,
        val fontSize: Int,
        val lineHeightMultiple: Int,
        val imageMaxWidth: Float,
        val text: String?,
        val clickOutURL: String?,
        val targetMultipageIndex: Int) : JsonBean()
