// Stand-in for Helpshift Campaigns SDK internals (com.helpshift:android-helpshift-aar 6.x/7.x, not served; renamed app.sdk in the tree), used by the app/inbox island: the result of an asynchronous file operation.
package app.sdk.core.data.async.callback;

public interface OperationCallback {
    void onResult(boolean success, String operation, Object result);
}
