// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final int permissionLevel;
    private final List<String> received = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid, int permissionLevel) {
        super(level, uuid, name);
        this.server = server;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /**
     * actionBar is ignored in this stub, while the game shows such text above the hotbar instead
     * of in chat.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        String text = message.getString();
        received.add(text);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(getUUID())) {
            mc.gui.getChat().addMessage(message);
        } else {
            System.out.println("[chat to " + getName().getString() + "] " + text);
        }
    }

    // stub-only: texts of every message sent to this player
    public List<String> received() {
        return received;
    }
}
