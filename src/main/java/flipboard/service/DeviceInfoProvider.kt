/*
 * Builds a device description by joining four parts with hyphens.
 */
package flipboard.service

import android.os.Build
import app.util.Formatter2

internal object DeviceInfoProvider : Function0<String> {
    override fun invoke(): String {
        val manager = FlipboardManager.getCurrentInstance()

        // The result is device type, manufacturer, model and SDK level, so on API level 29 it ends
        // in "-29".
        return Formatter2.format("%s-%s-%s-%s",
                manager.deviceType,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.SDK_INT)
    }

}
