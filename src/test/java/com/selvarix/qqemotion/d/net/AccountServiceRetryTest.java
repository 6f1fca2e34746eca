/*
 * Checks that when a request is answered {"rt":false,"message":"login first"},
 * AccountServiceProvider signs in, retries with the new ticket and stores it in the "account"
 * preferences. A local HttpServer set as the JVM's HTTP proxy answers every request and records
 * its method, path and ticket header in seen. The test then asserts the exact order of the three
 * requests.
 */
package com.selvarix.qqemotion.d.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import net.tsz.afinal.FinalHttp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A request answered {"rt":false,"message":"login first"} signs in again and is retried with the new ticket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountServiceRetryTest {

    /**
     * Only the proxy is needed: requests to mobile.app.example reach it through the http.proxyHost
     * and http.proxyPort properties.
     */
    private HttpServer proxy;
    /** "METHOD path ticket" of every request the proxy saw. */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startProxy() throws IOException {
        // Port 0 lets the OS pick a free port, which is then published through http.proxyPort.
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String ticket = exchange.getRequestHeaders().getFirst("ticket");
                seen.add(exchange.getRequestMethod() + " " + path + " " + ticket);
                String body;
                // /sign_in always succeeds and returns new-ticket; other paths succeed only with
                // that ticket and otherwise ask for login, so the first GET fails and the retried
                // one succeeds.
                if (path.equals("/sign_in")) body = "{\"rt\":true,\"t\":\"new-ticket\"}";
                else if ("new-ticket".equals(ticket)) body = "{\"rt\":true,\"list\":[]}";
                else body = "{\"rt\":false,\"message\":\"login first\"}";
                byte[] bytes = body.getBytes("UTF-8");
                // The exact body length is sent as the content length, so the client reads the
                // whole body and no more.
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        proxy.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
    }

    @After
    public void stopProxy() {
        // The properties are cleared before stopping, so later tests in the same JVM stop routing
        // through a closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        proxy.stop(0);
    }

    @Test
    public void loginFirstSignsInAndRetriesWithTheNewTicket() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The stale ticket is set as a default header, so the first request carries old-ticket.
        FinalHttp.addHeader("ticket", "old-ticket");

        String body = AccountServiceProvider.getInstance().get(context, "http://mobile.app.example/page/home");

        assertEquals(true, new JSONObject(body).getBoolean("rt"));
        // Exactly three requests: the rejected GET, the sign-in POST, which still carries
        // old-ticket, and the retried GET with new-ticket.
        assertEquals(3, seen.size());
        assertEquals("GET /page/home old-ticket", seen.get(0));
        assertEquals("POST /sign_in old-ticket", seen.get(1));
        assertEquals("GET /page/home new-ticket", seen.get(2));
        // The new ticket must also be stored under "ticket" in the "account" preferences.
        assertEquals("new-ticket", context.getSharedPreferences("account", Context.MODE_PRIVATE).getString("ticket", ""));
    }
}
