/*
 * Logs how a FlapClient request for an API access token ended: an error with its failure message,
 * or a debug note that ignores the result map.
 */
package flipboard.util;

import flipboard.service.FlapClient;

import java.util.Map;

final class AccessTokenCallback implements FlapClient.ResultCallback<Map<String, Object>> {
    @Override
    public void onFailure(String message) {
        Logger.log(Logger.LogLevel.ERROR, "Failed to fetch api accesstoken from flap: %s", message);
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        Logger.log(Logger.LogLevel.DEBUG, "Successfully fetched api accesstoken from flap");
    }
}
