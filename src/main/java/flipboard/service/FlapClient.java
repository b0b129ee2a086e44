/*
 * Builds and sends requests to the Flipboard API over OkHttp: public methods create a request
 * object, and its start method stores the arguments and calls schedule, which hands the request to
 * a RequestSubscriber on an RxJava io thread. Each request's execute turns its fields into a URL
 * through buildUrl. buildUrl prefixes baseUrl, appends the user id and the device, locale and app
 * parameters, then adds the request's own key-value pairs through appendParams. JSON responses are
 * parsed and reported to the caller's callback as a success or a failure string. RetryingRequest
 * adds retries on server errors, and baseUrl comes from shared preferences.
 */
package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.experiments.Experiments;
import json.store.JsonHelper;
import app.util.DisplayUtils;
import app.util.Formatter2;
import app.util.Utils;
import app.util.WebUtils;
import flipboard.app.LocaleHelper;
import flipboard.model.AdMetricValues;
import flipboard.model.CommentaryResult;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.FlintObject;
import flipboard.model.Magazine;
import flipboard.model.SectionListResult;
import flipboard.model.UserInfo;
import flipboard.util.FlipUtils;
import flipboard.util.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Provides an interface to making calls to the flipboard api.
 */
public class FlapClient {

    /**
     * Shared "flap" logger that the request classes use for url traces and caught exceptions.
     */
    public static final Logger log = Logger.getLogger("flap");
    /**
     * Application context, read by RetryingRequest to get the user agent when it builds headers.
     */
    final Context context;
    public final String deviceId;
    /**
     * Cached manager used for the udid, tuuid, prefs and current user when urls are built.
     */
    private final FlipboardManager flipboardManager = FlipboardManager.getInstance();
    /**
     * Higher-abstracted callbacks.
     */
    public interface ResultCallback<T> {
        /**
         * Receives the parsed response; for the map-typed requests that go through sendRequest,
         * this happens only when the body's success flag is true.
         */
        void onSuccess(T result);
        /**
         * Receives a readable reason: the server's errormessage (which may itself be null), the
         * HTTP status message, or the text of a caught exception.
         */
        void onFailure(String error);
    }

    /**
     * Receives the parsed CommentaryResult for both the commentary and the likes requests.
     */
    public interface CommentaryCallback extends ResultCallback<CommentaryResult> {}
    /** A callback of a request that may need the user to sign in to a service again ({@link ServiceReloginHost}). */
    public interface ApiCallback<T> extends ResultCallback<T> {}
    /** Told when fetched commentary has been merged into the items it belongs to. */
    public interface CommentaryObserver {
        void onCommentaryMerged(List<FeedItem> items);
    }
    /**
     * Receives the parsed result of fetchLists as it came out of the JSON parser, without any
     * success check.
     */
    public interface SectionListCallback extends ResultCallback<SectionListResult> {}
    /**
     * Funnels every failure into onError, so a subclass implements only onError and onSuccess;
     * maintenance and transport failures both use error code 1100 with login error code -1, while
     * server rejections carry the server's own codes.
     */
    public static abstract class UserInfoCallback implements ResultCallback<UserInfo> {
        /**
         * From UserInfoRequest, errorCode is the server's errorcode or 1100, loginErrorCode is
         * loginDetails.error or -1, and errorString is the server message or an empty string when
         * the server sent none.
         */
        public abstract void onError(int errorCode, int loginErrorCode, String errorString);

        /**
         * Called by UserInfoRequest when the server answers HTTP 418.
         */
        public void onMaintenance() {
            onError(1100, -1, "Down for maintenance");
        }

        @Override
        public void onFailure(String error) {
            onError(1100, -1, error);
        }
    }

    /**
     * Endpoint paths for follow suggestions; FollowListRequest passes the chosen path straight to
     * buildUrl, so "/v1/social/suggestedFollows" becomes
     * "<baseUrl>/v1/social/suggestedFollows/<uid>?...".
     */
    public enum SuggestionType {
        SUGGESTED_FOLLOWERS("/v1/social/suggestedFollows"),
        SUGGESTED_FOLLOWERS_FROM_EMAIL("/v1/social/suggestedFollowsFromEmail");

        public String endpoint;
        SuggestionType(String endpoint) {
            this.endpoint = endpoint;
        }
    }

    /**
     * Prefix of every url built by buildUrl; not final because setBaseUrl can replace it after
     * construction.
     */
    private String baseUrl;

    /**
     * Reads the server base url from the "flipboard_settings" preferences and falls back to the
     * production host when it is missing or unparseable. Then registers a change listener on those
     * preferences that is given this client.
     */
    FlapClient(Context context) {
        this.context = context;
        this.deviceId = FlipboardManager.getInstance().getDeviceType();

        SharedPreferences prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        baseUrl = prefs.getString("server_baseurl", "https://fbprod.flipboard.com");
        // HttpUrl.parse returns null for a string that is not a valid http or https url, such as
        // one without a scheme. The user is told by toast, and the default is restored before any
        // request can use the bad value.
        if (okhttp3.HttpUrl.parse(baseUrl) == null) {
            Toast.makeText(FlipboardManager.getInstance().getAppContext(),
                    "Your custom base url configuration is invalid", Toast.LENGTH_LONG).show();
            baseUrl = "https://fbprod.flipboard.com";
        }
        // Registered last, once baseUrl already holds a usable value.
        prefs.registerOnSharedPreferenceChangeListener(new BaseUrlChangeListener(this));
    }

    /** The app the server is told it talks to: the "app" parameter of every request ("briefingplus" or "flipboard"). */
    public String getAppMode() {
        return FlipboardManager.getInstance().isInBriefing() ? "briefingplus" : "flipboard";
    }

    /**
     * Affects only urls built after the call; a request that has already passed buildUrl keeps the
     * old host. Unlike the constructor, this does no validation.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * The request is scheduled and not returned, so callers cannot keep a handle to it.
     */
    public void getApiToken(UserSession session, String clientId, ResultCallback<Map<String, Object>> callback) {
        new ApiTokenRequest(session).start(clientId, callback);
    }

    /**
     * The returned LoginRequest has already been scheduled; the outcome arrives only through the
     * callback.
     */
    public LoginRequest login(UserSession session, ConfigService configService, String username, String password, UserInfoCallback callback) {
        LoginRequest request = new LoginRequest(session, configService);
        request.start(username, password, callback);
        return request;
    }

    public String getLoginServiceUrl(UserSession session, String loginService) {
        // Only builds a url and sends nothing; the result carries the same device and user
        // parameters as any API call, followed by loginService.
        return buildUrl("/v1/users/services", session, "loginService", loginService);
    }

    public String getSubscribeServiceUrl(UserSession session, String loginService) {
        // Same url as getLoginServiceUrl plus subscribe=true; the Boolean sits in a value
        // position, so appendParams writes it as text instead of treating it as a condition.
        return buildUrl("/v1/users/services", session, "loginService", loginService, "subscribe", true);
    }

    public CreateMagazineRequest createMagazine(UserSession session, String title,
                                         String description, MagazineVisibility visibility, String category,
                                         String link, ResultCallback<Map<String, Object>> callback) {
        // A null description, category or link is left out of the url, because appendParams drops
        // null values.
        CreateMagazineRequest request = new CreateMagazineRequest(session);
        request.start(title, description, visibility, category, link, callback);
        return request;
    }

    public EditMagazineRequest editMagazine(UserSession session, Magazine magazine, ResultCallback<Map<String, Object>> callback) {
        EditMagazineRequest request = new EditMagazineRequest(session);
        // Copies the editable fields out of magazine now, so later changes to that object do not
        // reach the request.
        request.start(magazine.magazineTarget, magazine.magazineVisibility, magazine.title, magazine.description, magazine.magazineCategory, magazine.magazineContributorsCanInviteOthers, callback);
        return request;
    }

    public DeleteMagazineRequest deleteMagazine(UserSession session, String magazineTarget, ResultCallback<Map<String, Object>> callback) {
        DeleteMagazineRequest request = new DeleteMagazineRequest(session);
        request.start(magazineTarget, callback);
        return request;
    }

    /**
     * Promote item as cover of a magazine.
     */
    public void promoteToCover(UserSession session, String magazineTarget, FeedItem item, ResultCallback<Map<String, Object>> callback) {
        // A null item clears the magazine cover instead of setting one; see
        // PromoteCoverRequest.execute.
        new PromoteCoverRequest(session).start(magazineTarget, item, callback);
    }

    public void followList(String serviceUserId, String pageKey, SuggestionType suggestionType, boolean showStaffPicks, String serviceFilter, ResultCallback<Map<String, Object>> callback) {
        // Always runs as the current user rather than a caller-supplied session.
        new FollowListRequest(FlipboardManager.getInstance().getCurrentUser()).start(serviceUserId, pageKey, suggestionType, showStaffPicks, serviceFilter, callback);
    }

    public void followListFromEmail(String serviceUserId, List<String> emails, String serviceFilter, ResultCallback<Map<String, Object>> callback) {
        // The addresses are hashed before they are put in the url; see FollowListRequest.execute.
        new FollowListRequest(FlipboardManager.getInstance().getCurrentUser()).startFromEmail(serviceUserId, emails, serviceFilter, callback);
    }

    /**
     * Remove from magazine.
     */
    public RemoveItemRequest removeItemFromMagazine(UserSession session, String magazineTarget, FeedItem item, ResultCallback<Map<String, Object>> callback) {
        RemoveItemRequest request = new RemoveItemRequest(session);
        request.start(magazineTarget, item, callback);
        return request;
    }

    /**
     * Remove contributor from magazine.
     */
    public void removeContributor(String magazineTarget, String contributorId, ResultCallback<Map<String, Object>> callback) {
        // Runs as the current user; the server decides whether that user may remove the
        // contributor.
        new RemoveContributorRequest(FlipboardManager.getInstance().getCurrentUser()).start(magazineTarget, contributorId, callback);
    }

    /**
     * Deauthorize service.
     */
    public void removeService(UserSession session, String service, ResultCallback<Map<String, Object>> callback) {
        new RemoveServiceRequest(session).start(service, callback);
    }

    /**
     * Fetches flipboard curated magazins list.
     * @param session user's account session
     * @param magazinesPath config service whose subsection method is requested
     * @param pageKey key for the page info
     * @param callback callback to call at request completion
     */
    public void fetchLists(UserSession session, ConfigService magazinesPath, String pageKey, SectionListCallback callback) {
        // The config's subsectionMethodName becomes the request path; FetchListsRequest adds the
        // leading slash.
        new FetchListsRequest(session).start(magazinesPath.subsectionMethodName, pageKey, callback);
    }

    public ConvertTokenRequest convertToken(UserSession session, String accessToken, ResultCallback<Map<String, Object>> callback) {
        // The returned request is already scheduled; the token is sent in the query.
        ConvertTokenRequest request = new ConvertTokenRequest(session);
        request.start(accessToken, callback);
        return request;
    }

    /**
     * Fetches commentary from endpoint /v1/social/commentary.
     * @param session user's session
     * @param feedItemIds id of renderable objects to fetch comments for
     * @param callback callback to be called on completion
     */
    public void getCommentary(UserSession session, List<String> feedItemIds, CommentaryCallback callback) {
        // Uses the default commentary path with no page key, so no pageKey parameter is sent.
        new CommentaryRequest(session).start(feedItemIds, callback);
    }

    /**
     * Fetches likes from endpoint /v1/social/likes.
     * @param session user's session
     * @param feedItemIds id of renderable objects to fetch likes for
     * @param pageKey key for the page info
     * @param callback callback to be called on completion
     */
    public void getLikes(UserSession session, List<String> feedItemIds, String pageKey, CommentaryCallback callback) {
        // Reuses CommentaryRequest with the likes path, so the likes response is parsed as a
        // CommentaryResult too.
        new CommentaryRequest(session).startWithPath(feedItemIds, "/v1/social/likes", pageKey, callback);
    }

    public void like(UserSession session, boolean like, Section section, FeedItem item, ServiceReloginHost callback) {
        // like true calls /v1/social/like and false calls /v1/social/unlike; the host also
        // receives relogin requests from the server.
        new LikeRequest(session, section, item).start(like, callback);
    }

    public void share(UserSession session, Section section, FeedItem item, ResultCallback<Map<String, Object>> callback) {
        new ShareRequest(session, section, item).start(callback);
    }

    public void save(UserSession session, String service, Section section, FeedItem item, ResultCallback<Map<String, Object>> callback) {
        // service names where the item is saved; it is sent as a query parameter next to the
        // item's url, title and id.
        new SaveRequest(session).start(service, section, item, callback);
    }

    public void markRead(UserSession session, String sectionId, String service, Collection<FeedItem> items, ResultCallback<Map<String, Object>> callback) {
        // An empty collection schedules nothing, so the callback is never called; a null
        // collection throws at size().
        if (items.size() > 0) {
            new MarkReadRequest(session).start(sectionId, service, items, callback);
        }
    }

    public void markUnread(UserSession session, String sectionId, Collection<FeedItem> items, ResultCallback<Map<String, Object>> callback) {
        // As with markRead, an empty collection sends nothing and the callback stays silent.
        if (items.size() > 0) {
            new MarkReadRequest(session).startUnread(sectionId, items, callback);
        }
    }

    public LoginWithServiceRequest loginWithToken(String service, String token, ResultCallback<UserInfo> callback) {
        // Runs as the current user and passes a null apiServerUrl, which appendParams drops from
        // the url.
        LoginWithServiceRequest request = new LoginWithServiceRequest(flipboardManager.getCurrentUser());
        request.start(service, token, null, "/v1/flipboard/loginWithToken", callback);

        return request;
    }

    /**
     * Token login whose response is parsed as UserInfo; the server experiments it carries are
     * saved before onSuccess.
     */
    public class LoginWithServiceRequest extends BaseRequest {
        private String service;
        private String token;
        ResultCallback<UserInfo> callback;
        private String apiServerUrl;
        private String endpoint;

        LoginWithServiceRequest(UserSession session) {
            super(session);
        }

        /**
         * endpoint and apiServerUrl come from the caller; loginWithToken passes
         * /v1/flipboard/loginWithToken and null.
         */
        public LoginWithServiceRequest start(String service, String token, String apiServerUrl, String endpoint, ResultCallback<UserInfo> callback) {
            log.debug("Attempt login with service \"%s\"", service);
            this.service = service;
            this.token = token;
            this.callback = callback;
            this.apiServerUrl = apiServerUrl;
            this.endpoint = endpoint;
            super.schedule();
            return this;
        }

        @Override
        protected void execute() {
            String url = buildUrl(endpoint, session, "service", service, "access_token", token, "api_server_url", apiServerUrl);

            // Only the path is logged, because the access token travels in the query.
            log.debug("Flap LoginOrCreateRequestWithServiceWithTokenRequest: %s", withoutQuery(url));

            try {
                okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
                okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
                requestBuilder.url(url);
                requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
                if (response.code() == 200) {
                    UserInfo result = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response), UserInfo.class);
                    if (result != null) {
                        // Experiments are stored before the caller hears of success, so code run
                        // from onSuccess already sees them.
                        Experiments.saveServerExperiments(result.experiments);
                        callback.onSuccess(result);
                    }
                } else {
                    // Any status other than 200 is reported as the bare numeric code, for example
                    // "503", while most other requests here report the status message.
                    callback.onFailure(Integer.toString(response.code()));
                }
            } catch (IOException e) {
                log.errorThrowable(e);
                callback.onFailure("unexpected exception: " + e);
            } finally {
                // Releases the caller's callback once the request ends, on every path including
                // exceptions; each request class here clears its callback the same way.
                callback = null;
            }
        }
    }

    /**
     * Likes or unlikes one item by its activity id; a server-side relogin demand is passed to the
     * ServiceReloginHost instead of being reported as a failure.
     */
    private class LikeRequest extends BaseRequest {
        ServiceReloginHost callback;
        final FeedItem item;
        boolean like;

        LikeRequest(UserSession session, Section section, FeedItem item) {
            super(session);
            this.item = item;
        }

        public LikeRequest start(boolean like, ServiceReloginHost callback) {
            this.like = like;
            this.callback = callback;
            super.schedule();
            return this;
        }

        @Override
        protected void execute() {
            // The method name doubles as the endpoint suffix: "/v1/social/like" or
            // "/v1/social/unlike".
            String method = like ? "like" : "unlike";
            String url = buildUrl("/v1/social/" + method, session, "oid", item.getItemActivityId());
            log.debug("flap.%s: url=%s", method, url);

            try {
                okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
                okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
                requestBuilder.url(url);
                requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
                if (response.code() == 200) {
                    Map results = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response), Map.class);
                    if (results != null) {
                        // A 200 status alone is not success; the body's success flag decides, and
                        // a missing flag counts as false.
                        if (Utils.getBoolean(results, "success", false)) {
                            callback.onSuccess(results);
                        } else {
                            String action = Utils.getString(results, "action", null);
                            String errorMessage = Utils.getString(results, "errormessage", null);
                            if (errorMessage != null) {
                                // If relogin, do it
                                if (action != null && action.equals("relogin")) {
                                    String service = Utils.getString(results, "service", null);
                                    // The host receives the service named in the response together
                                    // with the server's message.
                                    callback.scheduleRelogin(service, errorMessage);
                                } else {
                                    // Any action other than relogin, when a message is present,
                                    // becomes a plain failure carrying that message.
                                    callback.onFailure(Utils.getString(results, "errormessage", null));
                                }
                            }
                        }
                    } else {
                        callback.onFailure("Unexpected null response from flap");
                    }
                } else {
                    callback.onFailure("Unexpected response from flap: " + response.message());
                }
            } catch (IOException e) {
                log.errorThrowable(e);
                callback.onFailure("unexpected exception: " + e);
            } finally {
                callback = null;
            }
        }
    }

    /**
     * Shares one item on the service it came from and records an ad share metric for ad items.
     */
    private class ShareRequest extends BaseRequest {
        final FeedItem item;
        ResultCallback<Map<String, Object>> callback;

        ShareRequest(UserSession session, Section section, FeedItem item) {
            super(session);
            this.item = item;
        }

        public ShareRequest start(ResultCallback<Map<String, Object>> callback) {
            this.callback = callback;
            super.schedule();
            return this;
        }

        @Override
        protected void execute() {
            // oid is the item's social id and service is the item's own service, so the share
            // targets the network the item came from.
            String url = buildUrl("/v1/social/share", session, "oid", item.getSocialId(), "service", item.getService());
            log.debug("flap.share: url=%s", url);

            try {
                okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
                okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
                requestBuilder.url(url);
                requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
                if (response.code() == 200) {
                    Map results = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response), Map.class);
                    if (results != null) {
                        if (Utils.getBoolean(results, "success", false)) {
                            // Ad items log their share metric before the caller hears of success;
                            // items without ad metrics skip this step.
                            AdMetricValues metrics = item.getAdMetricValues();
                            if (metrics != null) {
                                MetricsTracker.logAdMetric(metrics.getShare(), null, false, false);
                            }
                            callback.onSuccess(results);
                        } else {
                            callback.onFailure(Utils.getString(results, "errormessage", null));
                        }
                    } else {
                        callback.onFailure("Unexpected null response from flap");
                    }
                } else {
                    callback.onFailure("Unexpected response from flap: " + response.message());
                }
            } catch (IOException e) {
                log.errorThrowable(e);
                callback.onFailure("unexpected exception: " + e);
            } finally {
                callback = null;
            }
        }
    }

    /**
     * Saves an item's link to the given service, identified by the item's source url, title and
     * id.
     */
    private class SaveRequest extends BaseRequest {
        FeedItem item;
        ResultCallback<Map<String, Object>> callback;
        String service;

        SaveRequest(UserSession session) {
            super(session);
        }

        public SaveRequest start(String service, Section section, FeedItem item, ResultCallback<Map<String, Object>> callback) {
            this.service = service;
            this.item = item;
            this.callback = callback;
            super.schedule();
            return this;
        }

        @Override
        protected void execute() {
            // A null source url or title is left out of the query by appendParams; only non-null
            // values are sent.
            String url = buildUrl("/v1/social/save", session, "url", item.getSourceURL(), "service", service, "title", item.getTitle(), "oid", item.getId());
            log.debug("flap.save: service=%s url=%s", service, url);

            try {
                okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
                okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
                requestBuilder.url(url);
                requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
                if (response.code() == 200) {
                    Map results = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response), Map.class);
                    if (results != null) {
                        if (Utils.getBoolean(results, "success", false)) {
                            callback.onSuccess(results);
                        } else {
                            callback.onFailure(Utils.getString(results, "errormessage", null));
                        }
                    } else {
                        callback.onFailure("Unexpected null response from flap");
                    }
                } else {
                    callback.onFailure("Unexpected response from flap: " + response.message());
                }
            } catch (IOException e) {
                log.errorThrowable(e);
                callback.onFailure("unexpected exception: " + e);
            } finally {
                callback = null;
            }
        }
    }

    /**
     * One class serves both directions: action is "read" or "unread" and becomes the endpoint
     * suffix.
     */
    private class MarkReadRequest extends BaseRequest {
        Collection<FeedItem> items;
        ResultCallback<Map<String, Object>> callback;
        String sectionId;
        String action;
        String service;

        MarkReadRequest(UserSession session) {
            super(session);
        }

        public void start(String sectionId, String service, Collection<FeedItem> items, ResultCallback<Map<String, Object>> callback) {
            this.action = "read";
            this.sectionId = sectionId;
            this.service = service;
            this.items = items;
            this.callback = callback;
            super.schedule();
        }

        /**
         * service is not set here, so it stays null and buildUrl leaves it out of the url.
         */
        public void startUnread(String sectionId, Collection<FeedItem> items, ResultCallback<Map<String, Object>> callback) {
            this.action = "unread";
            this.sectionId = sectionId;
            this.items = items;
            this.callback = callback;
            super.schedule();
        }

        @Override
        protected void execute() {
            String url = buildUrl("/v1/social/" + action, session, "sectionid", sectionId, "service", service);

            // Item ids go in a form-encoded body instead of the query, each one UTF-8 encoded; ids
            // a and b give "oid=a&oid=b".
            StringBuilder oidBuilder = new StringBuilder();
            // A null collection leaves the body empty.
            if (items != null) {
                for (FeedItem item : items) {
                    if (oidBuilder.length() > 0) {
                        oidBuilder.append("&");
                    }
                    oidBuilder.append("oid=");
                    oidBuilder.append(WebUtils.encodeUtf8(item.getId()));
                }
            }
            String oid = oidBuilder.toString();
            // The log shows the oids after a "?" for readability, although they are sent in the
            // body.
            log.debug("flap.%s: url=%s?%s", action, url, oid);

            try {
                okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
                okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
                requestBuilder.url(url);
                // Setting a body makes this the only request here sent as a POST; all other
                // requests carry everything in the query of a GET.
                requestBuilder.post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), oid.getBytes()));
                okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
                if (response.code() == 200) {
                    Map results = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response), Map.class);
                    if (results != null) {
                        if (Utils.getBoolean(results, "success", false)) {
                            callback.onSuccess(results);
                        } else {
                            callback.onFailure(Utils.getString(results, "errormessage", null));
                        }
                    } else {
                        callback.onFailure("Unexpected null response from flap");
                    }
                } else {
                    callback.onFailure("Unexpected response from flap: " + response.message());
                }
            } catch (IOException e) {
                // Only the exception message is reported, and nothing is logged, unlike in the
                // other requests.
                callback.onFailure(e.getMessage());
            } finally {
                callback = null;
            }
        }
    }

    /**
     * Deauthorizes a service for the session; every use of the callback checks it for null.
     */
    private class RemoveServiceRequest extends BaseRequest {
        String service;
        ResultCallback<Map<String, Object>> callback;

        RemoveServiceRequest(UserSession session) {
            super(session);
        }

        public RemoveServiceRequest start(String service, ResultCallback<Map<String, Object>> callback) {
            this.service = service;
            this.callback = callback;
            super.schedule();

            return this;
        }

        @Override
        protected void execute() {
            String url = buildUrl("/v1/flipboard/removeService", session, "service", service);

            log.debug("Flap removeService: %s", url);

            try {
                okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
                okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
                requestBuilder.url(url);
                requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();

                // The call has already been sent when callback is null; only the reporting is
                // skipped.
                if (callback != null) {
                    if (response.code() == 200) {
                        Map results = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response), Map.class);
                        if (results != null) {
                            if (Utils.getBoolean(results, "success", false)) {
                                callback.onSuccess(results);
                            } else {
                                callback.onFailure(Utils.getString(results, "errormessage", null));
                            }
                        } else {
                            callback.onFailure("Unexpected null response from flap");
                        }
                    } else {
                        callback.onFailure("Unexpected response from flap: " + response.message());
                    }
                }
            } catch (IOException e) {
                log.errorThrowable(e);
                if (callback != null) {
                    callback.onFailure("unexpected exception: " + e);
                }
            } finally {
                callback = null;
            }
        }
    }

    /**
     * Exchanges an access token through /v1/users/convertToken and reports the response map via
     * sendRequest.
     */
    public class ConvertTokenRequest extends BaseRequest {
        private String token;
        ResultCallback<Map<String, Object>> callback;

        ConvertTokenRequest(UserSession session) {
            super(session);
        }

        public ConvertTokenRequest start(String token, ResultCallback<Map<String, Object>> callback) {
            log.debug("converting oauth token");
            this.token = token;
            this.callback = callback;
            super.schedule();

            return this;
        }


        @Override
        protected void execute() {
            String url = buildUrl("/v1/users/convertToken", session, "token", token);
            // Only the path is logged, because the token is in the query.
            log.debug("flap.convertToken: url=%s", withoutQuery(url));
            // The shared sendRequest judges success by the body's success flag.
            sendRequest(callback, url, this, true);
        }
    }

    /**
     * Requests an API token for clientId and reports the response map via sendRequest.
     */
    private class ApiTokenRequest extends BaseRequest {
        ResultCallback<Map<String, Object>> callback;
        String clientId;

        ApiTokenRequest(UserSession session) {
            super(session);
        }

        public ApiTokenRequest start(String clientId, ResultCallback<Map<String, Object>> callback) {
            log.debug("requesting api token");
            this.clientId = clientId;
            this.callback = callback;
            super.schedule();
            return this;
        }

        @Override
        protected void execute() {
            // The client id goes in as client_id; the whole url, including it, is logged on the
            // next line.
            String url = buildUrl("/v1/users/getApiToken", session, "client_id", clientId);
            log.debug("flap.geAPIToken: url=%s", url);
            sendRequest(callback, url, this, true);
        }
    }

    /**
     * Fetches a curated list of sections from a config-supplied path, one page at a time.
     */
    private class FetchListsRequest extends BaseRequest {
        SectionListCallback callback;
        String path;
        String pageKey;

        FetchListsRequest(UserSession session) {
            super(session);
        }

        public FetchListsRequest start(String path, String pageKey, SectionListCallback callback) {
            this.path = path;
            this.pageKey = pageKey;
            this.callback = callback;
            super.schedule();
            return this;
        }

        @Override
        protected void execute() {
            // The slash is added here, so path must not start with one; a path "lists" becomes
            // "/lists".
            String url = buildUrl("/" + path, session, "pageKey", pageKey);
            log.debug("flap.lists: url=%s", url);

            try {
                okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
                okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
                requestBuilder.url(url);
                requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
                if (response.code() == 200) {
                    // Parsed straight into SectionListResult; no success flag is checked, and the
                    // parsed value goes to onSuccess as it is.
                    SectionListResult results = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response),
                            SectionListResult.class);
                    callback.onSuccess(results);
                } else {
                    callback.onFailure("Unexpected response from flap: " + response.message());
                }
            } catch (IOException e) {
                log.errorThrowable(e);
                callback.onFailure("Unexpected exception: " + e);
            } finally {
                callback = null;
            }
        }
    }

    /**
     * Fetches commentary or likes for a batch of item ids; the path decides which.
     */
    private class CommentaryRequest extends BaseRequest {
        CommentaryCallback callback;
        List<String> oids;
        private String pageKey;
        /**
         * Default path; startWithPath always overwrites it, and start passes this same value
         * explicitly.
         */
        private String path = "/v1/social/commentary";

        CommentaryRequest(UserSession session) {
            super(session);
        }

        public CommentaryRequest start(List<String> oids, CommentaryCallback callback) {
            startWithPath(oids, "/v1/social/commentary", null, callback);
            return this;
        }

        public CommentaryRequest startWithPath(List<String> oids, String path, String pageKey, CommentaryCallback callback) {
            this.oids = oids;
            this.callback = callback;
            this.path = path;
            this.pageKey = pageKey;
            super.schedule();
            return this;
        }

        @Override
        protected void execute() {
            // The id list expands into one oid parameter per id, so ["a","b"] gives
            // "&oid=a&oid=b"; a null pageKey is dropped.
            String url = buildUrl(path, session, "oid", oids, "pageKey", pageKey);
            log.debug("flap.commentary: url=%s", url);

            try {
                okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
                okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
                requestBuilder.url(url);
                requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
                if (response.code() == 200) {
                    CommentaryResult result = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response), CommentaryResult.class);
                    // As with section lists, no success flag is checked before onSuccess.
                    callback.onSuccess(result);
                } else {
                    callback.onFailure("Unexpected response from flap: " + response.message());
                }
            } catch (IOException e) {
                log.errorThrowable(e);
                callback.onFailure("Unexpected exception: " + e);
            } finally {
                callback = null;
            }
        }
    }

    /**
     * Removes one contributor from a magazine via /v1/curator/removeContributor.
     */
    private class RemoveContributorRequest extends BaseRequest {
        private String target;
        ResultCallback<Map<String, Object>> callback;
        private String contributorId;

        RemoveContributorRequest(UserSession session) {
            super(session);
        }

        public RemoveContributorRequest start(String magazineTarget, String contributorId, ResultCallback<Map<String, Object>> callback) {
            log.debug("remove contributor %s from %s", contributorId, magazineTarget);
            this.target = magazineTarget;
            this.callback = callback;
            this.contributorId = contributorId;
            super.schedule();

            return this;
        }

        @Override
        protected void execute() {
            // target and contributorid identify the magazine and the contributor; either is
            // dropped if null.
            String url = buildUrl("/v1/curator/removeContributor", session, "target", target, "contributorid", contributorId);
            log.debug("flap.removeContributor: url=%s", url);
            sendRequest(callback, url, this);
        }
    }

    /**
     * Promote an existing object to cover of a magazine.
     */
    private class PromoteCoverRequest extends BaseRequest {
        private String target;
        private FeedItem item;
        ResultCallback<Map<String, Object>> callback;

        PromoteCoverRequest(UserSession session) {
            super(session);
        }

        public PromoteCoverRequest start(String magazineTarget, FeedItem item, ResultCallback<Map<String, Object>> callback) {
            // Logging only; the request is scheduled even when item is null.
            if (item != null && item.getTitle() != null) {
                log.debug("promoting item %s to cover of magazine %s", item.getTitle(), magazineTarget);
            }
            this.target = magazineTarget;
            this.item = item;
            this.callback = callback;
            super.schedule();

            return this;
        }

        @Override
        protected void execute() {
            String url;
            // With no item, coverItemId is set to an empty value, which appendParams still appends
            // because it drops only null.
            if (item == null) {
                url = buildUrl("/v1/curator/editMagazine", session, "target", target, "key", "coverItemId", "value", "");
            } else {
                String imageUrl = item.getImageUrl();
                boolean hasImage = imageUrl != null;

                // editMagazine takes parallel key and value lists. With an image the url gets
                // key=coverItemId&key=imageURL&value=<id>&value=<imageUrl>; without one, only
                // key=coverItemId&value=<id>, because each false hasImage skips the pair after it.
                url = buildUrl("/v1/curator/editMagazine", session, "target", target,
                        "key", "coverItemId", hasImage, "key", "imageURL", "value", item.getId(), hasImage, "value", imageUrl);
            }
            log.debug("flap.editMagazine: url=%s", url);
            sendRequest(callback, url, this);
        }
    }

    /**
     * Destroys a magazine by its target through /v1/curator/destroyMagazine.
     */
    public class DeleteMagazineRequest extends BaseRequest {
        private String target;
        ResultCallback<Map<String, Object>> callback;

        DeleteMagazineRequest(UserSession session) {
            super(session);
        }

        public DeleteMagazineRequest start(String magazineTarget, ResultCallback<Map<String, Object>> callback) {
            log.debug("deleting magazine %s", magazineTarget);
            this.target = magazineTarget;
            this.callback = callback;
            super.schedule();

            return this;
        }

        @Override
        protected void execute() {
            String url = buildUrl("/v1/curator/destroyMagazine", session, "target", target);
            log.debug("flap.deleteMagazine: url=%s", url);
            sendRequest(callback, url, this);
        }
    }

    /**
     * creates a new magazine.
     */
    public class CreateMagazineRequest extends BaseRequest {
        private String title;
        private String description;
        private MagazineVisibility visibility;
        private String category;
        private String link;
        ResultCallback<Map<String, Object>> callback;

        CreateMagazineRequest(UserSession session) {
            super(session);
        }

        public CreateMagazineRequest start(String title, String description, MagazineVisibility visibility, String category, String link, ResultCallback<Map<String, Object>> callback) {
            log.debug("Create magazine with title \"%s\", description \"%s\" and visibility \"%s\"", title, description, visibility);
            this.title = title;
            this.description = description;
            this.visibility = visibility;
            this.callback = callback;
            this.category = category;
            this.link = link;
            super.schedule();

            return this;
        }


        @Override
        protected void execute() {
            // Visibility is written using its toString; null title, description, category or link
            // values are left out.
            String url = buildUrl("/v1/curator/createMagazine", session, "magazineVisibility", visibility,
                    "title", title, "description", description, "magazineCategory", category, "link", link);
            log.debug("flap.createMagazine: url=%s", url);
            sendRequest(callback, url, this);
        }
    }

    /**
     * removes an item from an existing magazine.
     */
    public class RemoveItemRequest extends BaseRequest {
        private String magazineTarget;
        private String itemId;
        private String itemUrl;
        ResultCallback<Map<String, Object>> callback;

        RemoveItemRequest(UserSession session) {
            super(session);
        }

        public RemoveItemRequest start(String magazineTarget, FeedItem item, ResultCallback<Map<String, Object>> callback) {
            // item must be non-null; its title, id and source url are read here, at start time,
            // not when the request runs.
            log.debug("Removin item %s from magazine %s", item.getTitle(), magazineTarget);
            this.magazineTarget = magazineTarget;
            this.itemId = item.getId();
            this.itemUrl = item.getSourceURL();
            this.callback = callback;
            super.schedule();

            return this;
        }

        @Override
        protected void execute() {
            // The item is identified by both its url and its oid within the magazine target.
            String url = buildUrl("/v1/social/destroy", session, "url", itemUrl, "oid", itemId, "target", magazineTarget);
            log.debug("flap.removeItemFromMagazine: url=%s", url);
            sendRequest(callback, url, this);
        }
    }


    /**
     * Sends several magazine fields in one editMagazine call as parallel key and value lists.
     */
    class EditMagazineRequest extends BaseRequest {
        private String target;
        private MagazineVisibility visibility;
        private String title;
        private String description;
        private String category;
        private boolean contributorsCanInvite;
        ResultCallback<Map<String, Object>> callback;

        EditMagazineRequest(UserSession session) {
            super(session);
        }

        public EditMagazineRequest start(String magazineTarget, MagazineVisibility visibility, String title, String description, String category, boolean contributorsCanInvite, ResultCallback<Map<String, Object>> callback) {
            log.debug("Editing magazine %s, title: %s, description: %s, visibility: %s, category %s", magazineTarget, title, description, visibility, category);
            this.target = magazineTarget;
            this.visibility = visibility;
            this.title = title;
            this.description = description;
            this.callback = callback;
            this.category = category;
            this.contributorsCanInvite = contributorsCanInvite;
            super.schedule();

            return this;
        }


        @Override
        protected void execute() {
            // Each condition appears once before a key and once before its value, so the i-th key
            // stays matched to the i-th value. With description null and category "tech", keys are
            // magazineVisibility, title, magazineContributorsCanInviteOthers, magazineCategory and
            // values visibility, title, contributorsCanInvite, tech. Changing one condition
            // without the other shifts every later pair.
            String url = buildUrl("/v1/curator/editMagazine", session, "target", target,
                    "key", "magazineVisibility", "key", "title", description != null, "key", "description",
                    "key", "magazineContributorsCanInviteOthers", category != null, "key", "magazineCategory",
                    "value", visibility, "value", title, description != null, "value", description, "value", contributorsCanInvite, category != null, "value", category);
            log.debug("flap.editMagazine: url=%s", url);
            sendRequest(callback, url, this);
        }
    }

    /**
     * Fetches follow suggestions, either by page or from a list of email addresses.
     */
    private class FollowListRequest extends BaseRequest {
        public SuggestionType suggestionType;
        public List<String> emails;
        public String serviceUserId;
        public String pageKey;
        public boolean showStaffPicks;
        ResultCallback<Map<String, Object>> callback;
        /**
         * Default service filter, replaced only by a non-blank serviceFilter.
         */
        public String service = "flipboard";

        FollowListRequest(UserSession session) {
            super(session);
        }

        void start(String serviceUserId, String pageKey, SuggestionType suggestionType, boolean showStaffPicks, String serviceFilter, ResultCallback<Map<String, Object>> callback) {
            this.serviceUserId = serviceUserId;
            this.pageKey = pageKey;
            this.suggestionType = suggestionType;
            this.showStaffPicks = showStaffPicks;
            if (!Utils.isBlank(serviceFilter)) {
                this.service = serviceFilter;
            }
            this.callback = callback;
            super.schedule();
        }

        void startFromEmail(String serviceUserId, List<String> emails,
                            String serviceFilter, ResultCallback<Map<String, Object>> callback) {
            this.serviceUserId = serviceUserId;
            this.emails = emails;
            // Email lookups always use the from-email endpoint, whatever the caller wants.
            this.suggestionType = SuggestionType.SUGGESTED_FOLLOWERS_FROM_EMAIL;
            if (!Utils.isBlank(serviceFilter)) {
                this.service = serviceFilter;
            }
            this.callback = callback;
            super.schedule();
        }

        @Override
        protected void execute() {
            // Each address is lowercased, suffixed with "friend" and hashed with Utils.sha1, so
            // only hashes enter the url; lowercasing makes differently cased forms of one address
            // hash alike.
            List<String> hashedEmails = null;
            if (emails != null) {
                hashedEmails = new ArrayList<String>();
                for (String email : emails) {
                    hashedEmails.add(Utils.sha1(email.toLowerCase() + "friend"));
                }
            }

            // pageKey and hashedEmails drop out when null; showStaffPicks sits in a value
            // position, so it is sent as "true" or "false" instead of acting as a condition.
            String url = buildUrl(
                    suggestionType.endpoint, session, "pageKey", pageKey,
                    "service", service, "serviceUserid", serviceUserId, "email", hashedEmails,
                    "showStaffPicks", showStaffPicks);
            log.debug("flap.followList: url=%s", url);
            sendRequest(callback, url, this);
        }
    }

    /**
     * An abstract base class for requests.
     */
    public abstract static class BaseRequest {
        /**
         * May be null; buildUrl then sends user id 0.
         */
        final UserSession session;

        protected BaseRequest(UserSession session) {
            this(session, false);
        }

        protected BaseRequest(UserSession session, boolean isGet) {
            this.session = session;
        }

        /**
         * Hands this request to a RequestSubscriber on RxJava's io scheduler, so the caller's
         * thread returns at once. Start methods set every field before calling this because the
         * work runs on another thread.
         */
        public void schedule() {
            io.reactivex.Observable.just(this)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new RequestSubscriber(this));
        }

        /**
         * Each request implements this to build its url, send it and report the outcome; the
         * network calls inside block.
         */
        protected abstract void execute();
    }

    /**
     * Base for requests whose url comes from getUrl, retrying server errors and passing results to
     * onResponse and onError.
     */
    public abstract class RetryingRequest extends BaseRequest {
        /**
         * When true, the Content-Type and ab_test headers are left off; it must be set before
         * scheduling.
         */
        public boolean isGet = false;
        /**
         * When false, a 200 body is not read and neither onResponse nor onError runs for it.
         */
        private final boolean parseResponse;

        RetryingRequest(UserSession session, boolean parseResponse) {
            super(session);
            this.parseResponse = parseResponse;
        }

        @Override
        protected void execute() {
            int retryAttempts = 1;
            int retryTime = 1000;
            boolean repeat = true;
            String url = getUrl();
            try {
                while (repeat) {
                    log.debug("URL %s", url);
                    okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
                    requestBuilder.url(url);
                    if (!isGet) {
                        requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                        // experiment-specific header
                        okhttp3.Headers.Builder headers = new okhttp3.Headers.Builder();
                        // Active experiments come as a comma-separated list, and each one becomes
                        // its own ab_test header, so "a,b" gives two headers.
                        String experiments = Experiments.getActiveExperiments();
                        if (!Utils.isBlank(experiments)) {
                            for (String exp : experiments.split(",")) {
                                headers.add("ab_test", exp);
                            }
                            requestBuilder.headers(headers.build());
                        }
                    }

                    // Only the first element of the user agent pair is used; when it is null, the
                    // User-Agent header is not set here.
                    String userAgent = DisplayUtils.getUserAgentPair(context).first;
                    if (userAgent != null) {
                        requestBuilder.header("User-Agent", FlipUtils.buildUserAgent(userAgent));
                    }

                    okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
                    okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
                    // Counted after each call: the first call makes it 2, the second 3, the third
                    // 4. A server error is therefore retried only after the first and second
                    // calls, for at most three calls in total.
                    retryAttempts++;
                    try {
                        // Retry for 5xx responses
                        if (response.code() >= 500 && response.code() < 600 && retryAttempts <= 3) {
                            repeat = true;
                            try {
                                log.info("RETRY attempt %s after %s ms: %s", retryAttempts, retryTime, url);
                                Thread.sleep(retryTime);
                                // The wait doubles: 1000 ms before the second call and 2000 ms
                                // before the third.
                                retryTime *= 2;
                            } catch (Throwable e) {
                                Logger.MAIN.info("%-E", e);
                            }
                            // continue still runs the finally below, so each 5xx response is
                            // closed before the next attempt.
                            continue;
                        }

                        if (response.code() == 200) {
                            if (parseResponse) {
                                FlintObject result = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response), FlintObject.class);
                                if (result != null) {
                                    onResponse(result);
                                } else {
                                    onError("Unexpected null response from " + url);
                                }
                            }
                        } else {
                            // A non-200 status, including a 5xx left after the last retry, reaches
                            // onError once.
                            onError("Unexpected response: " + response.message());
                        }
                        // Set only after a final outcome, which ends the loop.
                        repeat = false;
                    } finally {
                        if(response != null) {
                            response.close();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, whether while sending, sleeping or parsing, ends the loop with a
                // single onError call.
                log.errorThrowable(e);
                onError("unexpected exception: " + e);
            }
        }

        /**
         * No-op by default; a subclass overrides it to receive the parsed 200 body when
         * parseResponse is true.
         */
        protected void onResponse(FlintObject result) {
        }

        /**
         * No-op by default; a subclass overrides it to hear of failures.
         */
        protected void onError(String errorMessage) {
        }

        protected abstract String getUrl();
    }

    /**
     * Credential login whose url shape comes from ConfigService; sending and reporting are done by
     * UserInfoRequest.
     */
    public class LoginRequest extends UserInfoRequest {
        String username;
        String password;
        ConfigService configService;

        LoginRequest(UserSession session, ConfigService configService) {
            super(session);
            this.configService = configService;
        }

        LoginRequest start(String username, String password, UserInfoCallback callback) {
            // The callback is stored before schedule, because the request may run at once on
            // another thread.
            setCallback(callback);
            this.username = username;
            this.password = password;
            schedule();
            return this;
        }

        @Override
        protected String getUrl() {
            // The default key is "username"; a config authenticationUserNameKey replaces it, so a
            // key "email" sends email=<username>.
            String usernameKey = "username";
            if (configService.authenticationUserNameKey != null) {
                usernameKey = WebUtils.encodeUtf8(configService.authenticationUserNameKey);
            }
            String url;
            // A config endpoint replaces the xauthLogin path, and loginService is then not sent.
            if (configService.authenticationEndPoint != null) {
                url = buildUrl("/" + WebUtils.encodeUtf8(configService.authenticationEndPoint), session, usernameKey, username, "password", password);
            } else {
                url = buildUrl("/v1/users/xauthLogin", session, usernameKey, username, "password", password, "loginService", configService.id);
            }
            return url;
        }
    }

    /**
     * Uses the endpoint as the whole url, without buildUrl, so callers pass a full address. With
     * parseResponse false and no overrides, nothing is reported back.
     */
    public class GetRequest extends RetryingRequest {
        String endpoint;

        GetRequest(UserSession session) {
            super(session, false);
        }

        public GetRequest endpoint(String endpoint) {
            // Stores the url and schedules in one step, so isGet must already be set, as
            // newGetRequest does.
            this.endpoint = endpoint;
            super.schedule();
            return this;
        }

        @Override
        protected String getUrl() {
            return endpoint;
        }
    }

    /**
     * Sends a url from getUrl and maps the UserInfo response, HTTP 418 and transport errors onto
     * UserInfoCallback.
     */
    private abstract class UserInfoRequest extends BaseRequest {
        UserInfoCallback callback;

        UserInfoRequest(UserSession session) {
            super(session);
        }

        void setCallback(UserInfoCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void execute() {
            sendRequest(getUrl());
        }

        protected void sendRequest(String url) {
            // Only the path is logged, because LoginRequest puts the password in the query.
            log.debug("flap: %s", withoutQuery(url));
            try {
                okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
                okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
                requestBuilder.url(url);
                requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
                int code = response.code();
                if (code == 200) {
                    UserInfo result = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response), UserInfo.class);
                    if (result == null) {
                        callback.onFailure("Unexpected null response from flap");
                    } else if (!result.success) {
                        // A 200 with success false is a server rejection: its errorcode goes to
                        // onError with loginDetails.error or -1, and the message or an empty
                        // string.
                        callback.onError(result.errorcode, result.loginDetails != null ? result.loginDetails.error : -1,
                                result.errormessage != null ? result.errormessage : "");
                    } else {
                        Experiments.saveServerExperiments(result.experiments);
                        // The user info may be nested in userInfo or be the top-level object; the
                        // nested one wins when present.
                        callback.onSuccess(result.userInfo != null ? result.userInfo : result);
                    }
                } else if (code == 418) {
                    // 418 means maintenance, which UserInfoCallback turns into onError with code
                    // 1100.
                    callback.onMaintenance();
                } else {
                    callback.onFailure("Unexpected response from flap: " + response.message());
                }
            } catch (IOException e) {
                log.errorThrowable(e);
                callback.onFailure("unexpected exception: " + e);
            } finally {
                callback = null;
            }
        }

        protected abstract String getUrl();
    }

    /**
     * Get the string to use as a resource query param for static files.
     */
    public String getStaticFileUrl(String filename) {
        // Only names in STATIC_FILES are accepted; anything else throws before any work is done.
        if (!isValidStaticFile(filename)) {
            throw new IllegalArgumentException("flap static files must be one of Flap." + ConfigSettingHolder.STATIC_FILES);
        }

        SharedPreferences prefs = flipboardManager.getPrefs();
        // The override locale must be non-null, because localeFor calls startsWith on it.
        String locale = LocaleHelper.getLocaleOverride();
        String language = localeFor(Locale.getDefault().getLanguage(), locale);
        // Only the content guide uses its own language preference and content guide locale; other
        // files use the UI language and locale.
        if (filename.equals("contentGuide.json")) {
            language = prefs.getString("content_guide_language", language);
            String contentGuideLocale = LocaleHelper.getContentGuideLocale();
            if (contentGuideLocale != null) {
                locale = contentGuideLocale;
            }
        }

        // Joins the parts with dashes, e.g. "contentGuide.json", language "en", locale "en_US"
        // give "contentGuide.json-en-en_US-" followed by the app version.
        return String.format("%s-%s-%s-%s", filename, language, locale, FlipboardManager.getInstance().getAppInfo().getVersion());
    }

    public boolean isValidStaticFile(String filename) {
        // Membership test against ConfigSettingHolder.STATIC_FILES.
        return ConfigSettingHolder.STATIC_FILES.contains(filename);
    }

    /**
     * Appends the device and locale parameters, and the user id of a signed-in session, to the given url.
     * The extra params are not appended.
     */
    public String buildDeviceUrl(String url, UserSession session, Object... params) {
        // Unlike buildUrl, no slash or user id path segment is added, and the query lacks
        // locale_cg, app and jobid; session must be non-null.
        StringBuilder buf = new StringBuilder(128);
        buf.append(url);
        String locale = LocaleHelper.getLocaleOverride();
        String language = localeFor(Locale.getDefault().getLanguage(), locale);
        buf.append(Formatter2.format("?udid=%s&tuuid=%s&ver=%s&device=%s&lang=%s&locale=%s&screensize=%.1f",
                flipboardManager.getUdid(), flipboardManager.getTuuid(), FlipboardManager.getInstance().getAppInfo().getVersion(),
                WebUtils.encodeUtf8(FlipboardManager.getInstance().getAppInfo().getDevice()), WebUtils.encodeUtf8(language),
                WebUtils.encodeUtf8(locale), FlipboardManager.getInstance().getScreenInches()));
        // userid is added only for sessions that have one, while buildUrl always sends a user id,
        // which is 0 without a session.
        if (session.hasUid()) {
            buf.append("&userid=");
            buf.append(session.uid);
        }
        return buf.toString();
    }

    /**
     * Produces "<baseUrl><endpoint>/<uid>?userid=<uid>&udid=...&app=...&jobid=..." followed by the
     * params from appendParams. So endpoint "/v1/social/share" with uid 42 and params
     * "oid","x","service",null gives ".../v1/social/share/42?userid=42&...&oid=x".
     */
    public String buildUrl(String endpoint, UserSession session, Object... params) {
        String locale = LocaleHelper.getLocaleOverride();		// used for localization of both UI and content
        String contentGuideLocale = LocaleHelper.getContentGuideLocale();
        if (contentGuideLocale == null) {							// null value means use UI locale
            contentGuideLocale = locale;
        }
        // A fresh job id from the network manager for every url, sent as jobid.
        String oauthJobId = FlipboardManager.getInstance().getNetworkManager2().generateJobId();
        String language = localeFor(Locale.getDefault().getLanguage(), locale);
        // The same choice as getAppMode.
        String app = FlipboardManager.getInstance().isInBriefing() ? "briefingplus" : "flipboard";

        StringBuilder buf = new StringBuilder(128);
        buf.append(baseUrl);
        buf.append(endpoint);
        buf.append("/");

        // A null session gives user id 0, used both as the last path segment and as userid, as in
        // ".../v1/social/share/0?userid=0&...".
        String userid = String.valueOf(session == null ? 0 : session.uid);
        buf.append(userid);
        buf.append(Formatter2.format("?userid=%s&udid=%s&tuuid=%s&ver=%s&device=%s&lang=%s&locale=%s&screensize=%.1f&locale_cg=%s&app=%s",
                userid, flipboardManager.getUdid(), flipboardManager.getTuuid(), FlipboardManager.getInstance().getAppInfo().getVersion(),
                WebUtils.encodeUtf8(FlipboardManager.getInstance().getAppInfo().getDevice()), WebUtils.encodeUtf8(language), WebUtils.encodeUtf8(locale), FlipboardManager.getInstance().getScreenInches(),
                WebUtils.encodeUtf8(contentGuideLocale), app));
        buf.append(String.format("&jobid=%s", oauthJobId));
        // Request-specific params come after every fixed parameter.
        return appendParams(buf, params);
    }

    /**
     * Returns the device language except for Chinese overrides: "zh_TW" and "zh_HK" give
     * "zh-Hant", another "zh" value such as "zh_CN" gives "zh-Hans", and "fr_FR" leaves the device
     * language. overrideLocale must be non-null.
     */
    public final String localeFor(String localeLanguage, String overrideLocale) {
        String language = localeLanguage;
        if (overrideLocale.startsWith("zh")) {
            if (overrideLocale.startsWith("zh_TW") || overrideLocale.startsWith("zh_HK")) {
                language = "zh-Hant"; // Traditional Chinese
            } else {
                language = "zh-Hans"; // Simplified Chinese
            }
        }
        return language;
    }

    /**
     * Appends params as key-value pairs; a Boolean in a key position is a condition that keeps or
     * drops the pair after it. Keys are appended unencoded, so they must already be url-safe,
     * which is why LoginRequest encodes its config key.
     */
    private String appendParams(StringBuilder buf, Object... params) {
        // params must hold whole pairs: a key without a value, or a true condition without a pair,
        // reads past the end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; ) {
            Object key;
            Object value = params[i++];
            if (value instanceof Boolean) {
                if (Boolean.FALSE.equals(value)) {
                    // i already points past the Boolean, so adding 2 skips the key and value after
                    // it.
                    i += 2; // skip key & value for false condition parameter
                    continue;
                }
                // A true condition is consumed, and the next element is read as the key.
                value = params[i++];
            }
            key = value;
            value = params[i++];
            if (value == null) {
                // skip params with null values
            } else if (value instanceof Object[]) {
                // Arrays and lists repeat the key once per element, so oid=[a,b] gives
                // "&oid=a&oid=b"; an empty one adds nothing.
                for (Object o : (Object[]) value) {
                    buf.append("&").append(key).append('=').append(WebUtils.encodeUtf8(o.toString()));
                }
            } else if (value instanceof List) {
                for (Object o : (List<?>) value) {
                    buf.append("&").append(key).append('=').append(WebUtils.encodeUtf8(o.toString()));
                }
            } else {
                // Any other value, Booleans and numbers included, is written as its toString,
                // UTF-8 encoded.
                buf.append("&").append(key).append('=').append(WebUtils.encodeUtf8(value.toString()));
            }
        }
        return buf.toString();
    }

    /**
     * Drops the query part of a url so that credentials in it are not logged.
     */
    private static String withoutQuery(String url) {
        if (url == null) {
            return null;
        }
        int queryStart = url.indexOf('?');
        return queryStart >= 0 ? url.substring(0, queryStart) : url;
    }

    void sendRequest(ResultCallback<Map<String, Object>> callback, String url, BaseRequest request) {
        // Shorthand used by requests that pass no untyped flag.
        sendRequest(callback, url, request, false);
    }

    /**
     * Shared send for map-typed requests: one synchronous call and one callback outcome, with no
     * retry, unlike RetryingRequest.
     */
    void sendRequest(ResultCallback<Map<String, Object>> callback, String url, BaseRequest request, boolean untyped) {
        try {
            okhttp3.OkHttpClient httpClient = FlipboardManager.getInstance().getNetworkManager2().getClient();
            okhttp3.Request.Builder requestBuilder = FlipboardManager.getInstance().getNetworkManager2().createHeadersBuilder();
            requestBuilder.url(url);
            requestBuilder.header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            okhttp3.Response response = httpClient.newCall(requestBuilder.build()).execute();
            // Any non-200 status is reported with its status message, and nothing more is read.
            if (response.code() != 200) {
                callback.onFailure("Unexpected response from flap: " + response.message());
                return;
            }
            Map results = JsonHelper.fromStream(FlipboardManager.getInstance().getNetworkManager2().openResponseStream(response), Map.class);
            if (results != null) {
                // The body's success flag decides between onSuccess and onFailure, and a missing
                // flag counts as false.
                if (Utils.getBoolean(results, "success", false)) {
                    callback.onSuccess(results);
                } else {
                    callback.onFailure(Utils.getString(results, "errormessage", null));
                }
            } else {
                callback.onFailure("Unexpected null response for: " + url);
            }
        } catch (IOException e) {
            log.errorThrowable(e);
            callback.onFailure("unexpected exception: " + e);
        }
    }

    public GetRequest newGetRequest(UserSession session, String endpoint) {
        GetRequest request = new GetRequest(session);
        // isGet is set before endpoint() schedules, so the request is sent without the
        // Content-Type and ab_test headers.
        request.isGet = true;
        request.endpoint(endpoint);

        return request;
    }
}
