// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private IntTag(int data) {
        super(data, TAG_INT, "");
    }

    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }
}
