/*
 * Receives a fully rebuilt chunked payload and routes it by kind to a handler that decodes it and
 * acts for the sending player. A profile save reads an entity id and then a profile, and writes
 * the profile only to a tamed maid owned by that player. An import batch reads a list of maid file
 * records and imports each one under the server's bauble settings, then sends a single summary
 * message. Other kinds, including the export constant, are only logged. Any throwable is logged
 * with kind and player and goes no further.
 */
package io.github.talsavik.maidfm.network;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.github.talsavik.maidfm.Constants;
import io.github.talsavik.maidfm.config.MaidConfigManager;
import io.github.talsavik.maidfm.data.ImportResult;
import io.github.talsavik.maidfm.data.MaidFileData;
import io.github.talsavik.maidfm.data.MaidProfile;
import io.github.talsavik.maidfm.service.MaidProfileService;
import io.github.talsavik.maidfm.service.MaidTransferService;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class ChunkedUploadDispatcher {

    public static void dispatch(ServerPlayer player, String kind, byte[] fullPayload) {
        if (player == null || kind == null || fullPayload == null || fullPayload.length == 0) return;
        try {
            Constants.LOG.info("[maid_file_manager] 收到完整分片负载: kind={} player={} bytes={}",
                    kind, player.getName().getString(), fullPayload.length);
            if (ChunkedUploadAssembler.KIND_SAVE_PROFILE.equals(kind)) {
                saveProfile(player, fullPayload);
            } else if (ChunkedUploadAssembler.KIND_IMPORT_BATCH.equals(kind)) {
                importBatch(player, fullPayload);
            } else {
                Constants.LOG.warn("[maid_file_manager] 未知的分片负载类型: {}", kind);
            }
        } catch (Throwable t) {
            Constants.LOG.error("[maid_file_manager] 分片负载处理失败: kind={} player={} err={}",
                    kind, player.getName().getString(), t.toString());
        }
    }

    private static void saveProfile(ServerPlayer player, byte[] full) {
        // Fields are read in the order the sender wrote them: a var-int entity id, then the
        // profile.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(full));
        int entityId = buf.readVarInt();
        MaidProfile profile = MaidFilePackets.readMaidProfile(buf);
        // A profile that fails to decode stops the save before any entity lookup.
        if (profile == null) {
            feedback(player, "gui.maid_file_manager.profile.save_failed");
            return;
        }
        EntityMaid maid = resolveOwnedMaid(player, entityId);
        if (maid == null) {
            feedback(player, "gui.maid_file_manager.profile.no_permission");
            return;
        }
        MaidProfileService.writeToMaid(maid, profile, true);
        feedback(player, "gui.maid_file_manager.profile.save_ok");
    }

    private static EntityMaid resolveOwnedMaid(ServerPlayer player, int entityId) {
        // The entity is looked up in the player's own level, so an id from another dimension
        // resolves to nothing.
        Entity e = player.level().getEntity(entityId);
        if (!(e instanceof EntityMaid maid)) return null;
        // Only a tamed maid whose owner is this very player qualifies; any other entity gets the
        // no_permission message.
        return (maid.isTame() && player.equals(maid.getOwner())) ? maid : null;
    }

    private static void feedback(ServerPlayer player, String key) {
        player.displayClientMessage(Component.translatable(key), false);
    }

    /**
     * Clears throttle timestamps and unfinished upload sessions for a player who leaves.
     */
    public static void onPlayerDisconnect(UUID player) {
        RequestThrottle.forget(player);
        ChunkedUploadAssembler.clear(player);
    }

    private ChunkedUploadDispatcher() {}

    private static void importBatch(ServerPlayer player, byte[] full) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.wrappedBuffer(full));
        List<MaidFileData> list = MaidFilePackets.readMaidFileDataList(buf);
        // Two booleans follow the list in the payload layout and are read past here.
        buf.readBoolean();
        buf.readBoolean();

        boolean stripAttributes = MaidConfigManager.isBaubleStripAttributes();
        List<String> blocked = MaidConfigManager.getBaubleBlockedList();

        List<ImportResult> results = new ArrayList<>(list.size());
        for (MaidFileData d : list) {
            // A null record still adds a failed result, so the summary counts every record in the
            // batch.
            if (d == null) {
                results.add(ImportResult.failed(Component.translatable("maid_file_manager.import.fail.invalid")));
                continue;
            }
            results.add(MaidTransferService.importMaidFromData(player, d, true, stripAttributes, blocked));
        }
        Component summary = MaidTransferService.buildBatchSummary(results);
        player.displayClientMessage(summary, false);
    }
}
