// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    private final int permissionLevel;

    public LocalPlayer(Minecraft minecraft, UUID uuid, String name, int permissionLevel) {
        super(null, uuid, name);
        this.minecraft = minecraft;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /**
     * Ignores actionBar; the real player shows such messages above the hotbar, not in chat.
     */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        minecraft.gui.getChat().addMessage(message);
    }
}
