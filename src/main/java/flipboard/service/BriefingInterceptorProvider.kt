/*
 * Factory function that always returns the one shared briefing query-parameter interceptor.
 */
package flipboard.service

import okhttp3.Interceptor

private object BriefingInterceptorProvider : () -> Interceptor {
    override fun invoke(): Interceptor {
        return BriefingParamsInterceptor
    }
}
