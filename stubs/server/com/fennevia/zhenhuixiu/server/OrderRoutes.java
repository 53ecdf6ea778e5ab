package com.fennevia.zhenhuixiu.server;

/** The backend stand-in's endpoints for orders: details, status changes, quotes, dispatch, devices, payment. */
final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(BackendServer server) {
    }
}
