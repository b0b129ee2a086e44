/*
 * Receives the result of a save for a MessageStore. An accepted path is passed to s.b and then
 * reported as saved; a rejected one is deleted and its source marked invalid; a failed operation
 * counts as a fetch failure.
 */
package app.inbox.action;

import com.helpshift.util.s;

import java.io.File;

import app.sdk.core.data.async.callback.OperationCallback;

class FileSaveCallback implements OperationCallback {

  final MessageStore owner;
  final String key;
  final String path;

  FileSaveCallback(MessageStore owner, String key, String path) {
    this.owner = owner;
    this.key = key;
    this.path = path;
  }


  @Override
  public void onResult(boolean success, String operation, Object result) {
    if (success) {
      String filePath = result.toString();
      if (s.a(filePath)) {
        s.b(result.toString(), 3);
        owner.listener.onFileSaved(key, result.toString());
      } else {
        File localFile = new File(filePath);
        localFile.delete();

        owner.onFileInvalid(path);
        owner.listener.onFileSaveFailed(key);
      }
    } else {
        // The source is reported as a failed fetch here, not as invalid, since no file came back
        // to check.
        owner.onFetchFailed(path);
        owner.listener.onFileSaveFailed(key);
    }
  }
}
