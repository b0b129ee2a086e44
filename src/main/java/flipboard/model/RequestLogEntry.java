/*
 * Records one network request for logging: timing, sizes, status code, method and parsed response.
 * clear() resets an entry. Static helpers classify an endpoint string as an app API call, and
 * further as an ad API call, reading the ad server base from preferences.
 */
package flipboard.model;

import json.store.JsonBean;

import flipboard.activities.SettingsSectionFragment;
import flipboard.service.FlipboardManager;

import java.util.Map;

public class RequestLogEntry extends JsonBean {
    public long startTimeUTC;
    public String url;
    public long timeTakenMillis;
    public int statusCode;
    public long postBodySizeBytes;
    public long responseSizeBytes;
    public String flJobId;
    public String httpMethod;

    public boolean finished;

    public Map<String, Object> response;

    public RequestLogEntry() {

    }

    /**
     * Resets every field to the value it holds after construction.
     */
    public void clear() {
        startTimeUTC = 0;
        url = null;
        timeTakenMillis = 0;
        statusCode = 0;
        postBodySizeBytes = 0;
        flJobId = null;
        httpMethod = null;
        finished = false;
        responseSizeBytes = 0;
        response = null;
    }

    /**
     * @return true if this is a request to the app's own api, false otherwise
     */
    public boolean isFlipboardApiRequest() {
        return isFlipboardApiRequest(url);
    }

    public static boolean isFlipboardApiRequest(String endPoint){
        // Requires the app's API host in the string and rejects it when any of four excluded hosts
        // or paths appears; null is never an API request.
        return endPoint != null && endPoint.contains("feedapp.example")
                && !(endPoint.contains("cdn.feedapp.example")
                || endPoint.contains("jira.service.feedapp.example")
                || endPoint.contains("https://bugbot.feedapp.example")
                || endPoint.contains("feedapp.example/v1/static"));
    }

    public static boolean isAdApiRequest(String endPoint) {
        // The preference falls back to this same default, so when no value is saved both checks
        // test the same URL.
        String defaultUrl = SettingsSectionFragment.defaultAdServerUrl();
        String customUrl = FlipboardManager.getInstance()
                .getPrefs()
                .getString("adserver_baseurl", SettingsSectionFragment.defaultAdServerUrl());

        // isFlipboardApiRequest runs first and rejects null, so the contains calls never see a
        // null endpoint.
        return isFlipboardApiRequest(endPoint)
               && (endPoint.contains(defaultUrl) || endPoint.contains(customUrl));
    }
}
