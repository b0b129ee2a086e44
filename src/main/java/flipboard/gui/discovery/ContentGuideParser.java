package flipboard.gui.discovery;

import json.store.JsonHelper;

import io.reactivex.functions.Function;

import flipboard.model.ConfigContentGuide;
import flipboard.service.ConfigSettingHolder;

class ContentGuideParser implements Function<ConfigSettingHolder, ConfigContentGuide> {
    final DiscoveryView discoveryView;

    ContentGuideParser(DiscoveryView discoveryView) {
        this.discoveryView = discoveryView;
    }

    @Override
    public ConfigContentGuide apply(ConfigSettingHolder data) {
        final byte[] json = data.getBytes();
        ConfigContentGuide contentGuide = json != null ? JsonHelper.fromBytes(json, ConfigContentGuide.class) : null;
        // no bytes yet: an empty guide, which SectionsPresentPredicate passes over (a null would end the stream)
        return contentGuide != null ? contentGuide : new ConfigContentGuide();
    }
}
