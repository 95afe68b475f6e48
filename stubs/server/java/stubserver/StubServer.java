package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for every outside server the app calls: the novel app's own backend (ReaderBackend),
 * the remote-config servers of the start gates, the update download, the news, sports news and
 * picture APIs, their pictures (a plain placeholder for each picture URL that the data holds) and
 * the football tables. It answers from data.json beside this folder (or the file named by the
 * "stub.data" property) and from what requests change; tests may change {@link #data} to change
 * its answers. The app reaches it through the server.override setting, which sends each request
 * as /{the host the code named}/{the path}.
 */
public class StubServer {
    public final JsonObject data;
    private final HttpServer server;
    private final ReaderBackend reader;

    public StubServer(JsonObject data, int port) throws IOException {
        this.data = data;
        reader = new ReaderBackend(data.getAsJsonObject("reader"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static JsonObject load() throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    private static Path dataFile() {
        return Paths.get(System.getProperty("stub.data", "stubs/server/data.json"));
    }

    public static StubServer start() throws IOException {
        return new StubServer(load(), 0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer stub = new StubServer(load(), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server at " + stub.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().split("/", 3);
        String path = parts.length > 2 ? parts[2] : "";
        Object answer;
        synchronized (data) {
            answer = answer(path, query(exchange.getRequestURI().getRawQuery()));
            // A picture that the data holds, as the picture URLs below name it.
            if (answer == null && path.matches(".*\\.(png|jpe?g)") && data.toString().contains("http:/" + exchange.getRequestURI().getPath())) {
                answer = readFile("placeholder.png");
            }
        }
        // Picture URLs are handed out pointing at this server, so that an image loader that the
        // server setting does not reach fetches them here.
        byte[] body = answer instanceof byte[] ? (byte[]) answer : answer == null ? new byte[0]
                : answer.toString().replace("http://img.", url() + "img.").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                : answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> query) {
        switch (path) {
            case "api/shuzi/config": {
                JsonElement config = gate("shuzi", query.get("app_id"));
                return base64(orCode(config, "code"));
            }
            case "api/huaying/config":
                return orCode(gate("huaying", query.get("id")), "code");
            case "api/xunying/config": {
                JsonElement config = gate("xunying", query.get("appid"));
                JsonObject reply = new JsonObject();
                reply.addProperty("rt_code", config != null ? "200" : "404");
                reply.addProperty("data", config != null ? base64(config) : "IiI=");
                return reply;
            }
            case "api/yifa/config": {
                JsonElement config = gate("yifa", query.get("id"));
                JsonObject reply = new JsonObject();
                reply.addProperty("success", config != null);
                reply.add("appConfig", config);
                return reply;
            }
            case "api/kongbai/config":
                return orCode(gate("kongbai", query.get("id")), "success");
            case "news/channels": {
                JsonObject body = new JsonObject();
                body.add("channelList", data.getAsJsonObject("news").get("channels"));
                return showapi(body);
            }
            case "news/list": {
                JsonObject body = new JsonObject();
                body.addProperty("ret_code", 0);
                body.add("pagebean", page(data.getAsJsonObject("news").getAsJsonObject("items"),
                        query.get("channelId"), query.get("page")));
                return showapi(body);
            }
            case "sports/news": {
                JsonObject body = page(data.getAsJsonObject("sports"), query.get("id"), query.get("page"));
                body.addProperty("ret_code", "0");
                return showapi(body);
            }
            case "picture/category": {
                JsonObject body = new JsonObject();
                body.add("list", data.getAsJsonObject("pictures").get("categories"));
                return showapi(body);
            }
            case "picture/query": {
                JsonObject body = new JsonObject();
                body.addProperty("ret_code", 0);
                body.add("pagebean", page(data.getAsJsonObject("pictures").getAsJsonObject("items"),
                        query.get("type"), query.get("page")));
                return showapi(body);
            }
            default:
                Object backend = reader.answer(path, query);
                if (backend != null) {
                    return backend;
                }
                if (path.startsWith("data/")) {
                    String[] parts = path.split("/");
                    JsonObject kind = data.getAsJsonObject("football").getAsJsonObject(parts[1]);
                    return kind == null ? null : kind.get(parts[2]);
                }
                if (path.startsWith("download/") && data.getAsJsonObject("downloads").has(path.substring(9))) {
                    return data.getAsJsonObject("downloads").get(path.substring(9)).getAsString()
                            .getBytes(StandardCharsets.UTF_8);
                }
                return null;
        }
    }

    /** A file beside the data file. */
    private static byte[] readFile(String name) {
        try {
            return Files.readAllBytes(dataFile().resolveSibling(name));
        } catch (IOException e) {
            return null;
        }
    }

    /** The reply shape of the news and picture APIs. */
    private static JsonObject showapi(JsonObject body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("showapi_res_code", 0);
        reply.add("showapi_res_body", body);
        return reply;
    }

    /** Page {@code page} (from 1) of the list under {@code key}, pageSize items a page. */
    private JsonObject page(JsonObject lists, String key, String page) {
        JsonArray all = key != null && lists.has(key) ? lists.getAsJsonArray(key) : new JsonArray();
        int size = data.get("pageSize").getAsInt();
        int current = Math.max(1, Integer.parseInt(page == null ? "1" : page));
        JsonArray content = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            content.add(all.get(i));
        }
        JsonObject bean = new JsonObject();
        bean.addProperty("currentPage", current);
        bean.addProperty("allPages", (all.size() + size - 1) / size);
        bean.add("contentlist", content);
        return bean;
    }

    private JsonElement gate(String name, String appId) {
        JsonObject gate = data.getAsJsonObject("gates").getAsJsonObject(name);
        return appId == null ? null : gate.get(appId);
    }

    /** The config of an appId, or a reply whose code field says that it has none. */
    private JsonElement orCode(JsonElement config, String codeField) {
        if (config != null) {
            return config;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty(codeField, "404");
        return reply;
    }

    private static String base64(JsonElement json) {
        return Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }
}
