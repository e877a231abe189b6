// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
    private final ResourceLocation location;
    private final float volume;
    private final boolean looping;

    /**
     * Keeps only location, volume and looping; the real instance also stores source, pitch, delay,
     * attenuation and position.
     */
    public SimpleSoundInstance(ResourceLocation location, SoundSource source, float volume, float pitch,
            RandomSource random, boolean looping, int delay, SoundInstance.Attenuation attenuation,
            double x, double y, double z, boolean relative) {
        this.location = location;
        this.volume = volume;
        this.looping = looping;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public boolean isLooping() {
        return looping;
    }

    public float getVolume() {
        return volume;
    }
}
