/*
 * Tests messages from client to server. Setting a server list needs permission level two, and a
 * second edit of the same list sent at once is ignored while a different list still goes through;
 * the server's cached lists follow. Large uploads are cut into chunks and handled once all have
 * arrived. Oversized payloads are refused before sending, chunks may arrive in any order, and a
 * player's half-finished upload is dropped on logout.
 */
package io.github.talsavik.maidfm.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.talsavik.maidfm.config.MaidConfigManager;
import io.github.talsavik.maidfm.data.MaidFileData;
import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgeNetworkTest {

    @TempDir
    static Path gameDir;

    @BeforeAll
    static void boot() {
        Main.boot(gameDir);
    }

    @AfterEach
    void leave() {
        Main.execute("leave");
    }

    private static IMaidFileNetwork network() {
        return IMaidFileNetwork.Holder.get();
    }

    private static List<String> chat() {
        return Minecraft.getInstance().gui.getChat().lines();
    }

    @Test
    void setListNeedsLevelTwoAndIsThrottledPerList() {
        Main.execute("join");
        network().sendSetServerListConfig("bauble_blocked", List.of("minecraft:apple"));
        Main.execute("tick 2");
        assertEquals(List.of(), MaidConfigManager.getServerList("bauble_blocked"));
        Main.execute("leave");

        Main.execute("join op");
        network().sendSetServerListConfig("bauble_blocked", List.of("minecraft:apple"));
        network().sendSetServerListConfig("bauble_blocked", List.of("minecraft:stone"));
        network().sendSetServerListConfig("bauble_whitelist", List.of("minecraft:diamond"));
        Main.execute("tick 2");
        // The stone edit came right after the apple edit of the same list, so the throttle dropped
        // it and apple stays.
        assertEquals(List.of("minecraft:apple"), MaidConfigManager.getServerList("bauble_blocked"));
        assertEquals(List.of("minecraft:diamond"), MaidConfigManager.cachedBaubleWhitelist());
        assertEquals(List.of("minecraft:apple"), MaidConfigManager.cachedBaubleBlockedList());
    }

    @Test
    void uploadOverSeveralChunksIsDispatchedOnceWhole() {
        Main.execute("join");
        CompoundTag maid = new CompoundTag();
        // Three strings each CHUNK_BYTES long push the payload past three chunks, so sending takes
        // at least four.
        for (int i = 0; i < 3; i++) maid.putString("Padding" + i, "x".repeat(ChunkedUploadAssembler.CHUNK_BYTES));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The file list followed by two booleans, the layout the import batch reader expects.
        MaidFilePackets.writeMaidFileDataList(buf, List.of(new MaidFileData("big.nbt", maid)));
        buf.writeBoolean(false);
        buf.writeBoolean(false);
        byte[] payload = new byte[buf.readableBytes()];
        buf.readBytes(payload);

        int before = chat().size();
        assertTrue(network().sendChunked(ChunkedUploadAssembler.KIND_IMPORT_BATCH, payload));
        Main.execute("tick");
        assertEquals(List.of("Imported 1 of 1 maids"), chat().subList(before, chat().size()));

        // One byte over MAX_TOTAL_BYTES makes sendChunked return false.
        assertFalse(network().sendChunked(ChunkedUploadAssembler.KIND_IMPORT_BATCH,
                new byte[ChunkedUploadAssembler.MAX_TOTAL_BYTES + 1]));
    }

    @Test
    void chunksCompleteInAnyOrderOnceEachIndexArrived() {
        UUID player = UUID.randomUUID();
        String kind = ChunkedUploadAssembler.KIND_SAVE_PROFILE;
        // The arguments are player, kind, session id, chunk count, index and bytes; accept returns
        // null until every index has arrived, then the bytes joined in index order.
        assertNull(ChunkedUploadAssembler.accept(player, kind, 1, 3, 2, new byte[] {3}));
        assertNull(ChunkedUploadAssembler.accept(player, kind, 1, 3, 0, new byte[] {1}));
        assertNull(ChunkedUploadAssembler.accept(player, kind, 1, 3, 0, new byte[] {9}));
        // Index 2, then 0, then a repeated 0 whose byte 9 is not used, then 1 completes the
        // session as {1, 2, 3}.
        assertArrayEquals(new byte[] {1, 2, 3}, ChunkedUploadAssembler.accept(player, kind, 1, 3, 1, new byte[] {2}));

        // A chunk that disagrees with its session's size drops the session.
        assertNull(ChunkedUploadAssembler.accept(player, kind, 2, 2, 0, new byte[] {1}));
        // Session 2 was opened with a count of 2; this chunk claims 3, which drops the session, so
        // the later chunk 1 of 2 cannot complete without chunk 0.
        assertNull(ChunkedUploadAssembler.accept(player, kind, 2, 3, 1, new byte[] {2}));
        assertNull(ChunkedUploadAssembler.accept(player, kind, 2, 2, 1, new byte[] {2}));
    }

    @Test
    void logoutDropsAHalfSentUpload() {
        Main.execute("join");
        UUID player = Main.serverPlayer().getUUID();
        String kind = ChunkedUploadAssembler.KIND_SAVE_PROFILE;
        // First of two chunks for session 7.
        assertNull(ChunkedUploadAssembler.accept(player, kind, 7, 2, 0, new byte[] {1}));
        Main.execute("leave");
        Main.execute("join");
        // Logging out dropped chunk 0, so this second chunk alone returns null.
        assertNull(ChunkedUploadAssembler.accept(player, kind, 7, 2, 1, new byte[] {2}));
    }
}
