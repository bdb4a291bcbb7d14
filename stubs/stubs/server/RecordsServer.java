/*
 * Stand-in for the app's records and profile server, which can't be had here: a small HTTP server
 * in plain Java, on loopback only. It takes the requests that CHttpServer sends (a GET whose query
 * holds REQUEST_TYPE, "<e-mail>&<request>", and REQUIRED_ITEM, a JSON array), keeps the appointment
 * records and the profile it receives per e-mail in memory, prints one line for each request and
 * answers the purchase-key lookup for a stored profile with an empty key (it stands in for billing
 * too, so it answers unpaid), and with [] for an unknown e-mail.
 * Start: java -cp target/classes stubs.server.RecordsServer [port] (0 or none: a free port).
 */
package stubs.server;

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
import java.util.List;
import java.util.Map;

public final class RecordsServer {

    // The request names: the values of the app's string resources internal_save_all,
    // internal_save_profile and internal_get_user_purchased_key (src/main/res/values/strings.xml),
    // which this server can't read; they are kept here and nowhere else.
    static final String SAVE_ALL = "save_all";
    static final String SAVE_PROFILE = "save_profile";
    static final String GET_PURCHASED_KEY = "get_user_purchased_key";

    private final HttpServer server;
    private final Map<String, List<String>> records = new HashMap<>();
    private final Map<String, String> profiles = new HashMap<>();

    private RecordsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the given loopback port, 0 for a free one. */
    public static RecordsServer start(int port) throws IOException {
        return new RecordsServer(port);
    }

    public static void main(String[] args) throws IOException {
        RecordsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Records server on " + server.url());
    }

    /** The base URL, for the app's setting drappointment.server.base.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The records stored for an e-mail: the JSON text of each object received, in order. */
    public synchronized List<String> records(String email) {
        return new ArrayList<>(records.getOrDefault(email, new ArrayList<>()));
    }

    /** The JSON text of the last profile stored for an e-mail, or null. */
    public synchronized String profile(String email) {
        return profiles.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(decode(pair.substring(0, equals)), decode(pair.substring(equals + 1)));
            }
        }
        String requestType = query.getOrDefault("REQUEST_TYPE", "");
        int separator = requestType.lastIndexOf('&');
        String email = requestType.substring(0, Math.max(separator, 0)).trim();
        String request = requestType.substring(separator + 1);
        String item = query.getOrDefault("REQUIRED_ITEM", "").trim();

        int status = 200;
        String reply;
        String line;
        synchronized (this) {
            if (email.isEmpty()) {
                status = 400;
                reply = "no e-mail in REQUEST_TYPE";
                line = reply;
            } else if (request.equals(SAVE_ALL) && isArray(item)) {
                List<String> stored = records.computeIfAbsent(email, key -> new ArrayList<>());
                List<String> received = objects(item);
                stored.addAll(received);
                reply = "{\"stored\":" + stored.size() + "}";
                line = received.size() + " record(s), " + stored.size() + " stored";
            } else if (request.equals(SAVE_PROFILE) && isArray(item) && !objects(item).isEmpty()) {
                profiles.put(email, objects(item).get(0));
                reply = "{\"stored\":1}";
                line = "profile stored";
            } else if (request.equals(GET_PURCHASED_KEY)) {
                boolean known = profiles.containsKey(email);
                reply = known ? "[{\"profile_email_id\":" + quote(email) + ",\"direct_purchase_key\":\"\"}]" : "[]";
                line = known ? "unpaid" : "no profile";
            } else {
                status = 400;
                reply = "unknown request or REQUIRED_ITEM not a JSON array";
                line = reply;
            }
        }
        System.out.println(exchange.getRequestURI().getPath() + " " + request + " " + email + ": " + line);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static boolean isArray(String json) {
        return json.startsWith("[") && json.endsWith("]");
    }

    /** The top-level objects of a JSON array, as text; strings and nesting are skipped over. */
    private static List<String> objects(String array) {
        List<String> objects = new ArrayList<>();
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (int i = 1; i < array.length() - 1; i++) {
            char c = array.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                if (depth++ == 0) {
                    start = i;
                }
            } else if ((c == '}' || c == ']') && --depth == 0 && array.charAt(start) == '{') {
                objects.add(array.substring(start, i + 1));
            }
        }
        return objects;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
