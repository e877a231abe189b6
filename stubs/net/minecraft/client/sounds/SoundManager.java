// Stand-in for Minecraft 1.20.4 (official names): only the members this project calls, plain behaviour.
package net.minecraft.client.sounds;

import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.*;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class SoundManager {
    private final ResourceManager resources;
    private final List<SoundInstance> playing = new ArrayList<>();

    public SoundManager(ResourceManager resources) {
        this.resources = resources;
    }

    public void play(SoundInstance sound) {
        ResourceLocation id = sound.getLocation();
        if (!isKnown(id)) {
            System.out.println("[sound] unknown sound event " + id);
            return;
        }
        System.out.println("[sound] play " + id + " (" + (sound.isLooping() ? "loop" : "once")
                + ", volume " + sound.getVolume() + ")");
        playing.add(sound);
    }

    public void stop(SoundInstance sound) {
        if (playing.remove(sound)) System.out.println("[sound] stop " + sound.getLocation());
    }

    public boolean isActive(SoundInstance sound) {
        return playing.contains(sound);
    }

    // stub-only
    public List<SoundInstance> playing() {
        return List.copyOf(playing);
    }

    // the event must be a key of assets/<namespace>/sounds.json
    private boolean isKnown(ResourceLocation id) {
        // On every play this stub reads only the top sounds.json of the event's namespace, whereas
        // Minecraft merges the sounds.json files of all resource packs when resources reload.
        Optional<Resource> file = resources.getResource(new ResourceLocation(id.getNamespace(), "sounds.json"));
        if (file.isEmpty()) return false;
        try (InputStream in = file.get().open()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().has(id.getPath());
        } catch (Exception e) {
            System.out.println("[sound] bad sounds.json: " + e);
            return false;
        }
    }
}
