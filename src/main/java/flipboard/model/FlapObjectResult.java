/*
 * Generic JSON response envelope with a success flag, message and error fields, codes and a time,
 * and the payload typed as T in result.
 */
package flipboard.model;

import json.store.JsonBean;

public class FlapObjectResult<T> extends JsonBean {
    public boolean success;
    public String message;
    public String errormessage;
    public String displaymessage;
    public int code;
    public int errorcode;
    public long time;
    public T result;
}
