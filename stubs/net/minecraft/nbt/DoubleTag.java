// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private DoubleTag(double data) {
        super(data, TAG_DOUBLE, "d");
    }

    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }
}
