// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.server;

import java.io.File;
import java.nio.file.Path;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class MinecraftServer {
    private final Path serverDirectory;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    protected MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
    }

    public File getServerDirectory() {
        return serverDirectory.toFile();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /**
     * The task always waits for the next tick here, whereas Minecraft runs it at once when called
     * on the server thread outside another task.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    // stub-only: queued tasks, then ServerTickEvent START and END
    public void tick() {
        for (int n = tasks.size(); n > 0; n--) tasks.poll().run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    // stub-only: a player joins the overworld at 0,64,0
    public ServerPlayer placeNewPlayer(String name, UUID uuid, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(this, overworld, name, uuid, permissionLevel);
        player.setPos(0, 64, 0);
        playerList.add(player);
        overworld.addPlayer(player);
        return player;
    }
}
