/*
 * Decides whether a link opens with Button by checking the source domain, excluded hosts and
 * excluded query parameters.
 */
package flipboard.model

data class ButtonDomainConfig(
        val domains: List<String> = emptyList(),
        private val excludeParams: List<String> = emptyList(),
        private val excludeSubdomains: List<String> = emptyList(),
        val pubRefParam: String? = null) {

    fun shouldOpenWithButton(sourceDomain: String, hostName: String, queryParameters: Collection<String> = listOf()): Boolean {
        // Listed domain, allowed host: empty params give true, while params [a, b] with a excluded
        // give false.
        return if (domains.contains(sourceDomain) && !excludeSubdomains.contains(hostName))
            queryParameters.isEmpty() ||
                    queryParameters.none { excludeParams.contains(it) }
        else
            false
    }
}
