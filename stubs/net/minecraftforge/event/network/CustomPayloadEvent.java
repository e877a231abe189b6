// Stand-in for Forge 49 (Minecraft 1.20.4): only the members this project calls, plain behaviour.
package net.minecraftforge.event.network;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

public class CustomPayloadEvent {
    public static class Context {
        private final ServerPlayer sender;

        // stub-only: sender is null on the client side
        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void enqueueWork(Runnable work) {
            if (sender != null) sender.getServer().execute(work);
            else Minecraft.getInstance().execute(work);
        }

        // Loopback delivery needs no acknowledgement.
        public void setPacketHandled(boolean handled) {
        }
    }
}
