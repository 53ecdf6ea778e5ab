package com.fennevia.zhenhuixiu.server;

/** The backend stand-in's endpoints for the mall and the broker hub. */
final class MallRoutes {
    private MallRoutes() {
    }

    static void register(BackendServer server) {
    }
}
