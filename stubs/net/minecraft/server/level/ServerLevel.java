// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Entity getEntity(UUID uuid) {
        return entities.values().stream().filter(e -> e.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities.values());
    }

    @Override
    public List<ServerPlayer> players() {
        return players;
    }

    /**
     * Removed entities and duplicate UUIDs are refused as in the game, but this stub loads no
     * chunk and posts no Forge join event.
     */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || getEntity(entity.getUUID()) != null) return false;
        entity.setLevel(this);
        entities.put(entity.getId(), entity);
        return true;
    }

    // stub-only: a player joins this level
    public void addPlayer(ServerPlayer player) {
        if (addFreshEntity(player)) players.add(player);
    }

    // stub-only: a player leaves, or an entity is discarded
    public void removeEntity(Entity entity) {
        entities.remove(entity.getId(), entity);
        players.remove(entity);
    }
}
