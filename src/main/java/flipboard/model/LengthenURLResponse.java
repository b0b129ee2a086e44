/*
 * JSON response for resolving a URL: success, code and time, plus a nested Result holding type,
 * link and url strings.
 */
package flipboard.model;

import json.store.JsonBean;

public class LengthenURLResponse extends JsonBean {
    public boolean success;
    public int code;
    public int time;
    public Result result;

    public static class Result extends JsonBean {
        public String type;
        public String link;
        public String url;
    }
}
