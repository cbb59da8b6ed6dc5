// Test helper for the stand-in of the app's backend (stubs/backend): starts it and points the app at it.
package com.pelravel.lithiumuser;

import backend.BackendServer;

public class TestBackend {

    /** Starts a fresh stand-in backend on 127.0.0.1 with a free port and sets "backend.url"; stop it in @After. */
    public static BackendServer start() {
        BackendServer server = BackendServer.start(0);
        System.setProperty("backend.url", server.url());
        return server;
    }
}
