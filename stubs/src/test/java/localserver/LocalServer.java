// Stand-in for every remote server the app and its libraries call: a JDK HttpServer on 127.0.0.1 serving stubs/data.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.management.JMX;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * The local server stand-in. A request for {@code https://HOST/PATH?Q} arrives as {@code /HOST/PATH?Q}
 * (ServerUrl.rewrite) and is routed by HOST, then by PATH. Data URLs are written {@code {server}} in
 * stubs/data and served pointing back at this server.
 *
 * <p>Robolectric loads test classes once per sandbox, so the one server of the JVM is registered as an
 * MBean and every sandbox's {@link #get()} talks to it through a JMX proxy.
 */
public final class LocalServer {

    /** The controls, shared across class loaders. */
    public interface Control {
        String url();

        List<String> stored(String kind);

        void fail(String pathPrefix, int status);

        void setStoreVersion(String version);

        void setGeoCountry(String country);

        void reset();
    }

    private static final String NAME = "localserver:type=LocalServer";
    private static LocalServer instance;

    private final Control control;

    private LocalServer(Control control) {
        this.control = control;
    }

    /** Starts once per JVM (127.0.0.1, port 0), serving stubs/data; sets System property server.url to url(). */
    public static synchronized LocalServer get() {
        if (instance == null) {
            try {
                MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
                ObjectName name = new ObjectName(NAME);
                if (!mbs.isRegistered(name)) {
                    mbs.registerMBean(new StandardMBean(new Server(Paths.get("stubs", "data")), Control.class), name);
                }
                instance = new LocalServer(JMX.newMBeanProxy(mbs, name, Control.class));
            } catch (Exception e) {
                throw new IllegalStateException("local server", e);
            }
        }
        System.setProperty("server.url", instance.url());
        return instance;
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String url() {
        return control.url();
    }

    /** Bodies (or headers) stored by kind: "evts" (also "evts:UID"), "notify", "putes", "reports", "preclick". */
    public List<String> stored(String kind) {
        return control.stored(kind);
    }

    /** Answers {@code status} at once for paths starting with pathPrefix. */
    public void fail(String pathPrefix, int status) {
        control.fail(pathPrefix, status);
    }

    /** The version the store page shows (S-9). */
    public void setStoreVersion(String version) {
        control.setStoreVersion(version);
    }

    /** The country the geo check uses when the request names none. */
    public void setGeoCountry(String country) {
        control.setGeoCountry(country);
    }

    /** Clears failures, stored data, sessions and overrides back to the data files. */
    public void reset() {
        control.reset();
    }

    /** The HTTP server and its state; one per JVM. */
    private static final class Server implements Control {
        private static final Gson GSON = new Gson();
        private static final int PAGE_SIZE = 20;
        private static final int TOP_PER_TOPIC = 3;
        private static final Pattern IMAGE = Pattern.compile("/([0-9a-fA-F]{6})\\.png");
        private static final Pattern NAME = Pattern.compile("/([\\w.-]+)");
        private static final Pattern PLACEMENT = Pattern.compile("placement(\\d+)\\.name");

        private final Path data;
        private final String url;
        private final Map<String, List<JsonObject>> news = new HashMap<>();
        private final Map<String, JsonObject> articles = new HashMap<>();
        private final Map<String, JsonObject> channels = new HashMap<>();
        private final JsonObject config;
        private final JsonObject keywords;
        private final JsonObject promoted;
        private final JsonObject nativeAds;
        private final JsonArray recommendations;

        private final Map<String, List<String>> stored = new ConcurrentHashMap<>();
        private final Map<String, Integer> failures = Collections.synchronizedMap(new LinkedHashMap<>());
        private final Map<String, String> sessions = new ConcurrentHashMap<>();
        private final Map<String, byte[]> images = new ConcurrentHashMap<>();
        private volatile String storeVersion;
        private volatile String geoCountry;

        Server(Path data) throws IOException {
            this.data = data;
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            url = "http://127.0.0.1:" + http.getAddress().getPort();
            config = json("config.json").getAsJsonObject();
            keywords = json("keywords.json").getAsJsonObject();
            promoted = json("promoted.json").getAsJsonObject();
            nativeAds = json("native_ads.json").getAsJsonObject();
            recommendations = json("recommendations.json").getAsJsonArray();
            for (JsonElement channel : json("channels.json").getAsJsonArray()) {
                channels.put(channel.getAsJsonObject().get("_id").getAsString(), channel.getAsJsonObject());
            }
            try (Stream<Path> files = Files.list(data.resolve("news"))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String locale = file.getFileName().toString().replace(".json", "");
                    List<JsonObject> items = new ArrayList<>();
                    for (JsonElement element : json("news/" + file.getFileName()).getAsJsonArray()) {
                        JsonObject item = element.getAsJsonObject();
                        JsonObject channel = channels.get(item.get("channel_id").getAsString());
                        item.addProperty("channel_name", channel.get("channel_name").getAsString());
                        item.addProperty("channel_image", channel.get("channel_image").getAsString());
                        item.addProperty("lang", locale.split("_")[0]);
                        item.addProperty("cty", locale.split("_")[1]);
                        items.add(item);
                        articles.put(item.get("_id").getAsString(), item);
                    }
                    items.sort((a, b) -> Long.compare(b.get("updated").getAsLong(), a.get("updated").getAsLong()));
                    news.put(locale, items);
                }
            }
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "local-server");
                thread.setDaemon(true);
                return thread;
            }));
            http.createContext("/", exchange -> {
                try {
                    handle(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, null, null, false);
                } finally {
                    exchange.close();
                }
            });
            http.start();
        }

        // ---- controls

        @Override
        public String url() {
            return url;
        }

        @Override
        public List<String> stored(String kind) {
            List<String> list = stored.get(kind);
            if (list == null) {
                return new ArrayList<>();
            }
            synchronized (list) {
                return new ArrayList<>(list);
            }
        }

        @Override
        public void fail(String pathPrefix, int status) {
            failures.put(pathPrefix, status);
        }

        @Override
        public void setStoreVersion(String version) {
            storeVersion = version;
        }

        @Override
        public void setGeoCountry(String country) {
            geoCountry = country;
        }

        @Override
        public void reset() {
            failures.clear();
            stored.clear();
            sessions.clear();
            storeVersion = null;
            geoCountry = null;
        }

        // ---- routing

        private void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            synchronized (failures) {
                for (Map.Entry<String, Integer> failure : failures.entrySet()) {
                    if (path.startsWith(failure.getKey())) {
                        send(ex, failure.getValue(), null, null, false);
                        return;
                    }
                }
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            int slash = path.indexOf('/', 1);
            String host = slash < 0 ? path.substring(1) : path.substring(1, slash);
            String rest = slash < 0 ? "/" : path.substring(slash);
            String last = path.substring(path.lastIndexOf('/') + 1);
            boolean post = "POST".equals(ex.getRequestMethod());

            if (config.getAsJsonObject("images").has(path)) {
                png(ex, config.getAsJsonObject("images").get(path).getAsString());
                return;
            }
            switch (host + rest) {
                case "api.newsreader.example/v1/news": // S-1
                    envelope(ex, news(q));
                    return;
                case "api.newsreader.example/ad/taboola": // S-2
                    JsonObject ads = new JsonObject();
                    ads.add("ads", slice(promoted.getAsJsonArray(locale(q)), intParam(q, "offset", 0), intParam(q, "limit", 10)));
                    send(ex, 200, "application/json; charset=utf-8", bytes(ads.toString()), false);
                    return;
                case "backend.example/v1/search/keywords": // S-3
                    envelope(ex, keywords.has(locale(q)) ? keywords.get(locale(q)) : new JsonArray());
                    return;
                case "backend.example/v1/search/news": // S-4
                    envelope(ex, search(q));
                    return;
                case "backend.example/v1/channels": // S-5
                    envelope(ex, channels(q));
                    return;
                case "backend.example/v1/ad/networks": // S-6
                    envelope(ex, config.get("ad_networks"));
                    return;
                case "api.feedapp.example/v1/notification": // S-7
                    envelope(ex, slice(toArray(items(q)), 0, 10));
                    return;
                case "api2.feedapp.example/v1/evts": // S-8
                    events(ex, post);
                    return;
                case "play.google.com/store/apps/details": // S-9
                    JsonObject store = config.getAsJsonObject("store");
                    if (!store.get("id").getAsString().equals(q.get("id"))) {
                        break;
                    }
                    String version = storeVersion != null ? storeVersion : store.get("version").getAsString();
                    send(ex, 200, "text/html; charset=utf-8", bytes(text("store.html").replace("{version}", escape(version))), false);
                    return;
                case "vidanalytics.taboola.com/putes/sdk_verifier": // V-1
                    report(ex, post);
                    return;
                case "api.bintray.com/packages/taboola-com/taboola-android-sdk/android-sdk/versions/_latest": // V-2
                    JsonObject latest = new JsonObject();
                    latest.add("name", config.get("sdk_latest_version"));
                    send(ex, 200, "application/json; charset=utf-8", bytes(latest.toString()), false);
                    return;
                case "putes/mobile": // W-3
                    if (!post) {
                        send(ex, 405, null, null, false);
                        return;
                    }
                    store("putes", body(ex));
                    send(ex, 200, null, null, false);
                    return;
                case "ads/native": // native-ad stand-in
                    if (!nativeAds.has(q.getOrDefault("unit", ""))) {
                        break;
                    }
                    JsonArray units = nativeAds.getAsJsonArray(q.get("unit"));
                    send(ex, 200, "application/json; charset=utf-8", bytes(slice(units, 0, intParam(q, "n", units.size())).toString()), false);
                    return;
                case "ads/geo":
                    JsonObject geo = config.getAsJsonObject("geo");
                    String country = q.getOrDefault("cty", "");
                    if (country.isEmpty()) {
                        country = geoCountry != null ? geoCountry : geo.get("country").getAsString();
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("result", geo.getAsJsonArray("consent_regions").contains(new JsonPrimitive(country.toUpperCase(Locale.ROOT))));
                    send(ex, 200, "application/json; charset=utf-8", bytes(result.toString()), false);
                    return;
                case "ads/banner":
                    if (!config.getAsJsonArray("ad_spaces").contains(new JsonPrimitive(q.getOrDefault("space", "")))) {
                        break;
                    }
                    send(ex, 200, "application/json; charset=utf-8", bytes("{}"), false);
                    return;
                default:
                    break;
            }
            Matcher m;
            if ("img".equals(host) && (m = IMAGE.matcher(rest)).matches()) { // D-1, A-1
                png(ex, m.group(1));
            } else if ("www.newsreader.example".equals(host) && rest.startsWith("/article/")
                    && articles.containsKey(rest.substring(9).replace(".html", ""))) { // D-2
                send(ex, 200, "text/html; charset=utf-8", bytes(article(articles.get(rest.substring(9).replace(".html", "")))), false);
            } else if ("www.newsreader.example".equals(host) && rest.startsWith("/pages/")
                    && (m = NAME.matcher(rest.substring(6))).matches() && Files.isRegularFile(data.resolve("pages").resolve(m.group(1)))) { // D-2, V-3
                send(ex, 200, "text/html; charset=utf-8", bytes(text("pages/" + m.group(1))), false);
            } else if ("feeds.example".equals(host) && (m = NAME.matcher(rest)).matches() && Files.isRegularFile(data.resolve("feeds").resolve(m.group(1)))) { // D-3
                String type = m.group(1).endsWith(".atom") ? "application/atom+xml" : "application/rss+xml";
                send(ex, 200, type + "; charset=utf-8", bytes(text("feeds/" + m.group(1))), false);
            } else if ("tracking.taboola.com".equals(host) && rest.matches("/mobile/[^/]+/click/pre-click")) { // T-1
                Map<String, String> headers = new TreeMap<>();
                ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), String.join(",", v)));
                StringBuilder lines = new StringBuilder();
                headers.forEach((k, v) -> lines.append(k).append(": ").append(v).append('\n'));
                store("preclick", lines.toString());
                send(ex, 200, null, null, false);
            } else if ("trc.taboola.com".equals(host) && rest.matches("/[^/]+/trc/3/json")) { // B-1
                send(ex, 200, "application/json; charset=utf-8", bytes(recommend(rest.split("/")[1], q).toString()), false);
            } else if (last.equals("recommendations.multiple-get")) { // W-1, any base URL: publisher = the segment before
                String[] segments = path.split("/");
                String publisher = segments.length > 2 ? segments[segments.length - 2] : "";
                send(ex, 200, "application/json; charset=utf-8", bytes(recommend(publisher, q).toString()), false);
            } else if (last.startsWith("recommendations.notify-")) { // W-2
                String raw = ex.getRequestURI().getRawQuery();
                store("notify", last + (raw == null ? "" : "?" + raw));
                send(ex, 200, null, null, false);
            } else if (last.endsWith("mobile-loader.js")) { // B-1 loader
                send(ex, 200, "application/javascript; charset=utf-8", bytes(text("loader.js")), false);
            } else {
                send(ex, 404, null, null, false);
            }
        }

        // ---- the app's API (S-1 to S-8)

        private List<JsonObject> items(Map<String, String> q) {
            return news.getOrDefault(locale(q), Collections.emptyList());
        }

        /** Topic "headline": the newest items of every topic; other topics: that topic; no topic: all. */
        private List<JsonObject> topic(List<JsonObject> items, String topic) {
            List<JsonObject> out = new ArrayList<>();
            Map<String, Integer> perTopic = new HashMap<>();
            for (JsonObject item : items) {
                String itemTopic = item.get("topic").getAsString();
                if (topic == null || topic.isEmpty() || topic.equals(itemTopic)
                        || "headline".equals(topic) && perTopic.merge(itemTopic, 1, Integer::sum) <= TOP_PER_TOPIC) {
                    out.add(item);
                }
            }
            return out;
        }

        private JsonArray news(Map<String, String> q) {
            String hc = q.get("hc");
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject item : topic(items(q), q.get("c"))) {
                if (hc == null || hc.isEmpty() || item.getAsJsonArray("hier_category").contains(new JsonPrimitive(hc))) {
                    items.add(item);
                }
            }
            int size = intParam(q, "limit", 0) > 0 ? intParam(q, "limit", 0) : PAGE_SIZE;
            return slice(toArray(items), intParam(q, "mg", 0) * size, size);
        }

        private JsonArray search(Map<String, String> q) {
            JsonArray out = new JsonArray();
            String k = q.getOrDefault("k", "").trim().toLowerCase(Locale.ROOT);
            if (k.isEmpty()) {
                return out;
            }
            for (JsonObject item : items(q)) {
                String text = (item.get("title").getAsString() + " " + item.get("description").getAsString() + " "
                        + item.get("content").getAsString().replaceAll("<[^>]*>", " ")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String word : k.split("\\s+")) {
                    all &= text.contains(word);
                }
                if (all) {
                    out.add(item);
                }
            }
            return out;
        }

        /** The distinct channels of the topic's items; link and time from each channel's newest item. */
        private JsonArray channels(Map<String, String> q) {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonObject item : topic(items(q), q.getOrDefault("c", ""))) {
                String id = item.get("channel_id").getAsString();
                if (!out.containsKey(id)) {
                    JsonObject channel = channels.get(id).deepCopy();
                    channel.add("channel_link", item.get("link"));
                    channel.add("channel_updated", item.get("updated"));
                    out.put(id, channel);
                }
            }
            JsonArray array = new JsonArray();
            out.values().forEach(array::add);
            return array;
        }

        private void events(HttpExchange ex, boolean post) throws IOException {
            if (!post) {
                send(ex, 405, null, null, false);
                return;
            }
            String body = body(ex);
            JsonObject batch = object(body);
            if (batch == null) {
                send(ex, 400, null, null, false);
                return;
            }
            String uid = batch.has("uid") && batch.get("uid").isJsonPrimitive() ? batch.get("uid").getAsString() : "";
            int count = batch.has("data") && batch.get("data").isJsonArray() ? batch.getAsJsonArray("data").size() : 0;
            store("evts", body);
            store("evts:" + uid, body);
            JsonObject reply = new JsonObject();
            reply.addProperty("Code", 0);
            reply.addProperty("Result", count);
            send(ex, 200, "application/json; charset=utf-8", bytes(reply.toString()), false);
        }

        private void envelope(HttpExchange ex, JsonElement result) throws IOException {
            JsonObject reply = new JsonObject();
            reply.addProperty("Code", 0);
            reply.add("Result", result);
            send(ex, 200, "application/json; charset=utf-8", bytes(reply.toString()), true);
        }

        private String article(JsonObject item) {
            JsonArray images = item.getAsJsonArray("images");
            return text("article.html")
                    .replace("{lang}", item.get("lang").getAsString())
                    .replace("{title}", escape(item.get("title").getAsString()))
                    .replace("{description}", escape(item.get("description").getAsString()))
                    .replace("{image}", images.size() > 0 ? escape(images.get(0).getAsString()) : "")
                    .replace("{link}", escape(item.get("link").getAsString()))
                    .replace("{channel}", escape(item.get("channel_name").getAsString()))
                    .replace("{content}", item.get("content").getAsString());
        }

        // ---- island endpoints

        /** W-1/B-1: a session per publisher (new for "init"), then placementN.rec-count items per placementN.name. */
        private JsonObject recommend(String publisher, Map<String, String> q) {
            String session = q.get("user.session");
            if (session == null || session.isEmpty() || "init".equals(session) || !sessions.containsKey(publisher)) {
                sessions.put(publisher, UUID.randomUUID().toString());
            }
            JsonObject out = new JsonObject();
            out.addProperty("session", sessions.get(publisher));
            Map<Integer, String> placements = new TreeMap<>();
            for (Map.Entry<String, String> entry : q.entrySet()) {
                Matcher m = PLACEMENT.matcher(entry.getKey());
                if (m.matches()) {
                    placements.put(Integer.parseInt(m.group(1)), entry.getValue());
                }
            }
            int next = 0;
            for (Map.Entry<Integer, String> placement : placements.entrySet()) {
                JsonArray list = new JsonArray();
                int count = intParam(q, "placement" + placement.getKey() + ".rec-count", 1);
                for (int i = 0; i < count && recommendations.size() > 0; i++) {
                    list.add(recommendations.get(next++ % recommendations.size()));
                }
                JsonObject body = new JsonObject();
                body.addProperty("id", sessions.get(publisher) + "-" + placement.getKey());
                body.addProperty("name", placement.getValue());
                body.add("list", list);
                out.add(placement.getValue(), body);
            }
            return out;
        }

        private void report(HttpExchange ex, boolean post) throws IOException {
            if (!post) {
                send(ex, 405, null, null, false);
                return;
            }
            String body = body(ex);
            if (object(body) == null) {
                send(ex, 400, null, null, false);
                return;
            }
            store("reports", body);
            JsonObject reply = new JsonObject();
            reply.addProperty("stored", stored("reports").size());
            send(ex, 201, "application/json; charset=utf-8", bytes(reply.toString()), false);
        }

        // ---- helpers

        private void png(HttpExchange ex, String rgb) throws IOException {
            byte[] png = images.computeIfAbsent(rgb.toLowerCase(Locale.ROOT), colour -> {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 64; y++) {
                    for (int x = 0; x < 64; x++) {
                        image.setRGB(x, y, Integer.parseInt(colour, 16));
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(image, "png", out);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return out.toByteArray();
            });
            send(ex, 200, "image/png", png, false);
        }

        private void store(String kind, String value) {
            List<String> list = stored.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>()));
            list.add(value);
        }

        private static void send(HttpExchange ex, int status, String type, byte[] body, boolean cache) throws IOException {
            if (type != null) {
                ex.getResponseHeaders().set("Content-Type", type);
            }
            if (cache) {
                ex.getResponseHeaders().set("Cache-Control", "max-age=3600");
            }
            ex.sendResponseHeaders(status, body == null || body.length == 0 ? -1 : body.length);
            if (body != null && body.length > 0) {
                ex.getResponseBody().write(body);
            }
        }

        /** The data file's text, {server} replaced by url(). */
        private String text(String name) {
            try {
                return new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8).replace("{server}", url);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private JsonElement json(String name) {
            return GSON.fromJson(text(name), JsonElement.class);
        }

        private static JsonObject object(String body) {
            try {
                JsonElement element = GSON.fromJson(body, JsonElement.class);
                return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        private static String body(HttpExchange ex) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        private static String locale(Map<String, String> q) {
            return q.getOrDefault("lang", "").toLowerCase(Locale.ROOT) + "_" + q.getOrDefault("cty", "").toUpperCase(Locale.ROOT);
        }

        private static JsonArray toArray(List<JsonObject> items) {
            JsonArray array = new JsonArray();
            items.forEach(array::add);
            return array;
        }

        private static JsonArray slice(JsonArray array, int from, int count) {
            JsonArray out = new JsonArray();
            for (int i = Math.max(from, 0); array != null && i < array.size() && i < from + count; i++) {
                out.add(array.get(i));
            }
            return out;
        }

        private static int intParam(Map<String, String> q, String name, int otherwise) {
            try {
                return Integer.parseInt(q.get(name).trim());
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        /** Parameters by name (first wins), order-free. */
        private static Map<String, String> query(String raw) {
            Map<String, String> q = new HashMap<>();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    q.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            return q;
        }

        /**
         * Lenient decoding: %XX escapes and raw bytes (the JDK server hands each raw byte over as one char)
         * are read as UTF-8, or as ISO-8859-1 when they are not valid UTF-8. '+' stays '+'.
         */
        private static String decode(String s) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    out.write(c);
                }
            }
            byte[] bytes = out.toByteArray();
            try {
                return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
            } catch (CharacterCodingException e) {
                return new String(bytes, StandardCharsets.ISO_8859_1);
            }
        }

        private static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }

        private static byte[] bytes(String s) {
            return s.getBytes(StandardCharsets.UTF_8);
        }
    }
}
