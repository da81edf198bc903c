package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's servers (content, user, pay, ad, report...), for the tests and the start.
 * Hosts in the app are placeholders: only the path chooses the answer. Each area of the app adds
 * its paths in a class of its own ({@link Area}), answering from its data file in stubs/data and
 * from in-memory state. Images are plain placeholders made from their name; other files are small
 * stand-ins. Run alone: {@code StubServer <port>}.
 */
public class StubServer {

    /** The areas whose paths this server answers; each starts from its data file again on reset. */
    static Area[] areas() {
        return new Area[]{new PayArea(), new RecordsArea(), new PointsArea(), new LotteryArea(), new UserArea(), new DetailArea(), new HomeArea(), new BrowseArea()};
    }

    public interface Area {
        void register(StubServer server);
    }

    /** One request: its path, and the query and form parameters together. */
    public static class Call {
        public String method;
        /** The host the app asked (the host harness sends it as HOST_HEADER); "" when not known. */
        public String host = "";
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        public int getInt(String key, int orElse) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return orElse;
            }
        }
    }

    /** The push channel to the devices (the host sets it): delivers a message to the app. */
    public interface PushChannel {
        void push(String guid, String title, String content);
    }

    public volatile PushChannel pushChannel;

    /** The header that carries the host of the app's address, which the host harness rewrites to this server. */
    public static final String HOST_HEADER = "X-Stub-Host";

    /** Pushes a message (title and content) to the device with this guid; lost while none listens. */
    public void push(String guid, String title, String content) {
        PushChannel channel = pushChannel;
        if (channel != null) {
            channel.push(guid, title, content);
        }
    }

    public interface Route {
        /** Returns the body: a String as it is, anything else as JSON. */
        Object answer(Call call) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    public final String base;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::serve);
        reset();
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets all state: every area starts again from its data file. */
    public synchronized void reset() {
        routes.clear();
        files.clear();
        for (Area area : areas()) {
            area.register(this);
        }
    }

    public synchronized void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Serves bytes at /files/name, e.g. a download. */
    public synchronized String file(String name, byte[] content) {
        files.put(name, content);
        return base + "/files/" + name;
    }

    /** A placeholder image of one colour, chosen from its name, at /img/name.png. */
    public String image(String name) {
        return base + "/img/" + name + ".png";
    }

    /** Reads stubs/data/name.json; "{base}" in it becomes this server's address. */
    public JSONObject data(String name) {
        try {
            String text = new String(Files.readAllBytes(new File("stubs/data/" + name + ".json").toPath()), StandardCharsets.UTF_8);
            return JSON.parseObject(text.replace("{base}", base));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("msg", "成功");
        o.put("data", data);
        return o;
    }

    public static JSONObject fail(int code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("msg", msg);
        o.put("data", "");
        return o;
    }

    /** The ad servers' wrapper. */
    public static JSONObject ad(Object result) {
        JSONObject o = new JSONObject(true);
        o.put("code", 200);
        o.put("result", result);
        return o;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst(HOST_HEADER);
        call.host = host == null ? "" : host;
        parse(exchange.getRequestURI().getRawQuery(), call.params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), call.params);
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Route route;
            byte[] file;
            synchronized (this) {
                route = routes.get(call.path);
                file = call.path.startsWith("/files/") ? files.get(call.path.substring(7)) : null;
            }
            if (route != null) {
                Object answer = route.answer(call);
                body = (answer instanceof String ? (String) answer : JSON.toJSONString(answer)).getBytes(StandardCharsets.UTF_8);
                if (call.path.endsWith(".html")) {
                    type = "text/html; charset=utf-8";
                }
            } else if (file != null) {
                type = "application/octet-stream";
                body = file;
            } else if (call.path.startsWith("/img/")) {
                type = "image/png";
                body = png(call.path);
            } else {
                status = 404;
                body = JSON.toJSONString(fail(404, "not found: " + call.path)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty() || query.startsWith("{")) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 64x36 PNG of one colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        int w = 64, h = 36, rgb = name.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (96 + ((rgb >> 16) & 0x7f));
                raw[i++] = (byte) (96 + ((rgb >> 8) & 0x7f));
                raw[i++] = (byte) (96 + (rgb & 0x7f));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buf = new byte[raw.length + 64];
        byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stand-in server at " + server.base);
    }
}
