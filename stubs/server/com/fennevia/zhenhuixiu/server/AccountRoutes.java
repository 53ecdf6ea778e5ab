package com.fennevia.zhenhuixiu.server;

/** The backend stand-in's endpoints for login, logout and certification. */
final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(BackendServer server) {
    }
}
