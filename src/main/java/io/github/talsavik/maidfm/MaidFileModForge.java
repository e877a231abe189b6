/*
 * Wires the mod up at load time. The constructor registers the network channel and two player
 * hooks on the Forge event bus. On login, the server pushes its seven bauble lists to the joining
 * player. On logout, the player's UUID is passed to the upload dispatcher's disconnect handler.
 */
package io.github.talsavik.maidfm;

import io.github.talsavik.maidfm.network.ChunkedUploadDispatcher;
import io.github.talsavik.maidfm.network.ForgeNetwork;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge entry point: registers the channel on both sides and the player login/logout hooks.
 */
@Mod("maid_file_manager")
public final class MaidFileModForge {

    public MaidFileModForge() {
        ForgeNetwork.register();
        MinecraftForge.EVENT_BUS.addListener(MaidFileModForge::onPlayerLoggedIn);
        MinecraftForge.EVENT_BUS.addListener(MaidFileModForge::onPlayerLoggedOut);
    }

    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern check yields the ServerPlayer that sendListSync needs.
        if (event.getEntity() instanceof ServerPlayer player) {
            ForgeNetwork.sendListSync(player);
        }
    }

    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ChunkedUploadDispatcher.onPlayerDisconnect(event.getEntity().getUUID());
    }
}
