// Stand-in for Flipboard's content server ("flap", v1/... paths) and ad server ("flint"), which cannot be had.
// A small working replacement on localhost (the JDK's HTTP server): accounts, user state, section feeds with paging,
// magazines and boards, flips, comments, likes, follows, notifications, search, short links and the static config
// files, all answered from the state that earlier requests built, seeded from seed.json beside this file. The ad
// server answers with no ads. The app is pointed at it through its "server_baseurl" and "adserver_baseurl" prefs.
package flapserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class FlapServer {
    /** Where the seed data lives, relative to the project folder (the working folder of tests and the start). */
    public static final String DEFAULT_SEED = "stubs/flapserver/seed.json";
    private static final String MAGAZINE_PREFIX = "flipboard/magazine%2F";
    private static final String USER_PREFIX = "flipboard/user%2F";
    private static final String LIKES_ID = "auth/flipboard/curator%2Flikes";
    private static final String NOTIFICATIONS_ID = "auth/flipboard/notifications";
    private static final String POSTS_PREFIX = "flipboard-_posts_:m:";

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer http;
    private final JsonObject staticFiles;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> sections = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> feeds = new HashMap<>();
    private final Map<String, JsonObject> items = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, Integer> shares = new HashMap<>();
    private final Map<String, Set<String>> following = new HashMap<>();
    private final Map<String, Set<String>> blocked = new HashMap<>();
    private final Map<String, String> shortLinks = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> confirmationMails = new ArrayList<>();
    /** What each user reported: flags ("flag type item-or-url") and show-less feedback ("less type entity"). */
    private final Map<String, List<String>> reports = new HashMap<>();
    /** The signed-in sessions: the session cookie's token and the user it is for. */
    private final Map<String, String> sessions = new HashMap<>();
    /** The home carousels of signed-out readers, by device (udid). */
    private final Map<String, JsonObject> readers = new HashMap<>();
    private int nextId = 1000;

    private FlapServer(JsonObject seed) throws IOException {
        staticFiles = seed.getAsJsonObject("static");
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            addUser(user);
        }
        for (JsonElement e : seed.getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject();
            JsonArray sectionItems = (JsonArray) section.remove("items");
            sections.put(str(section, "remoteid"), section);
            List<JsonObject> feed = feedOf(str(section, "remoteid"));
            if (sectionItems != null) {
                for (JsonElement item : sectionItems) {
                    JsonObject feedItem = item.getAsJsonObject();
                    feedItem.addProperty("sectionID", str(section, "remoteid"));
                    items.put(str(feedItem, "id"), feedItem);
                    feed.add(feedItem);
                }
            }
        }
        if (seed.has("uploads")) { // the seed's images, served at /uploads/<name>
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("uploads").entrySet()) {
                uploads.put(e.getKey(), java.util.Base64.getDecoder().decode(e.getValue().getAsString()));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free localhost port with the data of [seedFile]. */
    public static FlapServer start(File seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(seedFile.toPath(), StandardCharsets.UTF_8)) {
            FlapServer server = new FlapServer(JsonParser.parseReader(reader).getAsJsonObject());
            server.http.start();
            return server;
        }
    }

    public static FlapServer start() throws IOException {
        return start(new File(DEFAULT_SEED));
    }

    /** The base URL to put in the app's server_baseurl / adserver_baseurl settings. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The addresses the server sent an email-confirmation mail to (updateEmail), oldest first. */
    public synchronized List<String> confirmationMailsSent() {
        return new ArrayList<>(confirmationMails);
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        FlapServer server = start(new File(args.length > 0 ? args[0] : DEFAULT_SEED));
        System.out.println("flap stand-in serving at " + server.url());
        Thread.currentThread().join();
    }

    // ----- HTTP plumbing -----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            Object answer;
            synchronized (this) {
                answer = route(request);
            }
            if (request.setCookie != null) exchange.getResponseHeaders().add("Set-Cookie", request.setCookie);
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) answer);
            } else if (answer instanceof java.net.URI) { // a redirect
                exchange.getResponseHeaders().set("Location", answer.toString());
                send(exchange, 302, "text/plain", new byte[0]);
            } else if (answer instanceof String) { // a page
                send(exchange, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Lines) {
                send(exchange, 200, "application/json", ((Lines) answer).text.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One request: the endpoint (path less the trailing user id), the user id and the query and form parameters. */
    static final class Request {
        final String endpoint;
        final String uid;
        final String rest;
        final Map<String, List<String>> params = new HashMap<>();
        final byte[] body;
        final String cookies;
        final String method;
        /** The cookie the answer sets (a session opened or ended), if any. */
        String setCookie;

        Request(HttpExchange exchange) throws IOException {
            cookies = exchange.getRequestHeaders().getFirst("Cookie");
            method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String[] parts = path.replaceAll("^/+", "").split("/");
            if (parts.length >= 2 && parts[1].equals("static")) {
                endpoint = "v1/static";
                rest = decode(path.substring(path.indexOf("/static/") + 8));
                uid = "0";
            } else if (parts.length == 2) { // /s/<code>, /uploads/<id>
                endpoint = parts[0];
                uid = decode(parts[1]);
                rest = "";
            } else if (parts.length >= 3) {
                endpoint = parts[0] + "/" + parts[1] + "/" + parts[2];
                uid = parts.length > 3 ? decode(parts[3]) : "0";
                rest = "";
            } else {
                endpoint = String.join("/", parts);
                uid = "0";
                rest = "";
            }
            parse(exchange.getRequestURI().getRawQuery());
            boolean deflated = "deflate".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"));
            body = readAll(deflated ? new java.util.zip.InflaterInputStream(exchange.getRequestBody()) : exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        String get(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** All values of a parameter, repeated or comma-separated. */
        List<String> all(String key) {
            List<String> out = new ArrayList<>();
            for (String value : params.getOrDefault(key, Collections.emptyList())) {
                for (String part : value.split(",")) {
                    if (!part.isEmpty()) out.add(part);
                }
            }
            return out;
        }

        String cookie(String name) {
            if (cookies == null) return null;
            for (String pair : cookies.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
            return null;
        }

        int getInt(String key, int def) {
            String value = get(key);
            try {
                return value == null ? def : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A newline-separated stream of JSON objects, as the app's streamed endpoints read it. */
    static final class Lines {
        final StringBuilder text = new StringBuilder();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    // ----- routing -----

    private Object route(Request r) {
        switch (r.endpoint) {
            // flint, the ad server: no fill, and the events are acknowledged
            case "query": return noAds();
            case "impression": case "click": case "metric": return result(true, null);
            case "v1/static": return staticFile(r.rest);
            // accounts
            case "v1/flipboard/login": return login(r);
            case "v1/users/xauthLogin": return r.get("loginService") != null ? linkedService(r) : login(r);
            case "v1/flipboard/createAccount": case "v1/users/createAccount": return createAccount(r);
            case "v1/flipboard/logout": return logout(r);
            case "v1/flipboard/connect": return connect(r);
            case "v1/flipboard/userInfo": return userInfo(r.uid);
            case "v1/users/services": return "POST".equals(r.method) ? linkService(r) : serviceLoginPage(r);
            case "v1/flipboard/removeService": return removeService(r);
            case "v1/flipboard/updateAccountProfile": return updateProfile(r);
            case "v1/flipboard/changePassword": return changePassword(r);
            case "v1/flipboard/checkEmail": return checkEmail(r.get("email"));
            case "v1/flipboard/checkUsername": return checkUsername(r.get("username"));
            case "v1/flipboard/updateEmail": return updateEmail(r);
            case "v1/flipboard/deactivate": return deactivate(r);
            case "v1/flipboard/loginWithToken": case "v1/flipboard/loginWithSSOWithToken":
            case "v1/flipboard/connectWithSSOWithToken": case "v1/users/convertToken": case "v1/users/getApiToken":
            case "v1/flipboard/authorizeToken":
                // sign-in through other services and tokens are not served here
                return error(1107, "This sign-in is not available");
            // user state
            case "v1/social/getState": return state(r.uid);
            case "v1/social/putState": return putState(r);
            // feeds and search
            case "v1/users/updateFeed": return updateFeed(r);
            case "v1/social/sectionSearch": return search(r);
            // magazines
            case "v1/curator/createMagazine": return createMagazine(r);
            case "v1/curator/editMagazine": return editMagazine(r);
            case "v1/curator/destroyMagazine": return destroyMagazine(r);
            case "v1/curator/magazines": return magazineList(r.get("ownerid"), false);
            case "v1/curator/contributorMagazines": return magazineList(r.get("contributorid"), true);
            case "v1/curator/magazineContributors": return contributors(sectionForTarget(r.get("sectionid")));
            case "v1/curator/removeContributor": return removeContributor(r);
            case "v1/curator/acceptContributorInvite": return acceptInvite(r);
            case "v1/curator/moveMagazineAfterMagazine": return moveMagazine(r);
            // flips, shares and items
            case "v1/social/compose": return compose(r);
            case "v1/social/share": return share(r);
            case "v1/social/destroy": return removeItem(r);
            case "v1/social/read": return markRead(r);
            case "v1/social/save": case "v1/social/unread": case "v1/social/markRead":
            case "v1/social/markUnread":
                return result(true, null);
            // comments and likes
            case "v1/social/reply": return reply(r);
            case "v1/social/replyRemove": return removeReply(r);
            case "v1/social/commentary": case "v1/social/comments": case "v1/social/activity":
            case "v1/social/likes":
                return commentary(r);
            case "v1/social/like": return like(r, true);
            case "v1/social/unlike": return like(r, false);
            case "v1/social/vote": return result(true, null);
            case "v1/social/flagItem": return report(r, "flag " + r.get("type") + " " + (r.get("oid") != null ? r.get("oid") : r.get("url") != null ? r.get("url") : r.get("fuid")));
            case "v1/flipboard/negativePreferences": return report(r, "less " + r.get("type") + " " + r.get("entity"));
            // people
            case "v1/social/follow": return follow(r, true);
            case "v1/social/unfollow": return follow(r, false);
            case "v1/social/followers": return followers(r);
            case "v1/social/suggestedFollows": case "v1/social/suggestedFollowsFromEmail": return suggestedFollows(r);
            case "v1/social/block": return block(r, true);
            case "v1/social/unblock": return block(r, false);
            case "v1/social/blocks": return blocks(r.uid);
            // notifications
            case "v1/social/unreadCount": return unreadCount(r.uid);
            case "v1/social/registerNotification": return registerToken(r, true);
            case "v1/social/unregisterNotification": return registerToken(r, false);
            // links and uploads
            case "v1/social/shortenURL": return shorten(r.get("url"), "item");
            case "v1/social/shortenSection": return shorten(r.get("sectionid"), "section");
            case "v1/social/lengthenURL": return lengthen(r.get("url"));
            case "v1/social/reserveURL": return result(true, new com.google.gson.JsonPrimitive(reserveUpload()));
            case "v1/social/imageURL": case "v1/flipboard/uploadImage": return upload(r);
            case "uploads": return uploads.get(r.uid);
            case "s": return lengthen(url() + "/s/" + r.uid);
            // boards and home favorites
            case "v1/flipboard/boards": return boards(r);
            case "v1/flipboard/createBoard": return createBoard(r);
            case "v1/flipboard/updateBoard": return updateBoard(r);
            case "v1/flipboard/deleteBoards": return deleteBoard(r);
            case "v1/flipboard/customizeBoard": return customizeBoard(r.get("topicId"));
            case "v1/flipboard/recommendBoards": return recommendBoards(r.uid);
            case "v1/userstate/getCarouselFavorites": return favorites(r);
            case "v1/userstate/addCarouselFavorites": return addFavorites(r);
            case "v1/userstate/removeCarouselFavorites": return removeFavorites(r);
            case "v1/userstate/moveCarouselFavorite": return moveFavorite(r);
            case "v1/userstate/optoutCarouselFavorite": return favorites(r);
            // communities
            case "v1/community/member": return communities(r.get("ownerid"));
            case "v1/community/members": return contributors(sections.get(r.get("target")));
            case "v1/community/join": return joinCommunity(r, true);
            case "v1/community/unjoin": return joinCommunity(r, false);
            case "v1/flipboard/sectionContentGuide": return contentGuide();
            default: return r.endpoint.endsWith("/lists") ? serviceLists(r.endpoint.split("/")[1]) : null;
        }
    }

    /** A service's lists (services.json names them v1/<service>/lists): the sections of that service held here. */
    private JsonObject serviceLists(String service) {
        JsonArray items = new JsonArray();
        for (JsonObject section : sections.values()) {
            if (!service.equals(str(section, "service"))) continue;
            JsonObject item = new JsonObject();
            for (String key : new String[] {"remoteid", "title", "description", "service", "feedType"}) item.add(key, section.get(key));
            items.add(item);
        }
        JsonObject answer = result(true, null);
        answer.add("items", items);
        return answer;
    }

    // ----- accounts -----

    private void addUser(JsonObject user) {
        String uid = str(user, "userid");
        users.put(uid, user);
        if (!user.has("state")) {
            JsonObject data = new JsonObject();
            data.add("tocSections", new JsonArray());
            JsonObject state = new JsonObject();
            state.addProperty("type", "user");
            state.addProperty("revision", "1");
            state.add("data", data);
            user.add("state", state);
        }
        holdPushSettings(user.getAsJsonObject("state").getAsJsonObject("data"));
        if (!user.has("favorites")) user.add("favorites", new JsonArray());
        if (!user.has("tokens")) user.add("tokens", new JsonArray());
        if (!user.has("services")) user.add("services", new JsonArray()); // the third-party services linked
        JsonObject profile = new JsonObject();
        profile.addProperty("remoteid", USER_PREFIX + uid);
        profile.addProperty("title", str(user, "name"));
        profile.addProperty("feedType", "profile");
        profile.addProperty("service", "flipboard");
        profile.addProperty("userid", uid);
        sections.put(USER_PREFIX + uid, profile);
        feedOf(NOTIFICATIONS_ID + "/" + uid);
    }

    private JsonObject findUser(String nameOrEmail) {
        for (JsonObject user : users.values()) {
            if (nameOrEmail != null && (nameOrEmail.equalsIgnoreCase(str(user, "username"))
                    || nameOrEmail.equalsIgnoreCase(str(user, "email")))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject login(Request r) {
        String name = r.get("username") != null ? r.get("username") : r.get("email");
        JsonObject user = findUser(name);
        if (user == null || !str(user, "password").equals(r.get("password"))) {
            JsonObject answer = error(1100, "Incorrect username or password");
            JsonObject details = new JsonObject();
            details.addProperty("error", 1100);
            details.addProperty("msg", "Incorrect username or password");
            answer.add("loginDetails", details);
            return answer;
        }
        return openSession(r, str(user, "userid"));
    }

    /** The user's info, with a new session whose token the answer sets as the session cookie. */
    private JsonObject openSession(Request r, String uid) {
        String token = java.util.UUID.randomUUID().toString();
        sessions.put(token, uid);
        r.setCookie = "fl_session=" + token + "; Path=/";
        return userInfo(uid);
    }

    /** Ends the session the request's cookie names, and clears the cookie. */
    private JsonObject logout(Request r) {
        String token = r.cookie("fl_session");
        if (token == null || sessions.remove(token) == null) return error(1105, "Not signed in");
        r.setCookie = "fl_session=; Path=/; Max-Age=0";
        return result(true, null);
    }

    /**
     * connect: signs in to the account that "email" names (an email or a username) with its password; given an
     * email address no account has, creates one (the app's sign-up), its username made from the email's local part as
     * the app's rule for a username takes it (letters, digits and underscores, 1 to 15).
     */
    private JsonObject connect(Request r) {
        String email = r.get("email");
        if (email == null || findUser(email) != null || !email.contains("@")) {
            return login(r);
        }
        String username = email.replaceAll("@.*", "").replaceAll("\\W", "_");
        r.params.put("username", java.util.Collections.singletonList(username.substring(0, Math.min(15, username.length()))));
        return createAccount(r);
    }

    private JsonObject createAccount(Request r) {
        String username = r.get("username");
        String email = r.get("email");
        String password = r.get("password");
        if (username == null || password == null || password.length() < 6) {
            return error(1102, "A username and a password of 6 or more characters are needed");
        }
        if (findUser(username) != null || (email != null && findUser(email) != null)) {
            return error(1101, "That username or email is taken");
        }
        JsonObject user = new JsonObject();
        user.addProperty("userid", String.valueOf(nextId++));
        user.addProperty("username", username);
        user.addProperty("email", email);
        user.addProperty("password", password);
        user.addProperty("name", r.get("realName") != null ? r.get("realName") : username);
        user.addProperty("confirmedEmail", false);
        user.addProperty("createdTime", System.currentTimeMillis() / 1000);
        addUser(user);
        JsonObject info = openSession(r, str(user, "userid"));
        info.addProperty("hasToc", false); // a new account: nothing followed yet (the app then asks for its details)
        return info;
    }

    /** UserInfo as flipboard.model.UserInfo reads it: the account, its flipboard service, magazines and state. */
    private JsonObject userInfo(String uid) {
        JsonObject user = users.get(uid);
        if (user == null) return error(1105, "No such user");
        JsonObject info = result(true, null);
        info.addProperty("userid", uid);
        info.addProperty("name", str(user, "name"));
        info.addProperty("privateProfile", user.has("privateProfile") && user.get("privateProfile").getAsBoolean());
        JsonArray services = new JsonArray();
        services.add(flipboardService(user));
        JsonArray readLater = new JsonArray();
        for (JsonElement linked : user.getAsJsonArray("services")) {
            services.add(linked);
            if (isReadLaterService(str(linked.getAsJsonObject(), "service"))) readLater.add(linked);
        }
        info.add("myServices", services);
        info.add("myReadLaterServices", readLater);
        info.add("magazines", magazinesOf(uid, false));
        JsonArray states = new JsonArray();
        states.add(user.get("state"));
        info.add("states", states);
        info.add("experiments", new JsonObject());
        JsonObject statistics = new JsonObject();
        statistics.addProperty("contributed_magazine_count", magazinesOf(uid, true).size());
        statistics.addProperty("magazine_contributor_count", 0);
        info.add("userState", statistics);
        return info;
    }

    private JsonObject flipboardService(JsonObject user) {
        String uid = str(user, "userid");
        JsonObject service = new JsonObject();
        service.addProperty("service", "flipboard");
        service.addProperty("userid", uid);
        service.addProperty("remoteid", uid);
        service.addProperty("screenname", str(user, "username"));
        service.addProperty("name", str(user, "name"));
        service.addProperty("email", str(user, "email"));
        service.addProperty("description", str(user, "description"));
        service.addProperty("confirmedEmail", !user.has("confirmedEmail") || user.get("confirmedEmail").getAsBoolean());
        if (user.has("createdTime")) service.add("createdTime", user.get("createdTime"));
        service.addProperty("profileURL", url() + "/@" + str(user, "username"));
        if (user.has("image")) {
            JsonObject image = new JsonObject();
            image.addProperty("mediumURL", str(user, "image"));
            service.add("profileImage", image);
        }
        service.add("profileSection", sections.get(USER_PREFIX + uid));
        return service;
    }

    /** Whether services.json lists [service] among the read-later services. */
    private boolean isReadLaterService(String service) {
        JsonObject config = staticFiles.getAsJsonObject("services.json");
        if (config == null || !config.has("readLaterServices")) return false;
        for (JsonElement e : config.getAsJsonArray("readLaterServices")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(service)) return true;
        }
        return false;
    }

    /** The sign-in page of a third-party service (loginService): a form that posts back here. */
    private Object serviceLoginPage(Request r) {
        String service = r.get("loginService");
        if (service == null || users.get(r.uid) == null) return null;
        return "<html><body><form method=\"post\" action=\"/v1/users/services/" + r.uid + "\">"
                + "<input type=\"hidden\" name=\"loginService\" value=\"" + service.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\">"
                + "<input name=\"username\"> <input name=\"password\" type=\"password\"> <input type=\"submit\" value=\"Sign in\">"
                + "</form></body></html>";
    }

    /**
     * The sign-in form, posted: links the service to the user (replacing an earlier link) and ends the pages as the
     * app expects, a redirect to flipboard://yoyo with the user's info (or the error) as JSON.
     */
    private java.net.URI linkService(Request r) {
        return java.net.URI.create("flipboard://yoyo?json=" + java.net.URLEncoder.encode(gson.toJson(linkedService(r)), StandardCharsets.UTF_8));
    }

    /** Links the service (loginService) signed in to with username and password to the user: the user's info, or the error. */
    private JsonObject linkedService(Request r) {
        JsonObject user = users.get(r.uid);
        String service = r.get("loginService");
        String username = r.get("username");
        JsonObject info;
        if (user == null || service == null || username == null || username.isEmpty() || r.get("password") == null || r.get("password").isEmpty()) {
            info = error(1100, "Incorrect username or password");
        } else {
            unlinkService(user, service);
            JsonObject linked = new JsonObject();
            linked.addProperty("service", service);
            linked.addProperty("userid", username);
            linked.addProperty("remoteid", username);
            linked.addProperty("screenname", username);
            linked.addProperty("name", username);
            user.getAsJsonArray("services").add(linked);
            info = userInfo(r.uid);
        }
        return info;
    }

    private JsonObject removeService(Request r) {
        JsonObject user = users.get(r.uid);
        String service = r.get("service");
        if (user == null || service == null || !unlinkService(user, service)) return error(1119, "Not signed in to " + service);
        return result(true, null);
    }

    private static boolean isLinked(JsonObject user, String service) {
        if (user.has("services")) {
            for (JsonElement linked : user.getAsJsonArray("services")) {
                if (service.equals(str(linked.getAsJsonObject(), "service"))) return true;
            }
        }
        return false;
    }

    private static boolean unlinkService(JsonObject user, String service) {
        JsonArray services = user.getAsJsonArray("services");
        for (int i = 0; i < services.size(); i++) {
            if (service.equals(str(services.get(i).getAsJsonObject(), "service"))) {
                services.remove(i);
                return true;
            }
        }
        return false;
    }

    private JsonObject updateProfile(Request r) {
        JsonObject user = users.get(r.uid);
        if (user == null) return error(1105, "No such user");
        String username = r.get("username");
        if (username != null && !username.isEmpty()) {
            JsonObject other = findUser(username);
            if (other != null && other != user) return error(1101, "That username is taken");
            user.addProperty("username", username);
        }
        if (r.get("realName") != null) {
            user.addProperty("name", r.get("realName"));
            sections.get(USER_PREFIX + r.uid).addProperty("title", r.get("realName"));
        }
        if (r.get("description") != null) user.addProperty("description", r.get("description"));
        if (r.get("image") != null) user.addProperty("image", r.get("image"));
        if (r.get("privateProfile") != null) user.addProperty("privateProfile", Boolean.parseBoolean(r.get("privateProfile")));
        return userInfo(r.uid);
    }

    private JsonObject changePassword(Request r) {
        JsonObject user = users.get(r.uid);
        if (user == null || !str(user, "password").equals(r.get("password"))) return error(1103, "The current password is wrong");
        String newPassword = r.get("newPassword");
        if (newPassword == null || newPassword.length() < 6) return error(1102, "The new password is too short");
        user.addProperty("password", newPassword);
        return result(true, null);
    }

    private JsonObject checkEmail(String email) {
        JsonObject answer = result(true, null);
        boolean valid = email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && findUser(email) == null;
        answer.addProperty("valid", valid);
        answer.addProperty("errorcode", valid ? 0 : (email != null && findUser(email) != null ? 3109 : 1104));
        return answer;
    }

    private JsonObject checkUsername(String username) {
        JsonObject answer = result(true, null);
        boolean valid = username != null && username.matches("[A-Za-z0-9_]{3,30}") && findUser(username) == null;
        answer.addProperty("valid", valid);
        answer.addProperty("errorcode", valid ? 0 : 1101);
        return answer;
    }

    private JsonObject updateEmail(Request r) {
        JsonObject user = users.get(r.uid);
        String email = r.get("email");
        if (user == null) return error(1105, "No such user");
        // the user's own address is sent its confirmation mail again
        if (findUser(email) != user && !checkEmail(email).get("valid").getAsBoolean()) return error(1104, "That email can't be used");
        if (!email.equalsIgnoreCase(str(user, "email"))) user.addProperty("confirmedEmail", false);
        user.addProperty("email", email);
        confirmationMails.add(email);
        return result(true, new com.google.gson.JsonPrimitive(email));
    }

    private JsonObject deactivate(Request r) {
        JsonObject user = users.get(r.uid);
        if (user == null || !str(user, "password").equals(r.get("password"))) return error(1103, "The password is wrong");
        users.remove(r.uid);
        return result(true, null);
    }

    // ----- user state -----

    /** UserState as flipboard.model.UserState reads it; the revision grows with each accepted put. */
    private JsonObject state(String uid) {
        JsonObject user = users.get(uid);
        if (user == null) return error(1105, "No such user");
        JsonObject answer = result(true, null);
        JsonObject state = user.getAsJsonObject("state");
        answer.addProperty("type", "user");
        answer.addProperty("userid", Long.parseLong(uid));
        answer.addProperty("revision", str(state, "revision"));
        answer.add("state", state);
        return answer;
    }

    /** The state holds a toggle (off until the user turns it on) for each push setting of config.json's push groups. */
    private void holdPushSettings(JsonObject data) {
        JsonObject push = data.has("pushNotificationSettings") ? data.getAsJsonObject("pushNotificationSettings") : new JsonObject();
        for (JsonElement group : staticFiles.getAsJsonObject("config.json").getAsJsonObject("PushNotificationSettingsGrouped").getAsJsonArray("groups")) {
            for (JsonElement key : group.getAsJsonObject().getAsJsonArray("settings")) {
                if (!push.has(key.getAsString())) push.addProperty(key.getAsString(), false);
            }
        }
        data.add("pushNotificationSettings", push);
    }

    private JsonObject putState(Request r) {
        JsonObject user = users.get(r.uid);
        if (user == null) return error(1105, "No such user");
        JsonObject current = user.getAsJsonObject("state");
        String revision = r.get("revision");
        // a client that holds no state yet (revision -1) may write the first sections of a state that has none
        JsonObject held = current.getAsJsonObject("data");
        boolean first = "-1".equals(revision) && (held == null || !held.has("tocSections") || held.getAsJsonArray("tocSections").size() == 0);
        if (revision != null && !first && !revision.equals(str(current, "revision"))) {
            JsonObject conflict = state(r.uid);
            conflict.addProperty("success", false);
            conflict.addProperty("code", 1109);
            conflict.addProperty("errormessage", "The state changed on the server: revision " + str(current, "revision"));
            return conflict;
        }
        String data = r.get("data");
        JsonObject body = JsonParser.parseString(data != null ? data : new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject state = body.has("state") ? body.getAsJsonObject("state") : body;
        state.addProperty("type", "user");
        state.addProperty("revision", String.valueOf(Integer.parseInt(str(current, "revision")) + 1));
        state.addProperty("dateModified", System.currentTimeMillis() / 1000);
        if (state.has("data")) holdPushSettings(state.getAsJsonObject("data"));
        user.add("state", state);
        return state(r.uid);
    }

    // ----- feeds -----

    private List<JsonObject> feedOf(String remoteid) {
        return feeds.computeIfAbsent(remoteid, k -> new ArrayList<>());
    }

    /**
     * Streams the items of each section asked for: its items newest first from pageKey on, each line one item with
     * its sectionID, then a "metadata" line with the section and the pageKey of the next page (none at the end), and an
     * "EOS" line with that pageKey too, which the app pages by.
     */
    private Object updateFeed(Request r) {
        List<String> ids = r.all("sections");
        int limit = r.getInt("limit", 20);
        boolean noStream = "true".equals(r.get("nostream"));
        JsonArray stream = new JsonArray();
        Lines lines = new Lines();
        for (String id : ids) {
            List<JsonObject> feed = feedFor(resolve(id), r.uid);
            int from = r.getInt("pageKey", 0);
            int to = Math.min(feed.size(), from + limit);
            for (int i = from; i < to; i++) {
                JsonObject item = withSocial(feed.get(i), r.uid);
                if (item.has("image")) { // an image the server holds: its address on this server
                    for (Map.Entry<String, JsonElement> e : item.getAsJsonObject("image").entrySet()) {
                        if (e.getValue().getAsString().startsWith("/")) e.setValue(new com.google.gson.JsonPrimitive(url() + e.getValue().getAsString()));
                    }
                }
                if (!item.has("hashCode")) item.addProperty("hashCode", Integer.toHexString(gson.toJson(feed.get(i)).hashCode()));
                if (!item.has("canShareLink")) item.addProperty("canShareLink", item.has("sourceURL"));
                item.addProperty("sectionID", id);
                stream.add(item);
                lines.text.append(gson.toJson(item)).append('\n');
            }
            JsonObject meta = new JsonObject();
            meta.addProperty("type", "metadata");
            meta.addProperty("sectionID", id);
            meta.addProperty("pageKey", to < feed.size() ? String.valueOf(to) : null);
            meta.addProperty("neverLoadMore", to >= feed.size());
            JsonObject section = sections.get(resolve(id));
            if (section == null && id.startsWith(USER_PREFIX) && users.containsKey(id.substring(USER_PREFIX.length()))) {
                section = profileLink(id.substring(USER_PREFIX.length()));
                section.addProperty("userid", id.substring(USER_PREFIX.length()));
            }
            if (section != null && id.startsWith(USER_PREFIX) && users.containsKey(id.substring(USER_PREFIX.length()))) {
                section = section.deepCopy(); // a profile's meta links to the profile (to mute its user)
                section.add("profileSectionLink", profileLink(id.substring(USER_PREFIX.length())));
            }
            if (section != null && section.has("invites")) { // the invites are the invited users' own
                JsonObject invite = inviteFor(section, r.uid);
                section = section.deepCopy();
                section.remove("invites");
                if (invite != null) {
                    invite.remove("userid");
                    invite.addProperty("magazineTarget", str(section, "magazineTarget"));
                    invite.addProperty("title", str(section, "title"));
                    invite.addProperty("authorDisplayName", str(section, "authorDisplayName"));
                    section.add("invite", invite);
                }
            }
            if (section != null && section.has("members")) {
                section = section.deepCopy();
                section.addProperty("isMember", section.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(r.uid)));
            }
            meta.add("section", section != null ? section : JsonNull.INSTANCE);
            lines.text.append(gson.toJson(meta)).append('\n');
            JsonObject end = new JsonObject(); // the end of the section's part: where its next page starts
            end.addProperty("type", "EOS");
            end.addProperty("sectionID", id);
            end.addProperty("pageKey", to < feed.size() ? String.valueOf(to) : null);
            end.addProperty("neverLoadMore", to >= feed.size());
            lines.text.append(gson.toJson(end)).append('\n');
        }
        if (noStream) {
            JsonObject answer = result(true, null);
            answer.add("stream", stream);
            return answer;
        }
        return lines;
    }

    /**
     * The section a resolve/flipboard/url/... id names by its flipboard.com URL: a profile (/@username), one of its
     * magazines (/@username/its-title) or a topic (/topic/name). Other ids stand as they are.
     */
    private String resolve(String id) {
        if (id.startsWith("auth/") && sections.containsKey(id.substring(5))) return id.substring(5); // a signed-in id
        // the Facebook app's links name it as the other section ids do: service, then the encoded "url/<encoded url>"
        if (id.startsWith("resolve/flipboard/url%2F")) id = "resolve/flipboard/" + decode(id.substring(18));
        if (!id.startsWith("resolve/flipboard/url/")) return id;
        String[] path = java.net.URI.create(decode(id.substring(22))).getPath().replaceAll("^/+|/+$", "").split("/");
        if (path.length == 2 && path[0].equals("topic")) return "flipboard/topic%2F" + path[1];
        JsonObject user = path[0].startsWith("@") ? findUser(path[0].substring(1)) : null;
        if (user == null) return id;
        if (path.length == 1) return USER_PREFIX + str(user, "userid");
        for (JsonObject section : sections.values()) {
            String title = str(section, "title");
            if ("magazine".equals(str(section, "feedType")) && str(user, "userid").equals(str(section, "userid")) && title != null
                    && title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").equals(path[1])) {
                return str(section, "remoteid");
            }
        }
        return id;
    }

    /** The items of a section: a stored feed, a user's flips (profile), or the user's notifications. */
    private List<JsonObject> feedFor(String id, String uid) {
        if (id.equals(NOTIFICATIONS_ID) || id.startsWith(NOTIFICATIONS_ID + "/")) {
            return feedOf(NOTIFICATIONS_ID + "/" + uid);
        }
        if (id.equals("auth/flipboard/coverstories")) {
            List<JsonObject> cover = new ArrayList<>();
            for (String followed : followedSections(uid)) cover.addAll(feedOf(followed));
            if (cover.isEmpty()) for (List<JsonObject> feed : feeds.values()) cover.addAll(feed);
            cover.removeIf(item -> "notification".equals(str(item, "type")));
            cover.sort((a, b) -> Long.compare(dateOf(b), dateOf(a)));
            return cover;
        }
        if (id.equals(LIKES_ID) || id.startsWith(LIKES_ID.replace("auth/", "") + "%2F")) {
            String liker = id.equals(LIKES_ID) ? uid : id.substring(id.lastIndexOf("%2F") + 3);
            List<JsonObject> liked = new ArrayList<>();
            for (Map.Entry<String, Set<String>> e : likes.entrySet()) {
                if (e.getValue().contains(liker) && items.containsKey(e.getKey())) liked.add(items.get(e.getKey()));
            }
            return liked;
        }
        return feedOf(id);
    }

    private static long dateOf(JsonObject item) {
        return item.has("dateCreated") ? item.get("dateCreated").getAsLong() : 0;
    }

    private List<String> followedSections(String uid) {
        List<String> ids = new ArrayList<>();
        JsonObject user = users.get(uid);
        if (user == null) return ids;
        JsonObject data = user.getAsJsonObject("state").getAsJsonObject("data");
        if (data != null && data.has("tocSections")) {
            for (JsonElement e : data.getAsJsonArray("tocSections")) ids.add(resolve(str(e.getAsJsonObject(), "remoteid")));
        }
        return ids;
    }

    /** A copy of [item] with the counts and the user's own like, as the app shows them. */
    private JsonObject withSocial(JsonObject item, String uid) {
        JsonObject copy = item.deepCopy();
        String id = str(item, "id");
        copy.addProperty("commentCount", comments.getOrDefault(id, Collections.emptyList()).size());
        copy.addProperty("likeCount", likes.getOrDefault(id, Collections.emptySet()).size());
        copy.addProperty("isLiked", likes.getOrDefault(id, Collections.emptySet()).contains(uid));
        // every story can be liked here (a service's through the user's session with that service), under its own id
        copy.addProperty("canLike", true);
        copy.addProperty("canUnlike", true);
        if (!copy.has("flipboardSocialActivityId")) copy.addProperty("flipboardSocialActivityId", id);
        return copy;
    }

    private Object search(Request r) {
        String q = r.get("q") == null ? "" : r.get("q").toLowerCase(Locale.ROOT);
        Map<String, JsonArray> byCategory = new LinkedHashMap<>();
        for (JsonObject section : sections.values()) {
            String title = str(section, "title");
            if (title == null || q.isEmpty() || !title.toLowerCase(Locale.ROOT).contains(q)) continue;
            String feedType = str(section, "feedType") == null ? "topic" : str(section, "feedType");
            JsonObject hit = new JsonObject();
            hit.addProperty("title", title);
            hit.addProperty("description", str(section, "description"));
            hit.addProperty("remoteid", str(section, "remoteid"));
            hit.addProperty("feedType", feedType);
            hit.addProperty("service", "flipboard");
            hit.addProperty("imageURL", str(section, "imageURL"));
            hit.addProperty("category", feedType);
            hit.addProperty("categoryTitle", feedType);
            byCategory.computeIfAbsent(feedType, k -> new JsonArray()).add(hit);
        }
        JsonArray stream = new JsonArray();
        Lines lines = new Lines();
        for (Map.Entry<String, JsonArray> e : byCategory.entrySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("category", e.getKey());
            category.addProperty("categoryTitle", e.getKey());
            category.add("searchResultItems", e.getValue());
            stream.add(category);
            lines.text.append(gson.toJson(category)).append('\n');
        }
        // without nostream the categories come one a line, as the app's streamed searches read them
        if (!"true".equals(r.get("nostream"))) return lines;
        JsonObject answer = result(true, null);
        answer.add("stream", stream);
        return answer;
    }

    // ----- magazines -----

    private JsonObject createMagazine(Request r) {
        JsonObject user = users.get(r.uid);
        String title = r.get("title");
        if (user == null) return error(1105, "Sign in to create a magazine");
        if (title == null || title.trim().isEmpty() || title.length() > 140) return error(1110, "A magazine needs a title under 140 characters");
        for (JsonElement e : magazinesOf(r.uid, false)) {
            if (title.equalsIgnoreCase(str(e.getAsJsonObject(), "title"))) return error(1111, "You already have a magazine with that title");
        }
        String target = String.valueOf(nextId++);
        JsonObject magazine = new JsonObject();
        magazine.addProperty("remoteid", MAGAZINE_PREFIX + target);
        magazine.addProperty("magazineTarget", target);
        magazine.addProperty("title", title.trim());
        magazine.addProperty("description", r.get("description"));
        magazine.addProperty("magazineVisibility", r.get("magazineVisibility") == null ? "public" : r.get("magazineVisibility"));
        magazine.addProperty("magazineCategory", r.get("magazineCategory"));
        magazine.addProperty("feedType", "magazine");
        magazine.addProperty("service", "flipboard");
        magazine.addProperty("userid", r.uid);
        magazine.addProperty("authorUsername", str(user, "username"));
        magazine.addProperty("authorDisplayName", str(user, "name"));
        magazine.add("contributors", new JsonArray());
        sections.put(MAGAZINE_PREFIX + target, magazine);
        feedOf(MAGAZINE_PREFIX + target);
        JsonObject answer = result(true, null);
        answer.add("magazine", asUserMagazine(magazine));
        return answer;
    }

    private JsonObject sectionForTarget(String target) {
        if (target == null) return null;
        JsonObject section = sections.get(resolve(target));
        return section != null ? section : sections.get(MAGAZINE_PREFIX + target);
    }

    private boolean canEdit(JsonObject magazine, String uid) {
        if (magazine == null) return false;
        if (uid.equals(str(magazine, "userid"))) return true;
        for (JsonElement e : magazine.getAsJsonArray("contributors")) {
            if (uid.equals(e.getAsString())) return true;
        }
        return false;
    }

    /** Edits one or more fields: key/value pairs in order (title, description, magazineVisibility, ...). */
    private JsonObject editMagazine(Request r) {
        JsonObject magazine = sectionForTarget(r.get("target"));
        if (magazine == null || !uidOwns(magazine, r.uid)) return error(1112, "You can't edit this magazine");
        List<String> keys = r.params.getOrDefault("key", Collections.emptyList());
        List<String> values = r.params.getOrDefault("value", Collections.emptyList());
        for (int i = 0; i < keys.size() && i < values.size(); i++) {
            String key = keys.get(i);
            if (key.equals("title") && (values.get(i).trim().isEmpty() || values.get(i).length() > 140)) {
                return error(1110, "A magazine needs a title under 140 characters");
            }
            magazine.addProperty(key.equals("category") ? "magazineCategory" : key, values.get(i));
        }
        return result(true, null);
    }

    private static boolean uidOwns(JsonObject magazine, String uid) {
        return uid.equals(str(magazine, "userid"));
    }

    private JsonObject destroyMagazine(Request r) {
        JsonObject magazine = sectionForTarget(r.get("target"));
        if (magazine == null || !uidOwns(magazine, r.uid)) return error(1112, "You can't delete this magazine");
        sections.remove(str(magazine, "remoteid"));
        feeds.remove(str(magazine, "remoteid"));
        return result(true, null);
    }

    /** Puts the user's magazine moveId right after anchorId in the order of their magazines. */
    private JsonObject moveMagazine(Request r) {
        JsonObject moved = sectionForTarget(r.get("moveId"));
        JsonObject anchor = sectionForTarget(r.get("anchorId"));
        if (moved == null || anchor == null || !uidOwns(moved, r.uid) || !uidOwns(anchor, r.uid)) return error(1112, "You can't move this magazine");
        List<JsonObject> order = new ArrayList<>(sections.values());
        order.remove(moved);
        order.add(order.indexOf(anchor) + 1, moved);
        sections.clear();
        for (JsonObject section : order) sections.put(str(section, "remoteid"), section);
        return result(true, null);
    }

    private JsonArray magazinesOf(String uid, boolean asContributor) {
        JsonArray list = new JsonArray();
        for (JsonObject section : sections.values()) {
            if (!"magazine".equals(str(section, "feedType"))) continue;
            boolean mine = asContributor ? canEdit(section, uid) && !uidOwns(section, uid) : uidOwns(section, uid);
            if (mine) list.add(asUserMagazine(section));
        }
        return list;
    }

    /** A magazine as the user's magazine lists give it: its remoteid signed-in ("auth/..."), the form the app looks it up by. */
    private static JsonObject asUserMagazine(JsonObject magazine) {
        JsonObject copy = magazine.deepCopy();
        copy.addProperty("remoteid", "auth/" + str(magazine, "remoteid"));
        JsonObject author = new JsonObject(); // its owner, as flipboard.model.Magazine reads it
        author.addProperty("userid", str(magazine, "userid"));
        author.addProperty("authorDisplayName", str(magazine, "authorDisplayName"));
        author.addProperty("authorUsername", str(magazine, "authorUsername"));
        copy.add("author", author);
        return copy;
    }

    private JsonObject magazineList(String uid, boolean asContributor) {
        JsonObject answer = result(true, null);
        answer.add("magazines", magazinesOf(uid == null ? "0" : uid, asContributor));
        return answer;
    }

    /** The people of a magazine or community, as Commentary entries (flipboard.model.Commentary). */
    private JsonObject contributors(JsonObject section) {
        if (section == null) return error(1106, "No such section");
        JsonArray people = new JsonArray();
        List<String> ids = new ArrayList<>();
        if (str(section, "userid") != null) ids.add(str(section, "userid"));
        JsonArray extra = section.has("contributors") ? section.getAsJsonArray("contributors") : section.getAsJsonArray("members");
        if (extra != null) for (JsonElement e : extra) ids.add(e.getAsString());
        for (String id : ids) {
            JsonObject user = users.get(id);
            if (user == null) continue;
            JsonObject person = new JsonObject();
            person.addProperty("userid", id);
            person.addProperty("authorUsername", str(user, "username"));
            person.addProperty("authorDisplayName", str(user, "name"));
            person.addProperty("type", "contributor");
            person.addProperty("service", "flipboard");
            people.add(person);
        }
        JsonObject answer = result(true, null);
        answer.add("contributors", people);
        return answer;
    }

    private JsonObject removeContributor(Request r) {
        JsonObject magazine = sectionForTarget(r.get("target"));
        boolean leaving = r.uid.equals(r.get("contributorid")); // a contributor may remove themself
        if (magazine == null || !uidOwns(magazine, r.uid) && !leaving) return error(1112, "You can't change this magazine");
        JsonArray kept = new JsonArray();
        for (JsonElement e : magazine.getAsJsonArray("contributors")) {
            if (!e.getAsString().equals(r.get("contributorid"))) kept.add(e);
        }
        magazine.add("contributors", kept);
        return result(true, null);
    }

    /** A copy of [uid]'s pending invite to contribute to [magazine], if any. */
    private JsonObject inviteFor(JsonObject magazine, String uid) {
        if (!magazine.has("invites")) return null;
        for (JsonElement e : magazine.getAsJsonArray("invites")) {
            if (uid != null && uid.equals(str(e.getAsJsonObject(), "userid"))) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private JsonObject acceptInvite(Request r) {
        JsonObject magazine = sectionForTarget(r.get("target"));
        if (magazine == null || users.get(r.uid) == null) return error(1106, "No such magazine");
        JsonObject invite = inviteFor(magazine, r.uid);
        if (invite == null || !str(invite, "inviteToken").equals(r.get("inviteToken"))) return error(1112, "No such invite");
        magazine.getAsJsonArray("invites").remove(invite);
        boolean created = !canEdit(magazine, r.uid);
        if (created) magazine.getAsJsonArray("contributors").add(r.uid);
        JsonObject answer = result(true, null);
        JsonArray results = new JsonArray();
        results.add(magazine);
        answer.add("results", results);
        answer.addProperty("created", created);
        return answer;
    }

    // ----- flips -----

    /** Flips the item at [url] (or a new post) into each target magazine the user may edit. */
    private JsonObject compose(Request r) {
        JsonObject user = users.get(r.uid);
        if (user == null) return error(1105, "Sign in to flip");
        List<String> targets = r.all("target");
        if (targets.isEmpty()) return error(1113, "No magazine to flip into");
        String url = r.get("url");
        JsonObject source = null;
        for (JsonObject item : items.values()) {
            if (url != null && url.equals(str(item, "sourceURL"))) source = item;
        }
        String newId = null;
        for (String target : targets) {
            JsonObject magazine = sectionForTarget(target);
            if (!canEdit(magazine, r.uid)) return error(1112, "You can't flip into this magazine");
            JsonObject flip = source != null ? source.deepCopy() : new JsonObject();
            newId = "flip-" + nextId++;
            flip.addProperty("id", newId);
            if (!flip.has("type")) flip.addProperty("type", "post");
            if (source == null) {
                flip.addProperty("sourceURL", url);
                flip.addProperty("sourceDomain", url != null ? java.net.URI.create(url).getHost() : null);
                flip.addProperty("title", url != null ? url : r.get("message"));
            }
            flip.addProperty("text", r.get("message"));
            flip.addProperty("service", "flipboard"); // a flip is the user's own post here, liked under its id
            flip.addProperty("userid", r.uid);
            flip.addProperty("authorUsername", str(user, "username"));
            flip.addProperty("authorDisplayName", str(user, "name"));
            flip.addProperty("dateCreated", System.currentTimeMillis() / 1000);
            flip.addProperty("sectionID", str(magazine, "remoteid"));
            items.put(newId, flip);
            feedOf(str(magazine, "remoteid")).add(0, flip);
            feedOf(USER_PREFIX + r.uid).add(0, flip);
            if (source != null && str(source, "userid") != null && !r.uid.equals(str(source, "userid"))) {
                notify(str(source, "userid"), user, "addedPost", "flipped your story into " + str(magazine, "title"), newId, magazine);
            }
        }
        return result(true, new com.google.gson.JsonPrimitive(newId));
    }

    private JsonObject report(Request r, String what) {
        if (users.get(r.uid) == null) return error(1105, "Sign in to report");
        reports.computeIfAbsent(r.uid, k -> new ArrayList<>()).add(what);
        return result(true, null);
    }

    private JsonObject share(Request r) {
        String oid = r.get("oid");
        if (oid == null || !items.containsKey(oid)) return error(1106, "No such item");
        shares.merge(oid, 1, Integer::sum);
        return result(true, null);
    }

    private JsonObject removeItem(Request r) {
        JsonObject magazine = sectionForTarget(r.get("target"));
        if (!canEdit(magazine, r.uid)) return error(1112, "You can't change this magazine");
        String oid = r.get("oid");
        String url = r.get("url");
        boolean removed = feedOf(str(magazine, "remoteid")).removeIf(item ->
                (oid != null && oid.equals(str(item, "id"))) || (oid == null && url != null && url.equals(str(item, "sourceURL"))));
        return removed ? result(true, null) : error(1106, "The item is not in this magazine");
    }

    // ----- comments and likes -----

    private JsonObject reply(Request r) {
        JsonObject user = users.get(r.uid);
        String oid = r.get("oid");
        String text = r.get("text");
        if (user == null) return error(1105, "Sign in to comment");
        if (oid == null || !items.containsKey(oid)) return error(1106, "No such item");
        if (text == null || text.trim().isEmpty()) return error(1114, "A comment needs text");
        JsonObject comment = new JsonObject();
        comment.addProperty("id", "comment-" + nextId++);
        comment.addProperty("type", "comment");
        comment.addProperty("text", text);
        comment.addProperty("userid", r.uid);
        comment.addProperty("authorUsername", str(user, "username"));
        comment.addProperty("authorDisplayName", str(user, "name"));
        comment.addProperty("service", "flipboard");
        comment.addProperty("dateCreated", System.currentTimeMillis() / 1000);
        comment.addProperty("parentCommentId", r.get("parent"));
        comment.addProperty("canDelete", true);
        comments.computeIfAbsent(oid, k -> new ArrayList<>()).add(comment);
        String author = str(items.get(oid), "userid");
        if (author != null && !author.equals(r.uid)) notify(author, user, "comment", "commented: " + text, oid, null);
        JsonObject answer = result(true, null);
        JsonObject result = new JsonObject();
        result.addProperty("id", str(comment, "id"));
        answer.add("result", result);
        return answer;
    }

    private JsonObject removeReply(Request r) {
        List<JsonObject> list = comments.get(r.get("oid"));
        String commentId = r.get("target");
        if (list == null) return error(1106, "No such comment");
        boolean removed = list.removeIf(c -> str(c, "id").equals(commentId) && r.uid.equals(str(c, "userid")));
        return removed ? result(true, null) : error(1112, "You can't remove this comment");
    }

    /** CommentaryResult: for each oid its counts and its comments (or likes for v1/social/likes). */
    private JsonObject commentary(Request r) {
        boolean likesOnly = r.endpoint.endsWith("likes");
        JsonArray list = new JsonArray();
        for (String oid : r.all("oid")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", oid);
            List<JsonObject> itemComments = comments.getOrDefault(oid, Collections.emptyList());
            Set<String> itemLikes = likes.getOrDefault(oid, Collections.emptySet());
            entry.addProperty("commentCount", itemComments.size());
            entry.addProperty("likeCount", itemLikes.size());
            entry.addProperty("shareCount", shares.getOrDefault(oid, 0));
            JsonArray commentary = new JsonArray();
            if (likesOnly) {
                for (String uid : itemLikes) {
                    JsonObject user = users.get(uid);
                    JsonObject like = new JsonObject();
                    like.addProperty("type", "like");
                    like.addProperty("userid", uid);
                    like.addProperty("authorDisplayName", user == null ? null : str(user, "name"));
                    commentary.add(like);
                }
            } else {
                Map<String, JsonObject> byId = new HashMap<>();
                for (JsonObject c : itemComments) {
                    JsonObject copy = c.deepCopy();
                    copy.addProperty("canDelete", r.uid.equals(str(c, "userid")));
                    byId.put(str(c, "id"), copy);
                    JsonObject parent = byId.get(str(c, "parentCommentId"));
                    if (parent == null) {
                        commentary.add(copy);
                    } else {
                        // a reply is threaded under the comment it answers
                        if (!parent.has("referredByItems")) parent.add("referredByItems", new JsonArray());
                        parent.getAsJsonArray("referredByItems").add(copy);
                    }
                }
            }
            entry.add("commentary", commentary);
            if (oid.startsWith(POSTS_PREFIX)) entry.add("profileMetrics", profileMetrics(oid.substring(POSTS_PREFIX.length(), oid.lastIndexOf('-'))));
            list.add(entry);
        }
        JsonObject answer = result(true, null);
        answer.add("items", list);
        return answer;
    }

    /** The metrics of a profile ("flipboard-_posts_:m:<uid>-0"): its followers, the stories it likes and those it flipped into magazines. */
    private JsonArray profileMetrics(String uid) {
        int followers = 0;
        for (Set<String> followed : following.values()) {
            if (followed.contains(uid)) followers++;
        }
        int liked = 0;
        for (Map.Entry<String, Set<String>> e : likes.entrySet()) {
            if (e.getValue().contains(uid) && items.containsKey(e.getKey())) liked++;
        }
        int flipped = 0;
        for (Map.Entry<String, List<JsonObject>> e : feeds.entrySet()) {
            if (!e.getKey().startsWith(MAGAZINE_PREFIX)) continue;
            for (JsonObject item : e.getValue()) if (uid.equals(str(item, "userid"))) flipped++;
        }
        JsonArray metrics = new JsonArray();
        metrics.add(metric("follower", followers));
        metrics.add(metric("favorite", liked));
        metrics.add(metric("articles", flipped));
        return metrics;
    }

    private static JsonObject metric(String type, int count) {
        JsonObject metric = new JsonObject();
        metric.addProperty("type", type);
        metric.addProperty("raw", count);
        metric.addProperty("value", String.valueOf(count));
        return metric;
    }

    private JsonObject like(Request r, boolean like) {
        JsonObject user = users.get(r.uid);
        String oid = r.get("oid");
        if (user == null) return error(1105, "Sign in to like");
        if (oid == null || !items.containsKey(oid)) return error(1106, "No such item");
        String service = str(items.get(oid), "service");
        if (service != null && !"flipboard".equals(service) && !isLinked(user, service)) {
            // an item of a service the user holds no session with: the app is to ask for the service's sign-in again
            JsonObject answer = error(1107, "Your session with " + service + " has expired");
            answer.addProperty("action", "relogin");
            answer.addProperty("service", service);
            return answer;
        }
        Set<String> set = likes.computeIfAbsent(oid, k -> new LinkedHashSet<>());
        boolean changed = like ? set.add(r.uid) : set.remove(r.uid);
        String author = str(items.get(oid), "userid");
        if (like && changed && author != null && !author.equals(r.uid)) notify(author, user, "like", "liked your story", oid, null);
        return result(true, null);
    }

    // ----- people -----

    private JsonObject follow(Request r, boolean follow) {
        JsonObject user = users.get(r.uid);
        String target = r.get("serviceUserid");
        if (user == null) return error(1105, "Sign in to follow");
        if (target == null || !users.containsKey(target) || target.equals(r.uid)) return error(1106, "No such user to follow");
        Set<String> set = following.computeIfAbsent(r.uid, k -> new LinkedHashSet<>());
        boolean changed = follow ? set.add(target) : set.remove(target);
        if (follow && changed) notify(target, user, "followYou", "started following you", null, null);
        return result(true, null);
    }

    /** UserListResult: the followers of a user, as section links to their profiles, paged by pageKey. */
    private JsonObject followers(Request r) {
        String target = r.get("serviceUserid") != null ? r.get("serviceUserid") : r.uid;
        List<JsonObject> people = new ArrayList<>();
        for (Map.Entry<String, Set<String>> e : following.entrySet()) {
            if (e.getValue().contains(target) && users.containsKey(e.getKey())) people.add(profileLink(e.getKey()));
        }
        return page(people, r.getInt("pageKey", 0), 20);
    }

    private JsonObject suggestedFollows(Request r) {
        List<JsonObject> people = new ArrayList<>();
        Set<String> mine = following.getOrDefault(r.uid, Collections.emptySet());
        for (String uid : users.keySet()) {
            if (!uid.equals(r.uid) && !mine.contains(uid)) people.add(profileLink(uid));
        }
        return page(people, r.getInt("pageKey", 0), 20);
    }

    private JsonObject page(List<JsonObject> all, int from, int size) {
        JsonArray items = new JsonArray();
        int to = Math.min(all.size(), from + size);
        for (int i = from; i < to; i++) items.add(all.get(i));
        JsonObject answer = result(true, null);
        answer.add("items", items);
        answer.addProperty("pageKey", to < all.size() ? String.valueOf(to) : null);
        return answer;
    }

    private JsonObject profileLink(String uid) {
        JsonObject user = users.get(uid);
        JsonObject link = new JsonObject();
        link.addProperty("type", "profile");
        link.addProperty("feedType", "profile");
        link.addProperty("remoteid", USER_PREFIX + uid);
        link.addProperty("title", str(user, "name"));
        link.addProperty("username", str(user, "username"));
        link.addProperty("userID", uid);
        link.addProperty("service", "flipboard");
        return link;
    }

    private JsonObject block(Request r, boolean block) {
        String target = r.get("serviceUserid");
        if (users.get(r.uid) == null || target == null) return error(1106, "No such user");
        Set<String> set = blocked.computeIfAbsent(r.uid, k -> new LinkedHashSet<>());
        if (block) {
            set.add(target);
            following.getOrDefault(r.uid, new LinkedHashSet<>()).remove(target);
        } else {
            set.remove(target);
        }
        return result(true, null);
    }

    private JsonObject blocks(String uid) {
        JsonArray list = new JsonArray();
        for (String id : blocked.getOrDefault(uid, Collections.emptySet())) {
            if (users.containsKey(id)) list.add(profileLink(id));
        }
        JsonObject answer = result(true, null);
        answer.add("items", list);
        return answer;
    }

    // ----- notifications -----

    /**
     * A notification of [type] (NotificationsAdapter.NotificationType) from [from]: it links to their profile (and to
     * the [magazine] a story was flipped into), and refers to the story [oid] it is about, as the app opens them.
     */
    private void notify(String toUid, JsonObject from, String type, String text, String oid, JsonObject magazine) {
        JsonObject note = new JsonObject();
        note.addProperty("id", "notification-" + nextId++);
        note.addProperty("type", "notification");
        note.addProperty("notificationType", type);
        note.addProperty("text", str(from, "name") + " " + text);
        note.addProperty("userid", str(from, "userid"));
        note.addProperty("authorDisplayName", str(from, "name"));
        note.addProperty("oid", oid);
        JsonArray links = new JsonArray();
        links.add(profileLink(str(from, "userid")));
        if (magazine != null) {
            JsonObject link = new JsonObject();
            for (String key : new String[] {"remoteid", "title", "feedType", "service", "magazineTarget"}) link.add(key, magazine.get(key));
            link.addProperty("type", "magazine");
            links.add(link);
        }
        note.add("sectionLinks", links);
        JsonObject story = oid != null ? items.get(oid) : null;
        if (story != null) {
            JsonArray referred = new JsonArray();
            referred.add(story.deepCopy());
            note.add("referredByItems", referred);
            note.addProperty("contentTitle", str(story, "title"));
        }
        note.addProperty("dateCreated", System.currentTimeMillis() / 1000);
        note.addProperty("unread", true);
        feedOf(NOTIFICATIONS_ID + "/" + toUid).add(0, note);
    }

    /** Items read: the user's notifications among them are no longer unread. */
    private JsonObject markRead(Request r) {
        List<String> oids = r.all("oid");
        for (JsonObject note : feedOf(NOTIFICATIONS_ID + "/" + r.uid)) {
            if (oids.contains(str(note, "id"))) note.addProperty("unread", false);
        }
        return result(true, null);
    }

    /** The unread notifications of the user, counted per section id (its notifications section). */
    private JsonObject unreadCount(String uid) {
        int unread = 0;
        for (JsonObject note : feedOf(NOTIFICATIONS_ID + "/" + uid)) {
            if (note.get("unread").getAsBoolean()) unread++;
        }
        JsonObject counts = new JsonObject();
        counts.addProperty(NOTIFICATIONS_ID, unread);
        JsonObject answer = result(true, null);
        answer.addProperty("unreadCount", unread);
        answer.add("counts", counts);
        return answer;
    }

    private JsonObject registerToken(Request r, boolean register) {
        JsonObject user = users.get(register ? r.uid : (r.get("userid") != null ? r.get("userid") : r.uid));
        String token = r.get("registrationId");
        if (user == null || token == null) return error(1106, "No such user or token");
        JsonArray tokens = user.getAsJsonArray("tokens");
        tokens.remove(new com.google.gson.JsonPrimitive(token));
        if (register) tokens.add(token);
        return result(true, null);
    }

    // ----- links and uploads -----

    private JsonObject shorten(String target, String type) {
        if (target == null || target.isEmpty()) return error(1115, "Nothing to shorten");
        String code = Integer.toString(Math.abs(target.hashCode()), 36);
        shortLinks.put(code, type + "\n" + target);
        JsonObject answer = result(true, new com.google.gson.JsonPrimitive(url() + "/s/" + code));
        JsonObject meta = new JsonObject();
        meta.addProperty("url", target);
        meta.addProperty("permalink", url() + "/s/" + code);
        answer.add("meta", meta);
        return answer;
    }

    /** LengthenURLResponse: what a short link stands for (an item URL or a section id). */
    private JsonObject lengthen(String shortUrl) {
        String code = shortUrl == null ? "" : shortUrl.substring(shortUrl.lastIndexOf('/') + 1);
        String target = shortLinks.get(code);
        if (target == null) return error(1106, "Unknown link");
        String[] parts = target.split("\n", 2);
        JsonObject result = new JsonObject();
        result.addProperty("type", parts[0]);
        // a section's link opens it in the app; an item's is its web address
        String url = parts[0].equals("section") ? "flipboard://showsection/" + java.net.URLEncoder.encode(parts[1], StandardCharsets.UTF_8) : parts[1];
        result.addProperty("url", url);
        result.addProperty("link", url);
        return result(true, result);
    }

    private String reserveUpload() {
        return url() + "/uploads/" + (nextId++);
    }

    private JsonObject upload(Request r) {
        if (users.get(r.uid) == null) return error(1105, "Sign in to upload");
        if (r.body.length == 0) return error(1116, "No image");
        String reserved = r.get("reserved") != null ? r.get("reserved") : reserveUpload();
        uploads.put(reserved.substring(reserved.lastIndexOf('/') + 1), r.body);
        return result(true, new com.google.gson.JsonPrimitive(reserved));
    }

    // ----- boards and favorites -----

    private JsonObject boards(Request r) {
        List<String> wanted = r.all("boardIds");
        JsonArray results = new JsonArray();
        for (JsonObject section : sections.values()) {
            if (!"board".equals(str(section, "feedType")) || !r.uid.equals(str(section, "userid"))) continue;
            if (wanted.isEmpty() || wanted.contains(str(section, "boardId"))) results.add(section);
        }
        JsonObject answer = result(true, null);
        answer.add("results", results);
        return answer;
    }

    private JsonObject createBoard(Request r) {
        if (users.get(r.uid) == null) return error(1105, "Sign in to create a board");
        String title = r.get("title");
        if (title == null || title.trim().isEmpty()) return error(1110, "A board needs a title");
        String boardId = String.valueOf(nextId++);
        JsonObject board = new JsonObject();
        board.addProperty("remoteid", "flipboard/board%2F" + boardId);
        board.addProperty("boardId", boardId);
        board.addProperty("title", title);
        board.addProperty("description", r.get("description"));
        board.addProperty("feedType", "board");
        board.addProperty("service", "flipboard");
        board.addProperty("userid", r.uid);
        board.addProperty("version", 1);
        board.add("subsections", topicInfos(r.all("addSection")));
        JsonObject root = sections.get(r.get("rootTopic"));
        if (root != null) board.add("rootTopic", topicInfo(root));
        sections.put(str(board, "remoteid"), board);
        rebuildBoardFeed(board);
        JsonObject answer = result(true, null);
        JsonArray results = new JsonArray();
        results.add(board);
        answer.add("results", results);
        return answer;
    }

    private JsonArray topicInfos(List<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject section = sections.get(id);
            if (section != null) list.add(topicInfo(section));
        }
        return list;
    }

    private JsonObject topicInfo(JsonObject section) {
        JsonObject info = new JsonObject();
        info.addProperty("title", str(section, "title"));
        info.addProperty("remoteid", str(section, "remoteid"));
        info.addProperty("feedType", str(section, "feedType"));
        info.addProperty("service", "flipboard");
        return info;
    }

    /** A board's feed holds the items of its sections. */
    private void rebuildBoardFeed(JsonObject board) {
        List<JsonObject> feed = feedOf(str(board, "remoteid"));
        feed.clear();
        for (JsonElement e : board.getAsJsonArray("subsections")) {
            feed.addAll(feedOf(str(e.getAsJsonObject(), "remoteid")));
        }
    }

    private JsonObject updateBoard(Request r) {
        JsonObject board = null;
        for (JsonObject section : sections.values()) {
            if (r.get("boardId") != null && r.get("boardId").equals(str(section, "boardId"))) board = section;
        }
        if (board == null || !r.uid.equals(str(board, "userid"))) return error(1112, "You can't edit this board");
        int version = r.getInt("version", board.get("version").getAsInt());
        if (version != board.get("version").getAsInt()) return error(1109, "The board changed on the server");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : board.getAsJsonArray("subsections")) ids.add(str(e.getAsJsonObject(), "remoteid"));
        ids.removeAll(r.all("removeSection"));
        for (String id : r.all("addSection")) if (!ids.contains(id)) ids.add(id);
        board.add("subsections", topicInfos(ids));
        if (r.get("title") != null) board.addProperty("title", r.get("title"));
        if (r.get("description") != null) board.addProperty("description", r.get("description"));
        board.addProperty("version", version + 1);
        rebuildBoardFeed(board);
        JsonObject answer = result(true, null);
        JsonArray results = new JsonArray();
        results.add(board);
        answer.add("results", results);
        return answer;
    }

    private JsonObject deleteBoard(Request r) {
        for (JsonObject section : new ArrayList<>(sections.values())) {
            if (r.get("boardId") != null && r.get("boardId").equals(str(section, "boardId")) && r.uid.equals(str(section, "userid"))) {
                sections.remove(str(section, "remoteid"));
                feeds.remove(str(section, "remoteid"));
                return result(true, null);
            }
        }
        return error(1112, "You can't delete this board");
    }

    /** The sub-topics a topic board may be made of: the seed's topics whose remoteid starts with the topic's. */
    private JsonObject customizeBoard(String topicId) {
        JsonObject topic = sections.get(topicId);
        if (topic == null) return error(1106, "No such topic");
        JsonArray subsections = new JsonArray();
        for (JsonObject section : sections.values()) {
            if ("topic".equals(str(section, "feedType")) && !section.equals(topic)) subsections.add(topicInfo(section));
        }
        JsonObject group = new JsonObject();
        group.addProperty("title", str(topic, "title"));
        group.add("subsections", subsections);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject answer = result(true, null);
        answer.add("groups", groups);
        return answer;
    }

    /** For a reader who follows topics, the topics not followed yet; the editors' picks are the others (all, for a new reader). */
    private JsonObject recommendBoards(String uid) {
        List<String> followed = followedSections(uid);
        JsonArray recommended = new JsonArray();
        JsonArray editorial = new JsonArray();
        for (JsonObject section : sections.values()) {
            if (!"topic".equals(str(section, "feedType"))) continue;
            boolean forReader = !followed.isEmpty() && !followed.contains(str(section, "remoteid"));
            (forReader ? recommended : editorial).add(topicInfo(section));
        }
        JsonObject answer = result(true, null);
        answer.add("recommendedResults", recommended);
        answer.add("editorialResults", editorial);
        answer.add("boards", new JsonArray());
        return answer;
    }

    /** Whose home carousel a request names: the user's, or a signed-out reader's (uid 0), kept for their device (udid). */
    private JsonObject favoritesHolder(Request r) {
        if (!"0".equals(r.uid) || r.get("udid") == null) return users.get(r.uid);
        return readers.computeIfAbsent(r.get("udid"), k -> {
            JsonObject reader = new JsonObject();
            reader.add("favorites", new JsonArray());
            return reader;
        });
    }

    /** FavoritesResponse: the sections on the user's home carousel, with the list's version. */
    private JsonObject favorites(Request r) {
        JsonObject user = favoritesHolder(r);
        if (user == null) return error(1105, "No such user");
        JsonArray results = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("favorites")) {
            JsonObject section = sections.get(id.getAsString());
            if (section != null) results.add(section);
        }
        JsonObject answer = result(true, null);
        answer.add("results", results);
        answer.addProperty("version", user.has("favoritesVersion") ? user.get("favoritesVersion").getAsInt() : 0);
        return answer;
    }

    private static final int MAX_FAVORITES = 12;

    private JsonObject addFavorites(Request r) {
        JsonObject user = favoritesHolder(r);
        if (user == null) return error(1105, "No such user");
        List<String> ids = r.all("sections");
        if (r.get("sectionId") != null) ids.add(r.get("sectionId"));
        JsonArray list = user.getAsJsonArray("favorites");
        JsonObject answer = result(true, null);
        for (String asked : ids) {
            String id = resolve(asked);
            if (list.contains(new com.google.gson.JsonPrimitive(id)) || !sections.containsKey(id)) continue;
            if (list.size() >= MAX_FAVORITES) {
                answer.addProperty("success", false);
                answer.addProperty("maxReached", true);
                answer.addProperty("errorcode", 1100);
                break;
            }
            list.add(id);
        }
        bumpFavorites(user);
        answer.add("favorites", favorites(r));
        return answer;
    }

    private void bumpFavorites(JsonObject user) {
        user.addProperty("favoritesVersion", (user.has("favoritesVersion") ? user.get("favoritesVersion").getAsInt() : 0) + 1);
    }

    private JsonObject removeFavorites(Request r) {
        JsonObject user = favoritesHolder(r);
        if (user == null) return error(1105, "No such user");
        for (String id : r.all("sections")) user.getAsJsonArray("favorites").remove(new com.google.gson.JsonPrimitive(resolve(id)));
        bumpFavorites(user);
        return result(true, null);
    }

    private JsonObject moveFavorite(Request r) {
        JsonObject user = favoritesHolder(r);
        if (user == null) return error(1105, "No such user");
        JsonArray list = user.getAsJsonArray("favorites");
        int from = r.getInt("fromIndex", -1);
        int to = r.getInt("toIndex", -1);
        if (from < 0 || from >= list.size() || to < 0 || to >= list.size()) return error(1118, "No favorite at that place");
        JsonElement moved = list.remove(from);
        List<JsonElement> copy = new ArrayList<>();
        list.forEach(copy::add);
        copy.add(to, moved);
        JsonArray reordered = new JsonArray();
        copy.forEach(reordered::add);
        user.add("favorites", reordered);
        bumpFavorites(user);
        return result(true, null);
    }

    // ----- communities and the content guide -----

    private JsonObject communities(String uid) {
        JsonArray list = new JsonArray();
        for (JsonObject section : sections.values()) {
            if ("community".equals(str(section, "feedType")) && section.has("members")
                    && section.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(String.valueOf(uid)))) {
                list.add(section);
            }
        }
        JsonObject answer = result(true, null);
        answer.add("communities", list);
        return answer;
    }

    private JsonObject joinCommunity(Request r, boolean join) {
        JsonObject group = sections.get(r.get("target"));
        if (group == null || !"community".equals(str(group, "feedType")) || users.get(r.uid) == null) {
            return error(1106, "No such group");
        }
        if (!group.has("members")) group.add("members", new JsonArray());
        JsonArray members = group.getAsJsonArray("members");
        members.remove(new com.google.gson.JsonPrimitive(r.uid));
        if (join) members.add(r.uid);
        return communities(r.uid);
    }

    /** ContentGuideResponse: the seed's sections grouped by feed type. */
    private JsonObject contentGuide() {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject section : sections.values()) {
            String type = str(section, "feedType");
            if (!"topic".equals(type) && !"magazine".equals(type)) continue;
            JsonObject item = topicInfo(section);
            item.addProperty("type", type);
            item.addProperty("description", str(section, "description"));
            groups.computeIfAbsent(type, k -> new JsonArray()).add(item);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("title", e.getKey());
            group.addProperty("groupid", e.getKey());
            group.add("sections", e.getValue());
            list.add(group);
        }
        JsonObject answer = result(true, null);
        answer.add("groups", list);
        return answer;
    }

    private Object staticFile(String name) {
        JsonElement file = staticFiles.get(name);
        if (file == null) return null;
        return file.isJsonPrimitive() ? file.getAsString().getBytes(StandardCharsets.UTF_8) : file;
    }

    // ----- answers -----

    private static JsonObject noAds() {
        JsonObject answer = result(true, null);
        answer.add("ads", new JsonArray());
        return answer;
    }

    private static JsonObject result(boolean success, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", success);
        answer.addProperty("code", success ? 200 : 0);
        answer.addProperty("time", System.currentTimeMillis() / 1000);
        if (result != null) answer.add("result", result);
        return answer;
    }

    private static JsonObject error(int code, String message) {
        JsonObject answer = result(false, null);
        answer.addProperty("code", code);
        answer.addProperty("errorcode", code);
        answer.addProperty("errormessage", message);
        answer.addProperty("displaymessage", message);
        return answer;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
