/*
 * Helpers for URL-lengthening responses: isSuccessful checks that every level down to the URL is
 * present, and openLengthenedUrl routes the result by its scheme.
 */
package flipboard.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import flipboard.model.LengthenURLResponse;
import flipboard.service.FlipboardUrlHandler;

public class LengthenUrlUtils {
    public static boolean isSuccessful(LengthenURLResponse response) {
        return response != null && response.success && response.result != null && response.result.url != null;
    }

    public static void openLengthenedUrl(Context context, LengthenURLResponse.Result result, String from, Intent intent) {
        Uri u = Uri.parse(result.url);
        String scheme = u.getScheme();
        // Flipboard-scheme URLs go to the in-app handler; any other URL launches an ACTION_VIEW
        // intent. getScheme returns null for a URL without a scheme, so the URL must carry one.
        if (scheme.equals("flipboard")) {
            FlipboardUrlHandler.handleUri(context, u, from, intent);
        } else {
            Intent open = new Intent(Intent.ACTION_VIEW).setData(u);
            context.startActivity(open);
        }
    }
}
