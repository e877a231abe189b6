/*
 * Rate-limits actions per player and action name by storing the last allowed time in a shared map.
 * allow passes when no time is stored or the interval has elapsed. Once the map holds more than
 * 2048 entries, entries older than ten minutes are pruned. forget removes a player's entries.
 */
package io.github.talsavik.maidfm.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class RequestThrottle {

    private static final Map<String, Long> LAST_ALLOWED = new ConcurrentHashMap<>();

    private static final long PRUNE_AFTER_MS = 10 * 60L * 1000L;

    private static final int PRUNE_THRESHOLD = 2048;

    private RequestThrottle() {}

    public static boolean allow(UUID player, String action, long minIntervalMs) {
        if (player == null || action == null) return false;
        String key = player + "|" + action;
        long now = System.currentTimeMillis();
        Long prev = LAST_ALLOWED.get(key);
        // A rejected call leaves the stored time unchanged. With a 1000 ms interval, calls at 0
        // and 1000 pass and a call at 600 fails.
        if (prev != null && now - prev < minIntervalMs) return false;
        LAST_ALLOWED.put(key, now);

        if (LAST_ALLOWED.size() > PRUNE_THRESHOLD) {
            LAST_ALLOWED.entrySet().removeIf(e -> now - e.getValue() > PRUNE_AFTER_MS);
        }
        return true;
    }

    public static void forget(UUID player) {
        if (player == null) return;
        String prefix = player + "|";
        LAST_ALLOWED.keySet().removeIf(k -> k.startsWith(prefix));
    }
}
