package flipboard.service

import android.os.Build

/** The device's maker and model ("samsung SM-G960F"), as the API's "model" value. */
internal object DeviceModelProvider : () -> String {
    override fun invoke(): String = "${Build.MANUFACTURER} ${Build.MODEL}"
}
