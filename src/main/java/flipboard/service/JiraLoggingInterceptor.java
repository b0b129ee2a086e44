/*
 * Interceptor for issue-tracker calls: adds a JSON Accept header, the current user's uid and the
 * configured backend host, then logs the rebuilt request and the response around chain.proceed.
 */
package flipboard.service;

import java.io.IOException;

import flipboard.util.Logger;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class JiraLoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder requestBuilder = request.newBuilder();
        // addHeader appends rather than replaces, so a request that already carries one of these
        // headers sends both values.
        requestBuilder.addHeader("Accept", "application/json");
        String flUserID = FlipboardManager.getInstance().getCurrentUser().uid;
        requestBuilder.addHeader("FlUserID", flUserID);
        String flBackendHost = FlipboardManager.getInstance().getPrefs().getString("server_baseurl", "https://prod.magazine.example");
        requestBuilder.addHeader("FlBackendHost", flBackendHost);
        request = requestBuilder.build();

        Logger.MAIN.info("Making request to Jira: " + request.toString());
        Response response = chain.proceed(request);
        Logger.MAIN.info("Jira response: " + response.toString());
        return response;
    }
}
