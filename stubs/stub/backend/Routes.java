/*
 * Stand-in backend (see BackendServer): registers every route class's endpoints.
 */
package stub.backend;

final class Routes {
    private Routes() {
    }

    static void registerAll(BackendServer s) {
        OssRoutes.register(s);
        CaRoutes.register(s);
        LibRoutes.register(s);
        DoctorRoutes.register(s);
        ImRoutes.register(s);
        AccountRoutes.register(s);
    }
}
