package com.fennevia.zhenhuixiu.server;

/** The backend stand-in's endpoints for uploads and the shared screens' endpoints. */
final class MediaRoutes {
    private MediaRoutes() {
    }

    static void register(BackendServer server) {
    }
}
