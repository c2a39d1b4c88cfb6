package server;

/** Endpoints of the replacement server for this area; see ReplacementServer's top comment. */
class IMRoutes {
    static void register(ReplacementServer s) {
    }
}
