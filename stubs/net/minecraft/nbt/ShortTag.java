// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private ShortTag(short data) {
        super(data, TAG_SHORT, "s");
    }

    public static ShortTag valueOf(short data) {
        return new ShortTag(data);
    }
}
