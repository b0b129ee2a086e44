/*
 * Plain data bean for an article reference: its URL, template path and partner ID.
 */
package flipboard.model;

import json.store.JsonBean;

public class FeedArticle extends JsonBean {
    public String url;
    public String templatePath;
    public String partnerID;
}
