/*
 * Stand-in for the app's backend server, which cannot be had: a small working replacement, not
 * the real backend. It speaks the protocol the app's code speaks (POST form requests to
 * <base><method> under /api/android/1.6/, JSON replies in a {status, message, data} envelope)
 * and computes each reply from the request and its own small data in stubs/server/data; it also
 * serves the placeholder media files over GET under /media/. It listens on 127.0.0.1 only.
 * Start: StandInServer.start(port) (0 = a free port), or main(new String[]{port}).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {

    public static final String API_PATH = "/api/android/1.6/";
    public static final String MEDIA_PATH = "/media/";
    public static final String FEEDBACK_FILE = "feedback.jsonl";
    public static final String ERROR_REPORTS_FILE = "error-reports.jsonl";

    /** error.id values of a failure reply. */
    static final int ERROR_PARAMETER = 1, ERROR_TOKEN = 2, ERROR_METHOD = 3, ERROR_PAGE = 4;
    private static final String MEDIA_ZIP = "media.zip";
    private static final String VIDEO = "how_it_works.webm";

    private final HttpServer http;
    private final MedicineData medicines;
    private final Path mediaDir;
    private final Path records;
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private final List<JsonObject> languages = new ArrayList<>();
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final byte[] mediaZip;
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private StandInServer(int port, Path dataDir, Path records) throws IOException {
        this.records = records;
        medicines = new MedicineData(dataDir);
        mediaDir = dataDir.resolve("media");
        for (Map.Entry<String, JsonElement> setting : MedicineData.read(dataDir.resolve("settings.json")).getAsJsonObject().entrySet()) {
            settings.put(setting.getKey(), setting.getValue().getAsString());
        }
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir.resolve("languages"), "*.json")) {
            for (Path file : files) {
                languages.add(MedicineData.read(file).getAsJsonObject());
            }
        }
        languages.sort((a, b) -> a.get("title").getAsString().compareTo(b.get("title").getAsString()));
        mediaZip = buildMediaZip();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /**
     * Starts a server on 127.0.0.1 (port 0 = a free one). Its data comes from the folder named by
     * the system property standin.data (default stubs/server/data); feedback and error reports are
     * appended to files in the folder named by standin.records (default target/stand-in-server).
     */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port,
                Paths.get(System.getProperty("standin.data", "stubs/server/data")),
                Paths.get(System.getProperty("standin.records", "target/stand-in-server")));
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give the app as development_enviroment_url, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Overrides one value of settings.json, e.g. latest_version or lowest_supported_version. */
    public void setSetting(String key, String value) {
        settings.put(key, value);
    }

    /** The file setFeedback appends to, one JSON object per line. */
    public Path feedbackFile() {
        return records.resolve(FEEDBACK_FILE);
    }

    /** The file errorReport appends to, one JSON object per line. */
    public Path errorReportsFile() {
        return records.resolve(ERROR_REPORTS_FILE);
    }

    /** The API methods called so far, in order. */
    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            if (path.startsWith(API_PATH)) {
                calls.add(path.substring(API_PATH.length()));
                JsonObject reply = answer(path.substring(API_PATH.length()), readForm(exchange), base);
                send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = path.startsWith(MEDIA_PATH) ? media(path.substring(MEDIA_PATH.length())) : null;
            if (file == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, contentType(path), file);
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JsonObject answer(String method, Map<String, String> params, String base) throws IOException {
        String token = params.get("applicationToken");
        Map<String, String> session = token == null ? null : sessions.get(token);
        JsonObject language = language(session == null ? null : session.get("lang"));
        JsonObject data = new JsonObject();
        switch (method) {
            case "getHostUrl":
                data.addProperty("url", base + API_PATH);
                break;
            case "getStartupSplash":
                data.addProperty("image", Base64.getEncoder().encodeToString(
                        splash(params.get("resolution"), language(params.get("lang")))));
                break;
            case "clearSession":
                break;
            case "applicationToken":
                String udid = params.get("udid");
                if (udid == null || udid.isEmpty()) {
                    return failure(ERROR_PARAMETER, "udid is required");
                }
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder newToken = new StringBuilder();
                for (byte b : bytes) {
                    newToken.append(String.format("%02x", b));
                }
                Map<String, String> newSession = new ConcurrentHashMap<>();
                newSession.put("udid", udid);
                sessions.put(newToken.toString(), newSession);
                data.addProperty("token", newToken.toString());
                break;
            case "setSettings":
                if (session == null) {
                    return failure(ERROR_TOKEN, "Unknown applicationToken");
                }
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (!param.getKey().equals("applicationToken")) {
                        session.put(param.getKey(), param.getValue());
                    }
                }
                data.addProperty("lang", language(params.get("lang")).get("title").getAsString());
                break;
            case "validateVersion":
                if (session == null) {
                    return failure(ERROR_TOKEN, "Unknown applicationToken");
                }
                String version = session.get("application_version");
                if (version == null) {
                    return failure(ERROR_PARAMETER, "No application_version: send setSettings first");
                }
                String latest = settings.get("latest_version");
                String state = compareVersions(version, settings.get("lowest_supported_version")) < 0 ? "not_supported"
                        : compareVersions(version, latest) < 0 ? "deprecated" : "valid";
                JsonObject messages = language.getAsJsonObject("messages");
                data.addProperty("versionState", state);
                data.addProperty("appStoreUrl", settings.get("store_url"));
                data.addProperty("message", state.equals("valid") ? ""
                        : String.format(messages.get("version_" + state).getAsString(), latest));
                break;
            case "generalDeclaration":
                return success(declaration(language, base + "/media"));
            case "getSqlQueries":
                data.add("sql_queries", medicines.sqlQueries(base + "/media", mediaDir));
                break;
            case "setFeedback":
                // The app sends a rating of at least 1, with or without a message.
                int stars = parseInt(params.get("stars"));
                if (stars < 1) {
                    return failure(ERROR_PARAMETER, translation(language, "mobile_error_rate_message"));
                }
                JsonObject feedback = record(token, session, language);
                feedback.addProperty("stars", stars);
                feedback.addProperty("content", params.containsKey("content") ? params.get("content") : "");
                append(feedbackFile(), feedback);
                break;
            case "getContent":
                JsonObject page = page(language, params.get("pageId"), base + "/media");
                if (page == null) {
                    return failure(ERROR_PAGE, language.getAsJsonObject("messages").get("page_not_found").getAsString());
                }
                return success(page);
            case "errorReport":
                JsonObject report = record(token, session, language);
                report.addProperty("content", params.containsKey("content") ? params.get("content") : "");
                append(errorReportsFile(), report);
                break;
            default:
                return failure(ERROR_METHOD, "Unknown method: " + method);
        }
        return success(data);
    }

    /** The generalDeclaration payload for one language; media files are addressed under mediaUrl. */
    private JsonObject declaration(JsonObject language, String mediaUrl) {
        JsonObject data = new JsonObject();
        data.addProperty("media_server", mediaUrl);
        data.addProperty("method_timeout", intSetting("method_timeout"));
        data.addProperty("method_attempts", intSetting("method_attempts"));
        data.addProperty("restart_on_idle", intSetting("restart_on_idle"));
        data.add("registration_errorsArr", new JsonArray());
        data.add("throw_errorsArr", new JsonArray());
        data.add("translationsArr", language.getAsJsonObject("translations").deepCopy());
        data.add("colorsArr", new JsonObject());
        data.add("feature_flagsArr", new JsonObject());
        JsonObject timeData = new JsonObject();
        timeData.addProperty("current_time", System.currentTimeMillis() / 1000);
        data.add("timeDataArr", timeData);
        data.add("inner_pagesArr", new JsonArray());
        JsonArray menu = new JsonArray();
        for (JsonElement element : language.getAsJsonArray("pages")) {
            JsonObject item = new JsonObject();
            item.add("id", element.getAsJsonObject().get("id"));
            item.add("title", element.getAsJsonObject().get("title"));
            item.addProperty("icon", "");
            item.addProperty("deep_link", "");
            item.addProperty("login_only", 0);
            menu.add(item);
        }
        data.add("content_pagesArr", menu);
        data.addProperty("display_lang", 1);
        data.addProperty("zip_media_download", intSetting("zip_media_download"));
        data.addProperty("zip_file_path", "/" + MEDIA_ZIP);
        data.addProperty("zip_file_length", mediaZip.length);
        data.addProperty("html_font_style", settings.get("html_font_style"));
        JsonObject languagesArr = new JsonObject();
        for (JsonObject each : languages) {
            JsonObject entry = new JsonObject();
            entry.add("id", each.get("id"));
            entry.add("title", each.get("title"));
            entry.add("title_show", each.get("title_show"));
            languagesArr.add(each.get("id").getAsString(), entry);
        }
        data.add("languagesArr", languagesArr);
        data.add("dropDownSearchTags", medicines.dropDownSearchTags());
        data.addProperty("medicine_table_last_update", intSetting("medicine_table_last_update"));
        data.addProperty("synonyms_last_update", intSetting("synonyms_last_update"));
        data.add("mobile_search_queries", MedicineData.searchQueries());
        JsonArray explain = new JsonArray();
        for (JsonElement element : language.getAsJsonArray("explain")) {
            JsonObject entry = element.getAsJsonObject().deepCopy();
            entry.addProperty("logo_path", mediaUrl + "/axis_" + entry.get("id").getAsInt() + ".png");
            explain.add(entry);
        }
        data.add("explainArr", explain);
        data.addProperty("share_url", settings.get("store_url"));
        JsonObject storeLinks = new JsonObject();
        storeLinks.addProperty("android", settings.get("store_url"));
        data.add("store_linkArr", storeLinks);
        data.add("medicineWordsTablesArr", MedicineData.wordTables());
        data.addProperty("is_show_abbrev_from_database", 1);
        JsonObject video = new JsonObject();
        video.addProperty("url_format_webm", mediaUrl + "/" + VIDEO);
        video.addProperty("active", 1);
        video.addProperty("last_update", intSetting("media_last_update"));
        data.add("how_does_it_work_videoArr", video);
        return data;
    }

    /** The content page with that id: a web page or PDF served here, or inline HTML. */
    private static JsonObject page(JsonObject language, String pageId, String mediaUrl) {
        for (JsonElement element : language.getAsJsonArray("pages")) {
            JsonObject page = element.getAsJsonObject();
            if (page.get("id").getAsString().equals(pageId)) {
                JsonObject reply = new JsonObject();
                reply.addProperty("id", page.get("id").getAsString());
                reply.add("title", page.get("title"));
                String file = page.has("file") ? page.get("file").getAsString() : "";
                reply.addProperty("content", page.has("content") ? page.get("content").getAsString() : "");
                reply.addProperty("url", file.isEmpty() ? "" : mediaUrl + "/" + file);
                reply.addProperty("is_url_contain_pdf", file.endsWith(".pdf") ? 1 : 0);
                return reply;
            }
        }
        return null;
    }

    /** The language whose title (or alias) is code, else English. */
    private JsonObject language(String code) {
        JsonObject english = null;
        for (JsonObject each : languages) {
            String title = each.get("title").getAsString();
            boolean alias = false;
            for (JsonElement other : each.getAsJsonArray("aliases")) {
                alias |= other.getAsString().equals(code);
            }
            if (title.equals(code) || alias) {
                return each;
            }
            if (title.equals("en")) {
                english = each;
            }
        }
        return english;
    }

    private static String translation(JsonObject language, String key) {
        return language.getAsJsonObject("translations").get(key).getAsString();
    }

    /**
     * The splash file for that language whose density is the largest not above the asked one
     * (splash_<lang>_<dpi>.png), else its smallest. resolution is "andriod-" followed by a dpi
     * number, a density factor or a bucket name such as xhdpi.
     */
    private byte[] splash(String resolution, JsonObject language) throws IOException {
        String asked = resolution == null ? "" : resolution.substring(resolution.lastIndexOf('-') + 1).toLowerCase(Locale.ROOT);
        String[] buckets = {"ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"};
        int[] bucketDpi = {120, 160, 240, 320, 480, 640};
        int dpi = 160;
        for (int i = 0; i < buckets.length; i++) {
            if (buckets[i].equals(asked)) {
                dpi = bucketDpi[i];
            }
        }
        try {
            double value = Double.parseDouble(asked);
            dpi = (int) (value < 10 ? value * 160 : value);
        } catch (NumberFormatException notANumber) {
            // a bucket name, or nothing usable: mdpi
        }
        String prefix = "splash_" + language.get("title").getAsString() + "_";
        TreeMap<Integer, Path> files = new TreeMap<>();
        try (DirectoryStream<Path> splashes = Files.newDirectoryStream(mediaDir, prefix + "*.png")) {
            for (Path file : splashes) {
                String name = file.getFileName().toString();
                files.put(Integer.parseInt(name.substring(prefix.length(), name.length() - 4)), file);
            }
        }
        Map.Entry<Integer, Path> chosen = files.floorEntry(dpi);
        return Files.readAllBytes((chosen == null ? files.firstEntry() : chosen).getValue());
    }

    /** A media file by name, or the media zip; null if there is none. */
    private byte[] media(String name) throws IOException {
        if (name.equals(MEDIA_ZIP)) {
            return mediaZip;
        }
        Path file = mediaDir.resolve(name);
        boolean plainName = name.matches("[A-Za-z0-9_-][A-Za-z0-9_.-]*");
        return plainName && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /**
     * The zip the app may download at start-up: android/media.json maps "/<file>" to the media
     * stamp for each image, and android/<file> holds it, so the app caches it under
     * media_server + "/<file>", the URL the declaration and the drug data use.
     */
    private byte[] buildMediaZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        JsonObject stamps = new JsonObject();
        TreeMap<String, Path> images = new TreeMap<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(mediaDir, "{axis,formula}_*.png")) {
            for (Path file : files) {
                images.put(file.getFileName().toString(), file);
            }
        }
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("android/"));
            for (Path image : images.values()) {
                String name = image.getFileName().toString();
                zip.putNextEntry(new ZipEntry("android/" + name));
                zip.write(Files.readAllBytes(image));
                stamps.addProperty("/" + name, settings.get("media_last_update"));
            }
            zip.putNextEntry(new ZipEntry("android/media.json"));
            zip.write(stamps.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static JsonObject success(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("message", "");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject failure(int id, String content) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("message", content);
        reply.add("data", new JsonObject());
        JsonObject error = new JsonObject();
        error.addProperty("id", id);
        error.addProperty("content", content);
        reply.add("error", error);
        return reply;
    }

    private static JsonObject record(String token, Map<String, String> session, JsonObject language) {
        JsonObject record = new JsonObject();
        record.addProperty("time", Instant.now().toString());
        record.addProperty("token", token == null ? "" : token);
        record.addProperty("udid", session == null || session.get("udid") == null ? "" : session.get("udid"));
        record.add("lang", language.get("title"));
        return record;
    }

    private synchronized void append(Path file, JsonObject record) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, (record + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private int intSetting(String key) {
        return Integer.parseInt(settings.get(key).trim());
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Compares dotted versions part by part as numbers: "3.10" is above "3.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    /** The POST body's form fields (x-www-form-urlencoded, UTF-8). */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                int equals = pair.indexOf('=');
                params.put(decode(equals < 0 ? pair : pair.substring(0, equals)), equals < 0 ? "" : decode(pair.substring(equals + 1)));
            }
        }
        return params;
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        return URLDecoder.decode(text, "UTF-8");
    }

    private static String contentType(String path) {
        String[][] types = {{".png", "image/png"}, {".pdf", "application/pdf"}, {".webm", "video/webm"},
                {".html", "text/html; charset=utf-8"}, {".zip", "application/zip"}};
        for (String[] type : types) {
            if (path.endsWith(type[0])) {
                return type[1];
            }
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
