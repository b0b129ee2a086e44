package flipboard.gui.discovery;

import json.store.JsonHelper;

import e.b.d.f_2;

import flipboard.model.ConfigContentGuide;
import flipboard.service.ConfigSettingHolder;

class ContentGuideParser implements f_2<ConfigSettingHolder, ConfigContentGuide> {
    final DiscoveryView discoveryView;

    ContentGuideParser(DiscoveryView discoveryView) {
        this.discoveryView = discoveryView;
    }

    @Override
    public ConfigContentGuide apply(ConfigSettingHolder data) {
        final byte[] json = data.getBytes();
        if (json != null) {
            return JsonHelper.fromBytes(json, ConfigContentGuide.class);
        }
        return null;
    }
}
