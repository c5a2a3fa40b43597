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
        ConsultRoutes.register(s);
        MdtRoutes.register(s);
        HomeRoutes.register(s);
        ChatRoutes.register(s);
        VideoRoutes.register(s);
        AppRoutes.register(s);
        AccountRoutes.register(s);
    }
}
