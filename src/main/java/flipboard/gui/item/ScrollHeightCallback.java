/*
 * Parses the JSON text delivered for a document.scrollingElement.scrollHeight query into an
 * Integer with Gson; for example "2400" becomes 2400 for the wrapped callback.
 */
package flipboard.gui.item;

import com.flipboard.goldengate.Callback;

class ScrollHeightCallback implements Callback<String> {
    final FlipmagBridge bridge;
    final Callback callback;

    ScrollHeightCallback(FlipmagBridge bridge, Callback callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public void onResult(String result) {
        callback.onResult(new com.google.gson.Gson().fromJson(result, Integer.class));
    }
}
