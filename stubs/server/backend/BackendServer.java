// Stand-in for the app's backend server, which can't be had: it serves the same API (POST, JSON envelope,
// Bearer tokens) and images from its own data folder (stubs/server/data), on 127.0.0.1, for tests and the start.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendServer {
    private static final String RESOURCE = "/app_backend/image_bucket/resource/";
    private final File dir;
    private final JsonObject db;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    private BackendServer(int port, File dir) throws IOException {
        this.dir = dir;
        db = new Gson().fromJson(new String(Files.readAllBytes(new File(dir, "backend.json").toPath()), StandardCharsets.UTF_8), JsonObject.class);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1 at the port (0: a free one), with the data folder stubs/server/data under the working directory. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port, new File("stubs/server/data"));
    }

    /** The base that replaces the backend host in the app's URLs (system property server.url). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The registered devices by device_udid, each with the request that registered it last. */
    public Map<String, JsonObject> devices() {
        return devices;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.contains("/image_bucket/resource/")) {
                File file = new File(dir, "resource/" + name);
                if (file.isFile()) {
                    send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Scanner scanner = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
            JsonObject req = new Gson().fromJson(scanner.hasNext() ? scanner.next() : "{}", JsonObject.class);
            req = req == null ? new JsonObject() : req;
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = (host == null ? url() : "http://" + host) + RESOURCE;
            if (!name.equals("doLoginForGuest") && !name.equals("registerUserDeviceByDeviceUdid")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
                if (token.isEmpty()) {
                    reply(ex, 400, "Required field token is missing or empty.", "", null);
                    return;
                } else if (!tokens.contains(token)) {
                    reply(ex, 401, "Your session has expired.", newToken(), null);
                    return;
                }
            }
            JsonObject data = new JsonObject();
            switch (name) {
                case "doLoginForGuest":
                    data.addProperty("token", newToken());
                    break;
                case "registerUserDeviceByDeviceUdid":
                    boolean known = devices.put(String.valueOf(text(req, "device_udid", null)), req) != null;
                    reply(ex, 200, known ? "Device updated." : "Device registered.", "", data);
                    return;
                case "getLink":
                    JsonArray links = new JsonArray();
                    for (JsonElement e : db.getAsJsonArray("links")) {
                        JsonObject link = e.getAsJsonObject().deepCopy();
                        link.addProperty("compressed_img", base + text(link, "compressed_img", ""));
                        link.addProperty("app_logo_thumbnail_img", base + text(link, "app_logo_thumbnail_img", ""));
                        links.add(link);
                    }
                    data.add("link_list", links);
                    break;
                case "getJsonSampleDataWithLastSyncTime":
                    String since = text(req, "last_sync_time", "0"), newest = since;
                    List<JsonElement> changed = new ArrayList<>();
                    for (JsonElement e : db.getAsJsonArray("templates")) {
                        JsonObject t = e.getAsJsonObject(), json = t.getAsJsonObject("json");
                        String time = text(t, "updated_time", "0");
                        if (t.get("catalog_id").getAsInt() != number(req, "catalog_id", 0)) {
                            continue;
                        }
                        newest = time.compareTo(newest) > 0 ? time : newest;
                        if (time.compareTo(since) > 0) {
                            JsonObject card = new JsonObject();
                            card.add("json_id", json.get("json_id"));
                            card.add("catalog_id", t.get("catalog_id"));
                            card.add("name", t.get("name"));
                            card.addProperty("sample_image", base + text(json, "sample_image", ""));
                            card.add("is_free", json.get("is_free"));
                            card.add("is_featured", json.get("is_featured"));
                            card.addProperty("updated_time", time);
                            card.add("data", json);
                            changed.add(card);
                        }
                    }
                    data.add("data", page(changed, req, data));
                    data.addProperty("last_sync_time", newest);
                    break;
                case "getDeletedJsonId":
                    JsonArray gone = new JsonArray();
                    if (req.get("json_id_list") instanceof JsonArray) {
                        for (JsonElement id : req.getAsJsonArray("json_id_list")) {
                            if (template(id.getAsInt()) == null) {
                                gone.add(id);
                            }
                        }
                    }
                    data.add("json_id_list", gone);
                    break;
                case "getJsonData":
                    JsonObject template = template(number(req, "json_id", 0));
                    if (template == null) {
                        reply(ex, 404, "Template not found.", "", null);
                        return;
                    }
                    data = template;
                    break;
                case "getCatalogBySubCategoryId":
                    List<JsonElement> catalogs = new ArrayList<>();
                    for (JsonElement e : db.getAsJsonArray("catalogs")) {
                        JsonObject c = e.getAsJsonObject().deepCopy();
                        if (c.get("sub_category_id").getAsInt() == number(req, "sub_category_id", 0)) {
                            String thumbnail = base + c.remove("images").getAsJsonArray().get(0).getAsString();
                            c.addProperty("thumbnail_img", thumbnail);
                            c.addProperty("compressed_img", thumbnail);
                            c.addProperty("original_img", thumbnail);
                            catalogs.add(c);
                        }
                    }
                    data.add("category_list", page(catalogs, req, data));
                    break;
                case "getImagesByCatalogId":
                    List<JsonElement> images = new ArrayList<>();
                    for (JsonElement e : db.getAsJsonArray("catalogs")) {
                        JsonObject c = e.getAsJsonObject();
                        int catalogId = c.get("catalog_id").getAsInt();
                        if (catalogId == number(req, "catalog_id", 0)) {
                            data.add("category_name", c.get("name"));
                            JsonArray files = c.getAsJsonArray("images");
                            for (int i = 0; i < files.size(); i++) {
                                JsonObject image = new JsonObject();
                                image.addProperty("img_id", catalogId * 100 + i + 1);
                                image.addProperty("thumbnail_img", base + files.get(i).getAsString());
                                image.addProperty("compressed_img", base + files.get(i).getAsString());
                                image.addProperty("original_img", base + files.get(i).getAsString());
                                images.add(image);
                            }
                        }
                    }
                    data.add("image_list", page(images, req, data));
                    break;
                default:
                    reply(ex, 404, "No such API: " + name, "", null);
                    return;
            }
            reply(ex, 200, "Success.", "", data);
        } catch (RuntimeException e) {
            reply(ex, 500, String.valueOf(e), "", null);
        }
    }

    private String newToken() {
        String token = new BigInteger(160, random).toString(36);
        tokens.add(token);
        return token;
    }

    /** The template with that json_id as getJsonData answers it, or null. */
    public JsonObject template(int jsonId) {
        for (JsonElement e : db.getAsJsonArray("templates")) {
            JsonObject json = e.getAsJsonObject().getAsJsonObject("json");
            if (json.get("json_id").getAsInt() == jsonId) {
                return json;
            }
        }
        return null;
    }

    /** The page of the list that the request's page and item_count ask for; sets total_record and is_next_page. */
    private static JsonArray page(List<JsonElement> all, JsonObject req, JsonObject data) {
        int count = number(req, "item_count", 20), page = Math.max(1, number(req, "page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * count; i < Math.min(all.size(), page * count); i++) {
            out.add(all.get(i));
        }
        data.addProperty("total_record", all.size());
        data.addProperty("is_next_page", page * count < all.size());
        return out;
    }

    private static String text(JsonObject o, String key, String fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : fallback;
    }

    private static int number(JsonObject o, String key, int fallback) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : fallback;
    }

    private void reply(HttpExchange ex, int code, String message, String cause, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.addProperty("cause", cause);
        body.add("data", data == null ? new JsonObject() : data);
        if (code == 401) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Bearer");
        }
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
