package io.github.talsavik.maidfm.network;

import io.github.talsavik.maidfm.data.MaidFileData;
import io.github.talsavik.maidfm.data.MaidProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Binary layout of the profiles and maid files carried in uploads; NBT travels in its binary form.
 */
public final class MaidFilePackets {

    private MaidFilePackets() {}

    public static void writeMaidProfile(FriendlyByteBuf buf, MaidProfile profile) {
        buf.writeNbt(profile.data());
    }

    /** Returns null when the bytes hold no readable profile. */
    public static MaidProfile readMaidProfile(FriendlyByteBuf buf) {
        try {
            CompoundTag data = buf.readNbt();
            return data == null ? null : new MaidProfile(data);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A count, then each file's name and entity NBT. */
    public static void writeMaidFileDataList(FriendlyByteBuf buf, List<MaidFileData> files) {
        buf.writeVarInt(files.size());
        for (MaidFileData file : files) {
            buf.writeUtf(file.fileName());
            buf.writeNbt(file.data());
        }
    }

    /** An entry whose NBT is missing is read as null. */
    public static List<MaidFileData> readMaidFileDataList(FriendlyByteBuf buf) {
        int n = buf.readVarInt();
        List<MaidFileData> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String name = buf.readUtf();
            CompoundTag data = buf.readNbt();
            out.add(data == null ? null : new MaidFileData(name, data));
        }
        return out;
    }
}
