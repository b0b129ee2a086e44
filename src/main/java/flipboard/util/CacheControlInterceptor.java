/*
 * OkHttp interceptor that passes each request on and rewrites the returned response's
 * Cache-Control header before handing it back up the chain.
 */
package flipboard.util;

import java.io.IOException;

// Marks every response as publicly cacheable for a long period.
public class CacheControlInterceptor implements okhttp3.Interceptor {
    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws IOException {
        okhttp3.Response response = chain.proceed(chain.request().newBuilder().build());

        okhttp3.Response.Builder builder = response.newBuilder();
        // header() replaces any server-sent Cache-Control value; max-age is in seconds, so
        // 30758400 / 86400 gives 356 days.
        builder.header("Cache-Control", "public,max-age=30758400");
        return builder.build();
    }
}
