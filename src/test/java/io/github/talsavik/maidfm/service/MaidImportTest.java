/*
 * Drives the import of maid files end to end for one operator in a booted world. Files are written
 * in the import batch layout and sent as a chunked upload, and the single chat line the server
 * replies with is returned as the summary. Imported maids are found through ArchiveImportMap,
 * which maps a file's UUID and the player's UUID to the spawned entity and is persisted in
 * import_map.json. The tests check ownership, bauble stripping, refusal of a second live copy,
 * reuse of the target after a restart, and imports with a corrupt map file.
 */
package io.github.talsavik.maidfm.service;

import static io.github.talsavik.maidfm.data.CuriosBaubleFilterTest.item;
import static io.github.talsavik.maidfm.data.CuriosBaubleFilterTest.maid;
import static io.github.talsavik.maidfm.data.CuriosBaubleFilterTest.slot;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import io.github.talsavik.maidfm.config.MaidConfigManager;
import io.github.talsavik.maidfm.data.MaidFileData;
import io.github.talsavik.maidfm.network.IMaidFileNetwork;
import io.github.talsavik.maidfm.network.MaidFilePackets;
import io.github.talsavik.maidfm.network.RequestThrottle;
import io.netty.buffer.Unpooled;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaidImportTest {

    static final String KEPT = "touhou_little_maid:some_bauble";
    static final String BLOCKED = "touhou_little_maid:blocked_bauble";

    static Path gameDir;

    @BeforeAll
    static void start(@TempDir Path dir) {
        gameDir = dir;
        Main.boot(dir);
        Main.execute("join op");
        for (String id : List.of(KEPT, BLOCKED, "othermod:ring_item")) {
            Registry.register(BuiltInRegistries.ITEM, new ResourceLocation(id), new Item(new Item.Properties()));
        }
        // BLOCKED goes on the blocked-bauble list, so imports must strip it.
        MaidConfigManager.setServerList(MaidConfigManager.BAUBLE_BLOCKED, List.of(BLOCKED));
    }

    static CompoundTag maidNbt(CompoundTag... items) {
        CompoundTag maid = maid(slot("ring", items));
        // A fresh UUID per file, so each file maps to its own imported maid.
        maid.putUUID("UUID", UUID.randomUUID());
        return maid;
    }

    /**
     * cutBytes drops that many bytes from the end to send a truncated payload; with 0 the whole
     * buffer is sent.
     */
    static String upload(String kind, FriendlyByteBuf buf, int cutBytes) {
        byte[] bytes = new byte[buf.readableBytes() - cutBytes];
        buf.readBytes(bytes);
        // Forgetting the player's throttle state lets uploads follow each other within one test.
        RequestThrottle.forget(Main.serverPlayer().getUUID());
        int before = Minecraft.getInstance().gui.getChat().lines().size();
        assertTrue(IMaidFileNetwork.Holder.get().sendChunked(kind, bytes));
        Main.execute("tick");
        List<String> chat = Minecraft.getInstance().gui.getChat().lines();
        // Each upload must add exactly one chat line, which is returned as the reply.
        assertEquals(before + 1, chat.size());
        return chat.get(before);
    }

    static String importFiles(CompoundTag... maids) {
        List<MaidFileData> files = Stream.of(maids).map(maid -> new MaidFileData("maid.nbt", maid)).toList();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        MaidFilePackets.writeMaidFileDataList(buf, files);
        buf.writeBoolean(true);
        buf.writeBoolean(false);
        return upload("import_batch", buf, 0);
    }

    static EntityMaid spawned(CompoundTag file) {
        ServerPlayer player = Main.serverPlayer();
        // Looks up the spawned entity's UUID from the file's UUID and the importer's UUID.
        UUID target = ArchiveImportMap.lookup(player.getServer(), file.getUUID("UUID"), player.getUUID());
        return (EntityMaid) player.serverLevel().getEntity(target);
    }

    static void restart() throws Exception {
        // Clearing the in-memory cache acts like a server restart: the next lookup has to read
        // import_map.json.
        Field cache = ArchiveImportMap.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    void importBatchSpawnsOwnedMaidsWithoutDroppedBaubles() {
        List<CompoundTag> files = List.of(maidNbt(item(BLOCKED), item(KEPT)), maidNbt(item("othermod:ring_item")));
        String summary = importFiles(files.toArray(new CompoundTag[0]));
        // The summary names othermod, whose ring was dropped.
        assertTrue(summary.startsWith("Imported 2 of 2 maids") && summary.contains("othermod"), summary);
        String saved = "";
        for (CompoundTag file : files) {
            assertSame(Main.serverPlayer(), spawned(file).getOwner());
            saved += spawned(file).saveWithoutId(new CompoundTag());
        }
        assertTrue(saved.contains(KEPT), saved);
        assertFalse(saved.contains(BLOCKED) || saved.contains("ring_item"), saved);
    }

    @Test
    void importMapRefusesALiveCopyAndSurvivesRestartAndCorruption() throws Exception {
        CompoundTag file = maidNbt(item(BLOCKED));
        // The first import strips BLOCKED and says so.
        assertTrue(importFiles(file).contains("Baubles removed"));
        UUID target = spawned(file).getUUID();
        // While the first copy lives, a second import is refused and no bauble message appears.
        String refused = importFiles(file);
        assertTrue(refused.contains("already imported") && !refused.contains("Baubles removed"), refused);

        // With the copy discarded and the cache cleared, the map file still holds the entry, the
        // file UUID followed by "|", so the new import reuses the old target UUID.
        spawned(file).discard();
        restart();
        Path map = gameDir.resolve("maid_file_manager/import_map.json");
        assertTrue(Files.readString(map).contains(file.getUUID("UUID") + "|"));
        assertTrue(importFiles(file).startsWith("Imported 1 of 1"));
        assertEquals(target, spawned(file).getUUID());

        // A corrupt map file does not stop a later import.
        Files.writeString(map, "{broken");
        restart();
        assertTrue(importFiles(maidNbt()).startsWith("Imported 1 of 1"));
    }
}
