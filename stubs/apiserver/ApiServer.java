/*
 * Stand-in for the platform's servers (API, image upload, images), for local runs and tests; not the real service.
 * One small HTTP server on this machine (the JDK's com.sun.net.httpserver); point the app at it with
 * -Dteltatro.server=http://127.0.0.1:PORT (read by Config). It serves:
 * - POST .../<action>.action with form field clientData (URL-encoded JSON {method, params}): answers
 *   {state, error, result} from the data file, a JSON list of entries
 *   {"method": "action.method", "params": <pattern, optional>, "result": ..., "state": true, "error": ""}.
 *   An entry matches when its method is the posted one and its params pattern is contained in the posted
 *   params (array: position by position; object: its keys; a non-array pattern against an array: any element;
 *   numbers and strings compare by text). The entry with the most pattern values wins, then file order.
 *   A post that nothing matches answers state false with an error text. Every post goes to the request log.
 * - POST /Upload.aspx (multipart FileData, folder): stores the file under the folder and answers its full URL
 *   in plain text (SubmitErrorReportBll.analysisUploadAfterImageUrl), or an error text when no file came;
 *   logged as method "upload" with params [folder, url].
 * - GET of any other path: the stored file at that path (the image root).
 * Tests: start(data, 0) gives the port; load(data) replaces the entries; log()/clearLog(); stop().
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    /** One logged post: the action.method name and the posted params. */
    public static class Post {
        public final String method;
        public final JsonElement params;

        Post(String method, JsonElement params) {
            this.method = method;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + params;
        }
    }

    private static HttpServer server;
    private static File store;
    private static boolean echo;
    private static volatile List<JsonObject> entries = new ArrayList<>();
    private static final List<Post> log = Collections.synchronizedList(new ArrayList<Post>());
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    public static synchronized int start(File dataFile, int port) throws IOException {
        return start(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), port);
    }

    /** Starts on the port (0: a free one) and returns it; when already running, only replaces the data. */
    public static synchronized int start(String data, int port) throws IOException {
        load(data);
        if (server == null) {
            store = Files.createTempDirectory("apiserver").toFile();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        serve(exchange);
                    } finally {
                        exchange.close();
                    }
                }
            });
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Replaces the entries with those of the data (a JSON list). */
    public static void load(String data) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return count(b.get("params")) - count(a.get("params"));
            }
        });
        entries = list;
    }

    public static List<Post> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The logged posts of one action.method, oldest first. */
    public static List<Post> log(String method) {
        List<Post> result = new ArrayList<>();
        for (Post post : log()) {
            if (post.method.equals(method)) {
                result.add(post);
            }
        }
        return result;
    }

    public static void clearLog() {
        log.clear();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** java -cp ... apiserver.ApiServer DATA.json [PORT] */
    public static void main(String[] args) throws IOException {
        echo = true;
        int port = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("API stand-in: -Dteltatro.server=http://127.0.0.1:" + port);
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith(".action")) {
            String action = path.substring(path.lastIndexOf('/') + 1, path.length() - ".action".length());
            String clientData = "";
            for (String field : read(exchange.getRequestBody()).split("&")) {
                if (field.startsWith("clientData=")) {
                    clientData = URLDecoder.decode(URLDecoder.decode(field.substring(11), "UTF-8"), "UTF-8");
                }
            }
            JsonObject sent = JsonParser.parseString(clientData).getAsJsonObject();
            String method = action + "." + sent.get("method").getAsString();
            record(method, sent.get("params"));
            answer(exchange, 200, "application/json; charset=utf-8", answer(method, sent.get("params")).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/Upload.aspx")) {
            upload(exchange);
        } else {
            File file = new File(store, path);
            if (file.isFile()) {
                answer(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                answer(exchange, 404, "text/plain", new byte[0]);
            }
        }
    }

    private static JsonObject answer(String method, JsonElement params) {
        JsonObject answer = new JsonObject();
        for (JsonObject entry : entries) {
            if (method.equals(entry.get("method").getAsString()) && contains(entry.get("params"), params)) {
                answer.addProperty("state", !entry.has("state") || entry.get("state").getAsBoolean());
                answer.addProperty("error", entry.has("error") ? entry.get("error").getAsString() : "");
                answer.add("result", entry.has("result") ? entry.get("result") : JsonNull.INSTANCE);
                return answer;
            }
        }
        answer.addProperty("state", false);
        answer.addProperty("error", "测试数据中没有此请求：" + method);
        return answer;
    }

    private static boolean contains(JsonElement pattern, JsonElement posted) {
        if (pattern == null || pattern.isJsonNull()) {
            return true;
        }
        if (posted == null || posted.isJsonNull()) {
            return false;
        }
        if (pattern.isJsonArray()) {
            JsonArray p = pattern.getAsJsonArray();
            if (!posted.isJsonArray() || p.size() > posted.getAsJsonArray().size()) {
                return false;
            }
            for (int i = 0; i < p.size(); i++) {
                if (!contains(p.get(i), posted.getAsJsonArray().get(i))) {
                    return false;
                }
            }
            return true;
        }
        if (posted.isJsonArray()) {
            for (JsonElement e : posted.getAsJsonArray()) {
                if (contains(pattern, e)) {
                    return true;
                }
            }
            return false;
        }
        if (pattern.isJsonObject()) {
            if (!posted.isJsonObject()) {
                return false;
            }
            for (Map.Entry<String, JsonElement> e : pattern.getAsJsonObject().entrySet()) {
                if (!contains(e.getValue(), posted.getAsJsonObject().get(e.getKey()))) {
                    return false;
                }
            }
            return true;
        }
        if (!posted.isJsonPrimitive()) {
            return false;
        }
        if (pattern.getAsJsonPrimitive().isNumber() && posted.getAsJsonPrimitive().isNumber()) {
            return pattern.getAsDouble() == posted.getAsDouble();
        }
        return pattern.getAsString().equals(posted.getAsString());
    }

    /** How many values a params pattern holds: the more, the more specific. */
    private static int count(JsonElement pattern) {
        if (pattern == null || pattern.isJsonNull()) {
            return 0;
        }
        if (pattern.isJsonPrimitive()) {
            return 1;
        }
        int n = 0;
        if (pattern.isJsonArray()) {
            for (JsonElement e : pattern.getAsJsonArray()) {
                n += count(e);
            }
        } else {
            for (Map.Entry<String, JsonElement> e : pattern.getAsJsonObject().entrySet()) {
                n += count(e.getValue());
            }
        }
        return n;
    }

    /** Multipart form: stores FileData under folder and answers its URL on this server. */
    private static void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(readBytes(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        String folder = "";
        String fileName = null;
        byte[] data = null;
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String content = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            if (name.group(1).equals("FileData")) {
                Matcher file = FILE_NAME.matcher(part.substring(0, split));
                fileName = System.nanoTime() + "_" + (file.find() ? file.group(1) : "image.jpg");
                data = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.group(1).equals("folder")) {
                folder = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).replaceAll("^/+|/+$", "");
            }
        }
        String answer = "没有上传文件";
        if (data != null) {
            String relative = (folder.isEmpty() ? "" : folder + "/") + fileName;
            File file = new File(store, relative);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), data);
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + relative;
            JsonArray params = new JsonArray();
            params.add(folder);
            params.add(url);
            record("upload", params);
            answer = url;
        }
        answer(exchange, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void record(String method, JsonElement params) {
        Post post = new Post(method, params);
        log.add(post);
        if (echo) {
            System.out.println(post);
        }
    }

    private static void answer(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
