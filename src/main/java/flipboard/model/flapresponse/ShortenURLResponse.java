/*
 * Response to a URL shortening call, holding the result and a URL in meta.
 */
package flipboard.model.flapresponse;

import json.store.JsonBean;

public class ShortenURLResponse extends FlipboardBaseResponse {
    public String result;
    public Meta meta;

    public static class Meta extends JsonBean {
        public String url;
    }

    /**
     * Returns null when meta is absent.
     */
    public String getLongUrl() {
        return meta != null ? meta.url : null;
    }
}
