/*
 * Passes an operation's result to the store's listener, as a string, together with the source
 * CacheKey.
 */
package app.inbox.action;

import app.sdk.core.data.async.callback.OperationCallback;
import app.sdk.inbox.model.CacheKey;

class ResultCallback implements OperationCallback {

  final MessageStore owner;
  final CacheKey source;

  ResultCallback(MessageStore owner, CacheKey source) {
    this.owner = owner;
    this.source = source;
  }

  @Override
  public void onResult(boolean success, String operation, Object result) {
    if (success) {
      owner.listener.onResultReady(source, result.toString());
    } else {
      // Failure reports only the key's id, while success passes the whole key.
      owner.listener.onResultFailed(source.id);
    }
  }
}
