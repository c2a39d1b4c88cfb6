package server;

/** Endpoints of the replacement server for this area; see ReplacementServer's top comment. */
class Screens1Routes {
    static void register(ReplacementServer s) {
    }
}
