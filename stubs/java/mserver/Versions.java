/*
 * Part of the backend stand-in (see MServer): the version check of the app (type 5) and of the
 * page bundle (type 2), from mserver/versions.json, and the download of the newer package, served
 * on loopback by a small HTTP server of its own. An app package is the entry's one file; a page
 * package is a zip of the files under the entry's folder "pages" (the app's own src/main/pages,
 * read at request time from the working directory, paths relative to it as the build packs them).
 */
package mserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class Versions {

    static final String CHECK = "7ee87ff61dcf418caeca4fa8ff750ccf";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static JsonObject latest;
    private static HttpServer downloads;

    static {
        try {
            latest = new JsonParser().parse(new InputStreamReader(
                    Versions.class.getResourceAsStream("/mserver/versions.json"), UTF8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tests: publishes another latest version of a package type ("5" app, "2" pages). */
    public static synchronized void publish(String type, String version, boolean force) {
        latest.getAsJsonObject(type).addProperty("upkVersion", version);
        latest.getAsJsonObject(type).addProperty("updateForce", force);
    }

    static void register(MServer server) throws IOException {
        downloads = MServer.serve("/download/", new MServer.Files() {
            @Override
            public byte[] body(String type) throws IOException {
                return latest.has(type) ? pack(latest.getAsJsonObject(type)) : null;
            }
        });
        server.method(CHECK, new MServer.Method() {
            @Override
            public JsonObject call(JsonObject params) {
                String type = params.has("type") ? params.get("type").getAsString() : "";
                synchronized (Versions.class) {
                    if (!latest.has(type)) {
                        return MServer.fail(20002, "未知的版本类型");
                    }
                    JsonObject entry = latest.getAsJsonObject(type);
                    JsonObject data = new JsonObject();
                    for (String field : new String[]{"upkName", "upkVersion", "upkDescripton"}) {
                        data.add(field, entry.get(field));
                    }
                    boolean newer = number(entry.get("upkVersion").getAsString())
                            > number(params.has("version") ? params.get("version").getAsString() : "");
                    data.addProperty("update", newer);
                    data.addProperty("updateForce", newer && entry.get("updateForce").getAsBoolean());
                    data.addProperty("downloadUrl", "http://127.0.0.1:" + downloads.getAddress().getPort() + "/download/" + type);
                    return MServer.ok(data);
                }
            }
        });
    }

    private static long number(String version) {
        try {
            return Long.parseLong(version.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static synchronized byte[] pack(JsonObject entry) throws IOException {
        if (!entry.get("upkName").getAsString().endsWith(".zip")) {
            return entry.getAsJsonObject("files").entrySet().iterator().next().getValue().getAsString().getBytes(UTF8);
        }
        return MServer.zip(read(new File(entry.get("pages").getAsString()), "", new JsonObject()));
    }

    /** The text files under a folder, by their path below it. */
    private static JsonObject read(File folder, String path, JsonObject files) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                read(file, path + file.getName() + "/", files);
            } else {
                files.addProperty(path + file.getName(), new String(Files.readAllBytes(file.toPath()), UTF8));
            }
        }
        return files;
    }
}
