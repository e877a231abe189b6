// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private LongTag(long data) {
        super(data, TAG_LONG, "L");
    }

    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }
}
