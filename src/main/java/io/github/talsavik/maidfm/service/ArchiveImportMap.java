package io.github.talsavik.maidfm.service;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.talsavik.maidfm.Constants;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

/**
 * Persistent import-time UUID map.
 *
 * <p>Keeps {@code (sourceEntityUUID, playerUuid) -> target maid UUID} so an earlier import
 * can be recognised after a server restart. The mapping is stored as a side table in
 * {@code maid_file_manager/import_map.json}, next to the backup root directory.
 */
public final class ArchiveImportMap {

    private static final String FILE_NAME = "import_map.json";

    /** Cache keyed by the absolute file path of the store, so a different server/world re-loads its own map. */
    private static final Map<String, Map<String, String>> CACHE = new ConcurrentHashMap<>();

    private ArchiveImportMap() {}

    private static Path mapFile(MinecraftServer server) {
        // <parent of backup root>/maid_file_manager/import_map.json
        Path backupRoot = MaidBackupService.backupRoot(server);
        // The backup root must have a parent directory, or getParent() returns null here.
        return backupRoot.getParent().resolve("maid_file_manager").resolve(FILE_NAME);
    }

    private static String cacheKey(MinecraftServer server) {
        return mapFile(server).toAbsolutePath().toString();
    }

    private static Map<String, String> load(MinecraftServer server) {
        String key = cacheKey(server);
        // The map is built at most once per path and kept even when reading fails, so the file is
        // never re-read, and the next record rewrites it from whatever this map then holds.
        return CACHE.computeIfAbsent(key, k -> {
            Map<String, String> out = new ConcurrentHashMap<>();
            Path file = mapFile(server);
            if (!Files.isRegularFile(file)) return out;
            try {
                String text = Files.readString(file, StandardCharsets.UTF_8);
                JsonObject obj = JsonParser.parseString(text).getAsJsonObject();
                for (String jsonKey : obj.keySet()) {
                    // A non-string value throws here and ends the loop, but the entries already
                    // read stay in the map.
                    out.put(jsonKey, obj.get(jsonKey).getAsString());
                }
            } catch (Throwable t) {
                // A corrupt map must never block an import - fall back to an empty (in-memory) map.
                Constants.LOG.warn("[maid_file_manager] \u8bfb\u53d6\u5bfc\u5165 UUID \u8bb0\u5f55\u5931\u8d25\uff08\u6309\u7a7a\u8bb0\u5f55\u7ee7\u7eed\uff09: {}", t.toString());
            }
            return out;
        });
    }

    private static String entryKey(UUID sourceUuid, UUID playerUuid) {
        // A UUID's text form never contains '|', so each pair gives exactly one key, like
        // "<source>|<player>".
        return sourceUuid + "|" + playerUuid;
    }

    /** Returns the previously recorded UUID for {@code (sourceUuid, playerUuid)}, or {@code null} if none is recorded. */
    public static UUID lookup(MinecraftServer server, UUID sourceUuid, UUID playerUuid) {
        if (server == null || sourceUuid == null || playerUuid == null) return null;
        Map<String, String> map = load(server);
        String v = map.get(entryKey(sourceUuid, playerUuid));
        // An empty stored value counts as no record.
        if (v == null || v.isEmpty()) return null;
        try {
            return UUID.fromString(v);
        } catch (IllegalArgumentException e) {
            Constants.LOG.warn("[maid_file_manager] \u5bfc\u5165 UUID \u8bb0\u5f55\u635f\u574f\uff0c\u5ffd\u7565: {}", v);
            return null;
        }
    }

    /** Persists {@code (sourceUuid, playerUuid) -> targetUuid} and updates the in-memory cache. Best-effort. */
    public static void record(MinecraftServer server, UUID sourceUuid, UUID playerUuid, UUID targetUuid) {
        if (server == null || sourceUuid == null || playerUuid == null || targetUuid == null) return;
        Map<String, String> map = load(server);
        // The cache is updated before the write, so the entry is still found until restart even if
        // the write fails.
        map.put(entryKey(sourceUuid, playerUuid), targetUuid.toString());
        Path file = mapFile(server);
        try {
            Files.createDirectories(file.getParent());
            JsonObject obj = new JsonObject();
            for (Map.Entry<String, String> e : map.entrySet()) {
                obj.addProperty(e.getKey(), e.getValue());
            }
            // The whole map is rewritten on every call, replacing any existing file contents.
            Files.writeString(file, obj.toString(), StandardCharsets.UTF_8);
        } catch (Throwable t) {
            Constants.LOG.warn("[maid_file_manager] \u5199\u5165\u5bfc\u5165 UUID \u8bb0\u5f55\u5931\u8d25\uff08\u4e0d\u5f71\u54cd\u672c\u6b21\u5bfc\u5165\uff09: {}", t.toString());
        }
    }
}
