package com.fennevia.zhenhuixiu.server;

/** The backend stand-in's endpoints for the home screen's tabs. */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(BackendServer server) {
    }
}
