/*
 * Blocking HTTP POST of a JSON object that returns the response parsed as JSON. It must therefore
 * run off the main thread, as it does inside the commands' execute.
 */
package com.rallelio.sdk.internal.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * ButtonApi
 *
 * Calls to Button's API: JSON in, JSON out.
 */
public class ButtonApi {

    /**
     * Connecting and waiting for data each give up after 15 seconds with an IOException.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /** Posts the body to the URL and returns the JSON answer; an HTTP error status is an IOException. */
    public JSONObject post(String url, JSONObject body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            // Any status outside 200–299 fails before the body is read; a 404, for example,
            // becomes IOException "HTTP 404 from <url>".
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads the whole body in 4 KB chunks; a body that isn't a JSON object makes the
                // constructor throw JSONException.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return new JSONObject(bytes.toString("UTF-8"));
            } finally {
                in.close();
            }
        } finally {
            // Runs on success and on every exception, so no connection is left open.
            connection.disconnect();
        }
    }
}
