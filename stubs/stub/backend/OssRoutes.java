/*
 * Stand-in for the OSS object store (see BackendServer): a PUT stores the object under its host
 * and path, a GET serves it back.
 */
package stub.backend;

final class OssRoutes {
    private OssRoutes() {
    }

    /** The buckets the app writes to, virtual-host style: bucket.endpoint-host. */
    static final String[] BUCKET_HOSTS = {"hxgyimfile.oss-cn-shenzhen.aliyuncs.com", "doctor-cert.oss-cn-chengdu.aliyuncs.com"};

    static void register(BackendServer s) {
        for (String host : BUCKET_HOSTS) s.on(host + "/*", objectStore(s));
    }

    /** Stores PUT bodies and serves them back; registered for each bucket host as "host/*". */
    static BackendServer.Handler objectStore(BackendServer s) {
        return req -> {
            String key = req.host + req.path;
            // Every method but PUT is served as a GET, unlike OSS.
            if ("PUT".equals(req.method)) {
                s.state.objects.put(key, req.body);
                return new BackendServer.Raw(200, "text/plain", new byte[0]);
            }
            byte[] data = s.state.objects.get(key);
            return data == null ? new BackendServer.Raw(404, "text/plain", new byte[0])
                    : new BackendServer.Raw(200, "application/octet-stream", data);
        };
    }
}
