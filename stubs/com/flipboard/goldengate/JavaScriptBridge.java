// Stand-in for Flipboard's GoldenGate library (com.flipboard.goldengate:api 1.x, never taken from a registry): small in-tree replacement.
package com.flipboard.goldengate;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Base of the generated bridges: holds the WebView, serializes arguments to JSON (Gson unless a serializer
 * is given) and evaluates JavaScript in the WebView, handing its result to a callback.
 */
public abstract class JavaScriptBridge {
    protected final WebView webView;
    private final JsonSerializer jsonSerializer;

    private static final class GsonJsonSerializer implements JsonSerializer {
        private final Gson gson = new Gson();

        @Override
        public <T> String toJson(T stuff) {
            return gson.toJson(stuff);
        }

        @Override
        public <T> T fromJson(String json, Type type) {
            return gson.fromJson(json, type);
        }
    }

    public JavaScriptBridge(WebView webView) {
        this(webView, new GsonJsonSerializer());
    }

    public JavaScriptBridge(WebView webView, JsonSerializer jsonSerializer) {
        this.webView = webView;
        this.jsonSerializer = jsonSerializer;
        webView.getSettings().setJavaScriptEnabled(true);
    }

    protected <T> String toJson(T stuff) {
        return jsonSerializer.toJson(stuff);
    }

    protected <T> T fromJson(String json, Type type) {
        return jsonSerializer.fromJson(json, type);
    }

    /** Evaluates [javascript] in the WebView and hands its JSON result to [callback] (on the main thread). */
    protected void evaluateJavascript(String javascript, final Callback<String> callback) {
        webView.evaluateJavascript(javascript, callback == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onResult(value);
            }
        });
    }
}
