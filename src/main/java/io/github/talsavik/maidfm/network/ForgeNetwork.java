/*
 * Defines the mod's single Forge SimpleChannel and its three messages, and implements the client's
 * sending side. A server-list edit travels as SetListMessage. The server checks permission and a
 * per-list throttle, stores the list, and then sends all seven lists to every online player as
 * ListSyncMessage. An upload is cut into indexed chunks that share a session id; the server passes
 * each chunk to ChunkedUploadAssembler on the network thread. Once a whole payload comes back, the
 * upload is throttled and its dispatch is queued on the main thread. register must run before any
 * send or sync, because channel is null until then.
 */
package io.github.talsavik.maidfm.network;

import io.github.talsavik.maidfm.Constants;
import io.github.talsavik.maidfm.config.MaidConfigManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

/**
 * The mod's one channel, {@code maid_file_manager:main}: list edits and uploads from the client, and
 * the server's bauble lists back to the client.
 */
public final class ForgeNetwork implements IMaidFileNetwork {

    /**
     * Minimum gap between accepted requests for each player and throttle key: 250 ms per list edit
     * and 1 s per completed upload.
     */
    private static final long SET_LIST_INTERVAL_MS = 250L;
    private static final long UPLOAD_INTERVAL_MS = 1000L;

    /**
     * Set by register and used by every send in this class.
     */
    private static SimpleChannel channel;
    /**
     * incrementAndGet makes the first id 1 and gives each sendChunked call its own id.
     */
    private static final AtomicInteger NEXT_SESSION = new AtomicInteger();

    /** Client -> server: replace one server list. */
    record SetListMessage(String key, List<String> values) {
        /**
         * Layout is the key string, then the list as a count followed by its strings; decode reads
         * them in the same order.
         */
        void encode(FriendlyByteBuf buf) {
            buf.writeUtf(key);
            writeList(buf, values);
        }

        static SetListMessage decode(FriendlyByteBuf buf) {
            return new SetListMessage(buf.readUtf(), readList(buf));
        }
    }

    /** Server -> client: all seven bauble lists. */
    record ListSyncMessage(Map<String, List<String>> lists) {
        void encode(FriendlyByteBuf buf) {
            // The count comes first so decode knows how many key and list pairs follow.
            buf.writeVarInt(lists.size());
            lists.forEach((key, values) -> {
                buf.writeUtf(key);
                writeList(buf, values);
            });
        }

        static ListSyncMessage decode(FriendlyByteBuf buf) {
            int n = buf.readVarInt();
            Map<String, List<String>> lists = new LinkedHashMap<>();
            // LinkedHashMap keeps the server's key order on the client.
            for (int i = 0; i < n; i++) lists.put(buf.readUtf(), readList(buf));
            return new ListSyncMessage(lists);
        }
    }

    /** Client -> server: one piece of a chunked upload. */
    record UploadChunkMessage(String kind, int sessionId, int total, int index, byte[] data) {
        /**
         * The order must match decode: kind, session, total, index, then the length-prefixed
         * bytes.
         */
        void encode(FriendlyByteBuf buf) {
            buf.writeUtf(kind);
            buf.writeVarInt(sessionId);
            buf.writeVarInt(total);
            buf.writeVarInt(index);
            buf.writeByteArray(data);
        }

        static UploadChunkMessage decode(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so these reads follow the encode order. The
            // CHUNK_BYTES cap makes readByteArray reject a longer array instead of allocating it.
            return new UploadChunkMessage(buf.readUtf(), buf.readVarInt(), buf.readVarInt(), buf.readVarInt(),
                    buf.readByteArray(ChunkedUploadAssembler.CHUNK_BYTES));
        }
    }

    private static void writeList(FriendlyByteBuf buf, List<String> values) {
        buf.writeVarInt(values.size());
        for (String v : values) buf.writeUtf(v);
    }

    private static List<String> readList(FriendlyByteBuf buf) {
        int n = buf.readVarInt();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(buf.readUtf());
        return out;
    }

    /** Registers the channel and its messages; called once from the mod's constructor, on both sides. */
    public static void register() {
        channel = ChannelBuilder.named(new ResourceLocation("maid_file_manager", "main"))
                .networkProtocolVersion(1)
                .simpleChannel();
        // SimpleChannel numbers the messages in the order they are added, so this shared method
        // registers all three in the same order on both sides.
        channel.messageBuilder(SetListMessage.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetListMessage::encode)
                .decoder(SetListMessage::decode)
                .consumerMainThread(ForgeNetwork::handleSetList)
                .add();
        channel.messageBuilder(ListSyncMessage.class, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(ListSyncMessage::encode)
                .decoder(ListSyncMessage::decode)
                .consumerMainThread((msg, ctx) -> {
                    MaidConfigManager.applyServerLists(msg.lists());
                    ctx.setPacketHandled(true);
                })
                .add();
        channel.messageBuilder(UploadChunkMessage.class, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UploadChunkMessage::encode)
                .decoder(UploadChunkMessage::decode)
                .consumerNetworkThread(ForgeNetwork::handleUploadChunk)
                .add();
    }

    @Override
    public void sendSetServerListConfig(String key, List<String> values) {
        // Sends the edit and waits for nothing; the change shows on clients only through the list
        // sync that follows if the server accepts it.
        channel.send(new SetListMessage(key, values), PacketDistributor.SERVER.noArg());
    }

    @Override
    public boolean sendChunked(String kind, byte[] payload) {
        // Returns false without sending anything for null, empty or over-limit payloads.
        if (payload == null || payload.length == 0) return false;
        if (ChunkedUploadAssembler.exceedsTotalLimit(payload)) {
            Constants.LOG.warn("[maid_file_manager] 上传数据超过总量上限，未发送: kind={} bytes={}", kind, payload.length);
            return false;
        }
        int size = ChunkedUploadAssembler.CHUNK_BYTES;
        // Ceiling division: with a chunk size of 1000, 2500 bytes gives a total of 3 and pieces of
        // 1000, 1000 and 500.
        int total = (payload.length + size - 1) / size;
        int sessionId = NEXT_SESSION.incrementAndGet();
        for (int i = 0; i < total; i++) {
            // Math.min trims the last piece to the bytes that remain; every earlier piece is
            // exactly size long.
            byte[] piece = Arrays.copyOfRange(payload, i * size, Math.min(payload.length, (i + 1) * size));
            // All chunks go out in index order within this one call, and each one carries total
            // and index.
            channel.send(new UploadChunkMessage(kind, sessionId, total, i, piece), PacketDistributor.SERVER.noArg());
        }
        return true;
    }

    /** Sends the server's seven bauble lists to one player. */
    public static void sendListSync(ServerPlayer player) {
        // The lists are read from settings on each call, so a sync always reflects the last stored
        // edit.
        channel.send(new ListSyncMessage(MaidConfigManager.getServerLists()), PacketDistributor.PLAYER.with(player));
    }

    private static void handleSetList(SetListMessage msg, CustomPayloadEvent.Context ctx) {
        // Marked handled even when the request is rejected below.
        ctx.setPacketHandled(true);
        ServerPlayer player = ctx.getSender();
        // Requires permission level 2; a missing sender or a lower level drops the request without
        // a reply.
        if (player == null || !player.hasPermissions(2)) return;
        // Each list has its own throttle key, so the two lists that Done sends together both apply.
        if (!RequestThrottle.allow(player.getUUID(), "set_list:" + msg.key(), SET_LIST_INTERVAL_MS)) return;
        // An unknown key or null values stop here, before any broadcast.
        if (!MaidConfigManager.setServerList(msg.key(), msg.values())) return;
        // Every online player, the sender included, receives all seven lists, which keeps each
        // client cache matched to the file.
        for (ServerPlayer online : player.getServer().getPlayerList().getPlayers()) {
            sendListSync(online);
        }
    }

    private static void handleUploadChunk(UploadChunkMessage msg, CustomPayloadEvent.Context ctx) {
        ctx.setPacketHandled(true);
        ServerPlayer player = ctx.getSender();
        if (player == null) return;
        // A null result ends handling of this chunk; only a non-null array goes on to the throttle
        // and dispatch.
        byte[] full = ChunkedUploadAssembler.accept(player.getUUID(), msg.kind(), msg.sessionId(), msg.total(),
                msg.index(), msg.data());
        if (full == null) return;
        // The throttle is checked only once a payload is whole, so the chunks of one upload never
        // count against each other. A second upload completing within 1 s is discarded after
        // reassembly.
        if (!RequestThrottle.allow(player.getUUID(), "upload", UPLOAD_INTERVAL_MS)) {
            Constants.LOG.warn("[maid_file_manager] 上传过于频繁，已忽略: player={}", player.getName().getString());
            return;
        }
        // enqueueWork moves dispatch off the network thread and onto the main server thread.
        ctx.enqueueWork(() -> ChunkedUploadDispatcher.dispatch(player, msg.kind(), full));
    }
}
