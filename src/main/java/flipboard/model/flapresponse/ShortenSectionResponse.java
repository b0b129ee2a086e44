/*
 * Response to a section shortening call, holding the result and a permalink in meta.
 */
package flipboard.model.flapresponse;

import json.store.JsonBean;

public class ShortenSectionResponse extends FlipboardBaseResponse {
    public String result;
    public ShortenSectionResponseMeta meta;

    public static class ShortenSectionResponseMeta extends JsonBean {
        public String permalink;
    }

    /**
     * Returns null when the response has no meta object.
     */
    public String getPermalink() {
        return meta != null ? meta.permalink : null;
    }
}
