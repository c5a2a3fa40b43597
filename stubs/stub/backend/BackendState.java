/*
 * Stand-in backend's state (see BackendServer): everything it knows, in memory, seeded from
 * stubs/stub/backend/seed*.json at each start. Route classes keep their tables here.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class BackendState {

    /** The seed file as it was read. */
    public final JsonObject seed;
    /** Objects stored by PUT (OSS), by host + path. */
    public final Map<String, byte[]> objects = new HashMap<>();
    /** Logged-in sessions: token to doctor id. */
    public final Map<String, String> sessions = new HashMap<>();

    /** The doctor whose session the request's token header names, or null. */
    public JsonObject doctor(BackendServer.Req req) {
        String id = sessions.get(req.header("token"));
        return id == null ? null : seed.getAsJsonObject("doctors").getAsJsonObject(id);
    }

    private BackendState(JsonObject seed) {
        this.seed = seed;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("sessions").entrySet()) sessions.put(e.getKey(), e.getValue().getAsString());
    }

    /** seed.json and every seed-*.json beside it (one per area), their top-level keys joined. */
    static BackendState seeded() {
        JsonObject seed = new JsonObject();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(System.getProperty("stub.seed.dir", "stubs/stub/backend")), "seed*.json")) {
            for (Path file : files) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) seed.add(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in seed data missing", e);
        }
        return new BackendState(seed);
    }
}
