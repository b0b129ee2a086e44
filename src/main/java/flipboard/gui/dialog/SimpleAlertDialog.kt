package flipboard.gui.dialog

import android.content.Context

/** A plain alert: title, message and buttons, built like [FLAlertDialog] with the app's fonts and colors. */
object SimpleAlertDialog {
    class Builder(context: Context) : FLAlertDialog.Builder(context)
}
