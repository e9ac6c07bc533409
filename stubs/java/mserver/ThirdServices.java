/*
 * Part of the backend stand-in (see MServer): the click count of a service (per area), and the
 * packages of third-party services (a page zip, a plug-in APK) from mserver/packages.json, served
 * on loopback by a small HTTP server of its own at /package/<file name>. A zip package is made of
 * the entry's files; any other package is the entry's text.
 */
package mserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThirdServices {

    static final String CLICK = "973ab0a540f444a5aa5754ed49e9d723";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private static JsonObject packages;
    private static HttpServer downloads;

    /** Tests: how often a service of an area was opened. */
    public static int clicks(String areaId, String serviceId) {
        Integer n = clicks.get(areaId + "@" + serviceId);
        return n == null ? 0 : n;
    }

    /** Tests: the download address of a package of packages.json. */
    public static String packageUrl(String name) {
        return "http://127.0.0.1:" + downloads.getAddress().getPort() + "/package/" + name;
    }

    static void register(MServer server) throws IOException {
        packages = new JsonParser().parse(new InputStreamReader(
                ThirdServices.class.getResourceAsStream("/mserver/packages.json"), UTF8)).getAsJsonObject();
        downloads = MServer.serve("/package/", new MServer.Files() {
            @Override
            public byte[] body(String name) throws IOException {
                return packages.has(name) ? pack(name, packages.get(name)) : null;
            }
        });
        server.method(CLICK, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                String areaId = params.has("areaId") ? params.get("areaId").getAsString() : "";
                String serviceId = params.has("serviceId") ? params.get("serviceId").getAsString() : "";
                if (serviceId.isEmpty()) {
                    return MServer.fail(3301, "服务id为空");
                }
                String key = areaId + "@" + serviceId;
                int count = clicks(areaId, serviceId) + 1;
                clicks.put(key, count);
                JsonObject data = new JsonObject();
                data.addProperty("clickCount", count);
                return MServer.ok(data);
            }
        });
    }

    private static byte[] pack(String name, JsonElement entry) throws IOException {
        return name.endsWith(".zip") ? MServer.zip(entry.getAsJsonObject()) : entry.getAsString().getBytes(UTF8);
    }
}
