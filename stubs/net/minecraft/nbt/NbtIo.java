// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.nbt;

import java.io.*;
import java.util.stream.IntStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(Tag.TAG_COMPOUND);
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a named compound tag");
        in.readUTF();
        return (CompoundTag) readPayload(Tag.TAG_COMPOUND, in, 0);
    }

    // Nameless network form (1.20.2+): type byte, then the payload. FriendlyByteBuf handles TAG_END itself.
    public static void writeAnyTag(Tag tag, DataOutput out) throws IOException {
        out.writeByte(tag.getId());
        tag.write(out);
    }

    public static Tag readAnyTag(DataInput in) throws IOException {
        return readPayload(in.readByte(), in, 0);
    }

    private static Tag readPayload(byte type, DataInput in, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT nested deeper than 512");
        return switch (type) {
            case Tag.TAG_BYTE -> ByteTag.valueOf(in.readByte());
            case Tag.TAG_SHORT -> ShortTag.valueOf(in.readShort());
            case Tag.TAG_INT -> IntTag.valueOf(in.readInt());
            case Tag.TAG_LONG -> LongTag.valueOf(in.readLong());
            case Tag.TAG_FLOAT -> FloatTag.valueOf(in.readFloat());
            case Tag.TAG_DOUBLE -> DoubleTag.valueOf(in.readDouble());
            case Tag.TAG_STRING -> StringTag.valueOf(in.readUTF());
            case Tag.TAG_INT_ARRAY -> {
                // grows as the ints arrive, so a bad length can't allocate much
                IntStream.Builder ints = IntStream.builder();
                for (int len = in.readInt(); len > 0; len--) ints.add(in.readInt());
                yield new IntArrayTag(ints.build().toArray());
            }
            case Tag.TAG_LIST -> {
                byte elementType = in.readByte();
                int len = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < len; i++) list.add(readPayload(elementType, in, depth + 1));
                yield list;
            }
            case Tag.TAG_COMPOUND -> {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != Tag.TAG_END; t = in.readByte()) {
                    String name = in.readUTF();
                    tag.put(name, readPayload(t, in, depth + 1));
                }
                yield tag;
            }
            // Byte-array, long-array and end types all reach this branch and throw in this stub,
            // whereas Minecraft reads both array types and readAnyTag gives the end tag.
            default -> throw new IOException("Unknown NBT tag type " + type);
        };
    }
}
