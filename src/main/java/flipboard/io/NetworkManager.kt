package flipboard.io

import android.content.Context
import android.content.IntentFilter
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import app.util.ActivityCounter
import app.util.DisplayUtils
import app.rx.EventRelay
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import flipboard.service.FlipboardManager
import java.io.IOException
import java.io.InputStream
import java.util.Random
import java.util.concurrent.atomic.AtomicInteger
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream

/**
 * This class manages connectivity state and user-configurable network settings.
 */
class NetworkManager internal constructor(
        private val sharedPrefs: SharedPreferences,
        val log: (String) -> Unit,
        private val disableNetworkingWhenPaused: () -> Boolean,
        interceptors: List<Interceptor>,
        networkInterceptors: List<Interceptor>,
        context: Context) {

    var networkFlag: Boolean = false

    var networkCount: Int = 0

    /** The mobile data setting set by [setMobileDataSetting]: "disabled", "ondemand" or "ondemand_video_only". */
    var networkType : String? = null
        private set

    val isPaused: Boolean get() = isDisconnected

    /** True if access to the network is generally allowed. */
    var isNetworkingEnabled = true
        private set

    /** True if the device is connected to a wi-fi. */
    private var wifiConnected: Boolean = false

    var isDisconnected = !ActivityCounter.hasStartedActivities()
        private set

    /** True if networking is allowed and not paused. */
    val isNetworkingActive: Boolean
        get() = isNetworkingAllowed && !isPaused

    /** True if any networking is allowed. */
    val isNetworkingAllowed: Boolean
        get() = isNetworkingEnabled && (wifiConnected || networkType != "disabled")

    /** True if networking is enabled and the device is connected to a wi-fi. */
    val isWifiConnected: Boolean
        get() = isNetworkingEnabled && wifiConnected

    /** True if not on wi-fi and the mobile data setting is "ondemand_video_only". */
    val isVideoOnlyMode: Boolean
        get() = !isWifiConnected && "ondemand_video_only" == networkType

    val shouldPreferCache: Boolean
        get() = !isWifiConnected && ("ondemand" == networkType || "disabled" == networkType)

    private val connectivitySubject = EventRelay<NetworkState>()

    /** True if the device has a network connection. */
    val isConnected: Boolean
        get() = isNetworkingEnabled

    /** True if requests may go out now: networking is allowed and not paused. */
    val isOnline: Boolean
        get() = isNetworkingAllowed && !isDisconnected

    /** True if any networking is allowed (see [isNetworkingAllowed]). */
    val isNetworkAvailable: Boolean
        get() = isNetworkingAllowed

    /** True if the user limits mobile data to what they ask for (not only videos) and the device is not on wi-fi: background fetches wait. */
    val isRestricted: Boolean
        get() = shouldPreferCache

    /** The mobile data setting: "enabled", "ondemand", "ondemand_video_only" or "disabled". */
    fun getMobileDataMode(): String = networkType ?: "enabled"

    /** Same as [setMobileDataSetting]. */
    fun setDataReduceMode(mode: String?) = setMobileDataSetting(mode)

    /** "disabled" when more items are only loaded on the user's request (mobile data limited). */
    fun getAutoLoadMoreMode(): String = if (isRestricted && networkType == "ondemand") "disabled" else "enabled"

    /** The kind of connection ("wifi", "lte", ...), see [currentNetworkName]. */
    fun getConnectionType(): String = currentNetworkName ?: "unknown"

    /** Same as [client]. */
    val httpClient: OkHttpClient
        get() = client

    /** Same as [activeRequests]. */
    val requestCount: AtomicInteger
        get() = activeRequests

    /** Same as [logWebRequest]. */
    fun logUrl(url: String) = logWebRequest(url)

    /** Same as [requestTransformer]. */
    fun <T> transformerFor(requestType: String): ObservableTransformer<T, T> = requestTransformer(requestType)

    /** Same as [requestTransformer]. */
    fun <T> createTransformer(requestType: String): ObservableTransformer<T, T> = requestTransformer(requestType)


    val currentNetworkName: String?
        get() {
            return when {
                !isNetworkingAllowed -> "none"
                isWifiConnected -> "wifi"
                telephonyManager != null -> when (telephonyManager.networkType) {
                    TelephonyManager.NETWORK_TYPE_CDMA -> "cdma"
                    TelephonyManager.NETWORK_TYPE_EDGE -> "edge"
                    TelephonyManager.NETWORK_TYPE_EHRPD -> "ehrpd"
                    TelephonyManager.NETWORK_TYPE_EVDO_B -> "evdo_b"
                    TelephonyManager.NETWORK_TYPE_EVDO_0 -> "evdo_0"
                    TelephonyManager.NETWORK_TYPE_EVDO_A -> "evdo_a"
                    TelephonyManager.NETWORK_TYPE_GPRS -> "gprs"
                    TelephonyManager.NETWORK_TYPE_HSDPA -> "hsdpa"
                    TelephonyManager.NETWORK_TYPE_HSPA -> "hspa"
                    TelephonyManager.NETWORK_TYPE_HSPAP -> "hspap"
                    TelephonyManager.NETWORK_TYPE_HSUPA -> "hudpa"
                    TelephonyManager.NETWORK_TYPE_IDEN -> "iden"
                    TelephonyManager.NETWORK_TYPE_LTE -> "lte"
                    TelephonyManager.NETWORK_TYPE_UMTS -> "umts"
                    TelephonyManager.NETWORK_TYPE_1xRTT -> "1xRTT"
                    else -> "unknown"
                }
                else -> "unknown"
            }
        }

    /** Number of background requests in progress. */
    val activeRequests = AtomicInteger()

    /** Emits the network state when connectivity or configuration changes. */
    val observeConnectivity: Observable<NetworkState>
        get() = connectivitySubject.observe()

    private val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    val client: OkHttpClient

    init {
        setMobileDataSetting(sharedPrefs.getString("mobile_data", "ondemand_video_only"))

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.cookieJar(AppCookieJar())
        clientBuilder.interceptors().add(0, BackgroundRequestInterceptor(this))
        clientBuilder.interceptors().addAll(interceptors)
        clientBuilder.networkInterceptors().addAll(networkInterceptors)
        this.client = clientBuilder.build()

        // Monitor network connectivity.
        val connectivityFilter = IntentFilter()
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        context.registerReceiver(ConnectivityReceiver(this), connectivityFilter)
    }

    fun createHeadersBuilder(): Request.Builder {
        return Request.Builder()
                .header("Accept-Encoding", "gzip, deflate")
    }

    fun resumeNetworking() {
        updateNetworkState(isNetworkingEnabled, false, wifiConnected)
    }

    fun pauseNetworking() {
        updateNetworkState(isNetworkingEnabled, true, wifiConnected)
    }

    fun setMobileDataSetting(mobileDataSetting: String?) {
        if (networkType == mobileDataSetting) return

        networkType = mobileDataSetting
        if (mobileDataSetting == null) {
            sharedPrefs.edit().remove("mobile_data").apply()
        } else {
            sharedPrefs.edit().putString("mobile_data", mobileDataSetting).apply()
        }

        connectivitySubject.emit(if (isNetworkingActive) NetworkAvailable(isWifiConnected) else NetworkUnavailable())
    }

    fun logWebRequest(url: String) {

        if (url.startsWith("https://beacon.example/")) {
            return
        }

        log("web request: " + url)
    }

    fun <T> requestTransformer(requestType: String): ObservableTransformer<T, T> {
        return RequestTransformer<T>(this, requestType)
    }

    @Synchronized
    fun updateNetworkState(networkingEnabled: Boolean, disconnected: Boolean, wifiConnected: Boolean) {
        if (this.isNetworkingEnabled != networkingEnabled || this.isDisconnected != disconnected || this.wifiConnected != wifiConnected) {
            this.isNetworkingEnabled = networkingEnabled
            this.isDisconnected = disconnected
            this.wifiConnected = wifiConnected
            connectivitySubject.emit(if (isNetworkingActive) NetworkAvailable(isWifiConnected) else NetworkUnavailable())
        }
    }

    fun openResponseStream(response: Response?): InputStream {
        if (DisplayUtils.isMainThread()) {
            IOException("warning: opening connection on UI thread").printStackTrace()
        }

        if (response == null) {
            throw IOException("null response")
        }

        val entity = response.body() ?: throw IOException("null response entity")

        log("request input ${response.request().url()}")

        var inputStream = entity.byteStream()
        val contentEncoding = response.header("Content-Encoding")
        if (contentEncoding != null) {
            inputStream = when {
                contentEncoding.startsWith("gzip", true) -> GZIPInputStream(inputStream)
                contentEncoding.startsWith("deflate", true) -> InflaterInputStream(inputStream)
                else -> throw IOException("unknown content encoding: $contentEncoding")
            }
        }

        return inputStream
    }

    /**
     * Returns the value of the given HTTP response's FL-JOB-ID header.
     *
     * @param response the response, maybe null
     * @return the job ID, maybe null
     */
    fun getJobId(response: Response?): String? {
        return response?.header("FL-JOB-ID")
    }

    private val random = Random()
    private val alphabet = "abcdefghijklmnopqrstuvwxyz0123456789"

    /**
     * Generates a random job ID of the form "a-" followed by eight characters.
     */
    @Synchronized fun generateJobId(): String {
        val jobIdBuilder = StringBuilder(10).append("a-")
        for (i in 0..7) {
            val index = random.nextInt(alphabet.length)
            jobIdBuilder.append(alphabet[index])
        }
        val jobId = jobIdBuilder.toString()
        return jobId
    }

    companion object {

        fun getDisableNetworkingWhenPaused(self: NetworkManager) = self.disableNetworkingWhenPaused

        /** The kind of connection of the app's network manager. */
        @JvmStatic
        fun connectionType(): String = FlipboardManager.instance.networkManager.getConnectionType()
    }
}
