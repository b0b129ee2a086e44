/*
 * Describes one edition by locale, language and display name, flagging the current one.
 */
package flipboard.model;

import json.store.JsonBean;

public class ConfigEdition extends JsonBean {
    public String locale;
    public String language;
    public String displayName;
    public boolean currentEdition;
}
