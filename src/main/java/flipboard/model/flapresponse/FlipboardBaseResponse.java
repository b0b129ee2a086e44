/*
 * Base response bean with status codes, messages, success flag and time for the responses below.
 */
package flipboard.model.flapresponse;

import json.store.JsonBean;

public class FlipboardBaseResponse extends JsonBean {
    public int code;
    public int errorcode;
    public String displaymessage;
    public String errormessage;
    public boolean success;
    public long time;
}
