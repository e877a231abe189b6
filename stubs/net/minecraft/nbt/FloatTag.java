// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private FloatTag(float data) {
        super(data, TAG_FLOAT, "f");
    }

    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }
}
