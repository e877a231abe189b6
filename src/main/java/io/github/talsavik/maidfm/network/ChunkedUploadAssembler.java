/*
 * Rebuilds a payload that a player sent as numbered chunks. Partial uploads live in one shared
 * static concurrent map, keyed by player UUID and session id. accept checks each chunk's bounds,
 * drops sessions idle for over a minute, and opens a session only within the global and per-player
 * caps. It then stores the chunk and returns the joined bytes when the last distinct index
 * arrives; every other path returns null. clear drops all of a player's sessions, so leftover
 * chunks cannot complete a later upload.
 */
package io.github.talsavik.maidfm.network;

import io.github.talsavik.maidfm.Constants;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ChunkedUploadAssembler {

    /**
     * Upper bound for a single chunk; the declared-size check below also multiplies by it.
     */
    public static final int CHUNK_BYTES = 24_576;

    public static final int MAX_TOTAL_BYTES = 8 * 1024 * 1024;

    public static final int MAX_CHUNKS = 512;

    /**
     * Measured from a session's last accepted chunk, not from its creation.
     */
    private static final long TIMEOUT_MS = 60_000L;
    private static final int MAX_SESSIONS = 8;
    private static final int MAX_SESSIONS_PER_PLAYER = 4;

    /**
     * Each index has one slot in chunks, and received counts the filled slots. lastAccess is
     * volatile because accept writes it outside the session lock while purgeExpired reads it from
     * other threads.
     */
    private static final class Session {
        final String kind;
        final int totalChunks;
        final byte[][] chunks;
        int received;
        volatile long lastAccess;

        Session(String kind, int totalChunks) {
            this.kind = kind;
            this.totalChunks = totalChunks;
            this.chunks = new byte[totalChunks][];
            this.lastAccess = System.currentTimeMillis();
        }
    }

    /**
     * Keys are "player|sessionId", so clear and the per-player count can match on the player
     * prefix.
     */
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    public static final String KIND_IMPORT_BATCH = "import_batch";
    public static final String KIND_SAVE_PROFILE = "save_profile";
    public static final String KIND_EXPORT_BATCH = "export_batch";

    public static byte[] accept(UUID player, String kind,
                                int sessionId, int totalChunks, int index, byte[] data) {
        if (player == null || kind == null || data == null) return null;
        if (data.length > CHUNK_BYTES) return null;
        if (totalChunks <= 0 || totalChunks > MAX_CHUNKS) return null;
        if (index < 0 || index >= totalChunks) return null;
        // Largest declared size that can still hold MAX_TOTAL_BYTES: one partially filled chunk of slack
        long declaredLimit = (long) MAX_TOTAL_BYTES + CHUNK_BYTES - 1;
        // With the limit of 8,413,183 bytes, 342 chunks declare 8,404,992 and pass, while 343
        // declare 8,429,568 and are rejected.
        long declared = (long) totalChunks * CHUNK_BYTES;
        if (declared > declaredLimit) {
            Constants.LOG.warn("[maid_file_manager] 分片会话声明量超上限，已拒绝: player={} kind={} chunks={} declared={}",
                    player, kind, totalChunks, declared);
            return null;
        }
        // Purging first lets an expired session with the same key start fresh, and frees its slot
        // before the caps are counted.
        purgeExpired();
        String key = player + "|" + sessionId;
        Session s = SESSIONS.get(key);
        if (s == null) {
            if (SESSIONS.size() >= MAX_SESSIONS) {
                Constants.LOG.warn("[maid_file_manager] 分片会话总数达上限({})，拒绝新会话: player={}",
                        MAX_SESSIONS, player);
                return null;
            }
            String pfx = player + "|";
            long mine = SESSIONS.keySet().stream().filter(k -> k.startsWith(pfx)).count();
            if (mine >= MAX_SESSIONS_PER_PLAYER) {
                Constants.LOG.warn("[maid_file_manager] 玩家分片会话数达上限({})，拒绝新会话: player={}",
                        MAX_SESSIONS_PER_PLAYER, player);
                return null;
            }
            Session created = new Session(kind, totalChunks);
            // If another thread inserted this key first, its session is used instead, and the kind
            // and count must agree with it.
            s = SESSIONS.computeIfAbsent(key, k -> created);
            if (s != created && (s.totalChunks != totalChunks || !s.kind.equals(kind))) {
                SESSIONS.remove(key);
                return null;
            }
        }
        // Every chunk must repeat the session's kind and totalChunks. A mismatch discards the
        // whole session along with the chunks it already holds.
        if (s.totalChunks != totalChunks || !s.kind.equals(kind)) {
            SESSIONS.remove(key);
            return null;
        }
        s.lastAccess = System.currentTimeMillis();
        // The lock on the session keeps the slot check and the received increment atomic when
        // chunks of one session arrive concurrently.
        synchronized (s) {
            // A repeated index keeps the first copy and is not counted again, so completion needs
            // every distinct index, and only the call that fills the last slot joins the chunks.
            if (s.chunks[index] == null) {
                s.chunks[index] = data;
                s.received++;
            } else {
                return null;
            }
            if (s.received < s.totalChunks) {
                Constants.LOG.debug("[maid_file_manager] 分片进度: player={} kind={} session={} {}/{}",
                        player, kind, sessionId, s.received, s.totalChunks);
                return null;
            }
        }
        // The session is removed before joining, so the same key can begin a new upload.
        SESSIONS.remove(key);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int total = 0;
        // Chunks are joined in index order. The running total also rejects full payloads that
        // passed the declared check: 342 full chunks give 8,404,992 bytes, which is over the
        // 8,388,608 limit.
        for (byte[] c : s.chunks) {
            if (c == null) return null;
            total += c.length;
            if (total > MAX_TOTAL_BYTES) {
                Constants.LOG.warn("[maid_file_manager] 分片上传超过总量上限，已丢弃: player={} kind={} total={}",
                        player, kind, total);
                return null;
            }
            out.write(c, 0, c.length);
        }
        return out.toByteArray();
    }

    public static void clear(UUID player) {
        if (player == null) return;
        String prefix = player + "|";
        SESSIONS.keySet().removeIf(k -> k.startsWith(prefix));
    }

    private static void purgeExpired() {
        long now = System.currentTimeMillis();
        // A session last touched at t=0 is removed by any accept call after t=60,000 ms.
        SESSIONS.entrySet().removeIf(e -> now - e.getValue().lastAccess > TIMEOUT_MS);
    }

    private ChunkedUploadAssembler() {}

    /**
     * Null and empty arrays count as within the limit.
     */
    public static boolean exceedsTotalLimit(byte[] data) {
        if (data == null || data.length == 0) return false;
        return data.length > MAX_TOTAL_BYTES;
    }
}
