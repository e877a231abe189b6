/*
 * Loads the settings JSON lazily on first access and keeps the parsed object in a static field, so
 * later edits to the file on disk are not reread. Server code reads the seven bauble lists with
 * getServerList and writes them with setServerList, which saves at once. getServerLists bundles
 * all seven for the sync packet. On the client, applyServerLists fills a separate cache that the
 * cached getters read, and any key not yet synced reads as an empty list. settings(), save(),
 * getServerList and setServerList all lock on the class.
 */
package io.github.talsavik.maidfm.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.talsavik.maidfm.Constants;
import io.github.talsavik.maidfm.platform.Services;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings in one JSON file, {@code <gameDir>/config/maid_file_manager.json}, written with defaults
 * when absent. The server's bauble lists live in that file; the client keeps its own copy of them,
 * filled only by the server's list sync.
 */
public final class MaidConfigManager {

    /**
     * These JSON keys name the seven server lists; the same strings key the sync map and the
     * client cache.
     */
    public static final String BAUBLE_BLOCKED_NAMESPACES = "bauble_blocked_namespaces";
    public static final String BAUBLE_BLOCKED_CURIOS_SLOTS = "bauble_blocked_curios_slots";
    public static final String BAUBLE_IMPORT_BLOCKED_NAMESPACES = "bauble_import_blocked_namespaces";
    public static final String BAUBLE_IMPORT_BLOCKED_CURIOS_SLOTS = "bauble_import_blocked_curios_slots";
    public static final String BAUBLE_WHITELIST = "bauble_whitelist";
    public static final String BAUBLE_BLACKLIST = "bauble_blacklist";
    public static final String BAUBLE_BLOCKED = "bauble_blocked";

    /** The seven server lists, in the order they are synced. */
    public static final List<String> LIST_KEYS = List.of(
            BAUBLE_BLOCKED_NAMESPACES, BAUBLE_BLOCKED_CURIOS_SLOTS,
            BAUBLE_IMPORT_BLOCKED_NAMESPACES, BAUBLE_IMPORT_BLOCKED_CURIOS_SLOTS,
            BAUBLE_WHITELIST, BAUBLE_BLACKLIST, BAUBLE_BLOCKED);

    /**
     * Scalar setting keys, whose fallback values come from defaults().
     */
    private static final String CLIENT_UI_MUSIC = "client_ui_music";
    private static final String CLIENT_UI_MUSIC_VOLUME = "client_ui_music_volume";
    private static final String BAUBLE_STRIP_ATTRIBUTES = "bauble_strip_attributes";

    /**
     * Pretty printing keeps the saved file readable and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Null until the first settings() call. After that it is the one live object that every getter
     * and setter here reads or changes.
     */
    private static JsonObject settings;
    /**
     * Client-side copy of the server lists, keyed by list key; it holds only what the last sync
     * sent.
     */
    private static final Map<String, List<String>> CLIENT_CACHE = new ConcurrentHashMap<>();

    private MaidConfigManager() {}

    /**
     * Resolved on every call from the platform's game directory.
     */
    private static Path file() {
        return Services.PLATFORM.get().getGameDir().resolve("config").resolve("maid_file_manager.json");
    }

    /**
     * Builds a fresh object on each call: music on at volume 1.0, attribute stripping off and
     * every list empty. Because it is fresh, its elements can be added to settings without being
     * shared.
     */
    private static JsonObject defaults() {
        JsonObject obj = new JsonObject();
        obj.addProperty(CLIENT_UI_MUSIC, true);
        obj.addProperty(CLIENT_UI_MUSIC_VOLUME, 1.0f);
        obj.addProperty(BAUBLE_STRIP_ATTRIBUTES, false);
        for (String key : LIST_KEYS) obj.add(key, new JsonArray());
        return obj;
    }

    /** Reads the file once; missing keys take their defaults and the file is written back. */
    private static synchronized JsonObject settings() {
        if (settings != null) return settings;
        // A missing, unreadable or non-object file leaves this empty object in place, so every key
        // is then filled from defaults and the file is rewritten.
        JsonObject loaded = new JsonObject();
        Path file = file();
        if (Files.isRegularFile(file)) {
            try {
                JsonElement root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
                if (root.isJsonObject()) loaded = root.getAsJsonObject();
            } catch (Exception e) {
                Constants.LOG.warn("[maid_file_manager] 配置文件读取失败，使用默认值: {}", e.toString());
            }
        }
        // Defaults only fill absent keys and never overwrite existing ones, so values set by hand
        // survive; any added key triggers a save.
        boolean changed = !Files.isRegularFile(file);
        for (Map.Entry<String, JsonElement> e : defaults().entrySet()) {
            if (!loaded.has(e.getKey())) {
                loaded.add(e.getKey(), e.getValue());
                changed = true;
            }
        }
        // Assigned before save(), because save() serialises this field.
        settings = loaded;
        if (changed) save();
        return settings;
    }

    private static synchronized void save() {
        Path file = file();
        try {
            // Creates the config folder on first run. A write failure is only logged, and the
            // in-memory settings stay as set.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(settings), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Constants.LOG.warn("[maid_file_manager] 配置文件写入失败: {}", e.toString());
        }
    }

    /**
     * A missing key (get returns null) or an unconvertible value throws here, and the default for
     * that key is returned instead.
     */
    private static boolean bool(String key) {
        try {
            return settings().get(key).getAsBoolean();
        } catch (Exception e) {
            return defaults().get(key).getAsBoolean();
        }
    }

    public static boolean isClientUiMusic() {
        return bool(CLIENT_UI_MUSIC);
    }

    public static float getClientUiMusicVolume() {
        try {
            // Same fallback as bool: a missing or non-numeric value gives 1.0.
            return settings().get(CLIENT_UI_MUSIC_VOLUME).getAsFloat();
        } catch (Exception e) {
            return 1.0f;
        }
    }

    public static boolean isBaubleStripAttributes() {
        return bool(BAUBLE_STRIP_ATTRIBUTES);
    }

    public static List<String> getBaubleBlockedList() {
        return getServerList(BAUBLE_BLOCKED);
    }

    /** One of the server's lists from the settings file; non-string entries are skipped. */
    public static synchronized List<String> getServerList(String key) {
        // A new list on every call, so the caller may change it freely.
        List<String> out = new ArrayList<>();
        JsonElement value = settings().get(key);
        if (value != null && value.isJsonArray()) {
            for (JsonElement e : value.getAsJsonArray()) {
                // Numbers and booleans are primitives too and come out in string form; JSON nulls,
                // arrays and objects are skipped.
                if (e.isJsonPrimitive()) out.add(e.getAsString());
            }
        }
        return out;
    }

    /** Stores one of the seven lists and saves the file; an unknown key changes nothing. */
    public static synchronized boolean setServerList(String key, List<String> values) {
        // Keys outside LIST_KEYS are refused, so the network handler can change only the seven
        // lists.
        if (!LIST_KEYS.contains(key) || values == null) return false;
        JsonArray array = new JsonArray();
        for (String v : values) {
            // Null entries are dropped; order and duplicates are kept as sent.
            if (v != null) array.add(v);
        }
        // Replaces the whole array, and the change is written to disk immediately.
        settings().add(key, array);
        save();
        return true;
    }

    /** All seven server lists, for the sync packet. */
    public static Map<String, List<String>> getServerLists() {
        // LinkedHashMap keeps LIST_KEYS order, and the sync packet encodes the entries in that
        // order.
        Map<String, List<String>> out = new LinkedHashMap<>();
        for (String key : LIST_KEYS) out.put(key, getServerList(key));
        return out;
    }

    /** Client side: replaces the cached lists with the ones the server sent. */
    public static void applyServerLists(Map<String, List<String>> lists) {
        // Clear then refill, so a key missing from the new sync is removed instead of keeping an
        // older value.
        CLIENT_CACHE.clear();
        // List.copyOf stores each cached list as an immutable copy.
        lists.forEach((k, v) -> CLIENT_CACHE.put(k, List.copyOf(v)));
    }

    private static List<String> cached(String key) {
        // An unsynced key reads as an empty immutable list, never null.
        return CLIENT_CACHE.getOrDefault(key, List.of());
    }

    public static List<String> cachedBaubleBlockedNamespaces() {
        return cached(BAUBLE_BLOCKED_NAMESPACES);
    }

    public static List<String> cachedBaubleBlockedCuriosSlots() {
        return cached(BAUBLE_BLOCKED_CURIOS_SLOTS);
    }

    public static List<String> cachedBaubleImportBlockedNamespaces() {
        return cached(BAUBLE_IMPORT_BLOCKED_NAMESPACES);
    }

    public static List<String> cachedBaubleImportBlockedCuriosSlots() {
        return cached(BAUBLE_IMPORT_BLOCKED_CURIOS_SLOTS);
    }

    public static List<String> cachedBaubleBlockedList() {
        return cached(BAUBLE_BLOCKED);
    }

    public static List<String> cachedBaubleWhitelist() {
        return cached(BAUBLE_WHITELIST);
    }

    public static List<String> cachedBaubleBlacklist() {
        return cached(BAUBLE_BLACKLIST);
    }
}
