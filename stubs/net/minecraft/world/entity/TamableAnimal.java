// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
// The real class sits under Animal/Mob; those are left out.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity {
    private boolean tame;
    private UUID ownerUUID;

    public TamableAnimal(Level level) {
        super(level);
    }

    public boolean isTame() {
        return tame;
    }

    public void setTame(boolean tame) {
        this.tame = tame;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    public LivingEntity getOwner() {
        return ownerUUID == null || level() == null ? null : level().getPlayerByUUID(ownerUUID);
    }

    /**
     * Unlike the game, taming here triggers no advancement.
     */
    public void tame(Player player) {
        setTame(true);
        setOwnerUUID(player.getUUID());
    }

    /**
     * No Sitting key is written or read in this stub, unlike the game.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.remove("Owner");
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
        tag.putBoolean("Tame", tame);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        ownerUUID = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        tame = tag.contains("Tame", Tag.TAG_ANY_NUMERIC) ? tag.getBoolean("Tame") : ownerUUID != null;
    }
}
