package com.selvarix.qqemotion.testing;

import java.net.ServerSocket;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Runs the replacement backend for one test and points the app's HTTP traffic at it.
 * Use as: {@code @Rule public ServerRule server = new ServerRule();}
 */
public class ServerRule extends ExternalResource {

    private StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start().useAsProxy();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StubServer server() {
        return server;
    }

    /**
     * A local port nothing listens on: pointing the app's proxy there makes its requests fail as
     * with no network.
     */
    public static int deadPort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
