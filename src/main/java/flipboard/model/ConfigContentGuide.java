package flipboard.model;

import json.store.JsonBean;

import java.util.List;

/**
 * Folders of sections and the available editions.
 */
public class ConfigContentGuide extends JsonBean {
    public List<ConfigFolder> sections;
    public List<ConfigEdition> editions;
}
