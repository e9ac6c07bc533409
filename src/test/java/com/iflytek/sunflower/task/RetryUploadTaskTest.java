/*
 * Starts an HTTP receiver on loopback and points SendHttpClient at it. The test writes two cached
 * log events into the cache file and runs RetryUploadTask twice. Exactly one request must arrive,
 * with query type=1 and a JSON body holding the events in order under body.log plus a header
 * naming the app and carrying a resolution. Afterwards the cache must read back as null, which is
 * why the second run sends nothing.
 */
package com.iflytek.sunflower.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.sunflower.LogCache;
import com.iflytek.sunflower.http.SendHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RetryUploadTaskTest {

    @Test
    public void cachedLogsAreSentAndLeaveTheCache() throws Exception {
        // The analytics server: a loopback receiver that keeps what it is sent.
        final List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 on the loopback address takes any free local port, and backlog 0 uses the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/log", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                // Copies the body one byte at a time until read returns -1.
                for (int b; (b = in.read()) >= 0; ) {
                    body.write(b);
                }
            }
            // Each request is recorded as "<query> <body>", so the query is the prefix the
            // assertions check.
            received.add(exchange.getRequestURI().getQuery() + " " + body.toString("utf-8"));
            // A length of -1 sends status 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(SendHttpClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/log");
        Context context = RuntimeEnvironment.getApplication();
        // The cached text starts with a comma and joins the JSON objects with commas. Mode 0 is
        // MODE_PRIVATE.
        try (OutputStream out = context.openFileOutput(LogCache.getCachedOnLogFileName(context), 0)) {
            out.write(",{\"event\":\"open\"},{\"event\":\"search\"}".getBytes(StandardCharsets.UTF_8));
        }

        new RetryUploadTask(context).run();
        // The first run sends the cache and empties it, so this second run has nothing to send,
        // and one request is expected in total.
        new RetryUploadTask(context).run();
        server.stop(0);

        assertEquals(1, received.size());
        assertTrue(received.get(0), received.get(0).startsWith("type=1 "));
        // "type=1 " is 7 characters, so substring(7) leaves only the JSON body.
        JSONObject sent = new JSONObject(received.get(0).substring(7));
        // Index 1 is the second cached object, so the events keep the order they had in the cache
        // file.
        assertEquals("search", sent.getJSONObject("body").getJSONArray("log").getJSONObject(1).getString("event"));
        assertEquals(context.getPackageName(), sent.getJSONObject("header").getString("app"));
        assertTrue(sent.getJSONObject("header").has("resolution"));
        assertNull(LogCache.readCachedOnLog(context));
    }
}
