/*
 * Stand-in for the sales backend under /hankooksale, which cannot be had: a small working server
 * on the JDK's HttpServer. Its data is seeded at start from seed.json beside it and kept in
 * memory; every reply is computed from that data and from what earlier requests stored, in the
 * envelope the app reads: {"rs":{"status","msg","errmsg","entity","dataList","recordcount"}}.
 * GET and POST are both accepted on every path. Start: java server.SaleServer [port]. It listens
 * on the port and the three next ones, the app's four servers (port 0: four free ones in a row).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SaleServer {
    /** An endpoint: reads the request, answers the rs object. */
    public interface Endpoint {
        JsonObject handle(Req r) throws Exception;
    }

    public final JsonObject data;
    /** pictures under /fms by path: uploaded ones, and the seed's "pictures", which show photo.png */
    public final Map<String, byte[]> files = new HashMap<>();
    private final List<HttpServer> http = new ArrayList<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    public SaleServer(int port) throws IOException {
        try (InputStream in = SaleServer.class.getResourceAsStream("seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        byte[] photo = read(SaleServer.class.getResourceAsStream("photo.png"));
        for (JsonElement p : table("pictures")) files.put(p.getAsString(), photo);
        Account.register(this);
        Messages.register(this);
        Visits.register(this);
        Stores.register(this);
        Travel.register(this);
        Psi.register(this);
        Reports.register(this);
        Executor pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sale-server");
            t.setDaemon(true);
            return t;
        });
        while (http.size() < 4) {
            try {
                HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), http.isEmpty() ? port : port() + http.size()), 0);
                h.setExecutor(pool);
                h.createContext("/", this::serve);
                h.start();
                http.add(h);
            } catch (BindException e) {
                if (port != 0) throw e;
                stop();
                http.clear();
            }
        }
    }

    /** the first of the four ports */
    public int port() {
        return http.get(0).getAddress().getPort();
    }

    public void stop() {
        for (HttpServer h : http) h.stop(0);
    }

    /**
     * path is what follows /hankooksale, e.g. "/login/applogin.do". Several areas may share a
     * path: an endpoint that answers null leaves the request to the one registered before it.
     */
    public void on(String path, Endpoint e) {
        Endpoint before = endpoints.get("/hankooksale" + path);
        endpoints.put("/hankooksale" + path, before == null ? e : r -> {
            JsonObject rs = e.handle(r);
            return rs != null ? rs : before.handle(r);
        });
    }

    private void serve(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json;charset=utf-8";
        int code = 200;
        try {
            String path = ex.getRequestURI().getPath();
            Endpoint e = endpoints.get(path);
            byte[] file = path.startsWith("/fms") ? files.get(path.substring(4).replaceFirst("^/", "")) : null;
            if (file != null) {
                type = path.endsWith(".html") ? "text/html;charset=utf-8" : "image/jpeg";
                body = file;
            } else if (e == null) {
                code = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else {
                Req r = new Req(this, ex);
                JsonObject rs;
                synchronized (data) {
                    rs = e.handle(r);
                }
                if (rs == null) rs = error("不支持的请求");
                JsonObject out = new JsonObject();
                out.add("rs", rs);
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception err) {
            err.printStackTrace();
            body = ("{\"rs\":" + error("服务器错误: " + err) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /* ---- replies ---- */

    public static JsonObject ok(String msg) {
        JsonObject rs = new JsonObject();
        rs.addProperty("status", "success");
        rs.addProperty("msg", msg);
        rs.addProperty("errmsg", msg);
        return rs;
    }

    public static JsonObject ok(String msg, JsonObject entity) {
        JsonObject rs = ok(msg);
        rs.add("entity", entity);
        return rs;
    }

    /** a page of a list, with the whole list's size as recordcount */
    public static JsonObject list(JsonArray all, int page, int size) {
        JsonArray part = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) part.add(all.get(i));
        JsonObject rs = ok(part.size() > 0 ? "查询成功" : "没有数据");
        rs.add("dataList", part);
        rs.addProperty("recordcount", all.size());
        return rs;
    }

    public static JsonObject error(String errmsg) {
        JsonObject rs = new JsonObject();
        rs.addProperty("status", "error");
        rs.addProperty("msg", errmsg);
        rs.addProperty("errmsg", errmsg);
        return rs;
    }

    /* ---- data ---- */

    public JsonArray table(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** the first row of a table whose field equals the value, or null */
    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** the rows of a table whose field equals the value */
    public List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) if (str(e.getAsJsonObject(), field).equals(value)) out.add(e.getAsJsonObject());
        return out;
    }

    /** the rows of a table, the last added first */
    public List<JsonObject> newest(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) out.add(0, e.getAsJsonObject());
        return out;
    }

    /** a list (or one row) as the app reads it: {"innerList": [..]} */
    public static JsonObject inner(JsonElement e) {
        JsonArray list = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        if (!e.isJsonArray()) list.add(e);
        JsonObject o = new JsonObject();
        o.add("innerList", list);
        return o;
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /** now as yyyyMMddHHmmss */
    public static String now() {
        return now("yyyyMMddHHmmss");
    }

    public static String str(JsonObject o, String field) {
        return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
    }

    /** One request: its query and form params, and who asks (the common param empid). */
    public static class Req {
        public final SaleServer server;
        public final Map<String, String> params = new HashMap<>();

        Req(SaleServer server, HttpExchange ex) throws IOException {
            this.server = server;
            parse(ex.getRequestURI().getRawQuery());
            parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
        }

        private void parse(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) params.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }

        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** an uploaded picture: the base64 param decoded, empty when it is not base64 */
        public byte[] image(String name) {
            try {
                return Base64.getMimeDecoder().decode(p(name));
            } catch (IllegalArgumentException e) {
                return new byte[0];
            }
        }

        public int num(String name, int dflt) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** the employee who asks */
        public JsonObject me() {
            return server.find("employees", "empid", p("empid"));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        in.close();
        return buf.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        SaleServer s = new SaleServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("sale server on 127.0.0.1:" + s.port() + " to " + (s.port() + 3));
    }
}
