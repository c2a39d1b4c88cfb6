package server;

/** Endpoints of the replacement server for this area; see ReplacementServer's top comment. */
class CourseRoutes {
    static void register(ReplacementServer s) {
    }
}
