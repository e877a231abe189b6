// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private ByteTag(byte data) {
        super(data, TAG_BYTE, "b");
    }

    public static ByteTag valueOf(byte data) {
        return new ByteTag(data);
    }

    public static ByteTag valueOf(boolean data) {
        return valueOf((byte) (data ? 1 : 0));
    }
}
