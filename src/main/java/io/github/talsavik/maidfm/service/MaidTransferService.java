/*
 * Turns one maid file into a live, tamed maid next to the importing player. importMaidFromData
 * refuses a source maid that the player already has loaded, filters its Curios data into a shared
 * batch tally, spawns it, and records the mapping from source UUID to new UUID. A caller imports a
 * batch of files and then calls buildBatchSummary, which collects that tally through takeBatch.
 * MaidProfileService also uses serverPolicy when writing a profile onto an existing maid.
 */
package io.github.talsavik.maidfm.service;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import io.github.talsavik.maidfm.Constants;
import io.github.talsavik.maidfm.config.MaidConfigManager;
import io.github.talsavik.maidfm.data.CuriosBaubleFilter;
import io.github.talsavik.maidfm.data.CuriosItemPolicy;
import io.github.talsavik.maidfm.data.ImportResult;
import io.github.talsavik.maidfm.data.MaidFileData;
import io.github.talsavik.maidfm.spi.MaidBaubleCarrierRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Imports maid files into the world: the server's bauble policy cleans the maid's Curios data, and
 * {@link ArchiveImportMap} keeps one living copy per source maid and player.
 */
public final class MaidTransferService {

    private MaidTransferService() {}

    /**
     * The server's bauble policy: the item is not blocked, its namespace and slot are in neither the
     * blocked nor the import-blocked lists, and a carrier declared the namespace for that slot.
     */
    static CuriosItemPolicy serverPolicy(List<String> blockedItems) {
        // The blocked and import-blocked lists are merged, so an entry in either one rejects the
        // item. The lists are read once here, so a policy already built ignores later edits.
        Set<String> namespaces = new HashSet<>(MaidConfigManager.getServerList(MaidConfigManager.BAUBLE_BLOCKED_NAMESPACES));
        namespaces.addAll(MaidConfigManager.getServerList(MaidConfigManager.BAUBLE_IMPORT_BLOCKED_NAMESPACES));
        Set<String> slots = new HashSet<>(MaidConfigManager.getServerList(MaidConfigManager.BAUBLE_BLOCKED_CURIOS_SLOTS));
        slots.addAll(MaidConfigManager.getServerList(MaidConfigManager.BAUBLE_IMPORT_BLOCKED_CURIOS_SLOTS));
        Set<String> items = new HashSet<>(blockedItems);
        // The incoming slot is lower-cased before lookup, so a listed slot matches only if written
        // in lower case; namespaces and item ids must match exactly.
        return (itemId, namespace, slot) -> !items.contains(itemId)
                && !namespaces.contains(namespace)
                && !slots.contains(slot.toLowerCase(Locale.ROOT))
                && MaidBaubleCarrierRegistry.isCuriosItemCarriable(namespace, slot);
    }

    public static ImportResult importMaidFromData(ServerPlayer player, MaidFileData data, boolean allowCarry,
                                                  boolean stripAttributes, List<String> blocked) {
        String name = data.fileName();
        // An empty tag counts as invalid just like a missing one, and nothing is spawned or
        // recorded.
        if (data.data() == null || data.data().isEmpty()) {
            return ImportResult.failed(Component.translatable("maid_file_manager.import.fail.invalid"));
        }
        // Copied so that any change made to the tag below stays out of the caller's data.
        CompoundTag nbt = data.data().copy();

        ServerLevel level = player.serverLevel();
        MinecraftServer server = player.getServer();
        // A file without a UUID gives a null source, and null is then what lookup and record
        // receive.
        UUID source = nbt.hasUUID("UUID") ? nbt.getUUID("UUID") : null;
        UUID recorded = ArchiveImportMap.lookup(server, source, player.getUUID());
        // Only a recorded maid still loaded in this same level blocks the import. If that maid is
        // gone or not found here, the maid is re-created under the recorded UUID.
        if (recorded != null && level.getEntity(recorded) != null) {
            return ImportResult.failed(Component.translatable("maid_file_manager.import.fail.already", name));
        }
        // The filter runs before load so that rejected baubles never reach the entity, and its
        // stats join the batch that buildBatchSummary reports.
        CuriosBaubleFilter.batch().add(CuriosBaubleFilter.strip(nbt, allowCarry, serverPolicy(blocked), stripAttributes));
        EntityMaid maid = new EntityMaid(level);
        maid.load(nbt);
        // Reusing the recorded UUID keeps one identity per source maid and player across
        // re-imports; the UUID stored in the file is never used for the new maid.
        maid.setUUID(recorded != null ? recorded : UUID.randomUUID());
        // Placed at the player's position with zero yaw and pitch; tame makes the importing player
        // the owner.
        maid.moveTo(player.getX(), player.getY(), player.getZ(), 0.0f, 0.0f);
        maid.tame(player);
        // A failed spawn returns before record, so the mapping names only maids that were added to
        // the world.
        if (!level.addFreshEntity(maid)) {
            return ImportResult.failed(Component.translatable("maid_file_manager.import.fail.spawn", name));
        }
        ArchiveImportMap.record(server, source, player.getUUID(), maid.getUUID());
        Constants.LOG.info("[maid_file_manager] 已导入女仆: file={} player={} uuid={}",
                name, player.getName().getString(), maid.getUUID());
        return ImportResult.ok(Component.translatable("maid_file_manager.import.ok", name));
    }

    /** One message for a whole batch: the count, each failure, and the baubles the filter removed. */
    public static Component buildBatchSummary(List<ImportResult> results) {
        // Counts the successes for the header; e.g. four files with one failure give 3 of 4,
        // followed by a line with that failure's message.
        long ok = results.stream().filter(ImportResult::success).count();
        MutableComponent summary = Component.translatable("maid_file_manager.import.summary", ok, results.size());
        for (ImportResult r : results) {
            if (!r.success()) summary.append("\n").append(r.message());
        }
        CuriosBaubleFilter.Stats stats = CuriosBaubleFilter.takeBatch();
        // The bauble line is added only when the filter removed something during the batch.
        if (stats.hasDrops()) {
            summary.append("\n").append(Component.translatable("maid_file_manager.import.summary.baubles",
                    stats.dropped(), stats.namespacesText(), stats.forbiddenItems(), stats.missingItems()));
        }
        return summary;
    }
}
