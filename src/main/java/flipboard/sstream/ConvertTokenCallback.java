/*
 * Receives the reply to an OAuth-token conversion request. On success it reads the userid, udid
 * and tuuid strings from the reply map, passing null as the fallback argument. It forwards them,
 * with the service name and categories captured at construction, to the receiver's syncUserState.
 * A failure is only logged, through both the MAIN logger and the static log call, and no sync
 * follows.
 */
package flipboard.sstream;

import app.util.Utils;

import flipboard.service.FlapClient;
import flipboard.service.UserSession;
import flipboard.util.Logger;

import java.util.List;
import java.util.Map;

class ConvertTokenCallback implements FlapClient.ResultCallback<Map<String, Object>> {
    final SstreamBroadcastReceiver receiver;
    final UserSession session;
    final String serviceName;
    /**
     * Raw List of lowercased category names, collected by the receiver from the broadcast.
     */
    final List categories;

    ConvertTokenCallback(SstreamBroadcastReceiver receiver, UserSession session, String serviceName, List categories) {
        this.receiver = receiver;
        this.session = session;
        this.serviceName = serviceName;
        this.categories = categories;
    }

    @Override // flipboard.service.FlapClient.ResultCallback
    public void onFailure(String message) {
        Logger.MAIN.error("ConvertToken failure %s", message);
        Logger.log(Logger.LogLevel.ERROR, "ConvertToken failure %s", message);
    }

    @Override // flipboard.service.FlapClient.ResultCallback
    public void onSuccess(Map<String, Object> result) {
        Logger.MAIN.debug("ConvertToken success %s", result);
        String convertTokenUserId = Utils.getString(result, "userid", null);
        String convertTokenUdid = Utils.getString(result, "udid", null);
        String convertTokenTuuid = Utils.getString(result, "tuuid", null);
        Logger.log(Logger.LogLevel.DEBUG, "ConvertToken success. Userid is %s", convertTokenUserId);
        receiver.syncUserState(session, convertTokenUserId, convertTokenUdid, convertTokenTuuid, serviceName, categories);
    }
}
