// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Holds any numeric tag's boxed value; equals uses Number.equals, so unlike Minecraft's ==, NaN
 * float tags match and 0.0 differs from -0.0.
 */
public abstract class NumericTag implements Tag {
    private final Number data;
    private final byte id;
    private final String suffix;

    NumericTag(Number data, byte id, String suffix) {
        this.data = data;
        this.id = id;
        this.suffix = suffix;
    }

    @Override
    public byte getId() {
        return id;
    }

    public Number getAsNumber() {
        return data;
    }

    public double getAsDouble() {
        return data.doubleValue();
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(data.byteValue());
            case TAG_SHORT -> out.writeShort(data.shortValue());
            case TAG_INT -> out.writeInt(data.intValue());
            case TAG_LONG -> out.writeLong(data.longValue());
            case TAG_FLOAT -> out.writeFloat(data.floatValue());
            default -> out.writeDouble(data.doubleValue());
        }
    }

    @Override
    public String toString() {
        return data + suffix;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag n && n.id == id && data.equals(n.data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
