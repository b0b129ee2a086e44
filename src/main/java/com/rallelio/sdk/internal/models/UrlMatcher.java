package com.rallelio.sdk.internal.models;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/*
 * UrlMatcher
 *
 * Reads URLs the auth challenge passes through.
 */
public final class UrlMatcher {

    private UrlMatcher() {}

    /** The query parameters of the URL, decoded; the first value of a repeated name wins. */
    public static Map<String, String> splitQuery(URL url) {
        Map<String, String> params = new LinkedHashMap<>();
        String query = url.getQuery();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                name = URLDecoder.decode(name, "UTF-8");
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // keep the raw text
            }
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
        return params;
    }
}
