/*
 * Runs on the command executor. It builds a JSON body from the stored application id, the source
 * token and the sign-on result, posts it to the challenge's postback URL, and returns the
 * response's auth_result. Any exception from building or posting reaches the receiver as onError
 * through Command.
 */
package com.rallelio.sdk.internal.commands;

import com.rallelio.sdk.internal.Storage;
import com.rallelio.sdk.internal.api.ButtonApi;
import com.rallelio.sdk.internal.core.FailableReceiver;
import com.rallelio.sdk.internal.models.AuthChallenge;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * AuthChallengePostbackCommand
 *
 * Posts the result of a single sign-on with the advertiser's app to the challenge's postback URL; the API answers
 * with the auth result ("success", "denied" or "error").
 */
public class AuthChallengePostbackCommand extends Command<String> {

    private final ButtonApi api;
    private final Storage storage;
    private final AuthChallenge authChallenge;
    private final String resultData;
    private final String sourceToken;

    public AuthChallengePostbackCommand(ButtonApi api, Storage storage, AuthChallenge authChallenge,
                                        String jsonStringResultData, String sourceToken,
                                        FailableReceiver<String> receiver) {
        super(receiver);
        this.api = api;
        this.storage = storage;
        this.authChallenge = authChallenge;
        this.resultData = jsonStringResultData;
        this.sourceToken = sourceToken;
    }

    @Override
    protected String execute() throws Exception {
        JSONObject body = new JSONObject();
        // With no stored id, put with null removes the key, so the body then has no
        // application_id.
        body.put("application_id", storage.getApplicationId());
        body.put("source_token", sourceToken);
        try {
            // Result text that parses as a JSON object is nested as an object, e.g. {"code":"x"};
            // anything else, e.g. x, is sent as a plain string.
            body.put("result", new JSONObject(resultData));
        } catch (JSONException e) {
            body.put("result", resultData);
        }
        JSONObject response = api.post(authChallenge.getPostbackUrl(), body);
        // A response without auth_result counts as "error".
        return response.optString("auth_result", "error");
    }
}
