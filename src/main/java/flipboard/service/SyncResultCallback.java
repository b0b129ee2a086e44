/*
 * Callback used after a failed state push: it reports SYNC_SUCCEEDED or SYNC_FAILED on the push
 * callback's session, depending on whether the user info refetch succeeds.
 */
package flipboard.service;

class SyncResultCallback implements FlapClient.ResultCallback {
    final PutStateCallback putStateCallback;

    SyncResultCallback(PutStateCallback putStateCallback) {
        this.putStateCallback = putStateCallback;
    }

    @Override
    public void onSuccess(Object result) {
        putStateCallback.session.setSyncStatus(UserSession.UserEventType.SYNC_SUCCEEDED);
    }

    @Override
    public void onFailure(String reason) {
        putStateCallback.session.setSyncStatus(UserSession.UserEventType.SYNC_FAILED);
    }
}
