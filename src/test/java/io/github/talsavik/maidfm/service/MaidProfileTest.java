/*
 * Checks saving a profile onto a maid already in the world. It is sent as a chunked save_profile
 * upload whose payload is the maid's entity id followed by the profile. For the player's own maid
 * the profile is applied while UUID, owner and position stay the same and blocked baubles are
 * stripped. Another player's maid is refused, and a truncated payload is reported as a failed
 * save.
 */
package io.github.talsavik.maidfm.service;

import static io.github.talsavik.maidfm.data.CuriosBaubleFilterTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import io.github.talsavik.maidfm.data.MaidProfile;
import io.github.talsavik.maidfm.network.MaidFilePackets;
import io.netty.buffer.Unpooled;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.main.Main;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MaidProfileTest {

    @BeforeAll
    static void joinWorld(@TempDir Path gameDir) {
        // Reuses the import test setup: boot, join as operator, register the items and block
        // BLOCKED.
        MaidImportTest.start(gameDir);
    }

    static EntityMaid tamedMaid(ServerPlayer owner) {
        // Placed at 5,64,7 and tamed before being added, so position and owner can be checked
        // after the save.
        EntityMaid maid = new EntityMaid(null);
        maid.setPos(5, 64, 7);
        maid.tame(owner);
        Main.serverPlayer().serverLevel().addFreshEntity(maid);
        return maid;
    }

    static String saveProfile(EntityMaid maid, CompoundTag profile, int cutBytes) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The entity id goes first, ahead of the profile.
        buf.writeVarInt(maid.getId());
        MaidFilePackets.writeMaidProfile(buf, new MaidProfile(profile));
        return MaidImportTest.upload("save_profile", buf, cutBytes);
    }

    @Test
    void profileIsAppliedToTheOwnedMaidKeepingItsIdentity() {
        EntityMaid maid = tamedMaid(Main.serverPlayer());
        UUID uuid = maid.getUUID();
        CompoundTag profile = MaidImportTest.maidNbt(item(MaidImportTest.BLOCKED), item(MaidImportTest.KEPT));
        profile.putString("CustomName", "Sakura");
        assertEquals("Profile saved to the maid", saveProfile(maid, profile, 0));
        assertEquals(uuid, maid.getUUID());
        assertSame(Main.serverPlayer(), maid.getOwner());
        // The position is kept although the profile came from maidNbt, which holds only curios and
        // a UUID.
        assertEquals(List.of(5.0, 64.0, 7.0), List.of(maid.getX(), maid.getY(), maid.getZ()));
        CompoundTag saved = maid.saveWithoutId(new CompoundTag());
        assertEquals("Sakura", saved.getString("CustomName"));
        String curios = saved.toString();
        assertTrue(curios.contains(MaidImportTest.KEPT) && !curios.contains(MaidImportTest.BLOCKED), curios);
    }

    @Test
    void anotherPlayersMaidAndBrokenBytesAreRefused() {
        ServerPlayer other = Main.serverPlayer().getServer().placeNewPlayer("Other", UUID.randomUUID(), 0);
        EntityMaid othersMaid = tamedMaid(other);
        CompoundTag profile = new CompoundTag();
        profile.putString("CustomName", "Renamed");
        assertEquals("That maid is not yours", saveProfile(othersMaid, profile, 0));
        // Three bytes cut from the end make the profile unreadable, and the reply reports a failed
        // save.
        assertEquals("The profile could not be saved", saveProfile(tamedMaid(Main.serverPlayer()), profile, 3));
        // The other player's maid was not renamed.
        assertFalse(othersMaid.saveWithoutId(new CompoundTag()).contains("CustomName"));
    }
}
