/*
 * Receives the result of a file operation for a MessageStore. On success the returned path goes to
 * the listener if s.a accepts it; otherwise, or on failure, the store and the listener for the key
 * are both told.
 */
package app.inbox.action;

import com.helpshift.util.s;

import java.io.File;

import app.sdk.core.data.async.callback.OperationCallback;

class FileDeleteCallback implements OperationCallback {

  /**
   * key names the request to the listener, while path is the source reported back to the store
   * when something fails.
   */
  final MessageStore owner;
  final String key;
  final String path;

  FileDeleteCallback(MessageStore owner, String key, String path) {
    this.owner = owner;
    this.key = key;
    this.path = path;
  }

  @Override
  public void onResult(boolean success, String operation, Object result) {
    if (success) {
      String filePath = result.toString();
      if (s.a(filePath)) {
        owner.listener.onFileReady(key, filePath);
      } else {
        // The rejected file is deleted before the store marks its source path invalid.
        new File(filePath).delete();
        owner.onFileInvalid(path);
        owner.listener.onFileFailed(key);
      }
    } else {
        owner.onFetchFailed(path);
        owner.listener.onFileFailed(key);
    }
  }
}
