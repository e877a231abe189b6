package io.github.talsavik.maidfm.data;

import net.minecraft.nbt.CompoundTag;

/**
 * One maid file: its file name and the maid's entity NBT.
 */
public record MaidFileData(String fileName, CompoundTag data) {
}
