package flipboard.service

/** Makes the server API of [service]: the shared HTTP client with the API's headers and parameters, on the API's base url. */
internal class ClientProvider(private val service: FlapApiService) : () -> FlapNetwork {
    override fun invoke(): FlapNetwork {
        val httpClient = FlipboardManager.instance.networkManager.client.newBuilder()
            .addInterceptor(service.headerInterceptor)
            .addNetworkInterceptor(service.networkInterceptor)
            .build()
        return service.createRetrofitBuilder(httpClient).build().create(FlapNetwork::class.java)
    }
}
