/*
 * Stand-in backend's state (see BackendServer): everything it knows, in memory, seeded from
 * stubs/stub/backend/seed.json at each start. Route classes keep their tables here.
 */
package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class BackendState {

    /** The seed file as it was read. */
    public final JsonObject seed;
    /** Objects stored by PUT (OSS), by host + path. */
    public final Map<String, byte[]> objects = new HashMap<>();

    private BackendState(JsonObject seed) {
        this.seed = seed;
    }

    static BackendState seeded() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/stub/backend/seed.json"))), StandardCharsets.UTF_8);
            return new BackendState(new JsonParser().parse(text).getAsJsonObject());
        } catch (Exception e) {
            throw new IllegalStateException("stand-in seed data missing", e);
        }
    }
}
