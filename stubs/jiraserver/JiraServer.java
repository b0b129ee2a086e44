// Stand-in for the team's Jira server (the rest/api/2 paths of flipboard.service.JiraClient), which cannot be had.
// A small working replacement on localhost (the JDK's HTTP server): user search over the accounts it holds (seeded
// below, as in the flap stand-in's seed), issues created per project with keys like FL-1 and fetched by key or id,
// and attachments added to them (file name and size kept). The app is pointed at it through its "jira_baseurl" pref.
package jiraserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class JiraServer {
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final List<JsonObject> users = new ArrayList<>();
    /** The issues by key, in the order they were created. */
    private final Map<String, JsonObject> issues = new LinkedHashMap<>();
    private final Map<String, Integer> lastNumber = new HashMap<>();
    private int nextId = 10000;

    private JiraServer() throws IOException {
        addUser("reader", "reader@example.com", "Ada Reader");
        addUser("editor", "editor@example.com", "The Editor");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free localhost port. */
    public static JiraServer start() throws IOException {
        JiraServer server = new JiraServer();
        server.http.start();
        return server;
    }

    /** The base URL to put in the app's jira_baseurl setting. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void addUser(String name, String email, String displayName) {
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("emailAddress", email);
        user.addProperty("displayName", displayName);
        users.add(user);
    }

    // ----- HTTP plumbing -----

    /** An answer: the status and the JSON body. */
    private static final class Answer {
        final int code;
        final Object body;

        Answer(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Answer answer;
            synchronized (this) {
                answer = route(exchange, body);
            }
            send(exchange, answer.code, gson.toJson(answer.body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, gson.toJson(error(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Jira's error body: messages, and the fields that were wrong. */
    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(message);
        answer.add("errorMessages", messages);
        answer.add("errors", new JsonObject());
        return answer;
    }

    private static JsonObject fieldError(String field, String message) {
        JsonObject answer = new JsonObject();
        answer.add("errorMessages", new JsonArray());
        JsonObject errors = new JsonObject();
        errors.addProperty(field, message);
        answer.add("errors", errors);
        return answer;
    }

    private Answer route(HttpExchange exchange, byte[] body) {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
        if (path.length < 4 || !path[0].equals("rest") || !path[1].equals("api") || !path[2].equals("2")) {
            return new Answer(404, error("not found"));
        }
        if (method.equals("GET") && path.length == 5 && path[3].equals("user") && path[4].equals("search")) {
            return findUsers(exchange.getRequestURI().getRawQuery());
        }
        if (method.equals("POST") && path.length == 4 && path[3].equals("issue")) {
            return createIssue(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        JsonObject issue = path.length >= 5 && path[3].equals("issue") ? findIssue(path[4]) : null;
        if (path.length >= 5 && path[3].equals("issue") && issue == null) {
            return new Answer(404, error("Issue Does Not Exist"));
        }
        if (method.equals("GET") && path.length == 5 && issue != null) {
            return new Answer(200, issue);
        }
        if (method.equals("POST") && path.length == 6 && path[5].equals("attachments") && issue != null) {
            if (!"no-check".equals(exchange.getRequestHeaders().getFirst("X-Atlassian-Token"))) {
                return new Answer(403, error("XSRF check failed"));
            }
            return addAttachments(issue, exchange.getRequestHeaders().getFirst("Content-Type"), body);
        }
        return new Answer(404, error("not found"));
    }

    // ----- users -----

    /** The users whose name, address or display name starts with the query (any case). */
    private Answer findUsers(String rawQuery) {
        String query = null;
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("username=")) query = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
            }
        }
        if (query == null) {
            return new Answer(400, error("The username query parameter was not provided"));
        }
        String prefix = query.toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject user : users) {
            for (String key : new String[]{"name", "emailAddress", "displayName"}) {
                if (user.get(key).getAsString().toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    found.add(user);
                    break;
                }
            }
        }
        return new Answer(200, found);
    }

    /** The user a name or address stands for, or null. */
    private JsonObject user(String nameOrEmail) {
        for (JsonObject user : users) {
            if (user.get("name").getAsString().equals(nameOrEmail) || user.get("emailAddress").getAsString().equalsIgnoreCase(nameOrEmail)) {
                return user;
            }
        }
        return null;
    }

    // ----- issues -----

    private JsonObject findIssue(String keyOrId) {
        for (JsonObject issue : issues.values()) {
            if (issue.get("key").getAsString().equals(keyOrId) || issue.get("id").getAsString().equals(keyOrId)) {
                return issue;
            }
        }
        return null;
    }

    /** Files the issue in its project (the next number there), with the reporter resolved to the account. */
    private Answer createIssue(JsonObject request) {
        JsonObject fields = request.getAsJsonObject("fields");
        if (fields == null || !fields.has("project") || !fields.getAsJsonObject("project").has("key")) {
            return new Answer(400, fieldError("project", "project is required"));
        }
        if (!fields.has("summary") || fields.get("summary").getAsString().trim().isEmpty()) {
            return new Answer(400, fieldError("summary", "You must specify a summary of the issue."));
        }
        JsonObject reporter = fields.has("reporter") ? user(fields.getAsJsonObject("reporter").get("name").getAsString()) : null;
        if (reporter == null) {
            return new Answer(400, fieldError("reporter", "The reporter specified is not a user."));
        }
        // Any project key is accepted here, and each new key starts its own numbering at 1, so the
        // first issue in "FL" becomes FL-1. No issue type is checked either, whereas Jira rejects
        // a create call whose project does not exist or that has no issuetype field.
        String project = fields.getAsJsonObject("project").get("key").getAsString();
        int number = lastNumber.merge(project, 1, Integer::sum);
        String id = String.valueOf(nextId++);
        JsonObject stored = fields.deepCopy();
        stored.add("reporter", reporter);
        stored.add("attachment", new JsonArray());
        JsonObject issue = new JsonObject();
        issue.addProperty("id", id);
        issue.addProperty("key", project + "-" + number);
        issue.addProperty("self", url() + "/rest/api/2/issue/" + id);
        issue.add("fields", stored);
        issues.put(project + "-" + number, issue);

        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("key", project + "-" + number);
        answer.addProperty("self", url() + "/rest/api/2/issue/" + id);
        return new Answer(201, answer);
    }

    /** Adds the multipart body's "file" parts to the issue; answers the attachments made. */
    private Answer addAttachments(JsonObject issue, String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return new Answer(415, error("multipart/form-data expected"));
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so lengths below are byte counts
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonArray added = new JsonArray();
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher filename = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find() || !name.group(1).equals("file") || !filename.find()) continue;
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher type = java.util.regex.Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
            String id = String.valueOf(nextId++);
            JsonObject attachment = new JsonObject();
            attachment.addProperty("id", id);
            // The self link names /rest/api/2/attachment/{id}, which Jira answers with the
            // attachment's metadata, but route sends that path to the final 404 here; only the
            // file name, size and type are kept, not the bytes.
            attachment.addProperty("self", url() + "/rest/api/2/attachment/" + id);
            attachment.addProperty("filename", new String(filename.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            attachment.addProperty("size", content.length());
            attachment.addProperty("mimeType", type.find() ? type.group(1) : "application/octet-stream");
            issue.getAsJsonObject("fields").getAsJsonArray("attachment").add(attachment);
            added.add(attachment);
        }
        return new Answer(200, added);
    }
}
