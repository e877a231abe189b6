package io.github.talsavik.maidfm.network;

import java.util.List;

/**
 * Client half of the mod's network: what the screens send to the server.
 */
public interface IMaidFileNetwork {

    /** Asks the server to store one of its bauble lists (permission level 2). */
    void sendSetServerListConfig(String key, List<String> values);

    /**
     * Sends a payload in {@link ChunkedUploadAssembler#CHUNK_BYTES} pieces under one session id.
     * Returns false, sending nothing, for an empty payload or one over the total limit.
     */
    boolean sendChunked(String kind, byte[] payload);

    /** Holds the implementation that client setup installs. */
    final class Holder {
        private static volatile IMaidFileNetwork instance;

        private Holder() {}

        public static void set(IMaidFileNetwork network) {
            instance = network;
        }

        public static IMaidFileNetwork get() {
            return instance;
        }
    }
}
