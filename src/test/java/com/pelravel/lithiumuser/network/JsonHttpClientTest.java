/*
 * Checks, against a local JDK HttpServer, that JsonHttpClient.sendJsonRequest returns the body of
 * a 201 response and not only the body of a 200.
 */
package com.pelravel.lithiumuser.network;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** The app's JSON requests (JsonHttpClient), which every job sends. */
@RunWith(RobolectricTestRunner.class)
public class JsonHttpClientTest {

    @Test
    public void aSuccessOtherThan200StillGivesItsBody() throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress; a backlog of 0
        // uses the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // ShuttleScanTest sets backend.url, so it is cleared here to keep a leftover value from
        // affecting this request.
        System.clearProperty("backend.url");
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/employeetrip/addtrips");
            // The expected text ends with a newline after the one-line body.
            assertEquals("{\"code\":200}\n", JsonHttpClient.sendJsonRequest("POST", url, "{}", ""));
        } finally {
            server.stop(0);
        }
    }
}
