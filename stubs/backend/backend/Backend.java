// Stand-in for the app's REST server, run in-process by the tests and the start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    private static final String SEED_PATH = "stubs/backend/seed.json";
    private static final Path FILES_DIR = Paths.get("stubs/backend/files");
    private static final String EXPIRED = "Your session has expired, please login again.";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static Backend instance;

    private HttpServer server;
    private ExecutorService executor;
    private final String secret = randomHex();

    // State, replaced as a whole by each serve().
    private JsonObject seed = new JsonObject();
    private final Map<String, JsonObject> customers = new HashMap<>();
    private final Map<String, Long> coins = new HashMap<>();
    private final Map<String, Set<String>> purchases = new HashMap<>();
    private final Map<String, String> agoraTokens = new HashMap<>();
    private final List<Map<String, String>> tickets = new ArrayList<>();
    private final List<Map<String, Object>> deviceTokens = new ArrayList<>();
    private boolean live;
    private int nextTicket = 1001;

    public static synchronized Backend serve(String seedJson) {
        if (instance == null) {
            instance = new Backend();
        }
        instance.load(seedJson);
        if (instance.server == null) {
            instance.start();
        }
        return instance;
    }

    public static String shippedSeed() {
        try {
            return new String(Files.readAllBytes(Paths.get(SEED_PATH)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (instance != null && instance.server != null) {
            instance.server.stop(0);
            instance.executor.shutdownNow();
            instance.server = null;
            instance.executor = null;
        }
    }

    public synchronized List<Map<String, String>> tickets() {
        return copies(tickets);
    }

    public synchronized List<Map<String, Object>> deviceTokens() {
        return copies(deviceTokens);
    }

    public synchronized long coins(String userToken) {
        Long balance = coins.get(userToken);
        if (balance == null) {
            throw new IllegalArgumentException("No seeded user has token " + userToken);
        }
        return balance;
    }

    public synchronized Set<String> purchases(String userToken) {
        if (!coins.containsKey(userToken)) {
            throw new IllegalArgumentException("No seeded user has token " + userToken);
        }
        return Collections.unmodifiableSet(new HashSet<>(purchases.get(userToken)));
    }

    public synchronized void setLive(boolean live) {
        this.live = live;
    }

    private synchronized void load(String seedJson) {
        seed = GSON.fromJson(seedJson, JsonObject.class);
        customers.clear();
        coins.clear();
        purchases.clear();
        agoraTokens.clear();
        tickets.clear();
        deviceTokens.clear();
        nextTicket = 1001;
        live = seed.has("live") && seed.get("live").getAsBoolean();
        if (seed.has("users")) {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                JsonObject user = e.getAsJsonObject();
                String token = user.get("token").getAsString();
                customers.put(token, user.getAsJsonObject("customer"));
                coins.put(token, user.has("coins") ? user.get("coins").getAsLong() : 0L);
                purchases.put(token, new HashSet<>());
            }
        }
    }

    private void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 18080)), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** One answer: HTTP code, body and its content type. */
    private record Reply(int code, byte[] body, String type) {
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex);
        } catch (RuntimeException e) {
            reply = json(500, "Internal error: " + e, null);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (method.equals("GET") && path.startsWith("/files/")) {
            return file(path.substring("/files/".length()));
        }
        String body = readBody(ex);
        synchronized (this) {
            if (method.equals("GET")) {
                switch (path) {
                    case "/artist/config":
                        return ok(null, data("artistconfig", seed.get("artist_config")));
                    case "/artist/buckets":
                        return ok(null, data("list", seed.get("buckets")));
                    case "/artist/fans":
                        return ok(null, seed.get("fans"));
                    case "/customer/profile":
                        return profile(auth);
                    case "/help/capturetypes":
                        return ok(null, data("capture_types", seed.get("capture_types")));
                    default:
                        if (path.startsWith("/live/") && path.length() > "/live/".length()) {
                            JsonObject d = new JsonObject();
                            d.addProperty("is_live", live);
                            return ok(null, d);
                        }
                }
            } else if (method.equals("POST")) {
                switch (path) {
                    case "/customer/devicetoken":
                        return deviceToken(auth, body);
                    case "/live/agoratoken":
                        return agoraToken(auth, form(body));
                    case "/help/support":
                        return support(form(body));
                    case "/content/purchase":
                        return purchase(auth, form(body));
                    default:
                }
            }
            return json(404, "Not found.", null);
        }
    }

    private Reply profile(String auth) {
        if (auth == null || !customers.containsKey(auth)) {
            return json(401, EXPIRED, null);
        }
        JsonObject seeded = customers.get(auth);
        JsonObject customer = seeded == null ? new JsonObject() : GSON.fromJson(seeded, JsonObject.class);
        customer.addProperty("coins", String.valueOf(coins.get(auth)));
        return ok(null, data("customer", customer));
    }

    private Reply deviceToken(String auth, String body) {
        Map<String, Object> fields;
        try {
            fields = GSON.fromJson(body, new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        } catch (RuntimeException e) {
            return json(400, "The body must be a JSON object.", null);
        }
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("auth_token", auth == null ? "" : auth);
        if (fields != null) {
            entry.putAll(fields);
        }
        deviceTokens.add(entry);
        return ok("Device token updated.", null);
    }

    private Reply agoraToken(String auth, Map<String, String> form) {
        if (auth == null || !customers.containsKey(auth)) {
            return json(401, EXPIRED, null);
        }
        String uid = form.get("uid");
        if (isBlank(uid)) {
            return json(400, "The uid field is required.", null);
        }
        String token = sha256Hex(secret + ":" + uid + ":" + form.getOrDefault("key", ""));
        agoraTokens.put(uid, token);
        return ok(null, data("token", new JsonPrimitive(token)));
    }

    private Reply support(Map<String, String> form) {
        for (String field : new String[] {"capture_type", "name", "email", "description"}) {
            if (isBlank(form.get(field))) {
                return json(400, "The " + field + " field is required.", null);
            }
        }
        int number = nextTicket++;
        Map<String, String> ticket = new LinkedHashMap<>(form);
        ticket.put("ticket", String.valueOf(number));
        tickets.add(ticket);
        return ok("Thank you! Your query has been submitted. Ticket number: " + number, null);
    }

    private Reply purchase(String auth, Map<String, String> form) {
        if (auth == null || !customers.containsKey(auth)) {
            return json(401, EXPIRED, null);
        }
        String id = form.get("content_id");
        JsonObject prices = seed.has("content_prices") ? seed.getAsJsonObject("content_prices") : new JsonObject();
        if (isBlank(id) || !prices.has(id)) {
            return json(404, "Content not found.", null);
        }
        long price = prices.get(id).getAsLong();
        Set<String> owned = purchases.get(auth);
        if (!owned.contains(id)) {
            if (coins.get(auth) < price) {
                return json(402, "You do not have enough coins to unlock this content.", null);
            }
            coins.put(auth, coins.get(auth) - price);
            owned.add(id);
        }
        JsonObject bought = new JsonObject();
        bought.addProperty("_id", id);
        bought.addProperty("coins", String.valueOf(price));
        return ok("Content unlocked.", data("purchase", bought));
    }

    private static Reply file(String name) throws IOException {
        Path file = FILES_DIR.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !file.startsWith(FILES_DIR) || !Files.isRegularFile(file)) {
            return json(404, "Not found.", null);
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Reply(200, Files.readAllBytes(file), type);
    }

    private static Reply ok(String message, JsonElement data) {
        return json(200, message, data);
    }

    private static Reply json(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        if (message != null) {
            o.addProperty("message", message);
        }
        if (data != null) {
            o.add("data", data);
        }
        return new Reply(code, GSON.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static JsonObject data(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            fields.put(key, value);
        }
        return fields;
    }

    private static <V> List<Map<String, V>> copies(List<Map<String, V>> maps) {
        List<Map<String, V>> copy = new ArrayList<>();
        for (Map<String, V> m : maps) {
            copy.add(Collections.unmodifiableMap(new LinkedHashMap<>(m)));
        }
        return Collections.unmodifiableList(copy);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String randomHex() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return hex(bytes);
    }

    private static String sha256Hex(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
