/*
 * Links Java code to script in an article WebView. Fire-and-forget calls invoke page functions,
 * and measurement calls fetch scroll sizes asynchronously. Each query takes a fresh receiver id,
 * registers a wrapping callback under it in ResultBridge, and injects script that calls the
 * page-visible Flipmag.onResult with the id and a JSON-encoded result. ResultBridge looks the id
 * up, removes it and hands the result text to the wrapper, which parses it into an Integer for the
 * caller.
 */
package flipboard.gui.item;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.flipboard.goldengate.Callback;
import com.flipboard.goldengate.JavaScriptBridge;
import com.flipboard.goldengate.JsonSerializer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class FlipmagBridge extends JavaScriptBridge implements FlipmagDetailView.FlipmagBridgeApi {
    private ResultBridge resultBridge;
    private AtomicLong receiverIds;

    public static final class ResultBridge {
        Map<Long, Callback<String>> callbacks = new HashMap<>();

        void register(long receiver, Callback<String> callback) {
            callbacks.put(receiver, callback);
        }

        /**
         * Expects a JSON object with a numeric receiver and a result the script already
         * stringified, so the callback receives JSON text. Example: {"receiver": 5, "result":
         * "2400"} delivers "2400" to receiver 5. Each id fires once. Unknown ids are ignored, and
         * malformed messages are dropped after printing the stack trace.
         */
        @JavascriptInterface
        public void onResult(String result) {
            try {
                JSONObject message = new JSONObject(result);
                long receiver = message.getLong("receiver");
                String resultString = message.get("result").toString();
                Callback<String> callback = callbacks.remove(receiver);
                if (callback != null) {
                    callback.onResult(resultString);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Older releases lack evaluateJavascript, so on those the script runs by loading a javascript:
     * URL instead.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void evaluateJavascript(String javascript) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(javascript, null);
        } else {
            webView.loadUrl("javascript:" + javascript);
        }
    }

    private void init() {
        resultBridge = new ResultBridge();
        receiverIds = new AtomicLong();
        // The name must match the Flipmag object that each injected script calls.
        webView.addJavascriptInterface(resultBridge, "Flipmag");
        // Defines a page-side helper that turns a receiver id into a function reporting its
        // argument through Flipmag.onResult, in the same message format.
        evaluateJavascript(
                "function GoldenGate$$CreateCallback(receiver) {" +
                "    return function(result) {" +
                "        Flipmag.onResult(JSON.stringify({receiver: receiver, result: JSON.stringify(result)}))" +
                "    }" +
                "}"
        );
    }

    /**
     * Both constructors run init after super, so the WebView held by the superclass is there when
     * the interface is registered.
     */
    public FlipmagBridge(WebView webView) {
        super(webView);
        init();
    }

    public FlipmagBridge(WebView webView, JsonSerializer goldenGateApi) {
        super(webView, goldenGateApi);
        init();
    }

    @Override
    public void didFlipToPageAtIndex(int page) {
        Map<String, String> args = new HashMap<>();
        evaluateJavascript("FLDidFlipToPageAtIndex(" + toJson(page) + ");");
    }

    @Override
    public void incrementPageCount() {
        Map<String, String> args = new HashMap<>();
        evaluateJavascript("FLIncrementPageCount();");
    }

    @Override
    public void getScrollHeight(Callback<Integer> callback) {
        // incrementAndGet starts at 1 and gives each request its own id.
        final long receiverId = receiverIds.incrementAndGet();
        resultBridge.register(receiverId, new ScrollHeightCallback(this, callback));
        // Reads document.scrollingElement; the legacy variant reads document.body instead.
        evaluateJavascript("Flipmag.onResult(JSON.stringify({receiver:" + receiverId + ", result:JSON.stringify(document.scrollingElement.scrollHeight)}));");
    }

    @Override
    public void getScrollHeightLegacy(Callback<Integer> callback) {
        final long receiverId = receiverIds.incrementAndGet();
        resultBridge.register(receiverId, new LegacyScrollHeightCallback(this, callback));
        evaluateJavascript("Flipmag.onResult(JSON.stringify({receiver:" + receiverId + ", result:JSON.stringify(document.body.scrollHeight)}));");
    }

    @Override
    public void getScrollWidth(Callback<Integer> callback) {
        final long receiverId = receiverIds.incrementAndGet();
        resultBridge.register(receiverId, new ScrollWidthCallback(this, callback));
        evaluateJavascript("Flipmag.onResult(JSON.stringify({receiver:" + receiverId + ", result:JSON.stringify(document.scrollingElement.scrollWidth)}));");
    }

    @Override
    public void getScrollWidthLegacy(Callback<Integer> callback) {
        final long receiverId = receiverIds.incrementAndGet();
        resultBridge.register(receiverId, new LegacyScrollWidthCallback(this, callback));
        evaluateJavascript("Flipmag.onResult(JSON.stringify({receiver:" + receiverId + ", result:JSON.stringify(document.body.scrollWidth)}));");
    }
}
