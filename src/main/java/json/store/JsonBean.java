/*
 * Base class whose toString renders the object as JSON through JsonHelper.
 */
package json.store;

public class JsonBean {
    @Override
    public String toString() {
        return JsonHelper.toJson(this);
    }
}
