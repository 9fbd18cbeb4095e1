// Stand-in for the online store's mobile app API (PrestaShop app module) and Google's place/geocoding web services.
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves store replies computed from the data file (system property store.data, default stubs/store-data.json),
 * the request and per-instance state (customer names, titles and passwords after an update).
 */
public final class StoreServer {
    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern DEEP_LINK = Pattern.compile("^/(category|product|content)/(\\d+)(?:\\D.*)?$");

    private final HttpServer server;
    private final FrontDoor front;
    private final ExecutorService executor;
    private final JsonObject stores;
    private final JsonArray places;
    private final long startSeconds = System.currentTimeMillis() / 1000L;
    private final int port;

    private StoreServer(int port, JsonObject data) throws IOException {
        this.stores = data.has("stores") ? data.getAsJsonObject("stores") : new JsonObject();
        this.places = data.has("places") ? data.getAsJsonArray("places") : new JsonArray();
        this.executor = Executors.newCachedThreadPool();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        try {
            this.front = new FrontDoor(port, server.getAddress().getPort(), executor);
        } catch (IOException e) {
            server.stop(0);
            executor.shutdownNow();
            throw e;
        }
        this.port = front.port();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port), loading the data file afresh. */
    public static StoreServer start(int port) throws IOException {
        String path = System.getProperty("store.data", "stubs/store-data.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        return new StoreServer(port, JsonParser.parseString(text).getAsJsonObject());
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        front.close();
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StoreServer s = start(Integer.parseInt(System.getProperty("store.port", "18080")));
        System.out.println("Store server on http://127.0.0.1:" + s.getPort() + "/");
    }

    // ------------------------------------------------------------------ routing

    private record Reply(int code, String type, byte[] body, String fileName) {
        static Reply json(int code, JsonObject o) {
            return new Reply(code, JSON, o.toString().getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] raw;
            try (InputStream in = ex.getRequestBody()) {
                raw = in.readAllBytes();
            }
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery(), false);
            Map<String, String> form = parseForm(new String(raw, StandardCharsets.UTF_8), true);
            synchronized (this) {
                reply = route(path, query, form);
            }
        } catch (RuntimeException e) {
            reply = Reply.json(500, error("Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type());
        if (reply.fileName() != null) {
            ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + reply.fileName() + "\"");
        }
        ex.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body());
        }
    }

    private Reply route(String path, Map<String, String> query, Map<String, String> form) {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/+");
        if (parts.length == 2 && parts[0].equals("img") && parts[1].matches("(?i)[0-9a-f]{6}\\.png")) {
            return new Reply(200, "image/png", png(parts[1].substring(0, 6)), null);
        }
        if (parts.length >= 4 && parts[0].equals("google") && parts[1].equals("maps") && parts[2].equals("api")) {
            return Reply.json(200, google(String.join("/", java.util.Arrays.copyOfRange(parts, 3, parts.length)), query));
        }
        JsonObject store = parts.length >= 2 && stores.has(parts[0]) ? stores.getAsJsonObject(parts[0]) : null;
        if (store == null) {
            return Reply.json(404, error("Unknown store"));
        }
        String storeId = parts[0];
        if (parts.length == 3 && parts[1].equals("appapi")) {
            JsonObject o = storeCall(storeId, store, parts[2].replaceAll("\\.php$", ""), query, form);
            if (o == null) {
                return Reply.json(404, error("Unknown endpoint or record"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("install_module", str(store, "install_module", ""));
            o.entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            return Reply.json(200, reply);
        }
        if (parts.length == 3 && parts[1].equals("gdpr") && parts[2].endsWith(".csv")) {
            JsonObject c = find(arr(store, "customers"), "id", parts[2].substring(0, parts[2].length() - 4));
            if (c != null) {
                return new Reply(200, "text/csv; charset=utf-8", gdprCsv(store, c).getBytes(StandardCharsets.UTF_8),
                        "gdpr_data_" + parts[2]);
            }
        }
        if (parts.length == 3 && parts[1].equals("content")) {
            JsonObject page = find(arr(store, "cms"), "id", parts[2]);
            if (page != null) {
                String html = "<html><body><h1>" + str(page, "title", "") + "</h1><p>" + str(page, "content", "")
                        + "</p></body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
            }
        }
        if (parts.length == 4 && parts[1].equals("attachment")) {
            JsonObject p = find(arr(store, "products"), "id", parts[2]);
            JsonArray att = p == null ? new JsonArray() : arr(p, "attachments");
            int i = parts[3].matches("\\d{1,6}") ? Integer.parseInt(parts[3]) : -1;
            if (i >= 0 && i < att.size()) {
                JsonObject a = att.get(i).getAsJsonObject();
                return new Reply(200, "text/plain; charset=utf-8", str(a, "content", "").getBytes(StandardCharsets.UTF_8),
                        str(a, "file_name", "attachment-" + i + ".txt"));
            }
        }
        return Reply.json(404, error("Not found"));
    }

    // ------------------------------------------------------------------ store endpoints

    private JsonObject storeCall(String storeId, JsonObject store, String endpoint, Map<String, String> query,
            Map<String, String> form) {
        switch (endpoint) {
            case "home":
                return home(store);
            case "language":
                return language(store, query.getOrDefault("iso_code", ""), "true".equals(form.get("all_app_texts")));
            case "deeplink":
                return deepLink(storeId, store, form.getOrDefault("full_url_of_page", ""));
            case "shipping_addresses":
                return shippingAddresses(customer(store, query.get("email")));
            case "order_details":
                return orderDetails(store, customer(store, query.get("email")));
            case "personal_info":
                return personalInfo(customer(store, query.get("email")), form.getOrDefault("personal_info", ""));
            case "gdpr_data": {
                String email = form.containsKey("email") ? form.get("email") : query.get("email");
                JsonObject c = customer(store, email);
                if (c == null) {
                    return null;
                }
                JsonObject o = new JsonObject();
                o.addProperty("fileName", "gdpr_data_" + str(c, "id", "") + ".csv");
                o.addProperty("fileUrl", base() + storeId + "/gdpr/" + str(c, "id", "") + ".csv");
                return o;
            }
            case "product":
                return product(storeId, store, form.getOrDefault("product_id", ""));
            default:
                return null;
        }
    }

    private JsonObject home(JsonObject store) {
        JsonObject o = new JsonObject();
        JsonObject languages = new JsonObject();
        languages.addProperty("default_lang", str(store, "default_lang", "en"));
        o.add("languages", languages);
        JsonObject currencies = new JsonObject();
        currencies.addProperty("default_currency_id", str(store, "default_currency_id", "1"));
        o.add("currencies", currencies);
        for (String k : new String[] {"app_theme_color", "app_button_color", "app_background_color"}) {
            o.addProperty(k, str(store, k, "").replace("#", ""));
        }
        o.addProperty("fontStyle", str(store, "fontStyle", ""));
        o.addProperty("isTabBarEnabled", str(store, "isTabBarEnabled", "0"));
        JsonArray tabs = new JsonArray();
        for (JsonElement e : arr(store, "tabBar")) {
            tabs.add(pick(e.getAsJsonObject(), "title", "click_target", "target_id"));
        }
        o.add("tabBar", tabs);
        o.add("menu_categories", categories(arr(store, "categories")));
        JsonArray elements = new JsonArray();
        for (JsonElement e : arr(store, "sections")) {
            JsonObject section = e.getAsJsonObject();
            String type = str(section, "element_type", "");
            JsonArray data = new JsonArray();
            for (JsonElement b : arr(section, "banners")) {
                data.add(type.equals("banners_countdown") ? countdownBanner(b.getAsJsonObject())
                        : customBanner(b.getAsJsonObject()));
            }
            JsonObject el = new JsonObject();
            el.addProperty("element_type", type);
            el.addProperty("heading", str(section, "heading", ""));
            el.add("data", data);
            elements.add(el);
        }
        o.add("elements", elements);
        return o;
    }

    private JsonArray categories(JsonArray in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject c = e.getAsJsonObject();
            JsonObject o = pick(c, "id", "name");
            String image = str(c, "image", "");
            o.addProperty("image", image.isEmpty() ? "" : imageUrl(image));
            o.add("children", categories(arr(c, "children")));
            out.add(o);
        }
        return out;
    }

    private JsonObject customBanner(JsonObject b) {
        JsonObject o = pick(b, "bgColor");
        o.addProperty("src", imageUrl(str(b, "color", "CCCCCC")));
        JsonObject in = b.has("insets") ? b.getAsJsonObject("insets") : new JsonObject();
        JsonObject insets = new JsonObject();
        for (String k : new String[] {"left", "top", "right", "bottom"}) {
            insets.addProperty(k, str(in, k, "0"));
        }
        o.add("insets", insets);
        copy(b, o, "bannerWidth", "bannerHeight", "imageContentMode", "clickTarget", "targetId", "title");
        return o;
    }

    private JsonObject countdownBanner(JsonObject b) {
        long end = b.has("ends_at") ? b.get("ends_at").getAsLong()
                : startSeconds + (b.has("ends_in_seconds") ? b.get("ends_in_seconds").getAsLong() : 0L);
        JsonObject o = new JsonObject();
        o.addProperty("uptoTime", String.valueOf(Math.max(0L, end - System.currentTimeMillis() / 1000L)));
        o.addProperty("src", imageUrl(str(b, "color", "CCCCCC")));
        copy(b, o, "imageContentMode", "clickTarget", "targetId", "title", "bannerHeading", "timerTextColor",
                "timerBackgroundColor");
        return o;
    }

    private JsonObject language(JsonObject store, String isoCode, boolean allTexts) {
        JsonArray langs = arr(store, "languages");
        JsonObject lang = find(langs, "iso_code", isoCode);
        if (lang == null) {
            lang = find(langs, "iso_code", str(store, "default_lang", "en"));
        }
        JsonArray texts = new JsonArray();
        if (allTexts && lang != null && lang.has("texts")) {
            for (Map.Entry<String, JsonElement> t : lang.getAsJsonObject("texts").entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("unique_key", t.getKey());
                o.addProperty("iso_code", str(lang, "iso_code", ""));
                o.addProperty("text", t.getValue().getAsString());
                texts.add(o);
            }
        }
        JsonArray records = new JsonArray();
        for (JsonElement e : langs) {
            records.add(pick(e.getAsJsonObject(), "iso_code", "timestamp"));
        }
        JsonObject social = store.has("social_login") ? store.getAsJsonObject("social_login") : new JsonObject();
        JsonObject o = new JsonObject();
        o.add("translated_texts", texts);
        o.add("languages_record", records);
        o.add("social_login", pick(social, "fb_app_id", "is_facebook_login_enabled", "is_google_login_enabled",
                "api_key", "google_app_id"));
        JsonObject sl = o.getAsJsonObject("social_login");
        for (String k : new String[] {"is_facebook_login_enabled", "is_google_login_enabled"}) {
            sl.addProperty(k, String.valueOf("true".equalsIgnoreCase(str(social, k, "false"))));
        }
        return o;
    }

    private JsonObject deepLink(String storeId, JsonObject store, String url) {
        JsonObject o = new JsonObject();
        String target = "", id = "", title = "";
        try {
            URI uri = new URI(url.trim());
            String host = uri.getHost() == null ? "" : uri.getHost().toLowerCase(Locale.ROOT);
            String prefix = "/" + storeId;
            String path = uri.getPath() == null ? "" : uri.getPath();
            if ((host.equals("127.0.0.1") || host.equals("localhost")) && uri.getPort() == port
                    && (path.equals(prefix) || path.startsWith(prefix + "/"))) {
                String rest = path.substring(prefix.length());
                Matcher m = DEEP_LINK.matcher(rest);
                if (rest.isEmpty() || rest.equals("/")) {
                    target = "home";
                } else if (m.matches()) {
                    JsonObject item = null;
                    switch (m.group(1)) {
                        case "category":
                            item = findDeep(arr(store, "categories"), m.group(2));
                            break;
                        case "product":
                            item = find(arr(store, "products"), "id", m.group(2));
                            break;
                        default:
                            item = find(arr(store, "cms"), "id", m.group(2));
                    }
                    if (item != null) {
                        target = m.group(1).equals("content") ? "cms" : m.group(1);
                        id = m.group(2);
                        title = item.has("name") ? str(item, "name", "") : str(item, "title", "");
                    }
                }
            }
        } catch (java.net.URISyntaxException ignored) {
            // An unparsable URL is a failure like any unknown page.
        }
        o.addProperty("status", target.isEmpty() ? "failure" : "success");
        o.addProperty("click_target", target);
        o.addProperty("target_id", id);
        o.addProperty("title", title);
        return o;
    }

    private JsonObject shippingAddresses(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("status", c == null ? "failure" : "success");
        JsonArray list = new JsonArray();
        if (c != null) {
            for (JsonElement e : arr(c, "addresses")) {
                list.add(address(c, e.getAsJsonObject()));
            }
        }
        o.add("shipping_address", list);
        return o;
    }

    private static JsonObject address(JsonObject c, JsonObject a) {
        JsonObject o = pick(a, "id_shipping_address");
        o.addProperty("first_name", str(a, "first_name", str(c, "firstname", "")));
        o.addProperty("last_name", str(a, "last_name", str(c, "lastname", "")));
        copy(a, o, "alias", "company", "mobile_no", "address_line1", "address_line2", "city", "state", "country",
                "pincode");
        return o;
    }

    private JsonObject orderDetails(JsonObject store, JsonObject c) {
        JsonObject o = new JsonObject();
        if (c == null) {
            o.addProperty("status", "failure");
            o.addProperty("message", "Customer not found");
            return o;
        }
        o.addProperty("status", "success");
        o.addProperty("message", "");
        JsonObject info = new JsonObject();
        info.addProperty("firstname", str(c, "firstname", ""));
        info.addProperty("lastname", str(c, "lastname", ""));
        info.addProperty("gender", str(c, "title", ""));
        JsonArray titles = new JsonArray();
        for (JsonElement t : arr(store, "titles")) {
            titles.add(pick(t.getAsJsonObject(), "id", "label"));
        }
        info.add("titles", titles);
        o.add("personal_info", info);
        JsonArray orders = new JsonArray();
        for (JsonElement e : arr(c, "orders")) {
            orders.add(pick(e.getAsJsonObject(), "id", "reference", "total"));
        }
        o.add("orders", orders);
        return o;
    }

    private JsonObject personalInfo(JsonObject c, String json) {
        JsonObject o = new JsonObject();
        String message;
        JsonObject in = null;
        try {
            JsonElement parsed = JsonParser.parseString(json);
            in = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (RuntimeException ignored) {
            // Handled below as invalid input.
        }
        if (c == null) {
            message = "Customer not found";
        } else if (in == null) {
            message = "Invalid personal information";
        } else if (!str(in, "password", "").equals(str(c, "password", ""))) {
            message = "The current password is wrong";
        } else if (!str(in, "new_password", "").isEmpty()
                && !str(in, "new_password", "").equals(str(in, "cnfrm_password", ""))) {
            message = "The new passwords do not match";
        } else if (str(in, "first_name", "").trim().isEmpty() || str(in, "last_name", "").trim().isEmpty()) {
            message = "First name and last name are required";
        } else {
            c.addProperty("firstname", str(in, "first_name", "").trim());
            c.addProperty("lastname", str(in, "last_name", "").trim());
            if (!str(in, "title", "").trim().isEmpty()) {
                c.addProperty("title", str(in, "title", "").trim());
            }
            if (!str(in, "new_password", "").isEmpty()) {
                c.addProperty("password", str(in, "new_password", ""));
            }
            o.addProperty("status", "success");
            o.addProperty("message", "Your personal information has been updated");
            return o;
        }
        o.addProperty("status", "failure");
        o.addProperty("message", message);
        return o;
    }

    private JsonObject product(String storeId, JsonObject store, String productId) {
        JsonObject p = find(arr(store, "products"), "id", productId.trim());
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        if (p == null) {
            o.addProperty("status", "failure");
            o.addProperty("message", "Product not found");
        } else {
            o.addProperty("status", "success");
            o.add("product", pick(p, "id", "name", "price"));
            JsonArray att = arr(p, "attachments");
            for (int i = 0; i < att.size(); i++) {
                JsonObject a = att.get(i).getAsJsonObject();
                JsonObject r = pick(a, "display_name", "description");
                r.addProperty("file_size", size(str(a, "content", "").getBytes(StandardCharsets.UTF_8).length));
                r.addProperty("file_url", base() + storeId + "/attachment/" + str(p, "id", "") + "/" + i);
                list.add(r);
            }
        }
        o.add("product_attachments", list);
        return o;
    }

    private static String gdprCsv(JsonObject store, JsonObject c) {
        StringBuilder sb = new StringBuilder("Field,Value\n");
        JsonObject title = find(arr(store, "titles"), "id", str(c, "title", ""));
        String[][] rows = {{"Customer ID", str(c, "id", "")}, {"Title", title == null ? "" : str(title, "label", "")},
                {"First name", str(c, "firstname", "")}, {"Last name", str(c, "lastname", "")},
                {"Email", str(c, "email", "")}};
        for (String[] r : rows) {
            sb.append(csv(r[0])).append(',').append(csv(r[1])).append('\n');
        }
        int n = 1;
        for (JsonElement e : arr(c, "addresses")) {
            JsonObject a = address(c, e.getAsJsonObject());
            String line = String.join(" ", str(a, "address_line1", ""), str(a, "address_line2", "")).trim() + ", "
                    + str(a, "city", "") + ", " + str(a, "state", "") + ", " + str(a, "country", "") + " - "
                    + str(a, "pincode", "");
            sb.append(csv("Address " + n++ + " (" + str(a, "alias", "") + ")")).append(',').append(csv(line))
                    .append('\n');
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ Google stand-in

    private JsonObject google(String api, Map<String, String> q) {
        JsonObject o = new JsonObject();
        // Any non-blank key is accepted here, whereas Google checks that the key is valid and
        // enabled for the API before it answers.
        if (q.getOrDefault("key", "").trim().isEmpty()) {
            o.addProperty("status", "REQUEST_DENIED");
            return o;
        }
        switch (api) {
            case "place/autocomplete/json": {
                // Google requires input and answers a missing one with INVALID_REQUEST, but here
                // blank input gives ZERO_RESULTS. Google also returns at most five predictions,
                // each with extra data such as terms and matched_substrings, while here every
                // matching place is listed with only place_id and description.
                String text = q.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
                JsonArray preds = new JsonArray();
                for (JsonElement e : places) {
                    JsonObject p = e.getAsJsonObject();
                    if (!text.isEmpty() && str(p, "description", "").toLowerCase(Locale.ROOT).contains(text)) {
                        preds.add(pick(p, "place_id", "description"));
                    }
                }
                o.addProperty("status", preds.size() > 0 ? "OK" : "ZERO_RESULTS");
                o.add("predictions", preds);
                return o;
            }
            case "place/details/json": {
                String id = q.containsKey("placeid") ? q.get("placeid") : q.getOrDefault("place_id", "");
                JsonObject p = find(places, "place_id", id.trim());
                if (p == null) {
                    o.addProperty("status", "NOT_FOUND");
                } else {
                    o.addProperty("status", "OK");
                    // Google's details result carries many more fields, such as name and
                    // address_components, unless the fields parameter narrows them, whereas here
                    // it is always just place_id, formatted_address and geometry.location.
                    o.add("result", placeResult(p));
                }
                return o;
            }
            case "geocode/json": {
                // Only reverse geocoding by latlng is served. A forward request with address= has
                // no latlng, so it ends as INVALID_REQUEST here, while Google would geocode the
                // address.
                String[] ll = q.getOrDefault("latlng", "").split(",");
                JsonArray results = new JsonArray();
                try {
                    if (ll.length != 2) {
                        throw new NumberFormatException("latlng");
                    }
                    double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
                    if (Double.isNaN(lat) || Double.isNaN(lng) || Double.isInfinite(lat) || Double.isInfinite(lng)) {
                        throw new NumberFormatException("latlng");
                    }
                    // Every place, nearest first, as the geocoder lists its matches.
                    List<JsonObject> nearest = new ArrayList<>();
                    for (JsonElement e : places) {
                        nearest.add(e.getAsJsonObject());
                    }
                    nearest.sort(Comparator.comparingDouble(p -> Math.pow(p.get("lat").getAsDouble() - lat, 2)
                            + Math.pow(p.get("lng").getAsDouble() - lng, 2)));
                    // Google returns only addresses found at or near the point, each with
                    // geometry, place_id, types and address_components. Here every place in the
                    // data file comes back, however far away, with formatted_address alone, so the
                    // status is ZERO_RESULTS only when the file lists no places.
                    for (JsonObject p : nearest) {
                        JsonObject r = new JsonObject();
                        r.addProperty("formatted_address", str(p, "description", ""));
                        results.add(r);
                    }
                    o.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
                } catch (RuntimeException e) {
                    o.addProperty("status", "INVALID_REQUEST");
                }
                o.add("results", results);
                return o;
            }
            case "place/findplacefromtext/json": {
                // Places sharing words with the text, the most shared first.
                final Set<String> words = words(q.getOrDefault("input", ""));
                List<JsonObject> matches = new ArrayList<>();
                for (JsonElement e : places) {
                    if (shared(e.getAsJsonObject(), words) > 0) {
                        matches.add(e.getAsJsonObject());
                    }
                }
                matches.sort(Comparator.comparingInt(p -> -shared(p, words)));
                JsonArray candidates = new JsonArray();
                for (JsonObject p : matches) {
                    candidates.add(placeResult(p));
                }
                o.addProperty("status", matches.isEmpty() ? "ZERO_RESULTS" : "OK");
                o.add("candidates", candidates);
                return o;
            }
            default:
                o.addProperty("status", "INVALID_REQUEST");
                o.addProperty("error_message", "Unknown API " + api);
                return o;
        }
    }

    private static JsonObject placeResult(JsonObject p) {
        JsonObject r = pick(p, "place_id");
        r.addProperty("formatted_address", str(p, "description", ""));
        JsonObject loc = new JsonObject();
        loc.addProperty("lat", p.get("lat").getAsDouble());
        loc.addProperty("lng", p.get("lng").getAsDouble());
        JsonObject geometry = new JsonObject();
        geometry.add("location", loc);
        r.add("geometry", geometry);
        return r;
    }

    private static int shared(JsonObject place, Set<String> words) {
        Set<String> common = words(str(place, "description", ""));
        common.retainAll(words);
        return common.size();
    }

    private static Set<String> words(String text) {
        Set<String> out = new HashSet<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!w.isEmpty()) {
                out.add(w);
            }
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private String base() {
        return "http://127.0.0.1:" + port + "/";
    }

    private String imageUrl(String hex) {
        return base() + "img/" + hex.replace("#", "").toUpperCase(Locale.ROOT) + ".png";
    }

    private static byte[] png(String hex) {
        BufferedImage img = new BufferedImage(60, 25, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(hex, 16)));
        g.fillRect(0, 0, 60, 25);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String size(int bytes) {
        return bytes < 1024 ? bytes + " B" : String.format(Locale.ROOT, "%.1f KB", bytes / 1024.0);
    }

    private static String csv(String v) {
        return v.matches(".*[\",\\n].*") ? "\"" + v.replace("\"", "\"\"") + "\"" : v;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "failure");
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject customer(JsonObject store, String email) {
        if (email == null || email.trim().isEmpty()) {
            return null;
        }
        for (JsonElement e : arr(store, "customers")) {
            if (str(e.getAsJsonObject(), "email", "").equalsIgnoreCase(email.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), key, null))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findDeep(JsonArray categories, String id) {
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            JsonObject hit = str(c, "id", "").equals(id) ? c : findDeep(arr(c, "children"), id);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Copies the keys as strings ("" when missing) into a new object. */
    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        copy(from, o, keys);
        return o;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            to.addProperty(k, str(from, k, ""));
        }
    }

    /** Decodes a=1&b=2 leniently: bad or stray '%' stays literal; '+' is a space only in form bodies. */
    static Map<String, String> parseForm(String raw, boolean plusIsSpace) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(decode(k, plusIsSpace), decode(v, plusIsSpace));
        }
        return out;
    }

    private static String decode(String s, boolean plusIsSpace) {
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            if (in[i] == '%' && i + 2 < in.length && isHex(in[i + 1]) && isHex(in[i + 2])) {
                out.write(Integer.parseInt(new String(in, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else {
                out.write(in[i] == '+' && plusIsSpace ? ' ' : in[i]);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(byte c) {
        return Character.digit(c, 16) >= 0;
    }
}
