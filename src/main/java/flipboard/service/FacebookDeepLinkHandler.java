/*
 * Handles an incoming link under the "facebook_app" navigation source. It records the link as the
 * current URL, opens a section whose id resolves that link, and always closes itself.
 */
package flipboard.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.WebUtils;
import flipboard.gui.section.SectionLauncher;

public class FacebookDeepLinkHandler extends Activity {
    /**
     * The encoding is applied twice, first to the raw URL and then to "url/" plus that result;
     * "resolve/flipboard/" is prefixed to form the section id.
     */
    private static String buildResolveUrl(String url) {
        return "resolve/flipboard/" + WebUtils.encodeUtf8("url/" + WebUtils.encodeUtf8(url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            FlipboardManager.getInstance().setNavSource("facebook_app");
            Uri data = intent.getData();
            if (data != null) {
                FlipboardManager.getInstance().setNowUrl(data.toString());
                SectionLauncher.fromSectionId(buildResolveUrl(data.toString())).launch(this, "facebook_app");
            }
        }
        // Reached on every path, including a null intent or null data, so this activity never
        // stays on screen.
        finish();
    }
}
