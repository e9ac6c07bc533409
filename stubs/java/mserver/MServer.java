/*
 * Stand-in for the app's backend ("mserver"), which cannot be had: a small HTTP server on
 * loopback that answers the server methods the app calls, with real state kept in memory
 * (accounts seeded from mserver/seed.json, tokens issued at login).
 *
 * Envelope: POST <base>/api with {"method":"<32-hex id>","params":{...}}; the reply is
 * {"method":...,"status":200,"result":"<method reply as a JSON string>"}, the method reply being
 * {"flag":true,"data":...} or {"flag":false,"errCode":n,"errMsg":"..."}.
 * Start: MServer.start(port) (0 picks a free port) or `java mserver.MServer [port]`.
 */
package mserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MServer {

    /** Error codes the app knows: 20008 token invalid. */
    static final int TOKEN_INVALID = 20008;

    interface Method {
        JsonObject call(JsonObject params);
    }

    /** The body of a downloadable file by its name, or null (404). */
    interface Files {
        byte[] body(String name) throws IOException;
    }

    private final HttpServer http;
    final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Method> methods = new HashMap<>();

    static MServer running;

    private MServer(int port) throws IOException {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                MServer.class.getResourceAsStream("/mserver/seed.json"), "UTF-8")).getAsJsonObject();
        for (JsonElement account : seed.getAsJsonArray("accounts")) {
            accounts.put(account.getAsJsonObject().get("userName").getAsString(), account.getAsJsonObject());
        }
        Accounts.register(this);
        Services.register(this);
        Versions.register(this);
        ThirdServices.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/mserver/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        http.start();
    }

    /** Starts the server once per process; returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            running = new MServer(port);
        }
        return "http://127.0.0.1:" + running.http.getAddress().getPort() + "/mserver";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("mserver at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 18080));
    }

    void method(String id, Method method) {
        methods.put(id, method);
    }

    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", true);
        reply.add("data", data);
        return reply;
    }

    static JsonObject fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", false);
        reply.addProperty("errCode", code);
        reply.addProperty("errMsg", message);
        return reply;
    }

    /** The account a token was issued for, or null. */
    JsonObject byToken(JsonObject params) {
        String token = params.has("token") ? params.get("token").getAsString() : null;
        String userName = token == null ? null : tokens.get(token);
        return userName == null ? null : accounts.get(userName);
    }

    private void answer(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            body.write(chunk, 0, n);
        }
        JsonObject request = new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
        String id = request.get("method").getAsString();
        JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
        Method method = methods.get(id);
        JsonObject result;
        synchronized (this) {
            result = method == null ? fail(404, "unknown method " + id) : method.call(params);
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("method", id);
        envelope.addProperty("status", 200);
        envelope.addProperty("result", new Gson().toJson(result));
        byte[] out = envelope.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    /** A small loopback HTTP server of its own answering GET <path><name> with files.body(name). */
    static HttpServer serve(final String path, final Files files) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = files.body(exchange.getRequestURI().getPath().substring(path.length()));
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    /** A zip of the given files (path -> text). */
    static byte[] zip(JsonObject files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (Map.Entry<String, JsonElement> file : files.entrySet()) {
            zip.putNextEntry(new ZipEntry(file.getKey()));
            zip.write(file.getValue().getAsString().getBytes("UTF-8"));
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }
}
