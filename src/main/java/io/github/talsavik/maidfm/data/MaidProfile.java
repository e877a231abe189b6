package io.github.talsavik.maidfm.data;

import net.minecraft.nbt.CompoundTag;

/**
 * A maid's profile: its saved data as NBT.
 */
public record MaidProfile(CompoundTag data) {
}
