/*
 * Stand-in, for the start command (README), for the servers iDOHome talks to that cannot be had here:
 * the portal backend of Http/HttpUtils (tab configuration at :11231/getNav, WeChat intake at
 * :11230/weixin/weixinObtain.do), the news SDK's API at the HOST the app configures (news and banner
 * pages, search, detail pages, uploads; paths and keys of com.alnedex.se.config.ServerConfig/JsonKeys)
 * and DotAnalytics' endpoints (PolicyParser: fixed data, gzip logs, policy). Answers are computed from
 * each request and the data files (tabs.json, news.json, policy.xml, read on each request); what is
 * posted is kept in memory and in the store directory.
 */
package server;

import static com.alnedex.se.config.JsonKeys.CODE;
import static com.alnedex.se.config.JsonKeys.COUNT;
import static com.alnedex.se.config.JsonKeys.ID;
import static com.alnedex.se.config.JsonKeys.IMAGES;
import static com.alnedex.se.config.JsonKeys.IMG_URL;
import static com.alnedex.se.config.JsonKeys.ITEMS;
import static com.alnedex.se.config.JsonKeys.LINK;
import static com.alnedex.se.config.JsonKeys.MSG;
import static com.alnedex.se.config.JsonKeys.SNIPPET;
import static com.alnedex.se.config.JsonKeys.TITLE;
import static com.alnedex.se.config.JsonKeys.TM;
import static com.alnedex.se.config.ServerConfig.BANNERS;
import static com.alnedex.se.config.ServerConfig.DETAIL;
import static com.alnedex.se.config.ServerConfig.FLOWS;
import static com.alnedex.se.config.ServerConfig.PARAM_KEY;
import static com.alnedex.se.config.ServerConfig.PARAM_NUM;
import static com.alnedex.se.config.ServerConfig.PARAM_PAGE;
import static com.alnedex.se.config.ServerConfig.PARAM_REFRESH;
import static com.alnedex.se.config.ServerConfig.SEARCH;
import static com.alnedex.se.config.ServerConfig.UPLOAD_FUNCTION;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
    // the news SDK's uploads all go under this path (ServerConfig.UPLOAD_*)
    static final String REPORT = UPLOAD_FUNCTION.substring(0, UPLOAD_FUNCTION.lastIndexOf('/') + 1);
    static final String UTF8 = "charset=utf-8";

    private final File data;
    private final File store;
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<String> intake = Collections.synchronizedList(new ArrayList<>());
    private int stored;
    private volatile long lastRequest = System.nanoTime();

    public StubServer(File data, File store) {
        this.data = data;
        this.store = store;
        store.mkdirs();
    }

    /** Listens on host:port for each port given; each answers every route. */
    public StubServer start(String host, int... ports) throws IOException {
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            servers.add(server);
        }
        return this;
    }

    public void stop() {
        servers.forEach(server -> server.stop(0));
        servers.clear();
    }

    /** URLs posted to the WeChat intake, in order. */
    public List<String> intake() {
        return new ArrayList<>(intake);
    }

    /** Milliseconds since the last answer. */
    public long quietMillis() {
        return (System.nanoTime() - lastRequest) / 1000000;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        Map<String, String> params = query(ex.getRequestURI().getRawQuery());
        String type = "application/json; " + UTF8;
        String note;
        byte[] answer;
        int code = 200;
        try {
            if (path.endsWith("/getNav")) {
                JsonObject request = json(body);
                for (String k : new String[]{"tabUpdated", "i18nUpdated", "userId"}) {
                    if (params.containsKey(k)) request.addProperty(k, params.get(k));
                }
                JsonObject result = nav(request, base);
                note = result.has("tabs") ? "new configuration, " + result.getAsJsonArray("tabs").size() + " tabs"
                        : "not changed";
                answer = bytes(result.toString());
            } else if (path.endsWith("/weixinObtain.do")) {
                JsonObject posted = json(body);
                String url = posted.has("url") ? posted.get("url").getAsString() : params.get("url");
                if (url == null || url.isEmpty()) {
                    throw new IllegalArgumentException("no url");
                }
                intake.add(url);
                append("intake.txt", url + "\n");
                answer = bytes("{\"status\":200,\"url\":" + quote(url) + ",\"count\":" + intake.size() + "}");
                note = "kept " + url;
            } else if (path.endsWith(FLOWS) || path.endsWith(BANNERS) || path.endsWith(SEARCH)) {
                JsonObject page = page(path, params, base);
                answer = bytes(page.toString());
                note = page.get(COUNT) + " items, " + PARAM_PAGE + " " + params.get(PARAM_PAGE) + ", " + PARAM_REFRESH + " " + params.get(PARAM_REFRESH);
            } else if (path.endsWith(DETAIL)) {
                JsonObject item = find(params.get(ID));
                type = "text/html; " + UTF8;
                code = item == null ? 404 : 200;
                answer = item == null ? html("No such item", "") : html(text(item, TITLE), text(item, SNIPPET));
                note = "item " + params.get(ID);
            } else if (path.contains(REPORT)) {
                note = keep("report-" + path.substring(path.lastIndexOf('/') + 1), ".json", body);
                answer = bytes("{\"" + CODE + "\":200,\"" + MSG + "\":\"ok\"}");
            } else if (path.endsWith("/putDataHttp")) {
                String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                boolean gzip = contentType.contains("gzip");
                note = keep(gzip ? "variable" : "fixed", gzip ? ".gz" : ".json", body);
                answer = bytes("{\"status\":200,\"size\":" + body.length + "}");
            } else if (path.endsWith("/config/policy")) {
                type = "application/xml; " + UTF8;
                answer = bytes(policy(base));
                note = "policy for " + base;
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                answer = image(path, params);
                note = answer.length + " bytes";
            } else if (path.startsWith("/page/")) {
                type = "text/html; " + UTF8;
                answer = html(path.substring(6), "A page of the stand-in server.");
                note = "page";
            } else {
                code = 404;
                answer = bytes("{\"" + CODE + "\":404,\"" + MSG + "\":\"no route\"}");
                note = "no route";
            }
        } catch (RuntimeException e) {
            code = 400;
            answer = bytes("{\"" + CODE + "\":400,\"" + MSG + "\":" + quote(String.valueOf(e)) + "}");
            note = e.toString();
        }
        System.out.println("stand-in: " + ex.getRequestMethod() + " " + path + " -> " + code + " (" + note + ")");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
        lastRequest = System.nanoTime();
    }

    /** The tab configuration if newer than either stamp sent, else status 0 with no tabs nor i18n. */
    JsonObject nav(JsonObject request, String base) throws IOException {
        JsonObject config = read("tabs.json");
        long tabs = number(config, "tabsUpdated"), i18n = number(config, "i18nUpdated");
        long sentTabs = number(request, "tabUpdated"), sentI18n = number(request, "i18nUpdated");
        if (sentTabs >= tabs && sentI18n >= i18n) {
            JsonObject same = new JsonObject();
            same.addProperty("status", 0);
            same.addProperty("tabsUpdated", sentTabs);
            return same;
        }
        config.getAsJsonArray("tabs").forEach(tab -> absolute(tab.getAsJsonObject(), "url", base));
        return config;
    }

    /**
     * A page of news (num items of page, from 0; a refresh starts at the first page), the first num
     * banners, or search results (title or snippet holding key); tm from each item's age in minutes.
     */
    JsonObject page(String path, Map<String, String> params, String base) throws IOException {
        boolean banners = path.endsWith(BANNERS);
        JsonArray all = read("news.json").getAsJsonArray(banners ? "banners" : ITEMS);
        List<JsonObject> chosen = new ArrayList<>();
        String key = params.get(PARAM_KEY);
        for (JsonElement e : all) {
            JsonObject item = e.getAsJsonObject();
            if (!path.endsWith(SEARCH) || key != null && !key.isEmpty()
                    && (text(item, TITLE) + text(item, SNIPPET)).toLowerCase().contains(key.toLowerCase())) {
                chosen.add(item);
            }
        }
        int num = Math.max(1, (int) number(params, PARAM_NUM, 10));
        int page = banners || "1".equals(params.get(PARAM_REFRESH)) ? 0 : Math.max(0, (int) number(params, PARAM_PAGE, 0));
        JsonArray items = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (int i = page * num; i < Math.min(chosen.size(), (page + 1) * num); i++) {
            JsonObject item = chosen.get(i).deepCopy();
            item.addProperty(TM, now - 60 * number(item, "age"));
            item.remove("age");
            absolute(item, LINK, base);
            if (item.has(IMAGES)) {
                item.getAsJsonArray(IMAGES).forEach(img -> absolute(img.getAsJsonObject(), IMG_URL, base));
            }
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty(CODE, 200);
        answer.addProperty(COUNT, items.size());
        answer.add(ITEMS, items);
        return answer;
    }

    /** The policy of the data directory with each endpoint given as a path made absolute on base. */
    public String policy(String base) throws IOException {
        String xml = new String(Files.readAllBytes(new File(data, "policy.xml").toPath()), StandardCharsets.UTF_8);
        return xml.replaceAll("(<\\w*Endpoint>)\\s*/", "$1" + base + "/");
    }

    /** A PNG of the size asked (w, h), filled with a colour drawn from its name. */
    static byte[] image(String path, Map<String, String> params) throws IOException {
        int w = (int) Math.min(1200, Math.max(1, number(params, "w", 200)));
        int h = (int) Math.min(1200, Math.max(1, number(params, "h", 150)));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int i = 0; i < w * h; i++) {
            img.setRGB(i % w, i / w, (i % w + i / w) % 40 < 20 ? color.getRGB() : color.darker().getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JsonObject find(String id) throws IOException {
        JsonArray all = read("news.json").getAsJsonArray(ITEMS);
        all.addAll(read("news.json").getAsJsonArray("banners"));
        for (JsonElement e : all) {
            if (String.valueOf(number(e.getAsJsonObject(), ID)).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized String keep(String kind, String suffix, byte[] body) throws IOException {
        String name = String.format(Locale.ROOT, "%s-%03d%s", kind, ++stored, suffix);
        Files.write(new File(store, name).toPath(), body);
        return "stored " + name + ", " + body.length + " bytes";
    }

    private synchronized void append(String file, String line) throws IOException {
        Files.write(new File(store, file).toPath(), bytes(line), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static void absolute(JsonObject o, String key, String base) {
        if (o.has(key) && o.get(key).getAsString().startsWith("/")) {
            o.addProperty(key, base + o.get(key).getAsString());
        }
    }

    private JsonObject read(String name) throws IOException {
        return json(Files.readAllBytes(new File(data, name).toPath()));
    }

    private static JsonObject json(byte[] body) {
        String s = new String(body, StandardCharsets.UTF_8).trim();
        return s.startsWith("{") ? JsonParser.parseString(s).getAsJsonObject() : new JsonObject();
    }

    private static long number(JsonObject o, String key) {
        try {
            return o.has(key) ? Long.parseLong(o.get(key).getAsString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long number(Map<String, String> params, String key, long otherwise) {
        JsonObject o = new JsonObject();
        o.addProperty(key, params.getOrDefault(key, String.valueOf(otherwise)));
        return number(o, key);
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String quote(String s) {
        JsonObject o = new JsonObject();
        o.addProperty("s", s);
        return o.get("s").toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = (pair + "=").split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    URLDecoder.decode(kv[1].substring(0, kv[1].length() - 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] html(String title, String text) {
        return bytes("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>");
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** Runs the stand-in alone: StubServer [dataDir [storeDir]], on 127.0.0.1:11230 and :11231. */
    public static void main(String[] args) throws IOException {
        File dataDir = new File(args.length > 0 ? args[0] : "stubs/server");
        File storeDir = new File(args.length > 1 ? args[1] : "target/stub-server");
        new StubServer(dataDir, storeDir).start("127.0.0.1", 11230, 11231);
        System.out.println("stand-in listening on 127.0.0.1:11230 and :11231, data " + dataDir);
    }
}
